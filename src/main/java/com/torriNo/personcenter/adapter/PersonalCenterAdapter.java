/*
 * Renders the personal center screen as a single ListView row and routes taps on its tiles to
 * other screens. The constructor stores the context, the data list and an access token read from
 * shared preferences. getView inflates the row once and caches its child views in a HoldeView tag.
 * It then fills profile and money fields from the PersonCenter at the given position and registers
 * the adapter itself as click listener on every tappable view. onClick switches on the tapped
 * view's id to open a native activity, open a WebViewActivity loaded with a token-bearing URL, or
 * show a placeholder toast.
 */
package com.torriNo.personcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.curriculum.view.CircleImageView;
import com.torriNo.examrecord.activity.ExamRecordActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.CommonSettingActivity;
import com.torriNo.me.MyAskSharingActivity;
import com.torriNo.me.MyCourseCommentActivity;
import com.torriNo.me.StudyNotifyActivity;
import com.torriNo.me.StudyRecordActivity;
import com.torriNo.me.UserInfoSettingActivity;
import com.torriNo.personcenter.bean.PersonCenter;
import com.torriNo.tutoring.TutoringActivity;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as both the data adapter and the shared click listener, so one instance handles taps from
 * every view it binds.
 */
public class PersonalCenterAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private List<Object> mList;
    /**
     * Access token read once at construction and appended to every web URL built in onClick; a
     * token saved later is only seen by a newly created adapter.
     */
    private String token;
    public PersonalCenterAdapter(Context mContext, List<Object> mList) {
        this.mContext = mContext;
        this.mList = mList;
        token = SharedPreferUtil.getString("TorriNo", "access_token");
    }

    @Override
    public int getCount() {
        // Reports one row regardless of mList's size, so only element 0 is ever bound; the list
        // must hold at least one item, otherwise getView's get(0) throws
        // IndexOutOfBoundsException.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw element; binding code casts it to PersonCenter as getView does.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldeView holdeView = null;
        // Inflates and looks up children only when the ListView offers no recycled row; a recycled
        // row reuses the HoldeView kept in its tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on the root of
            // personal_center_item_new are not generated against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_center_item_new, null);
            holdeView = new HoldeView();
            holdeView.gifImageView = (GifImageView) convertView.findViewById(R.id.gif_drawable);//波浪
            holdeView.include_olCurriculum = (LinearLayout) convertView.findViewById(R.id.include_olCurriculum);
            holdeView.include_independentExamination = (LinearLayout) convertView.findViewById(R.id.include_independentExamination);
            holdeView.include_msCurriculum = (LinearLayout) convertView.findViewById(R.id.include_msCurriculum);
            holdeView.frm_me_ico = (CircleImageView) convertView.findViewById(R.id.frm_me_ico);//头像
            holdeView.frm_me_name = (TextView) convertView.findViewById(R.id.frm_me_name);//名称
            holdeView.frm_me_ltime = (TextView) convertView.findViewById(R.id.frm_me_ltime);//最近学习时间
            holdeView.frm_me_otime = (TextView) convertView.findViewById(R.id.frm_me_otime);//在线学习时长
            holdeView.frm_me_integral = (TextView) convertView.findViewById(R.id.frm_me_integral);//积分

            holdeView.feature_drawable_num = (TextView) convertView.findViewById(R.id.feature_drawable_num);
            holdeView.withdrawable_num = (TextView) convertView.findViewById(R.id.withdrawable_num);
            holdeView.withdrawable_but = (TextView) convertView.findViewById(R.id.withdrawable_but);
            holdeView.transaction_record = (TextView) convertView.findViewById(R.id.transaction_record);
            holdeView.count = (TextView) convertView.findViewById(R.id.count);

            holdeView.examRecord = (LinearLayout) convertView.findViewById(R.id.exam_record);//考试记录
            holdeView.llt_info_setting = (LinearLayout) convertView.findViewById(R.id.llt_info_setting);//账号设置
            holdeView.llt_com_setting = (LinearLayout) convertView.findViewById(R.id.llt_com_setting);//通用设置
            holdeView.llt_course_comment = (LinearLayout) convertView.findViewById(R.id.llt_course_comment);//课程评价
            holdeView.llt_notify_board = (LinearLayout) convertView.findViewById(R.id.llt_notify_board);//通知公告
            holdeView.llt_study_record = (LinearLayout) convertView.findViewById(R.id.llt_study_record);//我的学习记录
            holdeView.llt_map_record = (LinearLayout) convertView.findViewById(R.id.llt_map_record);//答题记录
            holdeView.llt_my_collect = (LinearLayout) convertView.findViewById(R.id.llt_my_collect);//我的收藏

            holdeView.ll_my_question = (LinearLayout) convertView.findViewById(R.id.ll_my_question);//我的提问
            holdeView.ll_my_share = (LinearLayout) convertView.findViewById(R.id.ll_my_share);//我的分享
            holdeView.llt_my_tutoring = (LinearLayout) convertView.findViewById(R.id.llt_my_tutoring);//我的学业辅导

            holdeView.adp_information = (RelativeLayout) convertView.findViewById(R.id.adp_information);//个人信息跳转

            holdeView.ll_study_account = (LinearLayout) convertView.findViewById(R.id.ll_study_account);//学习账户
            holdeView.ll_study_level = (LinearLayout) convertView.findViewById(R.id.ll_study_level);//等级
            holdeView.ll_study_book = (LinearLayout) convertView.findViewById(R.id.ll_study_book);//书架
            holdeView.ll_study_gold = (LinearLayout) convertView.findViewById(R.id.ll_study_gold);//教育金

            holdeView.ll_safe = (LinearLayout) convertView.findViewById(R.id.llt_com_safe);//安全中心

            // Stores the holder as the tag so the else branch below can recover it for a recycled
            // row.
            convertView.setTag(holdeView);

        } else {
            holdeView = (HoldeView) convertView.getTag();
        }
        // The cast assumes the list element is a PersonCenter; any other type throws
        // ClassCastException here.
        PersonCenter personCenter = (PersonCenter) mList.get(position);//个人中心
        try {
            // A new GifDrawable is decoded from bg_wave on each bind and played at 1.5 times
            // normal speed. If decoding throws IOException, the stack trace is printed and the
            // wave view keeps whatever drawable it had. Binding of the remaining fields still
            // proceeds.
            GifDrawable gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.bg_wave);
            gifDrawable.setSpeed(1.5f);
            holdeView.gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        GlideUtil.initImg(personCenter.imgUrl,holdeView.frm_me_ico,R.drawable.mars_evaluate_head_default);//动态加载用户头像
        // Null text fields fall back to an empty string and null numeric fields to "0", so a
        // partly filled PersonCenter still binds without a NullPointerException. For example,
        // integral null yields "0积分", and integral "120" yields "120积分".
        holdeView.frm_me_name.setText(personCenter.userName == null ? "" : personCenter.userName);//用户昵称
        holdeView.frm_me_ltime.setText("上次学习: " + (personCenter.lastTime == null ? "" : personCenter.lastTime));//上次学习
        holdeView.frm_me_otime.setText("在线学习时长: " + (personCenter.studyTime == null ? "" : personCenter.studyTime));//在线学习时长
        holdeView.frm_me_integral.setText((personCenter.integral == null ? "0" : personCenter.integral) + "积分");//在线学习积分

        // The three money values are shown as the received strings with no formatting; the view
        // named count displays balance.
        holdeView.feature_drawable_num.setText((personCenter.unreleasedMoney == null ? "0" : personCenter.unreleasedMoney));//未提取
        holdeView.withdrawable_num.setText(personCenter.withdrawMoney == null ? "0" : personCenter.withdrawMoney);//可提取
        holdeView.count.setText(personCenter.balance == null ? "0" : personCenter.balance);//余额

        {//跳转链接
            // Listeners are registered on every bind, not only on inflation; since the listener is
            // always this adapter, repeating it on a recycled row just sets the same object again.
            holdeView.frm_me_ico.setOnClickListener(this);
            holdeView.examRecord.setOnClickListener(this);
            holdeView.llt_com_setting.setOnClickListener(this);
            holdeView.llt_info_setting.setOnClickListener(this);
            holdeView.llt_course_comment.setOnClickListener(this);
            holdeView.llt_notify_board.setOnClickListener(this);
            holdeView.llt_study_record.setOnClickListener(this);
            holdeView.llt_map_record.setOnClickListener(this);
            holdeView.include_olCurriculum.setOnClickListener(this);
            holdeView.include_independentExamination.setOnClickListener(this);
            holdeView.include_msCurriculum.setOnClickListener(this);
            holdeView.llt_my_collect.setOnClickListener(this);
            holdeView.withdrawable_but.setOnClickListener(this);
            holdeView.transaction_record.setOnClickListener(this);
            holdeView.llt_my_tutoring.setOnClickListener(this);
            holdeView.adp_information.setOnClickListener(this);//点击跳转个人信息
            holdeView.ll_my_question.setOnClickListener(this);//点击跳转我的提问
            holdeView.ll_my_share.setOnClickListener(this);//点击跳转我的分享
            holdeView.ll_study_account.setOnClickListener(this);//我的账户
            holdeView.ll_study_level.setOnClickListener(this);//我的等级
            holdeView.ll_study_book.setOnClickListener(this);//书架
            holdeView.ll_study_gold.setOnClickListener(this);//教育金
            holdeView.ll_safe.setOnClickListener(this);//点击跳转安全中心
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id only, so each id maps to exactly one action no matter which row
        // view it came from.
        switch (view.getId()) {
            // The avatar and the profile block share one branch and open the same screen as
            // llt_info_setting.
            case R.id.frm_me_ico:
            case R.id.adp_information://个人信息
                JumpActivityUtil.Jump(mContext, UserInfoSettingActivity.class);//账户设置
                break;
            // Opens StudyRecordActivity, the same destination as llt_study_record.
            case R.id.include_olCurriculum:
                JumpActivityUtil.Jump(mContext, StudyRecordActivity.class);
                break;
            // Web destinations build a URL from AppConfig.baseURL, a page path and a token query
            // parameter, then hand it to WebViewActivity under the "url" key. With base B and
            // token T this branch yields B/h5/exam/independent_exam_list.html?token=T. Braces give
            // each branch its own bundle variable.
            case R.id.include_independentExamination:{//独立考试
                    Bundle bundle=new Bundle();
                    bundle.putString("url",AppConfig.baseURL + "/h5/exam/independent_exam_list.html?token="+token);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                }
                break;
            case R.id.include_msCurriculum:{//地图课程
                    Bundle bundle=new Bundle();
                    bundle.putString("url",AppConfig.baseURL + "/h5/map/map-list.html?token="+token);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                }
                break;
            case R.id.llt_my_collect:{//收藏
                    Bundle bundle=new Bundle();
                    bundle.putString("url",AppConfig.baseURL + "/h5/myCollect.html?token="+token);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                }
                break;
            case R.id.transaction_record:{//交易记录
                    Bundle bundle=new Bundle();
                    // This is a hash-routed page, so the token parameter sits after the #
                    // fragment, as in B/vue/index.html#/tradingRecordList?token=T. A fragment is
                    // not part of the HTTP request, so the token reaches only the page's script.
                    bundle.putString("url",AppConfig.baseURL + "/vue/index.html#/tradingRecordList?token="+token);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                }
                break;
            case R.id.withdrawable_but:{//提取按钮
                    Bundle bundle=new Bundle();
                    bundle.putString("url",AppConfig.baseURL + "/vue/index.html#/channel?token="+token);
                    JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                }
                break;
            case R.id.exam_record://考试记录
                JumpActivityUtil.Jump(mContext, ExamRecordActivity.class);
                break;
            case R.id.llt_com_setting://通用设置
                JumpActivityUtil.Jump(mContext, CommonSettingActivity.class);
                break;
            case R.id.llt_info_setting://账号设置
                JumpActivityUtil.Jump(mContext, UserInfoSettingActivity.class);
                break;
            case R.id.llt_course_comment://课程评价
                JumpActivityUtil.Jump(mContext, MyCourseCommentActivity.class);
                break;
            case R.id.llt_notify_board://通知公告
                JumpActivityUtil.Jump(mContext, StudyNotifyActivity.class);
                break;
            case R.id.llt_study_record://学习记录
                JumpActivityUtil.Jump(mContext, StudyRecordActivity.class);
                break;
            case R.id.llt_map_record:{//答题记录
                Bundle bundle=new Bundle();
                bundle.putString("url",AppConfig.baseURL + "/h5/map/map-record.html?token="+token);
                JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
            }
                break;
            case R.id.ll_my_question://我的提问
                // MyAskSharingActivity serves both questions and shares, told apart by the string
                // extra type: "1" here and "2" for shares. These branches start activities
                // directly on mContext, which should therefore be an Activity context, because no
                // new-task flag is added.
                Intent intentQuestion = new Intent(mContext, MyAskSharingActivity.class);
                intentQuestion.putExtra("type", "1");
                mContext.startActivity(intentQuestion);
                break;
            case R.id.ll_my_share://我的分享
                Intent intentShare = new Intent(mContext, MyAskSharingActivity.class);
                // Only the share variant also passes an empty bonusTitle extra.
                intentShare.putExtra("bonusTitle","");
                intentShare.putExtra("type", "2");
                mContext.startActivity(intentShare);
                break;
            // These four tiles have no destination and only show a short toast.
            case R.id.ll_study_account://我的账户
            case R.id.ll_study_level://我的等级
            case R.id.ll_study_book://我的书架
            case R.id.ll_study_gold://我的教育金
                ToastUtils.showShort("正在建设中.....");
                break;
            case R.id.llt_my_tutoring://我的学业辅导
                // Tutoring opens with a plain Intent carrying no extras.
                Intent intent = new Intent(mContext, TutoringActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.llt_com_safe://安全中心
                // Declared without braces at switch scope; this compiles only because every
                // earlier bundle is declared inside its own block.
                Bundle bundle=new Bundle();
                bundle.putString("url",AppConfig.baseURL + "vue/#/securityReport?token="+token);
                JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    /**
     * View holder that caches the row's child views so a recycled row skips the lookups. It is
     * stored as that row's tag and lives as long as the view does.
     */
    private class HoldeView {
        GifImageView gifImageView;//波浪
        LinearLayout include_olCurriculum;
        LinearLayout include_independentExamination;
        LinearLayout include_msCurriculum;
        CircleImageView frm_me_ico;//头像
        TextView frm_me_name;//名称
        TextView frm_me_ltime;//最近学习时间
        TextView frm_me_otime;//在线学习时长
        TextView frm_me_integral;//积分

        /**
         * feature_drawable_num and withdrawable_num show the unreleased and withdrawable amounts,
         * withdrawable_but and transaction_record open web pages, and count shows the balance.
         */
        TextView feature_drawable_num,withdrawable_num,withdrawable_but,transaction_record,count;

        LinearLayout examRecord;//考试记录
        LinearLayout llt_info_setting;//账户设置
        LinearLayout llt_com_setting;//通用设置
        LinearLayout llt_course_comment;//课程评价
        LinearLayout llt_notify_board;//通知公告
        LinearLayout llt_my_integral;//我的积分
        LinearLayout llt_study_record;//学习记录
        LinearLayout llt_map_record;//答题记录
        LinearLayout llt_my_collect;//收藏

        LinearLayout ll_my_share;//我的分享
        LinearLayout ll_my_question;//我的提问
        LinearLayout ll_my_share_question;//我的分享提问
        LinearLayout llt_my_tutoring;//我的学业辅导

        RelativeLayout adp_information;//个人信息跳转
        LinearLayout ll_study_account;//我的账户
        LinearLayout ll_study_level;//我的等级
        LinearLayout ll_study_book;//书架
        LinearLayout ll_study_gold;//教育金

        LinearLayout ll_safe;//安全中心
    }
}
