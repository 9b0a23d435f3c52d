/*
 * Loads a course's evaluation list and submits the user's own rating and comment, using rating
 * widgets found in a header view. getAdapter must run first: it stores the header, binds the star
 * bar, text box and buttons, and returns an adapter over an empty list, so later responses and the
 * submit click have widgets to work with. getData then records the course id and type that submit
 * reuses, and requests a page of evaluations. The response to that request locks or unlocks the
 * star bar, depending on whether the user has already rated. Requests go out through OKHttpImple
 * and come back through onBefore, onCall, onFalue and onAfter, keyed by the numeric ids on the
 * annotated URL fields.
 */
package com.torriNo.curriculum.fragment.presenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.R;
import com.torriNo.curriculum.adapter.CourseDetailEvaluateAdapter;
import com.torriNo.curriculum.bean.CourseDetailEvaluateBean;
import com.torriNo.curriculum.fragment.ipresenter.ICourseDetailEvaluateFragmentPresenter;
import com.torriNo.curriculum.fragment.iview.ICourseDetailEvaluateFragmentView;
import com.torriNo.curriculum.view.StarBarView;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailEvaluateFragmentPresenter extends BasePresenterCompl<ICourseDetailEvaluateFragmentView> implements ICourseDetailEvaluateFragmentPresenter, MJFilter.OnNotLoggedListenter {
    public CourseDetailEvaluateFragmentPresenter(ICourseDetailEvaluateFragmentView iView) {
        super(iView);
    }
    /**
     * Header passed to getAdapter; initView finds every widget below inside it, so this must be
     * set before initView runs.
     */
    private View mHeadView;
    private Button mButton;
    private StarBarView mStarBarView;
    private Button mSubmit;
    private EditText mEdittext;
    private RelativeLayout mRelativeLayout;
    @Filter(MJFilter.class)
    @HttpRespon(CourseDetailEvaluateBean.class)
    @Id(111116)
    private String url_getevaluate = URLConfig.url_getevaluate;

    @Filter(MJFilter.class)
    @HttpRespon
    @Id(111117)
    @Method(AppBaseConfig.Method.POST)
    private String url_submit = URLConfig.url_submit;
    /**
     * Course id and type remembered from the last getData call and reused by submit; both stay
     * null until getData has run.
     */
    private String mCourseId;
    private String mType;
    /**
     * Field initializers run after the super constructor returns, so iView here is whatever the
     * base class set; onBefore and onAfter open and close this dialog for submits only.
     */
    private ProgressAlertUtil mProgressAlertUtil = new ProgressAlertUtil(iView.getContext(), true);
    @Override
    public CourseDetailEvaluateAdapter getAdapter(View headView) {
        this.mHeadView = headView;
        initView();
        // The adapter starts empty; evaluations arrive later through getData and iView.showData.
        List<CourseDetailEvaluateBean.DtoListBean> bean = new ArrayList<>();
        return new CourseDetailEvaluateAdapter(iView.getContext(), bean);
    }
    private  int mScore = 0;//用户是否已经打过分了 0 没有打分 大于0 已打分
    /**
     * Binds the header widgets and switches the header into its input state, with the commit
     * button hidden and the comment area shown.
     */
    private void initView(){
        mButton = (Button)mHeadView.findViewById(R.id.adapter_cuuricl_commit);
        mStarBarView = (StarBarView)mHeadView.findViewById(R.id.adapter_cuuricl_starbarview);
        // A local, because only the text watcher below uses it; it is final so the anonymous class
        // can capture it.
        final TextView tv_num= (TextView)mHeadView.findViewById(R.id.tv_num);
        mStarBarView.setIntegerMark(true);
        mSubmit = (Button)mHeadView.findViewById(R.id.adapter_cuuricl_commitbt);
        mEdittext = (EditText)mHeadView.findViewById(R.id.adapter_cuuricl_txt);
        mRelativeLayout = (RelativeLayout)mHeadView.findViewById(R.id.adapter_cuuricl_content);
        mButton.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.VISIBLE);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed text, so surrounding spaces are not counted: "  hi
                // " shows 2/120. The counter only displays a count and does not limit input.
                String content = mEdittext.getText().toString().trim();
                tv_num.setText(content.length() + "/120");
            }
        });

    }
    /**
     * Validation depends on mScore. With mScore 0, a nonzero star mark is required and the comment
     * may be empty. With mScore above 0, the star check is skipped and a non-empty comment is
     * required.
     */
    private  void submit(){
        String content = mEdittext.getText().toString().trim();
        if(mScore == 0) {
            if( mStarBarView.getStarMark() == 0) {
                ToastUtils.showShort("请先进行评分");
                return;
            }
        }
        if(mScore > 0) {
            if(content == null || content.equals("")) {
                ToastUtils.showShort("请输入评价的内容");
                return;
            }
        }

         // The cast drops any fraction of the star mark, so 3.5 becomes 3.
         final int score = (int) mStarBarView.getStarMark();
        // The id matches the @Id on url_submit, and it is also the value that onBefore, onAfter
        // and onCall switch on for this request.
        Parameter parameter = getParameter(111117, this);
        parameter.addBodyParameter("courseId", mCourseId);
        parameter.addBodyParameter("type", mType);
        parameter.addBodyParameter("content", content);
        // courseScore is sent only with a first rating. For example, mScore 0 with a mark of 4
        // sends courseScore "4", while mScore 3 sends only the comment.
        if(mScore <= 0) {
            parameter.addBodyParameter("courseScore", score + "");
        }
        ((MJFilter)parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);

    }
    @Override
    public void getData(String id,String type,int pageNo) {
        this.mCourseId = id;
        this.mType = type;
        Parameter parameter = getParameter(111116,this);
        parameter.addBodyParameter("courseId", id);
        parameter.addBodyParameter("type", type);
        parameter.addBodyParameter("page_no", pageNo + "");
        parameter.addBodyParameter("page_size", "10");
        ((MJFilter)parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }


    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        // Only the submit request opens the blocking dialog; list loads show none.
        switch (id){
            case 111117:{
                mProgressAlertUtil.showDialog();
                break;
            }
        }
    }

    @Override
    public void onNotLogged() {
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        // Closes the dialog that onBefore opened for a submit; other ids leave dialogs alone.
        switch (id){
            case 111117:{
                mProgressAlertUtil.dismissDialog();
                break;
            }
        }
    }

    @Override
    public void onFalue(int id, ErrorBean msg) {
        super.onFalue(id, msg);
        // Shows the server's message, or a fixed network-error text when that message is null.
        // Only a failed list load also stops the refresh indicator.
        ToastUtils.showShort(msg.getErrorMessage() == null ? "网络异常" : msg.getErrorMessage());
        switch (id){
            case 111116:{
                iView.toStopRefresh();
                break;
            }
        }
    }

    @Override
    public <T> void onCall(ResponseBean<T> bean) {
        super.onCall(bean);
        // A response that carries a bean is handled per id; one without a bean goes to the else
        // branch.
        if(bean != null && bean.getBean() != null) {
            switch (bean.getId()) {
                case 111116: {
                    final CourseDetailEvaluateBean  evaluateBean = (CourseDetailEvaluateBean)bean.getBean();
                    // A positive myScore means the user has already rated. The listener returns
                    // true, so touches are consumed before the star bar's own handling; mScore
                    // takes the server score (for example 4) and the bar shows it. Otherwise the
                    // listener returns false, which lets the bar take touches, and mScore keeps
                    // its current value.
                    if (evaluateBean.myScore > 0) {
                        mStarBarView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        mScore = evaluateBean.myScore;
                        mStarBarView.setStarMark(evaluateBean.myScore);
                    } else {
                        mStarBarView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                    }
                    // Only dtoList goes to the view; myScore is used just for the star bar above.
                    iView.showData(evaluateBean.dtoList);
                    break;
                }
                case 111117: {
                    iView.refresh();
                    ToastUtils.showShort("提交评价成功");
                    // setText fires the text watcher, so the counter also resets to 0/120.
                    mEdittext.setText("");
                    break;
                }
            }
        } else {
            // Without a bean, a list load toasts that there are no evaluations and stops the
            // refresh. A submit is handled as success, just as in the branch above.
            switch (bean.getId()){
                case 111116:{
                    ToastUtils.showShort("暂无评价内容");
                    iView.toStopRefresh();
                    break;
                }
                case 111117:{
                    iView.refresh();
                    mEdittext.setText("");
                    ToastUtils.showShort("提交评价成功");
                    break;
                }
            }
        }
    }
}
