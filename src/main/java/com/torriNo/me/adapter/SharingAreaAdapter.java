/*
 * Binds a list of ItemTheme posts into rows of a list view, showing author, date, text, attachment
 * thumbnails, counts and badges. Each row is inflated once per recycled view and its child views
 * are cached in a ViewHolder. On every bind, text, visibility and click targets are set from the
 * item at that position. Most row areas route clicks back to this adapter's own onClick, which
 * reads the ItemTheme stored as the view's tag and then opens a detail screen, calls a listener
 * set by the host, or sends a praise request. The type string compared against "askSharing"
 * switches the row between showing the city and showing a delete button, and it is forwarded to
 * the detail screen.
 */
package com.torriNo.me.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.me.VideoViewActivity;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.me.model.PicUrlModel;
import com.torriNo.me.model.ResultBean;
import com.torriNo.tutoring.TutoringDetailActivity;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.view.FlowLayout;
import com.torriNo.view.viewPic.PageJumpAnim;
import com.torriNo.view.viewPic.ViewPicActivity;

import java.util.List;

import org.json.JSONObject;

public class SharingAreaAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private List<ItemTheme> con_list;
	/**
	 * Public flag set by the host; when true, non-empty content is rendered as HTML prefixed by
	 * the theme name in blue, and the theme label becomes clickable.
	 */
	public boolean isGoodShare;
	/**
	 * Must not be null after construction, because getView and onClick call equals on it; its only
	 * compared value is "askSharing".
	 */
	private String type="";

	public SharingAreaAdapter(Context context, List<ItemTheme> con_list, String type) {
		super();
		this.context = context;
		this.con_list = con_list;
		this.type = type;
	}
	/**
	 * Called from the theme label click only when isGoodShare is true; a null value makes that tap
	 * do nothing.
	 */
	public ClickTheme clickTheme;

	public ClickTheme getClickTheme() {
		return clickTheme;
	}

	public void setClickTheme(ClickTheme clickTheme) {
		this.clickTheme = clickTheme;
	}

	/**
	 * Receives the item whose red-envelope icon was tapped; null makes the icon tap do nothing.
	 */
	private RedPag redPag;

	public RedPag getRedPag() {
		return redPag;
	}

	public void setRedPag(RedPag redPag) {
		this.redPag = redPag;
	}

	/**
	 * Receives the item whose share area was tapped; null makes the tap do nothing.
	 */
	private ShareListener shareListener;

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * Reads the id straight from the backing list, so a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public String getThemeid(int position){
		return con_list.get(position).id;
	}

	@Override
	public int getCount() {
		return con_list.size();
	}

	@Override
	public Object getItem(int position) {
		return con_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Rows are recycled, so every property set below is written for each item on every branch
		// it affects; a value set only in one branch would survive from whatever item last used
		// this view.
		ViewHolder holder;
		View convertView;
		if (view == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_theme_content, null);
			holder.ivw_head = (ImageView) convertView
					.findViewById(R.id.ivw_head);
			holder.tvw_user_name = (TextView) convertView
					.findViewById(R.id.tvw_user_name);
			holder.tvw_create_date = (TextView) convertView
					.findViewById(R.id.tvw_create_date);
			holder.tvw_content = (TextView) convertView
					.findViewById(R.id.tvw_content);
			holder.ivw_top = (ImageView) convertView.findViewById(R.id.ivw_top);
			holder.ivw_faq = (ImageView) convertView.findViewById(R.id.ivw_faq);
			holder.flowLayout = (FlowLayout) convertView
					.findViewById(R.id.flowLayout);
			holder.tvw_reply_num = (TextView) convertView
					.findViewById(R.id.tvw_reply_num);
			holder.tvw_praise_num = (TextView) convertView
					.findViewById(R.id.tvw_praise_num);
			holder.llt_replay = (LinearLayout) convertView
					.findViewById(R.id.llt_replay);//回复数
			holder.llt_praise = (LinearLayout) convertView
					.findViewById(R.id.llt_praise);//点赞数
			holder.ivw_praise = (ImageView) convertView
					.findViewById(R.id.ivw_praise);
			holder.llt_item = (LinearLayout) convertView
					.findViewById(R.id.llt_item);//问题分享项点击
			holder.llt_share = (LinearLayout) convertView
					.findViewById(R.id.llt_share);//分享
			holder.llt_share_fudao = (LinearLayout) convertView
					.findViewById(R.id.llt_share_fudao);//点击进入辅导详情
			holder.ll13 = (LinearLayout) convertView.findViewById(R.id.ll13);
			holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
			holder.tvw_theme_title = (TextView) convertView.findViewById(R.id.tvw_theme_title);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.ig_location = (ImageView) convertView.findViewById(R.id.ig_location);
			holder.ig_red = (ImageView) convertView.findViewById(R.id.ig_red1);
			holder.tvw_theme = (TextView) convertView.findViewById(R.id.tvw_theme);
			holder.iv_play = (ImageView)convertView.findViewById(R.id.iv_play);
			holder.video_store_info = (TextView)convertView.findViewById(R.id.video_store_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			convertView = view;
		}

		// The bound item is captured as final so the delete dialog and theme click can use it
		// after getView returns.
		final ItemTheme bean = con_list.get(position);
		GlideUtil.initCircleImg(bean.userHead, holder.ivw_head, R.drawable.ques_head_default, R.drawable.ques_head_default);
		holder.tvw_user_name.setText(""+bean.userName);
		// videoSize is treated as bytes and shown in megabytes with two decimals, e.g. 5242880 /
		// 1024 / 1024 gives "大小5.00M"; the text is set for every item but shown only for videos.
		holder.video_store_info.setText("大小"+String.format("%.2f",(float) bean.videoSize/1024.0/1024.0)+"M");
//判断是不是视频
		if(bean.accessorieList!=null&&bean.accessorieList.size()>0&&bean.accessorieList.get(0).filePath!=null&&bean.accessorieList.get(0).filePath.toLowerCase().endsWith(".mp4")){
			holder.video_store_info.setVisibility(View.VISIBLE);
			holder.iv_play.setVisibility(View.VISIBLE);
		}else{
			holder.video_store_info.setVisibility(View.GONE);
			holder.iv_play.setVisibility(View.GONE);
		}
		//根据有没有位置，显示不同
		if (bean.deployCity!=null&&!bean.deployCity.equals("")&&!type.equals("askSharing")){
			holder.tv_location.setVisibility(View.VISIBLE);
			holder.tv_location.setText(String.valueOf(bean.deployCity));
			holder.ig_location.setVisibility(View.VISIBLE);
			if (bean.hasBonus){
				holder.ig_red.setVisibility(View.VISIBLE);
				holder.tv_location.setVisibility(View.GONE);
				holder.ig_location.setVisibility(View.GONE);
			}else {
				holder.ig_red.setVisibility(View.GONE);
				holder.tv_location.setVisibility(View.VISIBLE);
				holder.ig_location.setVisibility(View.VISIBLE);
			}

		}else {
			holder.tv_location.setVisibility(View.GONE);
			holder.ig_location.setVisibility(View.GONE);
			holder.tv_location.setText("");
			// In askSharing mode the delete text is shown, and confirming the dialog passes the
			// bound position and item id to deleteShareListener, which is called without a null
			// check and so must be set before a delete is confirmed.
			if (type.equals("askSharing")){
				holder.tv_delete.setVisibility(View.VISIBLE);
				holder.tv_location.setVisibility(View.GONE);
				holder.ig_location.setVisibility(View.GONE);
				holder.tv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						new AlertDialog.Builder(context).setTitle("提示")
								.setMessage("确定删除吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										deleteShareListener.delete(position, bean.id);
									}
								})
								.setNegativeButton("取消",null)
								.show();
					}
				});
			}
			if (bean.hasBonus){
				holder.ig_red.setVisibility(View.VISIBLE);
			}else {
				holder.ig_red.setVisibility(View.GONE);
			}
		}
		// An isDeleted value of exactly 1 shows the bar holding the removal reason; any other
		// value hides it.
		if(bean.isDeleted==1){
			holder.ll13.setVisibility(View.VISIBLE);
			holder.textView24.setText(bean.deleteReason);
		}else{
			holder.ll13.setVisibility(View.GONE);
		}

		if (bean.creatdate != null) {
			holder.tvw_create_date.setText(bean.creatdate);
		} else {
			holder.tvw_create_date.setText("");
		}

		// Both badges are reset to hidden first, since the recycled row may still show them from a
		// previous item.
		holder.ivw_top.setVisibility(View.GONE);
		holder.ivw_faq.setVisibility(View.GONE);

		// Calling equals on the literal keeps a null topp or faq from throwing and treats it as
		// not set.
		if("1".equals(bean.topp)){
			holder.ivw_top.setVisibility(View.VISIBLE);
		}

		if("1".equals(bean.faq)){
			holder.ivw_faq.setVisibility(View.VISIBLE);
		}
		// Cleared up front so an item with empty content leaves no stale text from the recycled
		// row.
		holder.tvw_content.setText("");
		try {
			if (bean.questioncontent != null && !bean.questioncontent.equals("")) {
				// Newlines become <br/> because Html.fromHtml collapses plain line breaks; e.g.
				// theme "X" and content "a\nb" render as a blue "#X#", a break, then "a" and "b"
				// on separate lines. appAskManageid is read without a null check on this path, so
				// it must be present.
				if (isGoodShare){
					String content =  StringUtil.decodeUnicode(bean.questioncontent).trim();
					content =  content.replace("\n", "<br/>");
					holder.tvw_content.setText(Html.fromHtml(
							"<p><font color=#3492E9>#" +
									bean.appAskManageid.askthemename+"#</font><br/>"+ content+
									"</p>"));
					holder.tvw_theme.setText(Html.fromHtml("<p><font color=#3492E9>#" + bean.appAskManageid.askthemename + "#</font></p>"));
					holder.tvw_theme.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							ResultBean resultBean = new ResultBean();
							resultBean.setId(bean.appAskManageid.id);
							resultBean.setType("2");
							resultBean.setName(bean.appAskManageid.askthemename);
							if (clickTheme!=null){
								clickTheme.click(resultBean);
							}
						}
					});

				}else {
					holder.tvw_content.setText(StringUtil.decodeUnicode(bean.questioncontent).trim());
				}
			}
		} catch (NumberFormatException e) {
			e.getSuppressed();
		}
		initPic(bean, holder.flowLayout,holder.iv_play);

		// Counts are wrapped in parentheses, so 12 replies show as "(12)".
		holder.tvw_reply_num.setText("("+bean.replyNum+")");
		holder.tvw_praise_num.setText("("+bean.praiseNum+")");

		// The default icon is set first and then swapped for the highlighted one when the
		// logged-in user has already praised this item.
		holder.ivw_praise.setImageResource(R.drawable.ques_icon_praise);
		if(bean.loginPraise){
			holder.ivw_praise.setImageResource(R.drawable.ques_icon_praise_hover);
		}
