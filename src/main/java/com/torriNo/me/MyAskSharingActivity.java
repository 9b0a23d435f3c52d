/*
 * Shows a paged, pull-to-refresh list of the user's own questions or shares, filtered by a
 * review-status tab, and lets each row be shared, deleted or have its red packet opened. onCreate
 * finds the views, wires click handlers and a broadcast receiver, then initData chooses the title
 * from the "type" extra and starts the first load through the refresh layout. The fields
 * pageIndex, questionstatus, type and msgType are shared state that initThemeData reads each time
 * it builds a request URL, so they must be set before a load starts. The red-packet path chains
 * asynchronous ModelTask callbacks: workAgreement, then showRedPacketDialog, then openRed, then
 * possibly toCommitAgree, passing status through static fields on CustomApplication.
 */
package com.torriNo.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.SharePopwinView;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.components.refreshLayout.base.DefaultFooterView;
import com.torriNo.components.refreshLayout.base.DefaultHeadView;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.adapter.SharingAreaAdapter;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.utils.AgreementDialogUtil;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.view.CustomDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问 / 我的分享
 */
public class MyAskSharingActivity extends CommonActivity implements View.OnClickListener, SharingAreaAdapter.ShareListener {

    /**
     * Back button; it finishes the activity and is also the anchor view that showShare passes to
     * the share popup.
     */
    private ImageButton ibtnLeft;
    private TextView tvw_pass;  //通过
    private TextView tvw_pending;   //待审核
    private TextView tvw_no_pass;   //不通过
    /**
     * Underline indicators under the three status tabs; initTag hides all three and then shows
     * only the one for the chosen tab.
     */
    private View view_pass;
    private View view_pending;
    private View view_no_pass;

    /**
     * Pull-to-refresh container around lvw_list; its listener sets or advances pageIndex before
     * each load it triggers.
     */
    private RefreshLayout refresh;
    private ListView lvw_list;  //展示

    /**
     * Its text is chosen in initData from type; view_no_reply is made visible only when page 1
     * comes back empty.
     */
    private TextView tvw_content;   //无数据时的提示
    private View view_no_reply;

    private TextView tvTopTitle;

    /**
     * Compared with "1" in initData to choose the title and empty text, and sent unchanged as the
     * type query parameter; a missing extra leaves it null, which selects the share wording.
     */
    private String type;//判断提问或分享的标志
    /**
     * Defaults to -1 when the extra is absent; it is sent with every list request, and the values
     * 7 or 8 make each successful load call clearData.
     */
    private int msgType;//消息中提问标志

    /**
     * Starts as "1", matching the tab highlighted first; initTag sets "1", "0" or "2" to match the
     * tapped tab.
     */
    private String questionstatus;//接口中所需questionstatus

    private SharingAreaAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place with clear and addAll, so the
     * adapter shows new rows after notifyDataSetChanged.
     */
    private List<ItemTheme> con_list;
    private int pageSize = 10;
    /**
     * 1-based page number sent as page_no; with pageSize 10, page 3 asks for items 21 to 30.
     */
    private int pageIndex = 1;

