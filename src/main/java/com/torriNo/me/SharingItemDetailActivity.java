/*
 * Shows one question or shared post as a list header above a paged list of its replies, and lets
 * the user reply, praise, share, open the linked tutoring item or delete the question. onCreate
 * builds the views, wires the listeners, then reads the Intent extras and starts the refresh. The
 * refresh listener resets paging and calls initDetail, whose success fills the header through
 * initUI and only then calls initReplys for the first page. Load-more calls initReplys on its own
 * with the next page number. The loaded theme, its id in mId, pageIndex and reply_list are shared
 * across these callbacks, and a login-expired failure in a network callback clears stored login
 * values and opens LoginActivity.
 */
package com.torriNo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.torriNo.components.refreshLayout.utils.DisplayUtil;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.adapter.SharingDetailReplyAdapter;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.me.model.ItemThemeReply;
import com.torriNo.me.model.PicUrlModel;
import com.torriNo.me.view.SharingReplyBtnPopwin;
import com.torriNo.tutoring.TutoringDetailActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.view.FlowLayout;
import com.torriNo.view.viewPic.PageJumpAnim;
import com.torriNo.view.viewPic.ViewPicActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Back-button and bottom-bar taps all go through onClick. The reply, praise and detail requests
 * key on the id taken from the launching Intent, while delete uses mId from the loaded theme.
 */
