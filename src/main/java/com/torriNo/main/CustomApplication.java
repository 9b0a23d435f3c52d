/*
 * Sets up process-wide services when the app starts and keeps state shared between screens.
 * onCreate records the instance and context, turns off debug logging, starts crash reporting,
 * builds the HTTP client, configures the image loader, and registers with WeChat, JPush and WeCom.
 * It also hooks an activity lifecycle callback that stops a Tencent authorization screen from
 * being resumed a second time. Screens reach the tab bar, handler, cookie and study flag through
 * getInstance, while the status integers and API handles are static; a video caching proxy is
 * built on first request and then reused.
 */
package com.torriNo.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.cn.zendalio.cyberwayframework2_0.classes.base.AppBaseAplication;
import com.cn.zendalio.cyberwayframework2_0.classes.http.OkHttpUtils;
import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.utils.LogUtil;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torriNo.components.refreshLayout.Config;
import com.torriNo.utils.Properties;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CustomApplication extends AppBaseAplication {
  private static CustomApplication instance = null;
  private Handler handler = null;
  private TabBar tabBar = null;
  private String cookie = null;
  private boolean isStudy = false;
  /**
   * Counts resumes of the Tencent AssistActivity since it was last created; the lifecycle callback
   * resets it on creation and raises it on each resume.
   */
  private int assistActivity_start_count = 0;
  /**
   * These static status slots are shared by every screen for the life of the process, and each
   * holds -100 until something assigns it.
   */
  public static int activityAgreementStatus = -100;
  public static int activityUserVerifyStatus = -100;
  public static int courseAgreementStatus = -100;
  public static int courseUserVerifyStatus = -100;
  public static int shareCourseAgreementStatus = -100;
  public static int shareCourseUserVerifyStatus = -100;
  public static int studyMapCourseAgreementStatus = -100;
  public static int studyMapCourseUserVerifyStatus = -100;
  public static Context mContext;
  public static IWXAPI wx_api; //微信api
  public static IWWAPI iwwapi;   //企业微信
  /**
   * WeChat registration in onCreate uses Properties.APP_ID, not this constant.
   */
  public static final String APPID="YOUR_WECHAT_APP_ID"; //微信appid
  public static String agreement;
  public static String status="0";
  public static final String SCHEMA = "YOUR_WEWORK_SCHEMA";
  public static final String AGENTID = "YOUR_AGENT_ID";
  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned first so that anything later in start-up that calls getInstance gets this object
    // rather than a new one.
    instance = this;
    mContext =this;
    Config.mContext = this;
    com.renrelin.frame.Config.context = this;
    initConfig();
    // okhttp配置
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
        .readTimeout(10000L, TimeUnit.MILLISECONDS)
        .build();
    // Both connect and read time out after 10000 ms, that is 10 seconds.
    OkHttpUtils.initClient(okHttpClient);
    // Resource 0 for empty URIs and for failures means no substitute image is shown; RGB_565
    // stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(0) //空图片
        .showImageOnFail(0)  //加载失败的图片
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();

    // The disc cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, and only one
    // decoded size per image URI is kept in memory.
    ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
        getApplicationContext()).defaultDisplayImageOptions(options)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheSize(50 * 1024 * 1024)
        .discCacheFileCount(100)
        .writeDebugLogs().build();
    // ImageLoader must be initialised with a configuration before any screen asks it to display an
    // image.
    ImageLoader.getInstance().init(configuration);


    // The final true asks the WeChat SDK to check the app signature.
    wx_api = WXAPIFactory.createWXAPI(this, Properties.APP_ID,true);
    wx_api.registerApp(Properties.APP_ID);
    //初始化极光
        JPushInterface.setDebugMode(true); //设置debug
        JPushInterface.init(this);            //初始化JPush

      // The callback object is a field initialiser, so it already exists when this runs.
      registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
       //初始化企业微信
      iwwapi = WWAPIFactory.createWWAPI(this);
      iwwapi.registerApp(SCHEMA);

  }



    public void closeMain() {
      // Clears every activity kept in ActivityHistory.
      ActivityHistory.removeAll();
    }

  private HttpProxyCacheServer proxy;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex must be installed here, before onCreate, so classes in secondary dex files can be
    // loaded during start-up.
    MultiDex.install(this);
  }

  public  static HttpProxyCacheServer getProxy(Context context) {
    // Works only when the given context's application context is this class; any other type throws
    // ClassCastException.
    CustomApplication app = (CustomApplication) context.getApplicationContext();
    // The proxy is built on the first call, and the same one is returned after that.
    return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
  }

  private HttpProxyCacheServer newProxy() {
    // The cache keeps at most 20 video files.
    return new HttpProxyCacheServer.Builder(this)
        .maxCacheFilesCount(20)
        .build();
  }


    public static CustomApplication getInstance() {
    // Normally returns the object set in onCreate; if called before that, it constructs a new
    // instance that has not gone through onCreate.
    if(instance == null){
      instance = new CustomApplication();
    }
    return instance;
  }



    private void initConfig() {

    LogUtil.isDebug = false;
    LogUtil.setContext(this);

    // 初始化Bugly
    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

  }


    public void setTabBarStatus(int index, boolean status) {
      if (tabBar != null) {
        // INVISIBLE hides the alert but keeps its space; nothing happens until setTabBar has
        // supplied a tab bar.
        tabBar.setAlertViewVisibility(index, status ? View.VISIBLE : View.INVISIBLE);
      }
    }


    public void startLocation() {

    }
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
  }

    public void setHandlerCode(int changeTab) {
    // Requires setHandler to have been called first; with a null handler this throws
    // NullPointerException.
    handler.sendEmptyMessage(changeTab);
  }

    public TabBar getTabBar() {
    return tabBar;
  }

    public void setTabBar(TabBar tabBar) {
    this.tabBar = tabBar;
  }

    public boolean getIsStudy() {
    return isStudy;
  }

    public void setIsStudy(boolean isStudy) {
    this.isStudy = isStudy;
  }

    public String getCookie() {
    return cookie;
  }

    public void setCookie(String cookie) {
    this.cookie = cookie;
  }


    /**
     * Writes the same field as setIsStudy.
     */
    public void setStudy(boolean isStudy) {
    this.isStudy = isStudy;
  }


    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          // 打开授权页面时activity启动数重置
          if ("com.tencent.connect.common.AssistActivity".equals(activity.getLocalClassName())) {
            // getLocalClassName returns the full class name for an activity outside the app's
            // package, which is why the comparison uses the full name.
            assistActivity_start_count = 0;
          }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
          // Any exception while checking or finishing is swallowed, so the callback never disturbs
          // the resume.
          try {
            // 授权页面再次恢复时关闭，避免重复开启
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getLocalClassName())) {
              // Example: creation sets the count to 0; the first resume leaves the page open and
              // makes it 1; a later resume finds 1 and finishes it.
              if (assistActivity_start_count > 0) {
                activity.finish();
              }
              assistActivity_start_count++;
            }
          } catch (Exception e) {

          }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
      };

}
