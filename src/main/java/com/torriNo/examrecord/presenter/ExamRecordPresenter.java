/*
 * Presenter that asks for one page of exam records and hands the parsed result to its view.
 * getAdapter builds the list adapter. loadData fills the paging parameters, registers for the
 * not-logged-in signal and sends the request. The reply then comes back through onCall or onFalue,
 * and both forward to handleView.
 */
package com.torriNo.examrecord.presenter;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.torriNo.examrecord.adapter.ExamRecordAdapter;
import com.torriNo.examrecord.bean.ExamRecodeBean;
import com.torriNo.examrecord.bean.ExamRecodeList;
import com.torriNo.examrecord.iview.IExamRecordView;
import com.torriNo.examrecord.presenter.ipresenter.IExamRecordPresenter;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

import java.util.ArrayList;
import java.util.List;

public class ExamRecordPresenter extends BasePresenterCompl<IExamRecordView> implements IExamRecordPresenter,MJFilter.OnNotLoggedListenter {

    /**
     * The annotations on this field give the request its filter, response type, id 111120 and GET
     * method. loadData asks for the parameter by that same id.
     */
    @Filter(MJFilter.class)
    @HttpRespon(ExamRecodeBean.class)
    @Id(111120)
    @Method(AppBaseConfig.Method.GET)
    private String           load_data_url = URLConfig.url_my_exam_recode_data;

    private ExamRecordAdapter adapter;
    private List<ExamRecodeList> data_list;
    private int               page_no;
    /**
     * Rows per page, sent with every request.
     */
    private int               page_size     = 10;

    public ExamRecordPresenter(IExamRecordView iView) {
        super(iView);
    }

    /**
     * Each call replaces both the list and the adapter with new ones.
     */
    @Override
    public ExamRecordAdapter getAdapter() {
        data_list = new ArrayList<>();
        adapter = new ExamRecordAdapter(iView.getContext(), data_list);
        return adapter;
    }

    @Override
    public void loadData(int page_no) {
        // Keeps the requested page so it is still known after the reply arrives.
        this.page_no = page_no;
        Parameter parameter = getParameter(111120, this);

        // Both paging values are sent as strings. For example, page 2 sends page_no "2" and
        // page_size "10".
        parameter.addBodyParameter("page_no",page_no+"");

        parameter.addBodyParameter("page_size",page_size+"");

        //数据请求 MJFilter 判断当前用户未 登录状态监听
        ((MJFilter)parameter.getJSONFilter()).setOnNotLoggedListenter(this);

        // The not-logged-in listener was registered just before this line, so that signal reaches
        // this presenter.
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public <T> void onCall(ResponseBean<T> bean) {
        // The base handling runs first, before the view is told.
        super.onCall(bean);
        // A missing reply or missing payload never reaches the view.
        if (bean != null && bean.getBean() != null){
            ExamRecodeBean examBean = (ExamRecodeBean) bean.getBean();
            iView.handleView(examBean);
        }
    }


    @Override
    public void onFalue(int errorID, ErrorBean errorBean) {
        // The view gets null as its failure signal, after the base handling has run.
        super.onFalue(errorID, errorBean);
        //加载数据失败处理
        iView.handleView(null);
    }


    /**
     * 当 检测到用户 未登录状态回调函数
     */
    @Override
    public void onNotLogged() {
    }
}
