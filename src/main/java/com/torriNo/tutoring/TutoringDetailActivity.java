/*
 * Shows one coaching record fetched by id, and lets the viewer add a comment with a score and
 * share the record. onCreate reads the id, type and write extras, and initViews sets which parts
 * of the comment area show. initEvents wires the listeners, and loadData runs a GET whose "obj"
 * payload becomes detailModel and is rendered by initData. Pull-to-refresh reruns loadData, so
 * initData clears its containers before refilling them. The share button opens a two-choice popup:
 * one shows a link-share popup, the other opens ShareQuestionActivity; both need detailModel from
 * a finished load.
 */
package com.torriNo.tutoring;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.pulltorefresh.PullToRefreshBase;
import com.renrelin.frame.pulltorefresh.PullToRefreshScrollView;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.SharePopwinView;
import com.torriNo.components.ShareQuestionPopwin;
import com.torriNo.curriculum.view.StarBarView;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.tutoring.models.CommentModel;
import com.torriNo.tutoring.models.TutoringDetailModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.PicassoUtil;
import com.torriNo.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that renders a TutoringDetailModel and routes the back, submit and share button clicks
 * through its own onClick.
 */
public class TutoringDetailActivity extends CommonActivity implements View.OnClickListener {
    private final String TAG= "TutoringDetailActivity";
    private ImageButton ibtnLeft=null;
    private TextView tvTopTitle=null;
    private Button btn_right;
    private PullToRefreshScrollView prscView=null;
    private TextView tvNameTitle=null;
    private TextView tvName=null;
    private TextView tvTheme=null;
    private TextView tvTime=null;
    private TextView tvStore=null;
    private TextView tvDoBetter=null;
    private LinearLayout llPhotoBetter=null;
    private TextView tvDoBad=null;
    private LinearLayout llPhotoBad=null;
    private TextView tvNextPlan=null;
    private LinearLayout llPhotoNextPlan=null;
    private LinearLayout llCommentList=null;

    private LinearLayout llComment=null;
    private EditText etComment=null;
    private Button ibtnSubmit=null;
    private LinearLayout llScore;
    private StarBarView statView;
    private RatingBar ratingBar;
    private LinearLayout llpingfen;
    /**
     * Last value from the rating bar listener; 0 means nothing was rated, and submitData refuses
     * to post in that case.
     */
    private float score;
    /**
     * Record id from the intent, sent as the id in the GET query, the POST body and the share
     * link.
     */
    private String tutoringId=null;
    /**
     * Defaults to 1; 1 shows the comment area and swaps which name goes into tvName and
     * tvw_login_name, and 2 changes the name title.
     */
    private int  type=1;
    /**
     * Read from the intent only when type is 1; with type 1, a value of 0 hides the comment input,
     * submit button and rating input.
     */
    private int write = 0;

    private BitmapManage bitmapManage=null;
    private LayoutInflater layoutInflater=null;

