/*
 * Turns a banner tap into navigation, using the url of the home-data item at the tapped position.
 * The url is split at "?": the first part names an action ("jsObj:onlineCourse", "jsObj:Theme" and
 * so on) and the second is its argument, passed on as an extra to the screen that action opens.
 * Urls that are empty, null or name no known action do nothing.
 */
package com.torriNo.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.main.models.HomeDataListBean;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.ShareAreaThemeActivity;
import com.torriNo.me.ShareQuestion2Activity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.me.model.ShareAreaBannerBean;
import com.torriNo.utils.Utils;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.List;

public class MyOnBannerListener implements com.youth.banner.listener.OnBannerListener {
    private int bannerId = -1;
    private Context context;
    private final List<HomeDataListBean> list;
    private final List<ShareAreaBannerBean> themeList;
    private ProgressDialog progressDialog;

    public MyOnBannerListener(Context context, List<HomeDataListBean> list, List<ShareAreaBannerBean> themeList) {
        this.context = context;
        this.list = list;
        this.themeList = themeList;
    }


    @Override
    public void OnBannerClick(int position) {
        // The banner position indexes list directly, so list must hold the same items, in the same
        // order, as the banner.
        String url = list.get(position).url;
        if (url != null && !url.equals("")) {
            Bundle data = new Bundle();
            // "?" is a regex metacharacter and needs escaping. Example: "jsObj:onlineCourse?12"
            // gives ["jsObj:onlineCourse", "12"], so courseId becomes "12"; with no "?" present,
            // the branches that read urlMsg[1] throw.
            String[] urlMsg = url.split("\\?");
            if (urlMsg != null && urlMsg.length > 0) {
                if ("jsObj:onlineCourse".equals(urlMsg[0].trim())) {//首页课程详情
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    data.putString("courseId", urlMsg[1]);
                    intent.putExtras(data);
                    context.startActivity(intent);
                } else if ("jsObj:Theme".equals(urlMsg[0].trim())) {//首页答疑分享主题详情
                    Intent intent = new Intent(context, ShareQuestionActivity.class);
                    data.putString("type", "2");
                    data.putString("themePlan", urlMsg[1]);
                    data.putInt("fromtype", 1);
                    intent.putExtras(data);
                    context.startActivity(intent);
                } else if ("jsObj:askQuestion".equals(urlMsg[0].trim())) {//提问（跳转提问页面）
                    Intent intent = new Intent(context, ShareQuestion2Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("fromtype", 1);
                    context.startActivity(intent);
                } else if ("jsObj:webSite".equals(urlMsg[0].trim())) {//打开网页
                    Intent intent = new Intent(context, WebViewActivity.class);
                    data.putString("url", Utils.page(urlMsg));
                    data.putInt("flagFrom", 2);
                    intent.putExtras(data);
                    context.startActivity(intent);
                } else if ("jsObj:goodShare".equals(urlMsg[0].trim())) {//好想分享
                    Intent intent = new Intent(context, ShareAreaThemeActivity.class);
                    // The whole theme list goes along as one Serializable extra, with the start
                    // position fixed at 1.
                    intent.putExtra("list", (Serializable) themeList);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                } else if ("jsObj:issue".equals(urlMsg[0].trim())) {//答疑分享--广告
                    Intent intent = new Intent(context, WebViewActivity.class);
                    data.putString("url", Utils.withToken(Utils.page(urlMsg)));
                    intent.putExtras(data);
                    context.startActivity(intent);
                } else if ("jsObj:activity".equals(urlMsg[0].trim())) {//我的--广告
                    Intent intent = new Intent(context, WebViewActivity.class);
                    data.putString("url", Utils.withToken(Utils.page(urlMsg)));
                    intent.putExtras(data);
                    context.startActivity(intent);
                }
            }
        }
    }
}