//判断是不是辅导
		holder.llt_share_fudao.setVisibility(View.GONE);
		// Runs after the content step, so for shared tutoring items the decoded shareTitle
		// overwrites any question text and the tutoring card becomes visible.
		if (bean.isShare){
			holder.tvw_content.setText(StringUtil.decodeUnicode(bean.shareTitle));
			holder.llt_share_fudao.setVisibility(View.VISIBLE);
			holder.tvw_theme_title.setText(bean.shareIntro);

		}
		// Each clickable area carries the bound item as its tag so the shared onClick can tell
		// which row was tapped; the praise area uses two keyed tags because it also needs the
		// position.
		holder.llt_replay.setTag(bean);
		holder.llt_replay.setOnClickListener(this);

		holder.llt_praise.setTag(R.id.id_first, bean);
		holder.llt_praise.setTag(R.id.id_sec, position);
		holder.llt_praise.setOnClickListener(this);

		holder.llt_item.setTag(bean);
		holder.llt_item.setOnClickListener(this);

		holder.llt_share.setOnClickListener(this);
		holder.ig_red.setOnClickListener(this);
		holder.ig_red.setTag(bean);
		holder.llt_share.setTag(bean);

		holder.llt_share_fudao.setOnClickListener(this);
		holder.llt_share_fudao.setTag(bean);

		return convertView;
	}

	/**
	 * Caches child views of one inflated row so they are looked up only when a new row is
	 * inflated.
	 */
	private class ViewHolder {
		ImageView ivw_head;
		TextView tvw_user_name;
		TextView tvw_create_date;
		TextView tvw_content;
		ImageView ivw_top;
		ImageView ivw_faq;
		FlowLayout flowLayout;
		TextView tvw_reply_num;
		TextView tvw_praise_num;
		LinearLayout llt_replay;//回复数
		LinearLayout llt_praise;//点赞数
		LinearLayout llt_item;//问题分享项点击
		LinearLayout llt_share;//分享
		LinearLayout llt_share_fudao;//分享辅导
		LinearLayout ll13;
		TextView      textView24;
		ImageView ivw_praise;
		TextView tvw_theme_title;
		TextView tv_location;
		ImageView ig_location;
		ImageView ig_red;
		TextView tv_delete;
		TextView tvw_theme;
		ImageView iv_play;
		TextView video_store_info;
	}

	/**
	 * Children are removed first because the layout is reused across items. Shared items hide the
	 * area entirely, and every other item gets one image view per attachment with watermarkParam
	 * passed along as a URL suffix.
	 */
	private void initPic(ItemTheme bean, FlowLayout flowLayout,ImageView iv_paly) {
		flowLayout.removeAllViews();
		ImageView img;
		flowLayout.setVisibility(View.VISIBLE);
		if(bean.isShare){
			flowLayout.setVisibility(View.GONE);
			return;
		}
		if(bean.accessorieList != null && bean.accessorieList.size() > 0){
			for (int i = 0; i < bean.accessorieList.size(); i++) {
				img = initServiceImg(i,bean.accessorieList,iv_paly,bean.watermarkParam);
				if(img != null) flowLayout.addView(img);
			}
		}else {
			flowLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Videos get a full-width view at half that height, images a square one third of the width.
	 * E.g. with a 1080px screen and dp2px(3) = 9, a video becomes 1071 x 535 and an image (1080 -
	 * 27) / 3 = 351 square. The index, whole list and suffix are stored as tags for
	 * view_img_onClick.
	 */
	private ImageView initServiceImg(int i,
			List<PicUrlModel> picurls,ImageView iv_play,String deploy_side) {

		final PicUrlModel mob = picurls.get(i);
		ImageView img = new ImageView(context);
		int[] mm = DisplayUtil.getScreenWidth_height();
		if(!StringUtil.isEmpty(mob.filePath)&&mob.filePath.toLowerCase().endsWith(".mp4")){
			int s = mm[0]-DisplayUtil.dp2px(3);
			img.setLayoutParams(new android.view.ViewGroup.MarginLayoutParams(
					s, s/2));
		}else{
			int s = (mm[0]-DisplayUtil.dp2px(3)*3)/3;
			img.setLayoutParams(new android.view.ViewGroup.MarginLayoutParams(
					s, s));
		}
		img.setPadding(DisplayUtil.dp2px(3), 0, DisplayUtil.dp2px(3), DisplayUtil.dp2px(3));
		img.setOnClickListener(view_img_onClick);
		img.setTag(R.id.id_first, i);
		img.setTag(R.id.id_sec, picurls);
		img.setTag(R.id.id_third,deploy_side);
		// Videos load a snapshot frame requested through the query string. Images prefer filePath
		// and fall back to accessoryurl. When both are empty, the view is still returned and added
		// with nothing loaded.
		if(!StringUtil.isEmpty(mob.filePath)&&mob.filePath.toLowerCase().endsWith(".mp4")){
			GlideUtil.initImg(mob.filePath+"?x-oss-process=video/snapshot,t_10000,m_fast,ar_auto", img, R.drawable.no_img_square);
		}else if(!StringUtil.isEmpty(mob.filePath)){
			GlideUtil.initImg(mob.filePath, img, R.drawable.no_img_square);
		}else {
			if(!StringUtil.isEmpty(mob.accessoryurl)){
				GlideUtil.initImg(mob.accessoryurl, img, R.drawable.no_img_square);
			}
		}

		return img;
	}

	/**
	 * Builds one URL per attachment, preferring filePath and falling back to accessoryurl. A
	 * single mp4 attachment opens the video player. Otherwise, the stored suffix is appended to
	 * every URL and the picture viewer opens at the tapped index.
	 */
	private OnClickListener view_img_onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag(R.id.id_first);
			@SuppressWarnings("unchecked")
			List<PicUrlModel> list = (List<PicUrlModel>) v.getTag(R.id.id_sec);
			String deploy_side = (String) v.getTag(R.id.id_third);
			Bundle bundle = new Bundle();
			String[] imgs = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String url = list.get(i).filePath;
				if(StringUtil.isEmpty(url)){
					url = list.get(i).accessoryurl;
				}
				imgs[i] =url;
			}
			if(imgs.length==1&&imgs[0].toLowerCase().endsWith(".mp4")){
				Intent intent = new Intent(context, VideoViewActivity.class);
				intent.putExtra("videoPath",imgs[0]);
				context.startActivity(intent);
			}else{
				String[] imgss = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					imgss[i] =imgs[i]+deploy_side;;
				}
				bundle.putStringArray("imgPath", imgss);
				bundle.putString( "picPathType", "url");
				bundle.putInt("showIndex", index);
				// context must be an Activity here. Its parent is used when it is hosted inside
				// another activity, and the context itself is used when there is no parent.
				Activity fryActivity = ((Activity) context).getParent();
				if (fryActivity == null) {
					fryActivity = (Activity) context;
				}
				PageJumpAnim.startActivity_scale(fryActivity,
						ViewPicActivity.class, bundle);
			}


		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_replay:
			ItemTheme bean = (ItemTheme) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("id",bean.id);
			if (type.equals("askSharing")){
				bundle.putString("type","askSharing");
			}else {
				bundle.putString("type","");
			}
			JumpActivityUtil.Jump(context,SharingItemDetailActivity.class,bundle);
			break;
		case R.id.llt_praise://点赞数
			praiseTie((ItemTheme)v.getTag(R.id.id_first), (Integer)v.getTag(R.id.id_sec));
			break;
		case R.id.llt_item:
			ItemTheme bean2 = (ItemTheme) v.getTag();
			Bundle bundle2 = new Bundle();
			bundle2.putString("id",bean2.id);
			if (type.equals("askSharing")){
				bundle2.putString("type","askSharing");
			}else {
				bundle2.putString("type","");
			}
			JumpActivityUtil.Jump(context,SharingItemDetailActivity.class,bundle2);
			break;
		case R.id.ig_red1:
			if (redPag!=null){
				ItemTheme bean3 = (ItemTheme) v.getTag();
				redPag.clickRed(bean3);
			}

			break;
		case R.id.llt_share:
			if (shareListener!=null){
				ItemTheme bean4 = (ItemTheme) v.getTag();
				shareListener.onShare(bean4);
			}
			break;
		case R.id.llt_share_fudao:
			ItemTheme fudaobean = (ItemTheme) v.getTag();
			Intent intent = new Intent(context,TutoringDetailActivity.class);
			intent.putExtra("tutoringId",fudaobean.shareObjectId);
			intent.putExtra("type",fudaobean.tutoring_type);
			// The write extra is added only when tutoring_type is 1.
			if(fudaobean.tutoring_type==1){
				intent.putExtra("write",fudaobean.write);
			}
			context.startActivity(intent);
			break;
		}
	}
	/**
	 * Package-private and unset by default; only the askSharing delete dialog uses it.
	 */
	DeleteShareListener deleteShareListener;

	public void setDeleteShareListener(DeleteShareListener deleteShareListener) {
		this.deleteShareListener = deleteShareListener;
	}

	public interface DeleteShareListener{
		void delete(int position,String id);
	}
	//点赞
	private void praiseTie(final ItemTheme bean, final int position) {
		HttpParam httpParam = new HttpParam("GET");
		httpParam.setLoadLocal(true);
		String url= AppConfig.baseURL + "/api/appMessage/praise"+"?questionId="+bean.id;
		httpParam.setUrl(url);

		ModelTask getMessageTask = new ModelTask(httpParam, context, null,
				3);
		getMessageTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void success(Object result) {
				try {
					// A response counts as successful only when error.err_code is 0. Any parse
					// error, including a missing "obj" or "error" object, is swallowed and leaves
					// the counts unchanged.
					JSONObject jo = new JSONObject(result.toString());
					JSONObject obj = jo.getJSONObject("obj");
					JSONObject jo_read = jo.getJSONObject("error");
					int codeOfJson = jo_read.optInt("err_code");
					if (codeOfJson == 0) {
						ItemTheme item = new ItemTheme();
						// item ends up as the same object as bean, so the count and praise flag
						// change in place. presNum falls back to the current praiseNum, and
						// loginPraise is true only for the value 1.
						item = bean;
						item.praiseNum = obj.optInt("presNum", bean.praiseNum);
						if(obj.optInt("loginPraise",0) == 1){
							item.loginPraise = true;
						}else{
                            item.loginPraise = false;
                        }
						// The list slot is written only if the item is still present, and the
						// redraw then rebinds every visible row with the new count and icon.
						int index = con_list.indexOf(bean);
						if (index >= 0) con_list.set(index, item);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				// Only the exact session-expired message is handled: the activity history is
				// cleared, login_time, access_token and alias are blanked in the "TorriNo"
				// preferences, and the login screen opens. Other failures are ignored.
				if (!StringUtil.isEmpty(e.getErrorMessage())
						&& e.getErrorMessage().equals("登录失效，请重新登录！")) {
					ActivityHistory.removeAll();
					SharedPreferUtil.setString("TorriNo", "login_time",
							"");
					SharedPreferUtil.setString("TorriNo", "access_token",
							"");
					SharedPreferUtil.setString("TorriNo", "alias",
							"");
					Intent intent=new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}
			}

			@Override
			public void update(int progress) {

			}
		});
		getMessageTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Implemented by the host to react to a tap on the red-envelope icon.
	 */
	public interface RedPag {
		void clickRed(ItemTheme itemTheme);
	}

	/**
	 * Implemented by the host to share the tapped item.
	 */
	public interface ShareListener {
		void onShare(ItemTheme itemTheme);
	}
	/**
	 * Implemented by the host to receive the theme id, name and type "2" when a theme label is
	 * tapped.
	 */
	public interface ClickTheme {
		void click(ResultBean resultBean);
	}

}