    /**
     * Kept so onActivityResult can forward results to it; showShare replaces it on every call.
     */
    private SharePopwinView sharePopwin;

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout view) {
            // Pull-down restarts at page 1 and re-enables load-more, which an earlier empty page
            // may have switched off.
            pageIndex = 1;
            refresh.setAllowLoadMore(true);
            // Scrolls back to the top so the reloaded first page is seen from its start.
            lvw_list.smoothScrollToPosition(0);
            initThemeData();
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout view) {
            // Advanced before the request; fail() steps it back when above 1, so a failed load of
            // page 3 leaves pageIndex at 2 and the next pull-up asks for page 3 again.
            pageIndex++;
            initThemeData();
        }
    };

    /**
     * Handed to the share popup in showShare; it toasts on success or error and does nothing on
     * cancel.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            showToastShort("分享失败");
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Rebuilt on every showRedPacketDialog call, so the close button dismisses the latest dialog.
     */
    private CustomDialog mRedPacketDialog;
    private View mRedPacketDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_my_ask_share);

        // Order matters: initEvent and initData use the views that initView looks up, and initData
        // ends by starting a load, which needs the adapter and type in place.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Inflated without a parent and added as a list header before setAdapter runs in initData;
        // with a header, ListView positions are one higher than adapter indexes.
        View footView = LayoutInflater.from(this).inflate(R.layout.view_share_line, null);
        tvTopTitle = findViewById(R.id.tv_top_title);
        ibtnLeft = findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);

        tvw_pass = findViewById(R.id.tvw_pass);
        tvw_pending = findViewById(R.id.tvw_pending);
        tvw_no_pass = findViewById(R.id.tvw_no_pass);

        view_pending = findViewById(R.id.view_pending);
        view_pass = findViewById(R.id.view_pass);
        view_no_pass = findViewById(R.id.view_no_pass);

        refresh = findViewById(R.id.refresh);
        lvw_list = findViewById(R.id.lvw_list);

        view_no_reply = findViewById(R.id.view_no_reply);
        tvw_content = findViewById(R.id.tvw_content);

        lvw_list.addHeaderView(footView);
        DefaultHeadView dhv = new DefaultHeadView(this);
        DefaultFooterView dfv = new DefaultFooterView(this);
        // Gives the pull-down and pull-up indicator views the same light grey background.
        dhv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        dfv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(dhv);
        refresh.setFooderView(dfv);

        // Registered at view setup and unregistered in onDestroy, so the receiver lives for the
        // whole activity.
        registerBoradcastReceiver();
    }

    private void initEvent() {
        ibtnLeft.setOnClickListener(this);
        tvw_pass.setOnClickListener(this);
        tvw_pending.setOnClickListener(this);
        tvw_no_pass.setOnClickListener(this);
        refresh.setRefreshListener(refreshListener);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        // -1 is the fallback when the caller sends no msgType.
        msgType = getIntent().getIntExtra("msgType", -1);
        questionstatus = "1";
        con_list = new ArrayList<>();
        adapter = new SharingAreaAdapter(this, con_list, "askSharing");
        adapter.setShareListener(this);
        // The row position is ignored; deleteThemeData reloads from page 1 rather than removing
        // the row locally.
        adapter.setDeleteShareListener(new SharingAreaAdapter.DeleteShareListener() {
            @Override
            public void delete(int position, String id) {
                deleteThemeData(id);
            }
        });

        if ("1".equals(type)) {
            tvTopTitle.setText("我的提问");
            tvw_content.setText("暂无提问");
        } else {
            tvTopTitle.setText("我的分享");
            tvw_content.setText("暂无分享");
        }
        // Tapping a row's red packet first checks the share agreement status with the server
        // before any dialog appears.
        adapter.setRedPag(new SharingAreaAdapter.RedPag() {
            @Override
            public void clickRed(ItemTheme theme) {
                workAgreement("share", theme);
            }
        });
        lvw_list.setAdapter(adapter);
        refresh.setAllowLoadMore(true);
        // This is the only load started during creation; initTag and the red-packet success
        // callback use the same autoRefresh call to reload the list.
        refresh.autoRefresh();
    }

    /**
     * Asks the server for the agreement and identity-verification status of sourceType, stores
     * them in static fields on CustomApplication, then chooses between opening the red-packet
     * dialog, opening AgreementActivity, or showing a message.
     */
    private void workAgreement(final String sourceType, final ItemTheme theme) {
        String access_token = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        // The saved access token and sourceType go in the query string; sourceType is also set as
        // a request parameter.
        httpParam.setUrl(AppConfig.baseURL + "/api/agreement/workAgreement?token=" + access_token + "&sourceType=" + sourceType);
        httpParam.setParam("sourceType", sourceType);

        final ModelTask task = new ModelTask(httpParam, MyAskSharingActivity.this, null, 3);

        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                try {
                    // The body must hold an "obj" object with int "agreementStatus" and
                    // "userVerifyStatus" and a string "agreement"; any missing key throws
                    // JSONException and ends in the toast in the catch block.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // Each sourceType has its own pair of static fields; this activity only calls
                    // with "share", so the share pair is the one refreshed here.
                    if ("course".equals(sourceType)) {
                        CustomApplication.courseAgreementStatus = obj.getInt("agreementStatus");
                        CustomApplication.courseUserVerifyStatus = obj.getInt("userVerifyStatus");
                    } else if ("studyMap".equals(sourceType)) {
                        CustomApplication.studyMapCourseAgreementStatus = obj.getInt("agreementStatus");
                        CustomApplication.studyMapCourseUserVerifyStatus = obj.getInt("userVerifyStatus");
                    } else if ("share".equals(sourceType)) {
                        CustomApplication.shareCourseAgreementStatus = obj.getInt("agreementStatus");
                        CustomApplication.shareCourseUserVerifyStatus = obj.getInt("userVerifyStatus");
                    }
                    // The agreement text is stored for every sourceType, before any branch runs.
                    CustomApplication.agreement = obj.getString("agreement");

                    //根据协议状态和身份审核状态处理
                    if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 1) {
                        showRedPacketDialog(theme, true);
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 99) {
                        Intent mainIntent = new Intent(MyAskSharingActivity.this, AgreementActivity.class);
                        mainIntent.putExtra("flag", "share");
                        // The "agree" extra is true in the branches where agreementStatus is 1 and
                        // false in the branches where it is 0 or -1.
                        mainIntent.putExtra("agree", true);
                        startActivity(mainIntent);
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 0) {
                        Toast.makeText(MyAskSharingActivity.this, "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == -1) {
                        // The dialog has only a confirm button, which opens AgreementActivity so
                        // the identity information can be uploaded again.
                        new AlertDialog.Builder(MyAskSharingActivity.this)
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent mainIntent = new Intent(MyAskSharingActivity.this, AgreementActivity.class);
                                        mainIntent.putExtra("flag", "share");
                                        mainIntent.putExtra("agree", true);
                                        startActivity(mainIntent);
                                    }
                                }).show();
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == 1) {
                        // The box starts unticked here, so the user must tick it before the packet
                        // will open.
                        showRedPacketDialog(theme, false);
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == -1) {
                        new AlertDialog.Builder(MyAskSharingActivity.this)
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent mainIntent = new Intent(MyAskSharingActivity.this, AgreementActivity.class);
                                        mainIntent.putExtra("flag", "share");
                                        mainIntent.putExtra("agree", false);
                                        startActivity(mainIntent);
                                    }
                                }).show();
                    }  else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == 99) {
                         Intent mainIntent = new Intent(MyAskSharingActivity.this, AgreementActivity.class);
                        mainIntent.putExtra("flag", "share");
                        mainIntent.putExtra("agree", false);
                        startActivity(mainIntent);
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == 0) {
                        Toast.makeText(MyAskSharingActivity.this, "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Covers a body that is not JSON or lacks one of the keys read above.
                    Toast.makeText(MyAskSharingActivity.this, "获取协议状态失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void update(int rate) {
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // Shows the server's error message when the request itself fails.
                Toast.makeText(MyAskSharingActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Runs on AsyncTask's shared thread pool, so it does not wait behind other tasks on the
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Builds a fresh red-packet dialog for one row. The boolean parameter shadows the String field
     * type inside this method and sets the agreement checkbox's starting state.
     */
    public void showRedPacketDialog(ItemTheme theme, boolean type) {
        mRedPacketDialogView = View.inflate(MyAskSharingActivity.this, R.layout.dialog_red_packet, null);
        mRedPacketDialog = new CustomDialog(MyAskSharingActivity.this,
                mRedPacketDialogView, R.style.custom_dialog);
        // Back presses and outside touches do not close it; only iv_close dismisses it.
        mRedPacketDialog.setCancelable(false);

        final TextView tv_money = mRedPacketDialogView.findViewById(R.id.tv_money);
        final TextView tv_msg1 = mRedPacketDialogView.findViewById(R.id.tv_msg1);
        final RelativeLayout tt = mRedPacketDialogView.findViewById(R.id.tt);
        final LinearLayout lay = mRedPacketDialogView.findViewById(R.id.lay);

        TextView tvAgreement = mRedPacketDialogView.findViewById(R.id.text);
        // Underlined agreement label; tapping it opens the agreement text through
        // AgreementDialogUtil without changing the checkbox.
        tvAgreement.setText(Html.fromHtml("<span><u>《劳务协议》</u>并同意使用身份证信息</span>"));
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialogUtil util = new AgreementDialogUtil(MyAskSharingActivity.this);
                util.showRedPacketDialog();
            }
        });

        final CheckBox checkBox = mRedPacketDialogView.findViewById(R.id.checkBox);
        checkBox.setChecked(type);

        ImageView iv_avatar = mRedPacketDialogView.findViewById(R.id.iv_avatar);
        // The avatar image works as the open button, and it does nothing but toast until the
        // checkbox is ticked.
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = checkBox.isChecked();
                if (checked) {
                    // On success the same dialog is updated in place: it shows the amount, changes
                    // the background, hides lay and reloads the list behind it.
                    openRed(theme.id, new Callback() {
                        @Override
                        public void callback(String money) {
                            tv_money.setText(money);
                            tv_msg1.setText("已存入零钱，72小时后可提现");
                            tt.setBackgroundResource(R.drawable.map_award_bg);
                            refresh.autoRefresh();
                            lay.setVisibility(View.GONE);
                            // When the agreement was not yet accepted, ticking the box counts as
                            // consent, which toCommitAgree then sends to the server.
                            if (CustomApplication.shareCourseAgreementStatus != 1) {
                                toCommitAgree();
                            }
                        }
                    });
                } else {
                    Toast.makeText(MyAskSharingActivity.this, "你需要同意《劳务协议》并同意使用身份证信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView iv_close = mRedPacketDialogView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRedPacketDialog.dismiss();
            }
        });
        TextView tvUserName = mRedPacketDialogView.findViewById(R.id.tv_name);

        TextView tv_msg = mRedPacketDialogView.findViewById(R.id.tv_msg);
        // The message comes from the row's theme name, and the name line comes from the
        // "bonusTitle" extra of the intent that opened this activity.
        tv_msg.setText(theme.appAskManageid.askthemename);
        tvUserName.setText(getIntent().getStringExtra("bonusTitle"));
        mRedPacketDialog.show();
    }

    /**
     * Requests the bonus for one question id and hands obj.money to the callback; optString
     * returns an empty string when "money" is missing. If "obj" is absent, parsing fails or the
     * request fails, the callback is not called and the dialog stays as it was.
     */
    private void openRed(String sourceId, final Callback callback) {

        String url = AppConfig.baseURL + "/api/bonusGainItem/shareModuleGainBonus?sourceId=" + sourceId;
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(url);

        final ModelTask task = new ModelTask(httpParam, this, null, 3);
        task.setNeedShowDialog(true);

        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    callback.callback(obj.optString("money"));
                } catch (Exception e) {

                }
            }

            @Override
            public void update(int rate) {
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Carries the money string from openRed back to the red-packet dialog.
     */
    interface Callback {
        void callback(String money);
    }

    /**
     * Posts the user's share agreement with sourceType "share", an empty sourceId and status
     * "true". On success it sets the static agreement status to 1, so later opens in this session
     * skip the commit until workAgreement reads the server value again.
     */
    private void toCommitAgree() {
        String access_token = SharedPreferUtil.getString("TorriNo", "access_token");
        String url = AppConfig.baseURL + "/api/agreement/saveUserAgreement";

        HttpParam httpParam = new HttpParam("POST");
        httpParam.setUrl(url);
        httpParam.setParam("token", access_token);
        httpParam.setParam("sourceType", "share");
        httpParam.setParam("sourceId", "");
        httpParam.setParam("status", "true");
        httpParam.setLoadLocal(true);
        final ModelTask task = new ModelTask(httpParam, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                CustomApplication.shareCourseAgreementStatus = 1;
            }

            @Override
            public void update(int rate) {

            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                String info = exception.getErrorMessage();
                Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
            }
        });
        task.setNeedShowDialog(true);
        // execute() uses AsyncTask's default serial executor, unlike the other requests here,
        // which use THREAD_POOL_EXECUTOR.
        task.execute();
    }

    @Override
    public void onClick(View view) {
        // Clicks compare view identity: the back button finishes the activity, and each of the
        // three tabs goes to initTag.
        if (view == ibtnLeft) {
            this.finish();
        } else if (view == tvw_pass) {
            initTag(view);
        } else if (view == tvw_pending) {
            initTag(view);

        } else if (view == tvw_no_pass) {
            initTag(view);
        }
    }

    /**
     * Resets all three tabs to grey with hidden indicators and hides the empty view, then
     * highlights the tapped tab and sets questionstatus. For example, tapping the pending tab
     * sends questionStatus=0 on the next load.
     */
    private void initTag(View view) {
        view_pass.setVisibility(View.GONE);
        view_pending.setVisibility(View.GONE);
        view_no_pass.setVisibility(View.GONE);
        tvw_pass.setTextColor(Color.parseColor("#666666"));
        tvw_pending.setTextColor(Color.parseColor("#666666"));
        tvw_no_pass.setTextColor(Color.parseColor("#666666"));
        // Hidden so the previous tab's empty message does not stay up while the new tab loads.
        view_no_reply.setVisibility(View.GONE);
        if (view == tvw_pass) {
            questionstatus = "1";
            tvw_pass.setTextColor(Color.parseColor("#00adee"));
            view_pass.setVisibility(View.VISIBLE);
        } else if (view == tvw_pending) {
            questionstatus = "0";
            tvw_pending.setTextColor(Color.parseColor("#00adee"));
            view_pending.setVisibility(View.VISIBLE);

        } else if (view == tvw_no_pass) {
            questionstatus = "2";
            tvw_no_pass.setTextColor(Color.parseColor("#00adee"));
            view_no_pass.setVisibility(View.VISIBLE);
        }
        // Reloads with the new status; the refresh listener also resets pageIndex to 1.
        refresh.autoRefresh();
    }

    @Override
    public void onShare(ItemTheme theme) {
        String title = theme.appAskManageid.askthemename;
        String content = StringUtil.decodeUnicode(theme.questioncontent);
        String themeId = theme.appAskManageid.id;
        String questionId = theme.id;
        boolean isRedShare = false;
        showShare(title, content, themeId, questionId, isRedShare);

    }

    private void showShare(String title, String content, String themeId, String questionId, boolean isRedShare) {

        // The shared link points at the question's detail page, keyed by the question id.
        String url = AppConfig.baseURL + "/business/appAskQuestionManage!shareDetail.action?id=" + questionId;
        // A popup still showing is dismissed first; one that is not showing is simply replaced by
        // the new assignment below.
        if (this.sharePopwin != null) {
            if (this.sharePopwin.isShowing()) {
                this.sharePopwin.dismiss();
                this.sharePopwin = null;
            }
        }
        this.sharePopwin = new SharePopwinView(this);
        sharePopwin.setTitle(title);
        sharePopwin.setContent(content);
        sharePopwin.setUrl(url);
        sharePopwin.setThemeId(themeId);
        sharePopwin.setQuestionId(questionId);
        sharePopwin.setIsRedShare(isRedShare);
        sharePopwin.setQQShareListener(qqShareListener);
        sharePopwin.showView(ibtnLeft);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sharePopwin != null) {
            sharePopwin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads one page of the list with every filter in the query string of a POST. For example,
     * pageIndex 2, type "1", questionstatus "0" and msgType -1 give
     * getQuestionArea?page_size=10&page_no=2&type=1&questionStatus=0&msgType=-1.
     */
    private void initThemeData() {
        final String path = AppConfig.baseURL + "/api/appMessage/getQuestionArea?page_size=" + pageSize + "&page_no=" + pageIndex + "&type=" + type + "&questionStatus=" + questionstatus + "&msgType=" + msgType;
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(path);
        final ModelTask task = new ModelTask(httpParam, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                Log.e("value", data.toString());
                try {
                    // Both indicators are stopped before parsing, so they stop even when parsing
                    // throws, whichever gesture started the load.
                    refresh.completeRefresh();
                    refresh.completeLoadMore();
                    view_no_reply.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // The body must hold a top-level "list" array; if it is missing, the exception
                    // is logged and the rows on screen stay unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<ItemTheme> list = GsonUtil.getGsonList(jsonArray.toString(), ItemTheme.class);
                    // A non-empty page 1 replaces the rows, and later pages are appended. Any
                    // empty page turns load-more off. For example, with 23 items, pages 1 to 3 add
                    // 10, 10 and 3 rows, and page 4 comes back empty.
                    if (list != null && list.size() > 0) {
                        if (pageIndex == 1) {
                            con_list.clear();
                        }
                        con_list.addAll(list);
                    } else {
                        if (pageIndex == 1) {
                            con_list.clear();
                            view_no_reply.setVisibility(View.VISIBLE);
                        }
                        // Load-more stays off until the next refresh.
                        refresh.setAllowLoadMore(false);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
                // Runs after every successful response, even one whose parsing failed, so for
                // msgType 7 or 8 each refresh and load-more also calls clearData.
                if (msgType == 7 || msgType == 8) {
                    clearData();
                }
            }

            @Override
            public void update(int rate) {
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Log.e("fail", exception.toString());
                // Undoes the increment made by onRefreshLoadMore; page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }

                refresh.completeRefresh();
                refresh.completeLoadMore();
                String err = exception.getErrorMessage();
                // Only this exact login-expired message starts the logout path; any other error
                // just stops the indicators.
                if (!StringUtil.isEmpty(err) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    // Clears ActivityHistory, then blanks the saved question_* keys, login time,
                    // access token and alias before opening LoginActivity.
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(MyAskSharingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 我的提问消息置为已读
     */
    private void clearData() {
        // Posts isAll=0 with the current msgType; success and failure are both ignored.
        final String path = AppConfig.baseURL + "/api/message/hasRead?isAll=0&msgType=" + msgType;
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(path);
        final ModelTask task = new ModelTask(httpParam, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void update(int rate) {
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * 删除问题
     */
    private void deleteThemeData(String id) {
        // Deletes one question by id. On success it reloads from page 1 and shows a toast; on
        // failure it only toasts.
        final String path = AppConfig.baseURL + "/api/appMessage/deleteMyQuestion?id=" + id;
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(path);
        final ModelTask task = new ModelTask(httpParam, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                pageIndex = 1;
                initThemeData();
                ToastUtils.showShort("删除成功");
            }

            @Override
            public void update(int rate) {
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                ToastUtils.showShort("删除失败");
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * A "Delete_Question" broadcast reloads from page 1, the same as a delete done in this screen.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "Delete_Question" is added to the filter, so this comparison matches every
            // intent the receiver gets.
            if (action.equals("Delete_Question")) {
                pageIndex = 1;
                initThemeData();
            }
        }

    };

    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Delete_Question");
        // Registered at run time, so the receiver only gets broadcasts while this activity exists.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; it runs after super.onDestroy.
        unregisterReceiver(mBroadcastReceiver);
    }
}
