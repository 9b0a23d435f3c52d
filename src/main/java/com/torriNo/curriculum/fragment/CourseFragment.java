/*
 * Shows a paged, pull-to-refresh list of course items of one data type and lets the user claim a
 * red packet from an item. On every start a refresh runs: the refresh listener resets or advances
 * mPageNo and asks the presenter for that page, and showData or stopRefresh then ends the refresh
 * state and decides whether load-more stays on. Tapping an item's red packet runs workAgreement,
 * which stores agreement and verification statuses in static CustomApplication fields and then
 * shows the red-packet dialog, opens AgreementActivity, or shows a toast or alert. A claim in the
 * dialog calls openRed, refreshes the list and, if the course agreement is not yet 1, posts
 * acceptance through toCommitAgree.
 */
package com.torriNo.curriculum.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.curriculum.adapter.CourseAdapter;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.fragment.iview.ICourseFragmentView;
import com.torriNo.curriculum.fragment.presenter.CourseFragmentPresenter;
import com.torriNo.genneral.base.BaseFragment;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;
import com.torriNo.me.AgreementActivity;
import com.torriNo.utils.AgreementDialogUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.view.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//课程列表的fragment
@Layout(R.layout.fragment_course)
public class CourseFragment extends BaseFragment<CourseFragmentPresenter> implements ICourseFragmentView {

    @Id(R.id.refresh)
    private RefreshLayout mRefreshLayout;
    @Id(R.id.lvw_list)
    private ListView mListView;
    /**
     * Null until the first non-empty result arrives; showData treats null as "never populated", so
     * an empty first result leaves it null and the next result is again handled as a first load.
     */
    private CourseAdapter mCourseAdapter;
    //列表数据类型
    private int dataType;
    /**
     * Page of the last request, starting at 1; onRefresh sets it to 1, onRefreshLoadMore raises it
     * before asking, and stopRefresh lowers it again on failure.
     */
    private int mPageNo = 1;
    /**
     * A returned page with fewer than this many items (10) is read as the last one and turns
     * load-more off.
     */
    private int mPageSize = 10;
    /**
     * Replaced, together with its view, on every showRedPacketDialog call, so it always refers to
     * the dialog built most recently.
     */
    private CustomDialog mRedPacketDialog;
    private View mRedPacketDialogView;

    /**
     * Puts dataType into the arguments Bundle, which Android keeps when it recreates the fragment;
     * initView reads it back from there.
     */
    public static CourseFragment newInstance(int dataType) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        args.putInt("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            // Falls back to 0 when the key is absent; with no arguments at all dataType keeps its
            // field default, which is also 0.
            dataType = getArguments().getInt("dataType", 0);
        }
        mRefreshLayout.setRefreshListener(refreshListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back to this screen, for example from
        // AgreementActivity, refreshes the list again.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void stopRefresh() {
        // Runs on a failed request; a failed load-more steps back so the next one asks again.
        if (mPageNo > 1) mPageNo--;
        mRefreshLayout.completeRefresh();
        mRefreshLayout.completeLoadMore();
    }

