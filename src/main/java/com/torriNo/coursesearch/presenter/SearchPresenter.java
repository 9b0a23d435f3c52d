/*
 * Presenter for the course search screen, sending two kinds of request through OKHttpImple (the
 * hot-search list and a paged course search) and routing each response back to ISearchView by
 * request id in onCall. searchContent builds the request body from its arguments plus the wareType
 * and orderBy fields set through the setters. It also records the page so that onBefore shows the
 * progress dialog only for the first page. Hot-search results are wrapped into a SearchBean list
 * that obtainData recreates before each request, and failures become a toast.
 */
package com.torriNo.coursesearch.presenter;

import android.content.Context;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.ACacheUtil;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.TUtil;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.coursesearch.bean.SearchBean;
import com.torriNo.coursesearch.bean.SearchBeanItem;
import com.torriNo.coursesearch.iview.ISearchView;
import com.torriNo.coursesearch.presenter.ipresenter.ISearchPresenter;
import com.torriNo.curriculum.bean.BannerListBean2;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenterCompl<ISearchView> implements ISearchPresenter,MJFilter.OnNotLoggedListenter{
    private static final int URL_HOT_SEARCH = 111112;
    private static final int URL_SEARCH_CONTENT = 111113;

    /**
     * Created in obtainData and filled by the hot-search branch of onCall, so that branch needs
     * obtainData to have run first.
     */
    private List<SearchBean> searchBeans;
    private ACacheUtil aCacheUtil;
    private int dilogId = 1;
    private int showPwdSign = -1;

    /*获取界面数据*/
    @Filter(MJFilter.class)
    @HttpRespon(SearchBeanItem.class)
    @Id(URL_HOT_SEARCH)
    private String url_hot_search = "";

    /*获取内容*/
    @Filter(MJFilter.class)
    @HttpRespon(BannerListBean2.class)
    @Id(URL_SEARCH_CONTENT)
    private String url_search_content = URLConfig.url_OnlinecoursePagelist;

    private ProgressAlertUtil mProgressAlertUtil;
    /**
     * Page of the latest searchContent call; onBefore reads it to decide whether to show the
     * progress dialog.
     */
    private int mPage=1;
    /**
     * wareType and orderBy go into every search body; they stay "1" and "desc" until the setters
     * change them.
     */
    private String wareType = "1";

    public String getWareType() {
        return wareType;
    }

    public void setWareType(String wareType) {
        this.wareType = wareType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    private String orderBy="desc";
    /**
     * The progress dialog is built from the view's context, so the view must supply a context by
     * construction time.
     */
    public SearchPresenter(ISearchView iView) {
        super(iView);
        mProgressAlertUtil = new ProgressAlertUtil(iView.getContext(), true);
    }

    @Override
    public void getAdapter(Context context) {

    }
    /**
     * Body sends name, type, wareType, orderBy, page_no and a fixed page_size of 10, plus typeId
     * only when it is not empty. Example: ("java", "1", "", 2) sends name=java, type=1,
     * wareType=1, orderBy=desc, page_no=2 and page_size=10, with no typeId.
     */
    @Override
    public void searchContent(String name, String type,String typeId,int mPage) {
        Parameter parameter = getParameter(URL_SEARCH_CONTENT, this);
        MJFilter jsonFilter = (MJFilter) parameter.getJSONFilter();
  // BODY 方法传参数
        parameter.addBodyParameter("name", name);
        if(!"".equals(typeId)){
            parameter.addBodyParameter("typeId", typeId);
        }
            parameter.addBodyParameter("type", type);
        this.mPage = mPage;
        parameter.addBodyParameter("wareType", wareType+"");
        parameter.addBodyParameter("orderBy",  orderBy+"");
        parameter.addBodyParameter("page_no", mPage+"");
        parameter.addBodyParameter("page_size", "10");

        // Registers this presenter as the filter's not-logged-in listener before the request runs;
        // onNotLogged is the callback it receives.
        jsonFilter.setOnNotLoggedListenter(this);
        /* 请求并执行网络 */
        OKHttpImple.getInstance().execute(parameter);
    }

    @Override
    public void onBefore(int id) {
        super.onBefore(id);
        // Only page 1 shows the dialog, so loading further pages stays silent, while onAfter
        // dismisses it after every request.
        if(mPage ==1){
            mProgressAlertUtil.showDialog();
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        mProgressAlertUtil.dismissDialog();
    }

    /*初始化UI的数据*/
    private void  obtainData(){
        // Starting a new list keeps repeated calls from stacking old hot-search groups; the
        // hot-search request follows.
        searchBeans = new ArrayList<SearchBean>();
        Parameter parameter = getParameter(URL_HOT_SEARCH, this);
        ((MJFilter) parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }
    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        // Without an ErrorBean the toast falls back to a generic network-error message.
        TUtil.show(iView.getContext(), errorBean == null ? "网络异常" : errorBean.getErrorMessage());
    }
    @Override
    public <T> void onCall(ResponseBean<T> iResponseBean) {
        /*处理数据*/
        if (iResponseBean != null && iResponseBean.getBean() != null) {
            // Reached only for a non-null response that carries a bean; anything else is dropped
            // without notifying the view.
            aCacheUtil = ACacheUtil.get(iView.getContext());
            switch (iResponseBean.getId()) {
                case URL_HOT_SEARCH:
                    SearchBeanItem item =  (SearchBeanItem) iResponseBean.getBean();
                    List<String> itemSearchs = item.popularCourseList;
                    // Wraps the popular course strings in one group headed "hot searches" and
                    // appends it, then hands the whole list to the adapter.
                    SearchBean bean1 = new SearchBean("热门搜索",itemSearchs);
                    searchBeans.add(bean1);
                    iView.showAdapter(searchBeans);
                    break;
                /*获取内容展示*/
                case URL_SEARCH_CONTENT:
                    // A non-empty list goes to the view with its own size as the count (ten
                    // results give a count of 10, not the total record count); otherwise the view
                    // is given null.
                    List<BannerListBean2> beanList  = (List<BannerListBean2>) iResponseBean.getBean();
                    if (beanList!=null&&beanList.size() > 0) {
                      iView.showSearchContent(beanList,beanList.size());
                    } else {
                      iView.showSearchContent(null,beanList.size());
                    }
                    break;
            }
        }

    }

    @Override
    public void onNotLogged() {

    }
}
