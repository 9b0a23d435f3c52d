/*
 * Starts the app and routes the user. With a stored access token, it reads the host of any
 * incoming link and opens the matching question, web page, course or coaching screen, or
 * MainActivityGroup for other links or no link, then finishes itself. Without a token, it takes a
 * course id from other links and sends the user to LoginActivity with it. autoLogin offers a
 * credential-based route: it posts stored login details, saves the returned token and session
 * cookie, starts AppService and opens MainActivityGroup, or clears stored data and falls back to
 * login.
 */
package com.torriNo.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.tutoring.TutoringDetailActivity;
import com.torriNo.utils.SharedPreferUtil;

import java.util.Arrays;
import java.util.concurrent.Executors;

public class FlashScreenActivity extends BaseActivity {
  /**
   * Tab index passed in by the launching intent, defaulting to 0, and forwarded to
   * MainActivityGroup after autoLogin succeeds.
   */
  private  int show_index;
  /**
   * Set only on the no-token path and handed on to LoginActivity as the kechengid extra.
   */
  private  String kechengid; //课程详情id
  /**
   * Static, so the id and type of the latest deep link stay readable from other classes; the
   * shareAct branch changes id but leaves type as it was.
   */
  public static String id;
  public static String type;
  /**
   * Any message, whatever its code, opens LoginActivity with kechengid when present and closes
   * this screen.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    public boolean handleMessage(Message msg) {
      Intent intent = new Intent(FlashScreenActivity.this, LoginActivity.class);

      if (!StringUtil.isEmpty(kechengid)) {
        intent.putExtra("kechengid", kechengid);
      }

      startActivity(intent);

      finish();
      return false;
    }
  });

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, otherwise the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Log.e("info", "FlashScreenActivity onCreate");
    // The flag means an existing task was brought forward, so this copy closes instead of routing
    // again on top of it.
    if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
      finish();
      return;}
    //要加载的页面
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_flash_screen);

    if (isValid()) {

      Intent intent = this.getIntent();

      // Read only on the token path; the no-token path leaves it at 0.
      show_index = intent.getIntExtra("show_index", 0);


      Uri uri=intent.getData();
      if(null!=uri){
        String host = uri.getHost();
        // Links must carry a host; getHost returns null otherwise, and this equals call throws.
        if(host.equals("questionsdetail")){
          //问答详情id
          id = uri.getQueryParameter("questionId");
          type = "ask";

          // SharingItemDetailActivity receives the question id and the fixed type "ask" as bundle
          // extras.
          Bundle bundle = new Bundle();
          Intent mintent = new Intent(FlashScreenActivity.this,SharingItemDetailActivity.class);
          bundle.putString("id",id);
          bundle.putString("type","ask");
          mintent.putExtras(bundle);
          startActivity(mintent);
          finish();
        }else if(host.equals("shareDetail")){
          id = uri.getQueryParameter("id");
          type = "ask";
          Bundle bundle = new Bundle();
          Intent mintent = new Intent(FlashScreenActivity.this,WebViewActivity.class);
          bundle.putString("id", id);
          // Example: id 42 gives baseURL + "vue/index.html#/activity?id=42&token=" followed by the
          // stored token; neither value is URL-encoded.
          String url = AppConfig.baseURL + "vue/index.html#/activity?id="+id+"&token="+SharedPreferUtil.getString("TorriNo", "access_token");
          bundle.putString("url", url);
          mintent.putExtras(bundle);
          startActivity(mintent);
          finish();
        }
        else if(host.equals("shareAct")) {
          id = uri.getQueryParameter("id");

          Bundle bundle = new Bundle();
          Intent mintent = new Intent(FlashScreenActivity.this,WebViewActivity.class);
          bundle.putString("id", id);
          // Same pattern as shareDetail, but pointing at the activityDetail route.
          String url = AppConfig.baseURL + "vue/index.html#/activityDetail?id="+id+"&token="+SharedPreferUtil.getString("TorriNo", "access_token");
          bundle.putString("url", url);
          mintent.putExtras(bundle);
          startActivity(mintent);
          finish();
        }
        else if(host.equals("shareIssue")) {
          id = uri.getQueryParameter("id");
          type = "ask";
          Bundle bundle = new Bundle();
          Intent mintent = new Intent(FlashScreenActivity.this,WebViewActivity.class);
          bundle.putString("id", id);
          // Same pattern again, using the issueDetail route.
          String url = AppConfig.baseURL + "vue/index.html#/issueDetail?id="+id+"&token="+SharedPreferUtil.getString("TorriNo", "access_token");
          bundle.putString("url", url);
          mintent.putExtras(bundle);
          startActivity(mintent);
          finish();
        }
        else if(host.equals("shareCourse")) {
          // Only the course id travels, as the courseId extra.
          String cid = uri.getQueryParameter("id");
          Intent mintent = new Intent(FlashScreenActivity.this,CourseDetailActivity.class); //课程
          mintent.putExtra("courseId", cid);
          startActivity(mintent);
          finish();
        }
        else if(host.equals("shareCoach")) {
          String tid = uri.getQueryParameter("id"); //教练
          String ttype = uri.getQueryParameter("type");
          Intent mintent = new Intent(FlashScreenActivity.this,TutoringDetailActivity.class);
          mintent.putExtra("tutoringId", tid);
          try {
            // A missing or non-numeric type makes parseInt throw NumberFormatException; the value
            // is logged and the screen opens without a type extra.
            mintent.putExtra("type", Integer.parseInt(ttype));
          } catch (NumberFormatException e) {
            LogUtil.e("FlashScreenActivity", "shareCoach type: " + ttype);
          }
          startActivity(mintent);
          finish();
        } else {
          // Unrecognised hosts keep the URI so MainActivityGroup can interpret it.
          startActivity(new Intent(this, MainActivityGroup.class).setData(uri));
          finish();
        }

      }else{
        // With no link at all, the main screen opens directly.
        startActivity(new Intent(this, MainActivityGroup.class));
        finish();
      }



    } else {
      // 课程链接: 课程id同MainActivityGroup一样取链接中"="之后到"&"为止的部分（上面各自打开页面的链接除外）
      Uri link = getIntent().getData();
      // The list matches the hosts handled on the token path; a link with no host is not in it, so
      // it also goes to courseId.
      if (null != link && !Arrays.asList("questionsdetail", "shareDetail", "shareAct", "shareIssue", "shareCourse",
          "shareCoach").contains(link.getHost())) {
        kechengid = MainActivityGroup.courseId(link.toString());
      }
      // Sends the user to login and finishes this screen.
      jumpLogin();
    }
     }

  @Override
  protected void onStart() {
    Log.e("info", "FlashScreenActivity onStart");
    super.onStart();
  }

  @Override
  protected void onResume() {
    Log.e("info", "FlashScreenActivity resume");
    super.onResume();
  }

  private boolean isValid() {
    String token_key = SharedPreferUtil.getString("TorriNo", "access_token");
    // Only presence is checked: any non-empty stored token counts as logged in.
    if (!StringUtil.isEmpty(token_key)) {
      return true;
    }
    return false;
  }


  private void autoLogin() {

    String loginName = SharedPreferUtil.getString("TorriNo", "loginName");
    String userPwd = SharedPreferUtil.getString("TorriNo", "userPwd");
    String companyId = SharedPreferUtil.getString("TorriNo", "companyId");
    // Without a stored login name there is nothing to send, so the user goes straight to login.
    if (!StringUtil.isEmpty(loginName)) {
      HttpParam param = new HttpParam("POST");
      param.setUrl(AppConfig.baseURL + "/app/login.action");
      param.setParam("login_id", loginName);
      param.setParam("login_pass", userPwd);
      param.setParam("companyId", companyId);
      // tokenId is sent empty; deviceId carries the JPush registration id.
      param.setParam("tokenId", "");
      param.setParam("extras",SharedPreferUtil.getString("TorriNo", "alias"));
      param.setParam("deviceId", JPushInterface.getRegistrationID(this));
      ModelTask task = new ModelTask(param, this, UserModel.class,
          2);
       //去掉圆框
      task.setNeedShowDialog(false);
      task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
        @Override
        public void update(int state) {

        }

        @Override
        public void success(Object response) {
          // Storing the new token makes the next launch take the token path in onCreate; the
          // session id becomes the shared cookie.
          SharedPreferUtil.setString("TorriNo", "access_token", ((UserModel) response).getToken());
          CustomApplication.getInstance().setCookie(HttpUtil.getSessionId());
          Intent service = new Intent(FlashScreenActivity.this,
              AppService.class);
          startService(service);


          Intent intent = new Intent(FlashScreenActivity.this,
              MainActivityGroup.class);
          intent.putExtra("show_index", show_index);

          // The course link is delivered by broadcast before the main screen starts, rather than
          // as an intent extra.
          if (!StringUtil.isEmpty(kechengid)) {
            Intent broadcast = new Intent("action.open.mclass");
            broadcast.putExtra("kechengid", kechengid);
            sendBroadcast(broadcast);
          }

          startActivity(intent);
          FlashScreenActivity.this.finish();
        }

        @Override
        public void fail(BaseTask.RemoteTaskException e) {

          // Login starts first, then the cached question draft, token, alias and login time are
          // cleared, so the next launch finds no token.
          jumpLogin();
          //清空缓存
          SharedPreferUtil.setBoolean("TorriNo","question_type",false);
          SharedPreferUtil.setString("TorriNo","question_theme_id","");
          SharedPreferUtil.setString("TorriNo","question_content","");
          SharedPreferUtil.setString("TorriNo","question_theme_desc","");
          SharedPreferUtil.setString("TorriNo","question_path","");
          SharedPreferUtil.setString("user_login", "login_time", "");
          SharedPreferUtil.setString("TorriNo", "access_token","");
          SharedPreferUtil.setString("TorriNo", "alias","");

        }

      });
      // Each call runs the request on a new cached thread pool.
      task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    } else {
      jumpLogin();

      // Clears the last login time even when there was no login name.
      SharedPreferUtil.setString("user_login", "login_time", "");

    }
  }

  private void jumpLogin() {
    // Carries kechengid only when one was extracted from the link.
    Intent intent = new Intent(FlashScreenActivity.this, LoginActivity.class);
    if (!StringUtil.isEmpty(kechengid)) {
      intent.putExtra("kechengid", kechengid);
    }
    startActivity(intent);
    FlashScreenActivity.this.finish();
  }

  /**
   * Waits 0 ms, then posts message 1 to the handler; the handler was created on the main thread,
   * so the login screen is started there.
   */
  private class Runn implements Runnable {

    @Override
    public void run() {
      try {
        Thread.sleep(0);
      } catch (InterruptedException e) {
        LogUtil.e("FlashScreenActivity", e.getMessage());
      }
      handler.sendEmptyMessage(1);
    }
  }


    }