public class SharingItemDetailActivity  extends CommonActivity implements View.OnClickListener{
    private ImageButton ibtnLeft;
    private TextView tvTopTitle;
    private ImageView ivw_head,ivw_top,ivw_faq,iv_play;
    private ImageView ivw_praise;
    private TextView tvw_user_name,tvw_create_date,tvw_content,tvw_reply_num,tvw_praise_num,tvw_theme_title,tv_deletes;
    private FlowLayout flowLayout;
    private LinearLayout llt_replay,llt_praise,llt_share,llt_share_fudao;
    private ListView lvw_list;
    private RefreshLayout refresh;
    private List<String> url_list;
    /**
     * The same list object is given to replyAdapter in initData and is afterwards only cleared and
     * refilled in place, each time followed by notifyDataSetChanged.
     */
    private List<ItemThemeReply> reply_list;
    private SharingDetailReplyAdapter replyAdapter;
    /**
     * Stays null until initDetail succeeds and calls initUI, so the share tap checks it before
     * use.
     */
    private ItemTheme theme;
    /**
     * Sent as page_size, and also the threshold in initReplys: a page with fewer items than this
     * turns load-more off.
     */
    private int pageSize=10;
    /**
     * One-based page_no for the reply list. It is reset to 1 on refresh, incremented before a
     * load-more request and rolled back by one when that request fails.
     */
    private int pageIndex=1;
    private SharePopwinView sharePopwin;
    /**
     * id comes from the "id" extra; mId stays "" until initUI copies theme.id into it; mType comes
     * from the "type" extra and stays "" when there are no extras.
     */
    private String id,mId="",mType="";
    /**
     * Set to true only in initDetail's "ask" failure branch and never reset in this class.
     */
    public static boolean flag = false;
    /**
     * Kept so that opening a new reply popup first dismisses the one already showing.
     */
    private SharingReplyBtnPopwin sharingReplyBtnPopwin;
    /**
     * A ViewStub in the header; calling setVisibility(VISIBLE) on a stub inflates its layout the
     * first time.
     */
    private ViewStub view_no_reply;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initEvent attaches listeners to its views, and initData
        // reads tv_deletes and starts the refresh that fills the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_item_detail);
        initView();
        initEvent();
        initData();
    }

    private void initView(){
        // Inflated with no parent and added as the ListView header below, so the question body
        // scrolls together with the replies. Header views are looked up on view_head and
        // bottom-bar views on the activity.
        View  view_head = LayoutInflater.from(this).inflate(R.layout.head_share_item_detail, null);
        ibtnLeft = findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvTopTitle.setText("提问详情");
        ivw_head = view_head.findViewById(R.id.ivw_head);
        ivw_top = view_head.findViewById(R.id.ivw_top);
        ivw_faq = view_head.findViewById(R.id.ivw_faq);
        iv_play = view_head.findViewById(R.id.iv_play);
        ivw_praise = findViewById(R.id.ivw_praise);
        tvw_user_name = view_head.findViewById(R.id.tvw_user_name);
        tvw_create_date = view_head.findViewById(R.id.tvw_create_date);
        tvw_content = view_head.findViewById(R.id.tvw_content);
        flowLayout = view_head.findViewById(R.id.flowLayout);
        tvw_reply_num = findViewById(R.id.tvw_reply_num);
        tvw_praise_num = findViewById(R.id.tvw_praise_num);
        tv_deletes = view_head.findViewById(R.id.tv_deletes);
        lvw_list= findViewById(R.id.lvw_list);
        // The header takes list position 0, so ListView positions are one ahead of reply_list
        // indexes.
        lvw_list.addHeaderView(view_head);
        refresh=findViewById(R.id.refresh);
        llt_replay=findViewById(R.id.llt_replay);
        llt_praise=findViewById(R.id.llt_praise);
        llt_share=findViewById(R.id.llt_share);
        llt_share_fudao=findViewById(R.id.llt_share_fudao);
        tvw_theme_title = findViewById(R.id.tvw_theme_title);
        view_no_reply = view_head.findViewById(R.id.view_no_reply);
        final DefaultHeadView headerView=new DefaultHeadView(this);
        final DefaultFooterView footerView = new DefaultFooterView(this);
        headerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        footerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(headerView);
        refresh.setFooderView(footerView);
        // Asks for confirmation first. Because mId is empty until initUI has run, confirming
        // before the details have loaded sends nothing.
        tv_deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SharingItemDetailActivity.this).setTitle("提示").setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mId.equals("")){
                            deleteThemeData(mId);
                        }

                    }
                }).setNegativeButton("取消", null).show();
            }
        });

    }

    /**
     * All bottom-bar taps and the back button go to this activity's onClick; pull and load-more
     * gestures go to refreshListener.
     */
    private void initEvent(){
        ibtnLeft.setOnClickListener(this);
        llt_replay.setOnClickListener(this);
        llt_praise.setOnClickListener(this);
        llt_share.setOnClickListener(this);
        llt_share_fudao.setOnClickListener(this);
        refresh.setRefreshListener(refreshListener);
    }


    private void initData(){
        url_list=new ArrayList<>();
        reply_list=new ArrayList<>();
        // With no extras, id stays null and mType keeps its "" default, so the delete button keeps
        // its layout visibility.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getString("id");
            mType = bundle.getString("type", "");
            // Only the "askSharing" type shows the delete button; every other type hides it.
            if (mType.equals("askSharing")){
                tv_deletes.setVisibility(View.VISIBLE);
            }else {
                tv_deletes.setVisibility(View.GONE);
            }
        }
        refresh.setAllowRefresh(true);
        refresh.setAllowLoadMore(true);
        // The adapter gets the question id as well as the shared reply list.
        replyAdapter=new SharingDetailReplyAdapter(SharingItemDetailActivity.this,reply_list,id);
        replyAdapter.setOnReplyListener(onReplyListener);
        lvw_list.setAdapter(replyAdapter);
        // Starts the first load; no request is issued anywhere else in initData.
        refresh.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity against the fields set in initView.
        if(v==ibtnLeft){
            finish();
        }else if(v==llt_replay){
            // A null reply opens the popup without a target user, so the reply goes to the
            // question itself.
            showBtn(null);
        }else if(v==llt_praise){
            praiseTie();
        }else if(v==llt_share){
           // The share needs the theme loaded by initDetail, so it does nothing until then.
           if(theme!=null){
               showShare(theme.manageName,StringUtil.decodeUnicode(theme.questioncontent),theme.appAskManageid.id, theme.id, false);
           }
        }else if(v==llt_share_fudao){
            // jumpFD reads the ItemTheme stored as this view's tag in initUI, and this button is
            // made visible only for share posts.
            jumpFD(v);
        }
    }
    /**
     * Stores the theme and its id for later taps, then fills the header. The top and FAQ badges
     * and the praised icon are only switched on here, never back off.
     */
    private void initUI(ItemTheme theme){
        this.theme=theme;
        this.mId = theme.id;
        llt_share_fudao.setTag(this.theme);
        GlideUtil.initCircleImg(theme.userHead,this.ivw_head,R.drawable.ques_head_default);
        tvw_user_name.setText(theme.userName);
        tvw_create_date.setText(theme.creatdate);
        // Both flags arrive as strings, so only the exact value "1" shows a badge.
        if("1".equals(theme.topp)){
            ivw_top.setVisibility(View.VISIBLE);
        }
        if("1".equals(theme.faq)){
            ivw_faq.setVisibility(View.VISIBLE);
        }
        tvw_content.setText(StringUtil.decodeUnicode(theme.questioncontent));
        initPic(theme,flowLayout);
        if(theme.loginPraise){
            ivw_praise.setImageResource(R.drawable.ques_icon_praise_hover);
        }
        // For a share post the body text set just above is replaced by shareTitle, the attachment
        // grid is hidden, and the tutoring button and intro line are shown.
        if(theme.isShare){
            tvw_content.setText(StringUtil.decodeUnicode(theme.shareTitle));
            flowLayout.setVisibility(View.GONE);
            llt_share_fudao.setVisibility(View.VISIBLE);
            tvw_theme_title.setText(theme.shareIntro);
        }
        // The "(n)" format is parsed back by commitReply when it bumps the count after a new
        // reply.
        tvw_reply_num.setText("("+theme.replyNum+")");
        tvw_praise_num.setText("("+theme.praiseNum+")");
    }

    /**
     * Clears the grid before rebuilding so a second refresh does not append duplicate images.
     */
    private void initPic(ItemTheme theme,FlowLayout flowLayout){
        url_list.clear();
        flowLayout.removeAllViews();
        if(theme.accessorieList!=null&&theme.accessorieList.size()>0){
            for(int j=0;j<theme.accessorieList.size();j++){
                ImageView view=initServiceImg(j,theme.accessorieList,theme.watermarkParam);
                      if (view != null) {
                        flowLayout.addView(view);
                    }
            }
        }
    }
    /**
     * Reads the three tags set in initServiceImg: the tapped index, the whole attachment list and
     * the watermark suffix. Only a lone .mp4 attachment opens VideoViewActivity. Otherwise every
     * path has the suffix appended and the picture viewer opens at the tapped index; for example,
     * tapping the second of three images passes three suffixed paths with showIndex 1.
     */
    private View.OnClickListener view_img_onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index=(int) v.getTag(R.id.id_first);
            List<PicUrlModel> list= (List<PicUrlModel>) v.getTag(R.id.id_sec);
            Bundle bundle=new Bundle();
            String[] imgs=new String[list.size()];
            String add = (String) v.getTag(R.id.id_third);
            for(int i=0;i<list.size();i++){
                imgs[i]=list.get(i).filePath;
            }
            if (imgs.length==1){
                // The video check runs only when the list has exactly one entry; with several
                // entries every path goes to the picture viewer.
                if (imgs[0].toLowerCase().endsWith(".mp4")){
                    Intent intent = new Intent(SharingItemDetailActivity.this, VideoViewActivity.class);
                    intent.putExtra("videoPath", imgs[0]);
                    startActivity(intent);
                }else {
                    String[] add_img = new String[list.size()];
                    for (int i=0; i<list.size(); i++){
                        add_img[i] = imgs[i] + add;
                    }
                    bundle.putStringArray("imgPath", add_img);
                    bundle.putString("picPathType", "url");
                    bundle.putInt("showIndex", index);
                    PageJumpAnim.startActivity_scale(SharingItemDetailActivity.this, ViewPicActivity.class, bundle);
                }
            }else {
                // Same bundle as the single-image branch: suffixed paths, "url" type and the
                // tapped index.
                String[] add_img = new String[list.size()];
                for (int i=0; i<list.size(); i++){
                    add_img[i] = imgs[i] + add;
                }
                bundle.putStringArray("imgPath", add_img);
                bundle.putString("picPathType", "url");
                bundle.putInt("showIndex", index);
                PageJumpAnim.startActivity_scale(SharingItemDetailActivity.this, ViewPicActivity.class, bundle);
            }
        }
    };
    /**
     * Builds one grid cell for list entry indexmsg. A video gets the full usable width and half
     * that height; an image gets a square one third of that width. For example, on a 1080 px wide
     * screen where dp2px(3) is 9, the usable width is 1080 - 27 = 1053, so a video is 1053 x 526
     * and an image 351 x 351.
     */
    private ImageView initServiceImg(int indexmsg, List<PicUrlModel> list, String add){
        PicUrlModel model=list.get(indexmsg);
        ImageView img= new ImageView(this);
        int[] screenWidthHeight = DisplayUtil.getScreenWidth_height();

        if (model.filePath.toLowerCase().endsWith(".mp4")){
           int screenWidth = screenWidthHeight[0]-3*DisplayUtil.dp2px(3);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(screenWidth, screenWidth/2);
           img.setLayoutParams(margin);
            // iv_play is the header's single play icon, so each call overwrites it and the last
            // attachment processed decides whether it shows.
            iv_play.setVisibility(View.VISIBLE);
       }else{
           int screenWidth = (screenWidthHeight[0]-3*DisplayUtil.dp2px(3))/3;
           ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(screenWidth, screenWidth);
           img.setLayoutParams(margin);
            iv_play.setVisibility(View.GONE);
       }
        // 3 dp of padding on the left, right and bottom spaces the cells; the width calculation
        // subtracts three of these insets.
        img.setPadding(DisplayUtil.dp2px(3),0,DisplayUtil.dp2px(3),DisplayUtil.dp2px(3));
        img.setOnClickListener(view_img_onClick);
        // These tags carry everything view_img_onClick needs, so one shared listener serves every
        // cell.
        img.setTag(R.id.id_first,indexmsg);
        img.setTag(R.id.id_sec,list);
        img.setTag(R.id.id_third, add);
        if (model.filePath.toLowerCase().endsWith(".mp4")){
            // video thumbnail taken from a server-side snapshot frame
            Glide.with(this).load(model.filePath+"?x-oss-process=video/snapshot,t_10000,m_fast,ar_auto").fitCenter().placeholder(R.drawable.no_img_square).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
       }else {
            // Non-video attachments are loaded by GlideUtil from the raw file path, without the
            // watermark suffix.
            GlideUtil.initImg(this, model.filePath, img);
       }
        return img;
    }

    /**
     * onRefresh reloads the header, and initDetail then requests reply page 1. onRefreshLoadMore
     * moves to the next page before requesting it, relying on initReplys to step back if the
     * request fails.
     */
    private RefreshListener refreshListener=new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageIndex=1;
            initDetail();
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            pageIndex++;
            initReplys();
        }
    };

    /**
     * Each call replaces any existing popup. A non-null reply sets its author as the target, so
     * commitReplyListener later receives that user id. The back button serves only as the anchor
     * view for a bottom-aligned popup.
     */
    private void showBtn(ItemThemeReply reply){
        if(sharingReplyBtnPopwin!=null){
            sharingReplyBtnPopwin.dismiss();
            sharingReplyBtnPopwin=null;
        }
        sharingReplyBtnPopwin=new SharingReplyBtnPopwin(this);
        if(reply!=null) {
            sharingReplyBtnPopwin.setUserId(reply.userId);
            sharingReplyBtnPopwin.setUserName(reply.userName);
        }
        sharingReplyBtnPopwin.setCommitReplyListener(commitReplyListener);
        sharingReplyBtnPopwin.showAtLocation(ibtnLeft, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Passes the popup's text and target user straight to commitReply.
     */
    private SharingReplyBtnPopwin.CommitReplyListener commitReplyListener=new SharingReplyBtnPopwin.CommitReplyListener() {
        @Override
        public void commit(String content, String userId) {
            commitReply(content,userId);
        }
    };
    /**
     * Reports share results with a toast; a cancelled share shows nothing.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError e) {
            showToastShort("分享失败");
        }
    };
    /**
     * The shared link is built from the question id, while manageId is passed separately as the
     * theme id. The caller in onClick always passes false for isRed.
     */
    private void showShare(final String mTitle, final String mContent, final String manageId, final String questionId, final boolean isRed){
        String mUrl = AppConfig.baseURL + "/api/appMessage/shareDetail?questionid="+questionId;

        // Only a popup that is still showing is dismissed before a new one is created.
        if (sharePopwin!=null && sharePopwin.isShowing()){
            sharePopwin.dismiss();
            sharePopwin = null;
        }
        sharePopwin = new SharePopwinView(this);
        sharePopwin.setTitle(mTitle);
        sharePopwin.setContent(mContent);
        sharePopwin.setUrl(mUrl);
        sharePopwin.setThemeId(manageId);
        sharePopwin.setQuestionId(questionId);
        sharePopwin.setIsRedShare(isRed);
        sharePopwin.setQQShareListener(qqShareListener);
        sharePopwin.showView(ibtnLeft);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the share popup, if one has been created.
        if(sharePopwin!=null){
            sharePopwin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tapping a reply in the list opens the reply popup aimed at that reply's author.
     */
    private SharingDetailReplyAdapter.OnReplyListener onReplyListener=new SharingDetailReplyAdapter.OnReplyListener() {
        @Override
        public void onClick(ItemThemeReply reply) {
            showBtn(reply);
        }
    };
    /**
     * Only tutoring_type 1 also passes the write value to TutoringDetailActivity.
     */
    private void jumpFD(View view){
        ItemTheme theme = (ItemTheme) view.getTag();
        Intent intent=new Intent(this, TutoringDetailActivity.class);
        intent.putExtra("tutoringId",theme.shareObjectId);
        intent.putExtra("type",theme.tutoring_type);
        if(theme.tutoring_type== 1){
            intent.putExtra("write",theme.write);
        }
        startActivity(intent);
    }


    /**
     * Posts the converted reply text with questionId, adding replyUserId only when a target user
     * is set. On err_code 0 it builds a local reply from the current time and the stored user
     * fields instead of reloading the list, and puts it first in the list.
     */
    private void commitReply(String content,String use_id){
        final String tmp_content= StringUtil.convertCode(content);
        HttpParam hp =new HttpParam("POST");
        hp.setParam("questionId",id);
        Log.e("questionId",id);
        hp.setParam("replyContent",tmp_content);
        Log.e("replyContent",tmp_content);
        if(!StringUtil.isEmpty(use_id)){
            Log.e("use_id",use_id);
            hp.setParam("replyUserId",use_id);
        }
        hp.setLoadLocal(true);
        Log.e("url", AppConfig.baseURL + "/api/appMessage/submitQuestionReply");
        hp.setUrl(AppConfig.baseURL + "/api/appMessage/submitQuestionReply");
        ModelTask task  =new ModelTask(hp,this,null,3);
        // Unlike initDetail, this request shows a progress dialog while it runs.
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                Log.e("value",value.toString());
                try{
                    JSONObject json =new JSONObject(value.toString());
                    JSONObject error = json.getJSONObject("error");
                    // optJSONObject returns null when "obj" is missing; the optString call below
                    // would then throw into the catch, so neither the list nor the count changes.
                    JSONObject obje = json.optJSONObject("obj");
                    if(error.optInt("err_code")==0){
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dt = sdf.format(date);
                        String userId = sharedPreferences.getString("userId","");
                        String user_head = sharedPreferences.getString("user_head","");
                        String userName = sharedPreferences.getString("userName","");
                        ItemThemeReply reply=new ItemThemeReply();
                        reply.id=obje.optString("replayId");
                        reply.replycontent=tmp_content;
                        reply.replydate=dt;
                        reply.praiseNum=0;
                        reply.userName=userName;
                        reply.userId = userId;
                        reply.userHead=user_head;
                        // A temporary list puts the new reply in front, and the shared list object
                        // is then refilled in place for the adapter.
                        List<ItemThemeReply> tmp_list=new ArrayList<ItemThemeReply>();
                        tmp_list.add(reply);
                        tmp_list.addAll(reply_list);
                        reply_list.clear();
                        reply_list.addAll(tmp_list);
                        replyAdapter.notifyDataSetChanged();
                        view_no_reply.setVisibility(View.GONE);
                        // Strips the parentheses written by initUI and adds one, e.g. "(5)"
                        // becomes 5 and is shown as "(6)"; an empty result skips the update.
                        String comment_num = tvw_reply_num.getText().toString().replace("(","").replace(")","");
                        if (!StringUtil.isEmpty(comment_num)) {
                            int num = Integer.valueOf(comment_num) + 1;
                            tvw_reply_num.setText("(" + num +")");
                        }
                    }else{
                        showToastShort("回复失败");
                    }
                }catch (Exception ex){
                    Log.e("Exception",ex.toString());
                }
            }

            @Override
            public void update(int i) {

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // A login-expired message clears the stored question draft and session values and
                // opens LoginActivity; any other failure only shows a toast.
                if(!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")){
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo","login_time","");
                    SharedPreferUtil.setString("TorriNo","access_token","");
                    SharedPreferUtil.setString("TorriNo","alias","");
                    Intent intent=new Intent(SharingItemDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    showToastShort("回复失败");
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run alongside the other requests instead of queuing
        // on AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Loads the question without a dialog. On success the refresh indicator is left running for
     * initReplys to stop; on failure it is stopped here.
     */
    private void initDetail(){
        String url= AppConfig.baseURL + "/api/appMessage/questionsDetail?questionid="+id;
        HttpParam hp =new HttpParam("GET");
        hp.setLoadLocal(true);
        hp.setUrl(url);
        ModelTask task  =new ModelTask(hp,this,null,3);
        task.setNeedShowDialog(false);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try{
                    JSONObject result=new JSONObject(value.toString());
                    JSONObject obj = result.getJSONObject("obj");
                    JSONObject jo = obj.getJSONObject("question");
                    // The question comes from obj.question, but the user, manager and attachment
                    // fields come from obj itself. A missing key throws, initUI and initReplys are
                    // skipped, and the refresh is stopped with a message.
                    ItemTheme theme = GsonUtil.getGsonObject(jo.toString(),ItemTheme.class);
                    theme.userHead = obj.getString("userHead");
                    theme.userName = obj.getString("userName");
                    theme.manageName = obj.getString("manageName");
                    List<PicUrlModel> listPic= GsonUtil.getGsonList(obj.getJSONArray("accessorieList").toString(),PicUrlModel.class);
                    theme.accessorieList = listPic;
                    // The header is filled before replies are requested, so a reply request is
                    // only sent after a detail load succeeds.
                    initUI(theme);
                    initReplys();
                }catch (Exception e){
                    Log.e("initDetailException",e.toString());
                    refresh.completeRefresh();
                    showToastShort("加载失败");
                }
            }

            @Override
            public void update(int i) {

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // Screens opened with type "ask" skip this branch. They react only to error code
                // "4": they set the static flag, pass id and type on to LoginActivity, and close
                // this screen. Other failures show a toast.
                refresh.completeRefresh();
                // For every type except "ask", an expired login clears the stored draft and
                // session values and opens LoginActivity without finishing this screen.
                if(!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")&&!mType.equals("ask")){
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo","login_time","");
                    SharedPreferUtil.setString("TorriNo","access_token","");
                    SharedPreferUtil.setString("TorriNo","alias","");
                    Intent intent=new Intent(SharingItemDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else if (mType.equals("ask")&&"4".equals(e.getErrorCode())){
                    flag = true;
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo","login_time","");
                    SharedPreferUtil.setString("TorriNo","access_token","");
                    SharedPreferUtil.setString("TorriNo","alias","");
                    Intent intent=new Intent(SharingItemDetailActivity.this, LoginActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("type",mType);
                    startActivity(intent);
                    finish();
                }else{
                    showToastShort("加载失败");
                }

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Requests one page, e.g. id abc at page 2 gives questionId=abc&page_size=10&page_no=2. With
     * 23 replies the pages hold 10, 10 and 3; the short third page turns load-more off. With
     * exactly 20, page 3 comes back empty, which also turns it off and leaves the list unchanged.
     */
    private void initReplys(){
        String url=AppConfig.baseURL + "/api/appMessage/getReplylist?questionId="+id+"&page_size="+pageSize+"&page_no="+pageIndex;
        HttpParam hp =new HttpParam("GET");
        hp.setLoadLocal(true);
        hp.setUrl(url);
        ModelTask task  =new ModelTask(hp,this,null,3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                Log.e("initReplysvalue",value.toString());
                try{
                    // Both indicators are stopped and load-more is re-enabled before parsing, so
                    // the checks below can switch it off again for this page.
                    refresh.completeRefresh();
                    refresh.completeLoadMore();
                    refresh.setAllowLoadMore(true);
                    JSONObject result=new JSONObject(value.toString());
                    // A missing "list" array makes toString throw, which lands in the catch and
                    // rolls the page back.
                    List<ItemThemeReply> list= GsonUtil.getGsonList(result.optJSONArray("list").toString(),ItemThemeReply.class);
                    if(list!=null&&list.size()>0){
                        // Page 1 replaces the list, e.g. after a pull refresh or after a new local
                        // reply was put first; later pages append.
                        if(pageIndex==1){
                            reply_list.clear();
                            view_no_reply.setVisibility(View.GONE);
                        }
                        if(list.size()<pageSize){
                            refresh.setAllowLoadMore(false);
                        }
                        reply_list.addAll(list);
                    }else{
                        // An empty first page reveals the empty-reply view; an empty later page
                        // only stops further loading.
                        if(pageIndex==1){
                            view_no_reply.setVisibility(View.VISIBLE);
                        }
                        refresh.setAllowLoadMore(false);
                    }
                    replyAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    Log.e("initReplysException",e.toString());
                    // Rolls back the increment from onRefreshLoadMore so the next load-more asks
                    // for the same page again.
                    if(pageIndex>1){
                        pageIndex--;
                    }
                }
            }

            @Override
            public void update(int i) {

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Log.e("initReplysfail",e.toString());
                refresh.completeRefresh();
                refresh.completeLoadMore();
                if(pageIndex>1){
                    pageIndex--;
                }
                // This handler clears only the three session keys, not the question draft keys the
                // other handlers reset.
                if(!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")){
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo","login_time","");
                    SharedPreferUtil.setString("TorriNo","access_token","");
                    SharedPreferUtil.setString("TorriNo","alias","");
                    Intent intent=new Intent(SharingItemDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Toggles the current user's praise. The response's loginPraise says whether the question is
     * now praised, and the local count moves by one to match, e.g. 4 becomes 5 with the
     * highlighted icon, and the next tap brings it back to 4. Parse errors are swallowed and leave
     * the count unchanged.
     */
    private void praiseTie(){
        HttpParam hp =new HttpParam("GET");
        hp.setLoadLocal(true);
        hp.setUrl(AppConfig.baseURL + "/api/appMessage/praise?questionId="+id);
        ModelTask task  =new ModelTask(hp,this,null,3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try{
                    JSONObject result =new JSONObject(value.toString());
                    JSONObject obj = result.getJSONObject("obj");
                    JSONObject errJson = result.getJSONObject("error");
                    if(errJson.optInt("err_code")==0) {
                        if (obj.optInt("loginPraise",0)==1) {
                            // Uses the theme loaded by initDetail to hold the running count.
                            theme.praiseNum++;
                            ivw_praise.setImageResource(R.drawable.ques_icon_praise_hover);
                        } else {
                            theme.praiseNum--;
                            ivw_praise.setImageResource(R.drawable.ques_icon_praise);
                        }
                        tvw_praise_num.setText("(" + theme.praiseNum + ")");
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void update(int i) {

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                if(!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")){
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo","login_time","");
                    SharedPreferUtil.setString("TorriNo","access_token","");
                    SharedPreferUtil.setString("TorriNo","alias","");
                    Intent intent=new Intent(SharingItemDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Any successful response, without reading its body, sends a broadcast with action
     * Delete_Question, closes this screen and shows a toast.
     */
    private void deleteThemeData(String questionId) {
        String url=AppConfig.baseURL + "/api/appMessage/deleteMyQuestion?id="+questionId;
        HttpParam hp =new HttpParam("POST");
        hp.setLoadLocal(true);
        hp.setUrl(url);
        ModelTask task  =new ModelTask(hp,this,null,3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                Intent intent = new Intent();
                intent.setAction("Delete_Question");
                sendBroadcast(intent);
                finish();
                ToastUtils.showShort("删除成功");
            }

            @Override
            public void update(int i) {

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                ToastUtils.showShort("删除失败");
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Only calls through to the superclass; loading happens once in onCreate and on the refresh
     * gestures.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