    private SharePopwinView sharePopwin;
    private ShareQuestionPopwin shareQuestionPopwin;
    /**
     * Null until the first successful load; the share paths return early while it is null.
     */
    private TutoringDetailModel detailModel;
    private TextView tvw_login_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_detail);
        Intent intent =this.getIntent();
        if(intent!=null){
            tutoringId =intent.getStringExtra("tutoringId");
            type =intent.getIntExtra("type",1);

            // For other types write stays 0, which does not matter because every check on write
            // also requires type 1.
            if (type == 1){
               write =  intent.getIntExtra("write", 0);
            }
        }
        bitmapManage=BitmapManage.getInstance(this);
        layoutInflater=LayoutInflater.from(this);
        // initViews must run before initEvents, since the listeners attach to views that initViews
        // looks up; loadData comes last so the views exist when the response is rendered.
        initViews();
        initEvents();
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ibtnLeft=(ImageButton)findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle=(TextView)findViewById(R.id.tv_top_title);
        tvTopTitle.setText("辅导详情");

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("分享");
        btn_right.setBackgroundColor(Color.TRANSPARENT);
        btn_right.setVisibility(View.VISIBLE);

        prscView=(PullToRefreshScrollView)findViewById(R.id.scroll_view);
        tvNameTitle=(TextView)findViewById(R.id.tv_name_title);
        tvName=(TextView)findViewById(R.id.tv_name);
        tvw_login_name =(TextView)findViewById(R.id.tvw_login_name);
        tvTheme=(TextView)findViewById(R.id.tv_theme);
        tvTime=(TextView)findViewById(R.id.tv_time);
        tvStore=(TextView)findViewById(R.id.tv_store);
        tvDoBetter=(TextView)findViewById(R.id.tv_do_better);
        llPhotoBetter=(LinearLayout)findViewById(R.id.ll_photo_better);
        tvDoBad=(TextView)findViewById(R.id.tv_do_bad);

        llPhotoBad=(LinearLayout)findViewById(R.id.ll_photo_bad);
        tvNextPlan=(TextView)findViewById(R.id.tv_next_plan);

        llPhotoNextPlan=(LinearLayout)findViewById(R.id.ll_photo_next_plan);
        //评论列表
        llCommentList=(LinearLayout)findViewById(R.id.ll_comment_list);
        //下属可以评论
        llComment=(LinearLayout)findViewById(R.id.ll_comment);
        etComment=(EditText)findViewById(R.id.et_comment);
        ibtnSubmit=(Button)findViewById(R.id.ibtn_submit);
        llScore = (LinearLayout)findViewById(R.id.ll_ratingbr);
        llpingfen = (LinearLayout)findViewById(R.id.ll_pingfen);
        statView = (StarBarView) findViewById(R.id.starbarview);
        // Returning true consumes every touch, so the star view only displays a stored score and
        // cannot be changed by the user.
        statView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ratingBar = (RatingBar)findViewById(R.id.pingfen);
        //评论输入框隐藏

        if (type == 1) {
            llComment.setVisibility(View.VISIBLE);
        } else {
            llComment.setVisibility(View.GONE);
        }
        // Type 1 with write 0 is read-only: the comment area stays visible for the existing list,
        // but input, submit and rating are hidden.
        if (type == 1 && write == 0) {
            etComment.setEnabled(false);
            ibtnSubmit.setVisibility(View.GONE);
            etComment.setVisibility(View.GONE);
            llpingfen.setVisibility(View.GONE);
        }

        if(type==2){
            tvNameTitle.setText("我的下属");
        }

        // Keeps score in step with the rating bar so submitData can send it without reading the
        // bar again.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score=rating;
            }
        });
    }

    private void initEvents(){
        ibtnLeft.setOnClickListener(this);

        // Refreshing reloads everything; both success and fail call onRefreshComplete so the pull
        // indicator always stops.
        prscView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
        ibtnSubmit.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    /**
     * 初始化Model显示
     * @param detailObj
     */
    private void initData(TutoringDetailModel detailObj){
        //显示头部信息
        tvName.setText((type == 1) ? detailObj.getUserName() : detailObj.getSupervisor());
        tvTheme.setText(detailObj.getCoachTheme());
        // The store line is set only for a non-empty name, formatted as name plus type in
        // parentheses, e.g. "A(B)".
        if(!detailObj.getStoreName().equals("")) tvStore.setText(detailObj.getStoreName()+"("+detailObj.getStoreTypeName()+")");
        // Keeps only the text before the first space, so "A B" shows as "A".
        tvTime.setText(detailObj.getFactDate().split(" ")[0]);
        tvDoBetter.setText(detailObj.getGoodside());
        tvDoBad.setText(detailObj.getImproved());
        tvNextPlan.setText(detailObj.getNextPlan());

        //评分
        if (detailObj.getScore() == 0) {
            llScore.setVisibility(View.GONE);
            if (llComment.getVisibility() == View.VISIBLE) {
                if (type == 1 && write == 0) {
                    llpingfen.setVisibility(View.GONE);
                } else {
                    llpingfen.setVisibility(View.VISIBLE);
                }
            } else {
                llpingfen.setVisibility(View.GONE);
            }
        } else {
            llScore.setVisibility(View.VISIBLE);
            llpingfen.setVisibility(View.GONE);
            statView.setStarMark(detailObj.getScore());
        }

        //清空图片
        llPhotoBetter.removeAllViews();
        llPhotoBad.removeAllViews();
        llPhotoNextPlan.removeAllViews();

        //设定图片参数大小
        LinearLayout.LayoutParams photoParams =new LinearLayout.LayoutParams(100,100);
        photoParams.setMargins(5,10,5,10);
        //最好表现
        ArrayList<String> betterImgUrls=new ArrayList<String>();
        for (int i=0;i<detailObj.getPicPath1List().size();i++){
            String imgUrl=detailObj.getPicPath1List().get(i);
            ImageView imgView=new ImageView(this);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸
            llPhotoBetter.addView(imgView, photoParams);
            PicassoUtil.loadImg(imgUrl,imgView);

            betterImgUrls.add(imgUrl);
            imgView.setOnClickListener(new ShowImgLisenter(betterImgUrls,i));
        }
        //需要改进的
        ArrayList<String> badImgUrls=new ArrayList<String>();
        for (int i=0;i<detailObj.getPicPath2List().size();i++){
            String imgUrl=detailObj.getPicPath2List().get(i);
            ImageView imgView=new ImageView(this);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸
            llPhotoBad.addView(imgView, photoParams);
            PicassoUtil.loadImg(imgUrl,imgView);

            badImgUrls.add(imgUrl);
            imgView.setOnClickListener(new ShowImgLisenter(badImgUrls,i));
        }
        //下一步计划
        ArrayList<String> nextPlanUrls=new ArrayList<String>();
        for (int i=0;i<detailObj.getPicPath3List().size();i++){
            String imgUrl=detailObj.getPicPath3List().get(i);
            ImageView imgView=new ImageView(this);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸
            llPhotoNextPlan.addView(imgView, photoParams);
            PicassoUtil.loadImg(imgUrl,imgView);

            nextPlanUrls.add(imgUrl);
            imgView.setOnClickListener(new ShowImgLisenter(nextPlanUrls,i));
        }

        //处理评论列表
        llCommentList.removeAllViews();
        for(CommentModel comment:detailObj.getCommentList()){
            LinearLayout commentLayout= (LinearLayout) layoutInflater.inflate(R.layout.item_comment_list,null);
            TextView textView =(TextView) commentLayout.findViewById(R.id.tv_content);
            textView.setText(comment.getSubmitTime()+": "+comment.getComment());
            llCommentList.addView(commentLayout);
        }

        // Replaces the title set in initViews; type 2 and any type other than 1 get the same
        // trainee title.
        if(type==2){
            tvNameTitle.setText("被辅导/培训者姓名");
        }else if (type==1){
            tvNameTitle.setText("上级经理");
        }else{
            tvNameTitle.setText("被辅导/培训者姓名");
        }
        tvw_login_name.setText((type == 1) ? detailObj.getSupervisor() : detailObj.getUserName());
    }

    //显示大图片
    private class ShowImgLisenter implements View.OnClickListener{
        private ArrayList<String> imgUrls=null;
        private int position=0;
        public ShowImgLisenter(ArrayList<String> imgUrls,int position){
            this.imgUrls=imgUrls;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(TutoringDetailActivity.this,ImagePagerActivity.class);
            intent.putExtra("image_urls",imgUrls);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==ibtnLeft){
            // Warns that unsaved input is lost, then closes the screen.
            ToastUtils.showShort("离开当前页面无法保存填写的内容");
            finish();
        }else if (v == ibtnSubmit) {
            submitData();
        } else if (v == btn_right){
            showShareQuestion();
        }
    }

    //加载数据
    private void loadData() {
        HttpParam httpParam =new HttpParam("GET");
        httpParam.setLoadLocal(true);
        // The record id is passed as the id query parameter of the GET.
        String url=AppConfig.baseURL + "api/counseling/getCounseling?id=" + tutoringId;
        httpParam.setUrl(url);
        ModelTask task=new ModelTask(httpParam,this,null,3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object tag) {
                prscView.onRefreshComplete();
                try {
                    // Any parse or mapping error is only logged, leaving the previously shown data
                    // in place.
                    JSONObject jsonObj = new JSONObject(tag.toString());
                    JSONObject detailJsonObj =jsonObj.getJSONObject("obj");
                    detailModel = GsonUtil.getGsonObject(detailJsonObj.toString(), TutoringDetailModel.class);
                    initData(detailModel);

                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                prscView.onRefreshComplete();
                LogUtil.e(TAG, e.getErrorMessage());
                // Only this exact session-expired message opens the login screen and closes all
                // activities; other errors are just logged.
                if(!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(TutoringDetailActivity.this ,LoginActivity
                            .class);
                    startActivity(intent);
                    TutoringDetailActivity.this.finishAll();
                }
            }

            @Override
            public void update(int p) {

            }
        });
        // Runs on the thread pool so the load can run in parallel with other AsyncTasks, unlike
        // submitData's execute(), which uses AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void submitData() {
        //判断空数据
        if (StringUtil.isEmpty(etComment.getText().toString())) {
            showToastShort("请输入评论");
            return;
        }
        if (score==0){
            ToastUtils.showShort("请评分");
            return;
        }
        HttpParam param = new HttpParam("POST");
        String url = AppConfig.baseURL + "/api/counseling/setComment";
        param.setUrl(url);
        param.setParam("id", tutoringId);
        param.setParam("comment", etComment.getText().toString());
        // The float score is sent as text, e.g. 4.0 becomes "4.0".
        param.setParam("score", score+"");
        ModelTask task = new ModelTask(param, this, null, 3);
        // Shows a progress dialog while the POST runs.
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object tag) {
                // On success the screen closes instead of reloading, so the new comment is not
                // shown here.
                finish();
                Toast.makeText(TutoringDetailActivity.this,"评论成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // On failure the screen stays open with the input kept, and the server's message
                // is shown.
                Toast.makeText(TutoringDetailActivity.this,e.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int p) {

            }
        });
        task.execute();
    }


    /**
     * Index 0 from the popup opens the link-share popup; index 1 opens the forward screen; other
     * values do nothing.
     */
    private ShareQuestionPopwin.OnSelectListener onSelectListener=new ShareQuestionPopwin.OnSelectListener(){

        @Override
        public void onShare(int i) {
            if (i == 0){
                showShare();
            }else if (i == 1){
                jump2ShareQuestion();
            }
        }
    };

    /**
     * 转发问题
     */
    private void showShareQuestion(){
        // An open popup is dismissed before a new one is built, so two never show at once.
        if (shareQuestionPopwin != null && shareQuestionPopwin.isShowing()) {
            shareQuestionPopwin.dismiss();
            shareQuestionPopwin =null;
        }
        this.shareQuestionPopwin = new ShareQuestionPopwin(this);
        this.shareQuestionPopwin.setOnSelectListener(onSelectListener);
        this.shareQuestionPopwin.showView(btn_right);
    }

    /**
     * 跳转到转发到社区的界面
     */
    private void jump2ShareQuestion(){
        // Needs detailModel from a finished load; until loadData succeeds the tap does nothing.
        if (detailModel == null) return;
        Intent intent	= new Intent(this,ShareQuestionActivity.class);
        intent.putExtra("recordId", tutoringId);
        intent.putExtra("shareIntro", detailModel.getCoachTheme());
        intent.putExtra("from","TutoringDetailActivity");
        // Images are gathered from the good, improve and next-plan sections in that order; only
        // the first is sent, or an empty string when none exist.
        List<String> imgUrls = new ArrayList<>();
        if(detailModel.getPicPath1List() != null && detailModel.getPicPath1List().size()>0) imgUrls.addAll(detailModel.getPicPath1List());
        if(detailModel.getPicPath2List() != null && detailModel.getPicPath2List().size()>0) imgUrls.addAll(detailModel.getPicPath2List());
        if(detailModel.getPicPath3List() != null && detailModel.getPicPath3List().size()>0) imgUrls.addAll(detailModel.getPicPath3List());
        intent.putExtra("shareImageUrl", imgUrls.size()>0 ? imgUrls.get(0) : "");
        // The type is passed as a string extra, e.g. 1 becomes "1".
        intent.putExtra("tutoring_type", type + "");
        startActivity(intent);
    }

    /**
     * 分享
     */
    private IUiListener qqShareListener =new IUiListener(){
        // Callback for the share flow; a completed share shows a success toast, an error shows a
        // failure toast, and a cancel shows nothing.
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

    private void showShare(){
        // Sharing needs the loaded theme for its text, so it does nothing before a successful
        // load.
        if (detailModel == null) return;
        if (sharePopwin != null && sharePopwin.isShowing()) {
            sharePopwin.dismiss();
            sharePopwin =null;
        }
        this.sharePopwin = new SharePopwinView(this);
        // The same text serves as title and content, built around the record's coaching theme.
        String shareText = "我有一个"+detailModel.getCoachTheme()+"辅导案例邀请你来学习";
        this.sharePopwin.setTitle(shareText);
        this.sharePopwin.setContent(shareText);
        // The shared link carries the record id and the viewer type as query parameters of the web
        // page's route.
        this.sharePopwin.setUrl(AppConfig.baseURL + "/vue/index.html#/shareCoach?id="+ tutoringId +"&type="+type);
        this.sharePopwin.setQQShareListener(this.qqShareListener);
        this.sharePopwin.showView(btn_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // sharePopwin is assigned only in showShare, so results are relayed to the popup that
        // showShare created; this relay lets qqShareListener receive the share outcome.
        sharePopwin.onActivityResult(requestCode,resultCode,data);
    }
}