    @Override
    public void showData(List<BannerListBean> banners) {
        // Both indicators are completed on every response, so whichever one is active, refresh or
        // load-more, stops; the same pair runs in stopRefresh.
        mRefreshLayout.completeRefresh();
        mRefreshLayout.completeLoadMore();
        // No adapter yet, so this result is the first data shown, whatever mPageNo currently
        // holds.
        if (mCourseAdapter == null) {
            if (banners == null || banners.size() == 0) {
                ToastUtils.showShort("暂无列表数据");
            } else {
                mCourseAdapter = new CourseAdapter(getActivity(), banners);
                // A full page means more may follow: 10 items turn load-more on, while 7 turn it
                // off.
                if (banners.size() >= mPageSize) {
                    mRefreshLayout.setAllowLoadMore(true);
                } else {
                    mRefreshLayout.setAllowLoadMore(false);
                }
                mListView.setAdapter(mCourseAdapter);
            }
        } else {
            // Page 1 with an existing adapter is a pull-to-refresh, so the list is replaced rather
            // than appended; an empty page 1 keeps the old items and only shows the "no data"
            // toast.
            if (mPageNo == 1) {
                if (banners == null || banners.size() == 0) {
                    ToastUtils.showShort("暂无列表数据");
                } else {
                    mCourseAdapter.refreshData(banners);
                    if (banners.size() >= mPageSize) {
                        mRefreshLayout.setAllowLoadMore(true);
                    } else {
                        mRefreshLayout.setAllowLoadMore(false);
                    }
                }
            } else {
                // Later pages append; a null or short page ends paging, for example 3 items on
                // page 2 with page size 10 turn load-more off.
                mCourseAdapter.addData(banners);
                if (banners == null || banners.size() < mPageSize) {
                    mRefreshLayout.setAllowLoadMore(false);
                } else {
                    mRefreshLayout.setAllowLoadMore(true);
                }
            }
        }
        // Set again after every response so the adapter that exists now has it; it sends an item's
        // red-packet tap to workAgreement with sourceType "course".
        if (mCourseAdapter != null)
            mCourseAdapter.setCallback(new CourseAdapter.Callback() {
                @Override
                public void getRed(BannerListBean bean) {
                    workAgreement("course",bean);
                }
            });
    }

