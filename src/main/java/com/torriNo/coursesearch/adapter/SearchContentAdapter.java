/*
 * Shows search results as NewSearchBean rows. Each row shows the name, with every occurrence of
 * the search keyword colored, and a type label whose text and color depend on commonType. Tapping
 * a row opens a screen chosen by the same commonType. addData appends further pages to the list
 * passed in, which SearchActivity uses for load-more.
 */
package com.torriNo.coursesearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.coursesearch.bean.NewSearchBean;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.curriculum.view.StarBarView;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.MclassIntroActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchContentAdapter extends BaseAdapter{
    private Context mContext;
    private List<NewSearchBean> mList;
    /**
     * The keyword highlighted in every row; it must be non-null for highStr2.
     */
    private String mSearchContent;

    public SearchContentAdapter(Context mContext,List<NewSearchBean> mList,String searchContent){
        this.mContext = mContext;
        this.mList = mList;
        this.mSearchContent = searchContent;
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows as well; a null or
     * empty page changes nothing and triggers no refresh.
     */
    public void addData(List<NewSearchBean> newData) {
        if (newData != null && newData.size() > 0) {
            mList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HolderView holder;
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.course_item,null);
            holder = new HolderView();
            holder.tv_course_name = view.findViewById(R.id.tv_course_name);
            holder.ll_parent = view.findViewById(R.id.ll_parent);
            holder.tv_type = view.findViewById(R.id.tv_type);
            Drawable typeBg = holder.tv_type.getBackground();
            // The label's background from the layout is saved once, at inflation, before any type
            // color replaces it.
            holder.typeBg = typeBg == null ? null : typeBg.getConstantState();
            view.setTag(holder);
        }else{
            holder = (HolderView) view.getTag();
        }
        holder.tv_course_name.setText(highStr2(mList.get(position).getCommonName(), mSearchContent));
        String commonType = mList.get(position).getCommonType();
        // Each bind starts from a fresh copy of that saved background, so activity rows and other
        // types, which set no color, do not keep a recycled row's previous color.
        holder.tv_type.setBackground(holder.typeBg == null ? null : holder.typeBg.newDrawable());
        // commonType must be non-null; any value other than the four named ones falls to the last
        // branch.
        if(commonType.equals("course")){
            holder.tv_type.setText("课程");
            holder.tv_type.setBackgroundColor(Color.parseColor("#00AAE6"));
        }else if(commonType.equals("share")){
            holder.tv_type.setText("分享区");
            holder.tv_type.setBackgroundColor(Color.parseColor("#FFC800"));
        }else if(commonType.equals("question")){
            holder.tv_type.setText("提问");
            holder.tv_type.setBackgroundColor(Color.parseColor("#67C23A"));
        }else if(commonType.equals("activity")){
            holder.tv_type.setText("活动");
        }else {
            holder.tv_type.setText("课堂");
        }

        // The listener is replaced on every bind with the captured position, so a click acts on
        // the row currently shown.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commonType = mList.get(position).getCommonType();
                if (commonType.equals("course")) {
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    intent.putExtra("courseId", mList.get(position).getId() + "");
                    mContext.startActivity(intent);
                } else if(commonType.equals("share")){
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id", mList.get(position).getId() + "");
                    bundle1.putString("type", "");
                    JumpActivityUtil.Jump(mContext, SharingItemDetailActivity.class, bundle1);
                }else if(commonType.equals("question")){
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id", mList.get(position).getId() + "");
                    bundle1.putString("type", "");
                    JumpActivityUtil.Jump(mContext, SharingItemDetailActivity.class, bundle1);
                }else if(commonType.equals("activity")){
                    String token = SharedPreferUtil.getString("TorriNo", "access_token");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("flag", 1);
                    // The page gets the item id and the stored access token as query parameters;
                    // flag 1 is passed unchanged.
                    intent.putExtra("url", AppConfig.baseURL + "vue/index.html#/activity?id="+mList.get(position).getId() + "&token="+token);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, MclassIntroActivity.class);
                    // Unlike the other branches, the id is passed as returned by getId, not
                    // converted to a string.
                    intent.putExtra("id", mList.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });

        return view;
    }

    private class HolderView{
        TextView tv_course_name; //课程名称
        TextView tv_score;   //分数
        TextView tv_type;     //类型
        /**
         * Constant state of the label's original background, or null when the layout gives it
         * none.
         */
        Drawable.ConstantState typeBg;
        StarBarView starbarview;
        TextView tv_course_number;  //课程编号
        ImageView iv;
        LinearLayout ll_parent;
    }

    /**
     * 关键字显示出另一种颜色的方法
     * @param content   原内容
     * @param highStr   需要显示成其他颜色的关键字
     */
    public static Spanned highStr2(String content, String highStr){
        SpannableString spanStr = new SpannableString(content);

        // 关键字按字面匹配，不作为正则表达式
        Pattern p = Pattern.compile(Pattern.quote(highStr));
        // Every non-overlapping match gets its own color span: for "Java基础Java" and "Java" the
        // spans cover 0–4 and 6–10. An empty keyword yields only empty matches, so nothing is
        // colored, and a null keyword throws from Pattern.quote.
        Matcher m = p.matcher(spanStr);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#01A9E5")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }
}
