/*
 * Hosts one TabFragment per share-area theme in a ViewPager linked to a TabLayout, built from the
 * banner list in the intent minus its first entry. selectPostion tracks the visible page. The
 * search field, share popup, back-to-top bar and result handling all act on the fragment at that
 * index in fragments. FmPagerAdapter keeps fragments pointed at the fragments actually attached,
 * so those calls reach the live page. initArea separately fetches the area list into the static
 * mAreaListBean and clears stored login data when the server reports an expired session.
 */
package com.torriNo.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.ShareAreaBannerBean;
import com.torriNo.me.model.ShareAreaListBean;
import com.torriNo.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享区主题页面，每个主题一个 TabFragment
 */
public class ShareAreaThemeActivity extends AppCompatActivity implements View.OnClickListener ,TabFragment.OnFragmentInteractionListener{
    private FmPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton ibtn_share;
    private Button btn_search;
    private ImageButton ibtn_left;
    public EditText edt_search;
    /**
     * Indexed like data_list and the tabs. FmPagerAdapter.instantiateItem may replace entries with
     * fragments restored by the FragmentManager.
     */
    private ArrayList<TabFragment> fragments = new ArrayList<>();
    List<ShareAreaBannerBean> data_list = null;
    private RelativeLayout rlt_top;
    private LinearLayout llt_search;
    private ImageButton ibtn_pop_gone;
    int position;
    /**
     * Index of the fragment that the screen's buttons act on. It starts at position minus one and
     * then follows onPageSelected.
     */
    int selectPostion;
    /**
     * Written by initArea's success callback; it keeps its earlier value if parsing fails.
     */
    public static ShareAreaListBean mAreaListBean;
    private ProgressAlertUtil mProgressAlertUtil;
    public static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_area_theme);
        init();
        activity=this;
        mProgressAlertUtil = new ProgressAlertUtil(this,true);
    }


    private void init() {
        // The "list" extra must be present and non-empty. Its first entry is dropped, and each
        // remaining entry becomes one tab. A copy is taken, since a recreated screen reads the
        // same intent again.
        data_list = new ArrayList<>((List<ShareAreaBannerBean>) getIntent().getSerializableExtra("list"));
        data_list.remove(0);
        // Position also counts the dropped first entry, so the tab index is one less. For example,
        // position 3 opens the tab built from the list's third entry, which is tab index 2.
        position = getIntent().getIntExtra("position", 0);
        rlt_top = (RelativeLayout) findViewById(R.id.rlt_top);
        ibtn_pop_gone = (ImageButton) findViewById(R.id.ibtn_pop_gone);
        ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
        edt_search = (EditText) findViewById(R.id.edt_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        ibtn_share = (ImageButton) findViewById(R.id.ibtn_share);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        llt_search = (LinearLayout) findViewById(R.id.llt_search);
        //添加tab选项卡
        for (int i = 0; i < data_list.size(); i++) {
            // Each fragment is created with its theme id as a string.
            fragments.add(new TabFragment(data_list.get(i).id + ""));
            tabLayout.addTab(tabLayout.newTab());
        }
        pagerAdapter = new FmPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(position-1);
        selectPostion=position-1;
        /**
         * 设置change事件
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps button actions on the page now shown. The popup dismiss button is hidden
                // because it belonged to the previous page.
                selectPostion=position;
                ibtn_pop_gone.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each tab label is the theme's askthemename, the same text getPageTitle returns.
        for (int i = 0; i < data_list.size(); i++) {
            tabLayout.getTabAt(i).setText(data_list.get(i).askthemename);
        }
        initEvent();
    }

    private void initEvent() {
        ibtn_left.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        edt_search.setOnEditorActionListener(onSearchListener);
        ibtn_share.setOnClickListener(this);
        ibtn_pop_gone.setOnClickListener(this);
        rlt_top.setOnClickListener(this);
    }

    /**
     * 获取分享区域列表
     */
    private void initArea(){
        // The dialog is dismissed in both the success and fail callbacks.
        mProgressAlertUtil.showDialog();
        //区域分享地址
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(AppConfig.baseURL + "/api/appMessage/getAreaList");

        ModelTask modelTask = new ModelTask(httpParam, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int progress) {

            }

            @Override
            public void success(Object obj) {
                mProgressAlertUtil.dismissDialog();
                System.out.println("value =" + obj.toString());
                try {
                    // The response text is parsed as JSON, and only its "obj" member is turned
                    // into a ShareAreaListBean by Gson. Any parse error is printed and
                    // mAreaListBean keeps its earlier value.
                    JSONObject mJsonObject = new JSONObject(obj.toString());
                    String obj2 = mJsonObject.optString("obj");
                    Gson gson = new Gson();
                    mAreaListBean = gson.fromJson(obj2, ShareAreaListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                mProgressAlertUtil.dismissDialog();
                // Only this exact server message counts as an expired login. The activity history
                // is cleared, the question_* values, login_time, access_token and alias are reset
                // under the "TorriNo" preference name, and the login screen is started.
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    //登录已失效，清空本地缓存并跳转登录页面
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");//登录的时间
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");//别名
                    //跳转到登录页面
                    Intent intent = new Intent(ShareAreaThemeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Runs on AsyncTask's shared thread-pool executor instead of the default serial one, so it
        // does not wait behind other AsyncTasks.
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * 搜索键监听
     */
    private TextView.OnEditorActionListener onSearchListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled. Empty text shows a prompt and returns
            // false, leaving the event unconsumed. Otherwise the current fragment runs its own
            // search, and returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (StringUtil.isEmpty(edt_search.getText().toString())) {
                    showToastShort("请输入搜索内容");
                    return false;
                }
                fragments.get(selectPostion).searchContent();
                return true;
            }
            return false;
        }
    };

    private void searchContent() {

    }

    /**
     * 操作菜单的发布分享以 requestCode 1 启动；发布成功（resultCode 1）后刷新当前显示的主题列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            fragments.get(selectPostion).reload();
        }
    }

    protected void showToastShort(String toast) {
        Toast.makeText(ShareAreaThemeActivity.this, toast, Toast.LENGTH_SHORT).show();
    }

    class FmPagerAdapter extends FragmentPagerAdapter {
        public FmPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the existing fragment from the FragmentManager when
            // one was restored, without calling getItem. Storing it here keeps fragments in step
            // with the fragment actually on screen.
            TabFragment fragment = (TabFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows data_list after its first entry was removed.
            return data_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data_list.get(position).askthemename;
        }
    }

    @Override
    public void onClick(View v) {
        // Both the search button and the left button leave search mode through inVisiSearch.
        if (v == btn_search) {
            inVisiSearch();
        } else if (v == ibtn_left) {
            inVisiSearch();
        } else if (v == ibtn_share) {
            // Showing the popup hides the search bar and reveals a dismiss button. If the
            // fragment's mPopupWindow is still null afterwards, no popup appeared and the bar is
            // restored.
            ibtn_pop_gone.setVisibility(View.VISIBLE);
            llt_search.setVisibility(View.GONE);
            fragments.get(selectPostion).showPop();
            if (fragments.get(selectPostion).mPopupWindow == null) {
                ibtn_pop_gone.setVisibility(View.GONE);
                llt_search.setVisibility(View.VISIBLE);
            }
        } else if (v == ibtn_pop_gone) {
            // Closes the current fragment's popup and puts the search bar back.
            fragments.get(selectPostion).mPopupWindow.dismiss();
            ibtn_pop_gone.setVisibility(View.GONE);
            llt_search.setVisibility(View.VISIBLE);
        } else if (v == rlt_top) {//返回顶部
            fragments.get(selectPostion).backToTop();
        }
    }

    /**
     * Enters search mode: clears and focuses the field, shows it with the button labelled "取消",
     * and hides the left, share and popup-dismiss buttons.
     */
    private void initSearch() {
        edt_search.setText("");
        edt_search.setFocusable(true);
        edt_search.setFocusableInTouchMode(true);
        edt_search.requestFocus();
        edt_search.findFocus();
        ibtn_left.setVisibility(View.GONE);
        edt_search.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.VISIBLE);
        btn_search.setText("取消");
        ibtn_share.setVisibility(View.GONE);
        ibtn_pop_gone.setVisibility(View.GONE);
        llt_search.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves search mode: clears the text, hides the field, its button and the left button, and
     * shows the share button again.
     */
    private void inVisiSearch() {
        edt_search.setText("");
        ibtn_left.setVisibility(View.GONE);
        edt_search.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        ibtn_share.setVisibility(View.VISIBLE);
    }
}
