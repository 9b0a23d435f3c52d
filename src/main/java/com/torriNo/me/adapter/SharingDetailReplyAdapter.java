/*
 * Binds a list of replies to rows that show an avatar, name, date, decoded content and a like
 * count, with the like icon chosen by each reply's own flag. A tap on a row body is handed to an
 * optional OnReplyListener. A tap on the like area sends a GET for this adapter's questionId and
 * that reply's id. On success it flips the reply's like flag, moves the count by one and redraws.
 * A failure with the session-expired message clears the stored session and draft keys, empties the
 * activity history and opens LoginActivity.
 */
package com.torriNo.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.refreshLayout.utils.DisplayUtil;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.ItemThemeReply;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.view.FlowLayout;

import java.util.List;

import org.json.JSONObject;

/**
 *  说明：话题详情下的评论adapter
 */
public class SharingDetailReplyAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    /**
     * Held by reference, not copied, so the caller's list and the adapter share every edit.
     * getCount reads its size on each call, and the like callback writes back into it by index.
     */
    private List<ItemThemeReply> reply_list;
    private OnReplyListener onReplyListener;
    /**
     * Sent unchanged as the questionId query value on every like request.
     */
    private String questionId;

    public SharingDetailReplyAdapter(Context context, List<ItemThemeReply> reply_list,String questionId) {
        this.context = context;
        this.reply_list = reply_list;
        this.questionId=questionId;
    }

    /**
     * May stay unset; onClick checks for null before calling it.
     */
    public void setOnReplyListener(OnReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    @Override
    public int getCount() {
        return reply_list.size();
    }

    @Override
    public Object getItem(int i) {
        return reply_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the reply itself.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // View holder pattern: views are looked up only when a row is first inflated, and recycled
        // rows reuse the holder stored in their tag. Inflating with a null parent means the root's
        // layout_ attributes from XML are not applied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_theme_content_reply, null);
            holder = new ViewHolder();
            holder.llt_item=view.findViewById(R.id.llt_item);
            holder.ivw_img = view.findViewById(R.id.ivw_img);
            holder.tvw_user_name = view.findViewById(R.id.tvw_user_name);
            holder.tvw_time = view.findViewById(R.id.tvw_time);
            holder.tvw_praise_num = view.findViewById(R.id.tvw_praise_num);
            holder.tvw_content = view.findViewById(R.id.tvw_content);
            holder.flt_praise_name = view.findViewById(R.id.flt_praise_name);
            holder.llt_reply_praise = view.findViewById(R.id.llt_reply_praise);
            holder.ivw_praise = view.findViewById(R.id.ivw_praise);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ItemThemeReply bean = reply_list.get(i);
        // Listener and tag are set again on every bind, because a recycled row still carries the
        // previous row's reply.
        holder.llt_item.setOnClickListener(this);
        holder.llt_item.setTag(bean);

        /*圆头像*/
        GlideUtil.initCircleImg((Activity)context, bean.userHead, holder.ivw_img, R.drawable.ques_head_default, R.drawable.ques_head_default);
        holder.tvw_user_name.setText(bean.userName);
        holder.tvw_time.setText(bean.replydate);
        // The icon is reset to the plain one before the check; otherwise a recycled row could keep
        // an earlier row's liked icon.
        holder.ivw_praise.setImageResource(R.drawable.ques_icon_praise);
        if(bean.loginPraise){
            holder.ivw_praise.setImageResource(R.drawable.ques_icon_praise_hover);
        }
        // For example, praiseNum 3 shows as "(3)".
        holder.tvw_praise_num.setText("(" + bean.praiseNum + ")");
        holder.tvw_content.setText(StringUtil.decodeUnicode(bean.replycontent));

        holder.llt_reply_praise.setOnClickListener(this);
        // Two keyed tags carry the reply and its position to onClick; the position is the index
        // praiseTie later writes back to.
        holder.llt_reply_praise.setTag(R.id.id_first, bean);
        holder.llt_reply_praise.setTag(R.id.id_sec, i);
        return view;
    }
    private class ViewHolder {
        LinearLayout llt_item;
        ImageView ivw_img,ivw_praise;
        TextView tvw_user_name, tvw_time, tvw_praise_num, tvw_content;
        FlowLayout flt_praise_name;
        LinearLayout llt_reply_praise;

    }
    /**
     * 加载点赞人名
     */
    private void initPraiseUse(FlowLayout flt_praise_name, List<UserInfoModel> userlist) {
        // Rebuilds the name chips from scratch, adding a comma to every name but the last. For
        // example, A, B, C become "A,", "B,", "C". A null or empty list hides the parent instead.
        // The parent must be a LinearLayout, or the cast throws.
        flt_praise_name.removeAllViews();
        LinearLayout llt_praise = (LinearLayout) flt_praise_name.getParent();
        llt_praise.setVisibility(View.VISIBLE);
        if (userlist != null && userlist.size() > 0) {
            for (int j = 0; j < userlist.size(); j++) {
                String userName = userlist.get(j).getUserName();
                if (j < userlist.size() - 1) {
                    userName = userlist.get(j).getUserName() + ",";
                }
                flt_praise_name.addView(initPraiseName(userName));
            }
        } else {
            llt_praise.setVisibility(View.GONE);
        }
    }

    private TextView initPraiseName(String userName) {
        TextView tvw_praise_name = new TextView(context);
        // Each chip wraps its text, has 5dp of side padding and uses grey 11sp text.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvw_praise_name.setLayoutParams(layoutParams);
        tvw_praise_name.setPadding(DisplayUtil.dp2px(5), 0, DisplayUtil.dp2px(5), 0);
        tvw_praise_name.setText(userName);
        tvw_praise_name.setTextColor(Color.parseColor("#999999"));
        tvw_praise_name.setTextSize(11);
        return tvw_praise_name;
    }

    @Override
    public void onClick(View view) {
        // The row body and the like area share this listener, so the branch is chosen by view id.
        switch (view.getId()) {
            case R.id.llt_item:
                ItemThemeReply bean = (ItemThemeReply) view.getTag();
                if (onReplyListener != null) {
                    onReplyListener.onClick(bean);
                }
                break;
            case R.id.llt_reply_praise:
                ItemThemeReply replyPraise_bean = (ItemThemeReply) view.getTag(R.id.id_first);
                // The Integer tag is unboxed here; it is always set together with the reply tag in
                // getView.
                int replyPraise_i = (int) view.getTag(R.id.id_sec);
                praiseTie(replyPraise_bean, replyPraise_i);
                break;
        }
    }

    /**
     * 点赞
     */
    private void praiseTie(final ItemThemeReply bean, final int i) {
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        // Both ids are joined into the query string as they are, with no URL encoding.
        httpParam.setUrl(AppConfig.baseURL + "/api/appMessage/praise?questionId="+questionId+"&replyId="+bean.id);

        ModelTask modelTask = new ModelTask(httpParam, context, null,3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int progress) {

            }

            @Override
            public void success(Object result) {
                try {
                    // The response must contain both an "obj" and an "error" object. getJSONObject
                    // throws if either is missing, and the catch below then leaves the row
                    // unchanged.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONObject jsonObj = jsonObject.getJSONObject("obj");
                    JSONObject errorObj = jsonObject.getJSONObject("error");
                    int err_code=errorObj.optInt("err_code");
                    // optInt gives 0 when err_code is absent, so a missing code is treated as
                    // success.
                    if(err_code==0){
                        ItemThemeReply replyBean = new ItemThemeReply();
                        // replyBean ends up as the same object as bean, so the new ItemThemeReply
                        // is discarded and the edits land on the reply already in the list.
                        replyBean = bean;
                        int loginPraise=jsonObj.optInt("loginPraise",0);
                        // A value of 1 means the user now likes it: 4 becomes 5 and the flag
                        // becomes true. Any other value, including a missing key (default 0),
                        // takes one away and clears the flag.
                        if (loginPraise==1) {
                            //加上当前登录人
                            replyBean.praiseNum=replyBean.praiseNum+1;
                            replyBean.loginPraise=true;
                        } else {
                            //减去当前登录人
                            replyBean.praiseNum=replyBean.praiseNum-1;
                            replyBean.loginPraise=false;
                        }
                        reply_list.set(i, replyBean);
                        // Redraws the rows so the new count and icon show.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // Only this exact message triggers the logout path; every other failure is
                // ignored.
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    //登录失效，启动登陆页面
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Runs on the shared thread pool rather than the default serial executor, so rapid taps
        // each send their own request in parallel.
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /*监听点击事件*/
    public interface OnReplyListener {
        void onClick(ItemThemeReply bean);
    }
}
