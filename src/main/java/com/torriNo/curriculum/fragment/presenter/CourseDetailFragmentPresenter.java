/*
 * Sends the collect or uncollect request for a course on the detail screen and reports the outcome
 * to the view. courseCollectSubmit remembers whether the course is currently collected, then posts
 * the course id and type under request id 111115. onCall routes that id's response to
 * courseCollectResult, which reads the error code from the JSON body and uses the remembered flag
 * to pick either a view callback or a failure toast. For any request id this presenter receives,
 * onBefore shows a progress dialog and onAfter dismisses it.
 */
package com.torriNo.curriculum.fragment.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.curriculum.fragment.ipresenter.ICourseDetailFragmentPresenter;
import com.torriNo.curriculum.fragment.iview.ICourseDetailFragmentView;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.utils.ToastUtils;

import org.json.JSONObject;

public class CourseDetailFragmentPresenter extends BasePresenterCompl<ICourseDetailFragmentView> implements ICourseDetailFragmentPresenter, MJFilter.OnNotLoggedListenter {
    public CourseDetailFragmentPresenter(ICourseDetailFragmentView iView) {
        super(iView);
    }
    @HttpRespon
    @Id(111115)
    @Method(AppBaseConfig.Method.POST)
    private  String url_getCollect= URLConfig.url_getCollect;
    /**
     * The state passed to the last submit: true means the course was collected, so a successful
     * response means it is now uncollected.
     */
    private boolean mIscolect;

    private ProgressAlertUtil mProgressAlertUtil = new ProgressAlertUtil(iView.getContext(), true);
    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        mProgressAlertUtil.showDialog();
    }

    @Override
    public <T> void onCall(ResponseBean<T> bean) {
        super.onCall(bean);
        // A null response is dropped, so neither a callback nor a toast reaches the view.
        if(bean == null) {
            return;
        }
        switch (bean.getId()){

            case 111115:{
                courseCollectResult(bean);
                break;
            }
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        mProgressAlertUtil.dismissDialog();
    }

    @Override
    public void onFalue(int id, ErrorBean msg) {
        super.onFalue(id, msg);
        ToastUtils.showShort(msg.getErrorMessage() == null ? "网络异常" : msg.getErrorMessage());
    }

    @Override
    public void onNotLogged() {
    }

    @Override
    public void courseCollectSubmit(String courseid, String type,boolean iscollect) {
        this.mIscolect = iscollect;
        Parameter parameter = getParameter(111115, this);
        parameter.addBodyParameter("type", type);
        parameter.addBodyParameter("courseId", courseid);
        OKHttpImple.getInstance().execute(parameter);
    }
    /**
     * Parses the bean's string form as JSON and reads error.err_code; optInt turns a missing
     * err_code into 0, which counts as success. A non-JSON body, a missing error object or a null
     * bean throws, and the exception is caught and printed, so the view hears nothing. For
     * example, err_code 0 with mIscolect true calls cancleCollectSuccess, and err_code 5 with
     * false shows the collect-failed toast.
     */
    private <T> void courseCollectResult(ResponseBean<T> bean) {
        try {
            JSONObject jsonObject = new JSONObject(bean.getBean().toString());
            int err_code = jsonObject.getJSONObject("error").optInt("err_code");
            if (err_code == 0) {
                if(mIscolect) {
                    iView.cancleCollectSuccess();
                } else {
                    iView.collectSuccess();
                }
            } else {
                if(mIscolect) {
                    ToastUtils.showShort("取消收藏失败");
                } else {
                    ToastUtils.showShort("收藏失败");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
