/*
 * Lists questions, each with an author-and-date line, decoded question text, a strip of square
 * thumbnails and one line per reply. A thumbnail tap opens VideoActivity when the list has a
 * single .mp4 path; otherwise it opens ViewPicActivity at the tapped index. A tap on the row opens
 * SharingItemDetailActivity with the question's id. Each bind rebuilds the thumbnails and reply
 * lines inside the recycled row.
 */
package com.torriNo.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.refreshLayout.utils.DisplayUtil;
import com.torriNo.mclass.VideoActivity;
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.me.model.ItemThemeReply;
import com.torriNo.me.model.PicUrlModel;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.view.FlowLayout;
import com.torriNo.view.viewPic.PageJumpAnim;
import com.torriNo.view.viewPic.ViewPicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  说明：我的回答
 *
 */
public class SharingMyReplyAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    /**
     * Held by reference; getCount and getView read it directly on each call.
     */
    private List<ItemTheme> con_list;
    private List<String> url_list;

    public SharingMyReplyAdapter(Context context, List<ItemTheme> con_list) {
        this.context = context;
        this.con_list = con_list;
        this.url_list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return con_list.size();
    }

    @Override
    public Object getItem(int i) {
        return con_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // View holder pattern: child views are looked up once per inflated row and reused through
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sharing_my_reply, null);
            holder.tvw_create_date = view.findViewById(R.id.tvw_create_date);
            holder.tvw_content = view.findViewById(R.id.tvw_content);
            holder.flowLayout = view.findViewById(R.id.flowLayout);
            holder.llt_reply_content = view.findViewById(R.id.llt_reply_content);
            holder.llt_item = view.findViewById(R.id.llt_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ItemTheme bean = con_list.get(i);
        //用户名和日期
        holder.tvw_create_date.setText(bean.userName+" "+bean.creatdate);
        //问题内容
        holder.tvw_content.setText(StringUtil.decodeUnicode(bean.questioncontent));
        // May be null; initReplyData hides the reply area in that case.
        List<ItemThemeReply> replyList = bean.replaylist;

        //图片
        initPic(bean, holder.flowLayout);
        //回复内容显示
        initReplyData(holder.llt_reply_content, replyList);
        holder.llt_item.setOnClickListener(this);
        // The tag is set again on every bind so a recycled row opens its current question.
        holder.llt_item.setTag(bean);
        return view;
    }
    private class ViewHolder {
        TextView tvw_create_date, tvw_content;
        FlowLayout flowLayout;
        LinearLayout llt_reply_content,llt_item;
    }

    private void initPic(ItemTheme bean, FlowLayout flowLayout) {
        // Visibility is reset first, since a recycled row may have been hidden by an earlier bind.
        flowLayout.setVisibility(View.VISIBLE);
        url_list.clear();
        flowLayout.removeAllViews();
        if (bean.accessorieList != null && bean.accessorieList.size() > 0) {
            for (int index = 0; index < bean.accessorieList.size(); index++) {
                // A null return (an .mp4 filePath) hides the whole strip. Later images are still
                // added, but they stay hidden because visibility is only reset at the start.
                ImageView imageview = initServiceImg(index, bean.accessorieList);
                if (imageview != null) {
                    flowLayout.addView(imageview);
                } else {
                    flowLayout.setVisibility(View.GONE);
                }
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }
    private ImageView initServiceImg(final int position, final List<PicUrlModel> pic_list) {
        final PicUrlModel bean = pic_list.get(position);
        ImageView imageView = new ImageView(context);
        int[] widthHeight = DisplayUtil.getScreenWidth_height();
        /*一行3个*/
        int withLayout = (widthHeight[0] - DisplayUtil.dp2px(3) * 3) / 3;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(withLayout, withLayout);
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(DisplayUtil.dp2px(3), 0, DisplayUtil.dp2px(3), 0);
        imageView.setOnClickListener(view_img_onClick);
        // The full list is tagged, .mp4 entries included, so the tapped index matches positions in
        // the viewer's path array.
        imageView.setTag(R.id.id_first, position);
        imageView.setTag(R.id.id_sec, pic_list);
        // filePath takes precedence over accessoryurl. When both are empty, the view is still
        // returned, with no image loaded.
        if (!StringUtil.isEmpty(bean.filePath) && bean.filePath.toLowerCase().endsWith(".mp4")) {
            return null;
        } else if (!StringUtil.isEmpty(bean.filePath)) {
            GlideUtil.initImg(bean.filePath, imageView, R.drawable.no_img_square);
        } else if (!StringUtil.isEmpty(bean.accessoryurl)) {
            GlideUtil.initImg(bean.accessoryurl, imageView, R.drawable.no_img_square);
        }
        return imageView;
    }
    /**
     * Shared by every thumbnail; the index and the list come from the view's keyed tags.
     */
    private View.OnClickListener view_img_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentIndex = (int) view.getTag(R.id.id_first);
            List<PicUrlModel> pic_list = (List<PicUrlModel>) view.getTag(R.id.id_sec);
            Bundle bundle = new Bundle();
            // Viewer paths are taken from filePath, or from accessoryurl when filePath is empty.
            String[] picPath = new String[pic_list.size()];
            for (int i = 0; i < pic_list.size(); i++) {
                picPath[i] = StringUtil.isEmpty(pic_list.get(i).filePath) ? pic_list.get(i).accessoryurl : pic_list.get(i).filePath;
            }
            //播放视频
            if (picPath.length == 1 && picPath[0].toLowerCase().endsWith(".mp4")) {
                Intent videoIntent = new Intent(context, VideoActivity.class);
                videoIntent.putExtra("videoPath", picPath[0]);
                context.startActivity(videoIntent);
                return;
            }
            //图片查看
            bundle.putStringArray("imgPath", picPath);
            bundle.putString("picPathType", "url");
            bundle.putInt("showIndex", currentIndex);
            // When the activity is hosted inside a parent activity, the viewer is launched from
            // the parent.
            Activity parent;
            if ((((Activity) context).getParent()) == null) {
                parent = ((Activity) context);
            } else {
                parent = ((Activity) context).getParent();
            }
            PageJumpAnim.startActivity_scale(parent, ViewPicActivity.class, bundle);
        }
    };
    /*填充回复内容*/
    private void initReplyData(LinearLayout llt_reply_content, List<ItemThemeReply> replyList) {
        // Reply lines are rebuilt on every bind, since recycled rows keep the previous row's
        // children.
        llt_reply_content.removeAllViews();
        llt_reply_content.setVisibility(View.VISIBLE);
        if(replyList!=null&&replyList.size()>0){
            for(ItemThemeReply bean:replyList){
                TextView tvw_reply_content = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.topMargin = DisplayUtil.dp2px(14);
                tvw_reply_content.setLayoutParams(textParams);
                tvw_reply_content.setTextColor(Color.parseColor("#333333"));
                tvw_reply_content.setTextSize(14.3f);
                // Each line is prefixed with the user name stored in preferences, not a name from
                // the reply, and is shown in blue through an Html font tag, e.g. "name: text".
                tvw_reply_content.setText(Html.fromHtml("<font color='#0aa1e1'>"+SharedPreferUtil.getString("TorriNo", "userName") + ":"+"</font> "+StringUtil.decodeUnicode(bean.replycontent)));
                llt_reply_content.addView(tvw_reply_content);
            }
        }else{
            llt_reply_content.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        // Only the row body is handled here; thumbnails use their own listener.
        switch (view.getId()) {
            case R.id.llt_item:
                ItemTheme bean = (ItemTheme) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.id);
                JumpActivityUtil.Jump(context, SharingItemDetailActivity.class, bundle);
                break;
        }
    }
}