    /**
     * Fetches the user's agreement and identity-verification status for sourceType and acts on
     * them when the reply arrives; bean is captured so the branch taken later can open the dialog
     * for the tapped item.
     */
    private void workAgreement(String sourceType,BannerListBean bean) {
        // The access token is read from the "TorriNo" preferences and sent in the query string;
        // sourceType goes both into the URL and into the request params.
        final String token = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/agreement/workAgreement?token="+token+"&sourceType="+sourceType);
        param.setParam("sourceType",sourceType);
        ModelTask task = new ModelTask(param, getActivity(), null, 0x03);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object obj) {
                try {
                    // Parse failures, including a missing obj or status field, are caught below
                    // and show a toast. The fail callback shows a toast as well.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    jsonObject = jsonObject.getJSONObject("obj");

                    // Only the status pair that matches sourceType is written; an unknown
                    // sourceType writes neither pair but still stores agreement below.
                    if("course".equals(sourceType)){
                        CustomApplication.courseAgreementStatus =jsonObject.getInt("agreementStatus");
                        CustomApplication.courseUserVerifyStatus =jsonObject.getInt("userVerifyStatus");
                    }else if("studyMap".equals(sourceType)){
                        CustomApplication.studyMapCourseAgreementStatus =jsonObject.getInt("agreementStatus");
                        CustomApplication.studyMapCourseUserVerifyStatus =jsonObject.getInt("userVerifyStatus");
                    }else if("share".equals(sourceType)){
                        CustomApplication.shareCourseAgreementStatus =jsonObject.getInt("agreementStatus");
                        CustomApplication.shareCourseUserVerifyStatus =jsonObject.getInt("userVerifyStatus");
                    }

                    // agreement is stored for every sourceType. The branches that follow read only
                    // the course pair, so with sourceType "course" they act on the values just
                    // fetched. Status values outside those listed, for example agreement 2, match
                    // no branch, and the tap then has no visible effect.
                    CustomApplication.agreement =jsonObject.getString("agreement");
//                            agreement ==1 usverify==1 同意协议 已通过
//                                agreement ==1 usverify==99  同意协议 未提交
//                                agreement ==1 usverify==0  同意协议 已提交，未审核
//                                agreement ==1 usverify==-1  同意协议 未通过
//                                agreement ==0/-1 usverify==1 未通过协议 已通过
//                                agreement ==0/-1 usverify==-1 未通过协议 未通过
//                                agreement ==0/-1 usverify==99 未通过协议 未提交
//                                agreement ==0/-1 usverify==0 未通过协议 已提交，未审核
                    if(CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus==1){
                        //同意协议 已通过
                        showRedPacketDialog(bean,true);
                    }else if(CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus==99){
                        //同意协议 未填写
                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                        // agree=true matches agreement status 1; the branches for status 0 or -1
                        // pass agree=false with the same "course" flag.
                        intent.putExtra("flag", "course");
                        intent.putExtra("agree", true);
                        startActivity(intent);
                    }else if(CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus==0){
                        //同意协议 已提交未审核
                        Toast.makeText(getActivity(), "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    }else if(CustomApplication.courseAgreementStatus == 1 && CustomApplication.courseUserVerifyStatus==-1){
                        //审核没通过
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        // Verification rejected: only the confirm button reopens AgreementActivity
                        // for a new upload, and closing the alert any other way does nothing more.
                        builder.setTitle("提示").setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                                        intent.putExtra("flag", "course");
                                        intent.putExtra("agree", true);
                                        startActivity(intent);
                                    }
                                }).show();
                    }else if((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus==1){
                        //未同意协议 已通过
                        showRedPacketDialog(bean,false);
                    }else if((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus==-1){
                        //未同意协议 审核不通过
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        // Same rejected-verification alert as above, but confirming opens
                        // AgreementActivity with agree=false because the agreement is not
                        // accepted.
                        builder.setTitle("提示").setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                                        intent.putExtra("flag", "course");
                                        intent.putExtra("agree", false);
                                        startActivity(intent);
                                    }
                                }).show();
                    }else if((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus==99){
                        //未同意协议 未正式填表
                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("flag", "course");
                        intent.putExtra("agree", false);
                        startActivity(intent);
                    }else if((CustomApplication.courseAgreementStatus == 0 || CustomApplication.courseAgreementStatus == -1) && CustomApplication.courseUserVerifyStatus==0){
                        //未同意协议 已提交未审核
                        Toast.makeText(getActivity(), "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key or a non-object "obj" ends here; status fields assigned before
                    // the failing read keep their new values, for example agreementStatus when
                    // userVerifyStatus is missing.
                    Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(getActivity(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int arg0) {
            }
        });
        // Runs on AsyncTask's shared thread pool rather than the default serial executor, so it
        // does not queue behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Drives paging: a refresh always asks for page 1 and a load-more asks for the next page, both
     * with the same page size and dataType.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            mPageNo = 1;
            presenter.getListData(mPageNo, mPageSize, dataType);
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            // Raised before the request so the presenter receives the new page; stopRefresh lowers
            // it again if that request fails.
            mPageNo ++;
            presenter.getListData(mPageNo, mPageSize, dataType);
        }

    };
    /**
     * Builds a new red-packet dialog for one item on every call; agree sets the consent box's
     * initial state. The dialog is made non-cancelable, which leaves the close icon as the way to
     * dismiss it, and a claim goes ahead only while the box is ticked.
     */
    public void showRedPacketDialog(BannerListBean bean, boolean agree) {
        mRedPacketDialogView = View.inflate(getActivity(), R.layout.dialog_red_packet, null);
        mRedPacketDialog = new CustomDialog(getActivity(), mRedPacketDialogView, R.style.custom_dialog);
        mRedPacketDialog.setCancelable(false);
        TextView tv_money = mRedPacketDialogView.findViewById(R.id.tv_money);
        TextView tv_msg1 =  mRedPacketDialogView.findViewById(R.id.tv_msg1);
        RelativeLayout rlBackground = mRedPacketDialogView.findViewById(R.id.tt);
        LinearLayout layMsg = mRedPacketDialogView.findViewById(R.id.lay);

        TextView tvAgreement = mRedPacketDialogView.findViewById(R.id.text);
        // Rendered from HTML so the agreement title appears underlined; tapping the text opens the
        // agreement dialog from AgreementDialogUtil.
        tvAgreement.setText(Html.fromHtml("<span><u>《劳务协议》</u>并同意使用身份证信息</span>"));
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AgreementDialogUtil(getActivity()).showRedPacketDialog();
            }
        });

        final CheckBox checkBox = mRedPacketDialogView.findViewById(R.id.checkBox);
        checkBox.setChecked(agree);

        ImageView imageView = mRedPacketDialogView.findViewById(R.id.iv_avatar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is read at tap time, so a user who got it unticked can tick it inside
                // the dialog and then claim.
                if (checkBox.isChecked()) {
                    openRed(bean.id+"", new Callback() {
                        @Override
                        public void callback(String money) {
                            // On success the dialog stays open and switches to its claimed state:
                            // it shows the amount, replaces the message, changes the background
                            // and hides the consent row.
                            tv_money.setText(money);
                            tv_msg1.setText("已存入零钱，72小时后可提现");
                            rlBackground.setBackgroundResource(R.drawable.map_award_bg);
                            layMsg.setVisibility(View.GONE);

                            // The list reloads after a claim; when the agreement status is not 1,
                            // ticking the box counts as acceptance and is posted to the server.
                            mRefreshLayout.autoRefresh();
                            if (CustomApplication.courseAgreementStatus != 1) {
                                toCommitAgree();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "你需要同意《劳务协议》并同意使用身份证信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Held in a final local so the close icon dismisses this dialog even after a later call
        // replaces mRedPacketDialog.
        final CustomDialog dialog = mRedPacketDialog;
        ImageView imageViewClose = mRedPacketDialogView.findViewById(R.id.iv_close);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tvName = mRedPacketDialogView.findViewById(R.id.tv_name);
        TextView tvMsg = mRedPacketDialogView.findViewById(R.id.tv_msg);
        tvMsg.setText(bean.name);

        tvName.setText("星火学堂的红包");
        mRedPacketDialog.show();
    }

    /**
     * Carries the claimed amount from openRed back to the dialog; it runs only after the reply has
     * parsed.
     */
    interface Callback {
        void callback(String money);
    }

    /**
     * 领取课程红包，成功后回调金额
     */
    private void openRed(String sourceId, Callback callback) {
        // sourceType=1 is fixed for course packets. The callback runs only when the reply parses.
        // A missing money field gives an empty string, and failures show a toast.
        String url = AppConfig.baseURL + "/api/bonusGainItem/courseAndMapGainBonus?sourceId="
                + sourceId + "&sourceType=1";
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(url);
        ModelTask task = new ModelTask(param, getActivity(), null, 0x03);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    jsonObject = jsonObject.getJSONObject("obj");
                    // The callback runs inside the try block, so an exception thrown while it
                    // updates the dialog is also caught and shown as the parse-failure toast.
                    callback.callback(jsonObject.optString("money"));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(getActivity(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int i) {
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
/**
 * Posts acceptance of the course agreement (status "true", empty sourceId) and, on success, sets
 * courseAgreementStatus to 1 without reading the reply, so later claims skip this post. Unlike the
 * other two requests here, it starts with execute() on the default executor.
 */
private void toCommitAgree() {
    final String token = SharedPreferUtil.getString("TorriNo", "access_token");
    String sourceType = "course";
    HttpParam param = new HttpParam("POST");
    param.setUrl(AppConfig.baseURL + "/api/agreement/saveUserAgreement");
    param.setParam("token",token);
    param.setParam("sourceType",sourceType);
    param.setParam("sourceId","");
    param.setParam("status","true");
    param.setLoadLocal(true);
    ModelTask task = new ModelTask(param, getActivity(), null, 0x03);
    task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
        @Override
        public void success(Object result) {
            CustomApplication.courseAgreementStatus =1;
        }

        @Override
        public void fail(BaseTask.RemoteTaskException e) {
            Toast.makeText(getActivity(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void update(int i) {
        }
    });
    task.setNeedShowDialog(true);
    task.execute();
}

}
