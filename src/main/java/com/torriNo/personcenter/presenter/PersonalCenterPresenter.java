/*
 * Loads the personal center data into a one-item list shown by PersonalCenterAdapter. getAdapter
 * creates the progress dialog helper, the list and the adapter, so it must run before loadData or
 * any response callback uses them. loadData sends the annotated request. onCall swaps the returned
 * PersonCenter into the list and then starts getUser, whose success copies three money fields from
 * the account call onto that same item.
 */
package com.torriNo.personcenter.presenter;

import android.os.AsyncTask;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.genneral.base.BasePresenterCompl;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.genneral.filter.MJFilter;
import com.torriNo.genneral.http.OKHttpImple;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.personcenter.adapter.PersonalCenterAdapter;
import com.torriNo.personcenter.bean.PersonCenter;
import com.torriNo.personcenter.iview.IPersonalCenterView;
import com.torriNo.personcenter.presenter.ipresenter.IPersonalCenterPresenter;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterPresenter extends BasePresenterCompl<IPersonalCenterView> implements IPersonalCenterPresenter, MJFilter.OnNotLoggedListenter {
    /**
     * The response to this request is declared as PersonCenter and passed through MJFilter.
     */
    @Filter(MJFilter.class)
    @HttpRespon(PersonCenter.class)
    @Id(111121)
    private String load_data_url =   URLConfig.url_person_center_data;
    private PersonalCenterAdapter  adapter;
    private ProgressAlertUtil mProgressAlertUtil ;
    /**
     * Holds exactly one item at a time: getAdapter adds one, and each update clears and re-adds
     * one. getUser reads it back as a PersonCenter at index 0.
     */
    private List<Object> data;

    public PersonalCenterPresenter(IPersonalCenterView iView) {
        super(iView);
    }

    @Override
    public void loadData() {
        mProgressAlertUtil.showDialog();
        // Uses the same id, 111121, as the @Id on load_data_url. The cast on the next line assumes
        // this request's JSON filter is an MJFilter, and it registers this presenter for that
        // filter's not-logged callback.
        Parameter parameter = getParameter(111121,this);
        ((MJFilter)parameter.getJSONFilter()).setOnNotLoggedListenter(this);
        OKHttpImple.getInstance().execute(parameter);
    }
    @Override
    public PersonalCenterAdapter getAdapter() {
        mProgressAlertUtil = new ProgressAlertUtil(iView.getContext(),true);
        data=new ArrayList<>();
        // Starts with an empty PersonCenter so the adapter has an item to show before the first
        // response arrives.
        data.add(new PersonCenter());
        adapter = new PersonalCenterAdapter(iView.getContext(),data);
        return adapter;
    }


    @Override
    public <T> void onCall(ResponseBean<T> responseBean) {
        super.onCall(responseBean);
        mProgressAlertUtil.dismissDialog();
        // On a null bean the previous item stays and the account request is skipped.
        if (responseBean.getBean() != null) {
            PersonCenter bean = (PersonCenter) responseBean.getBean();
            data.clear();
            data.add(bean);
            adapter.notifyDataSetChanged();
            // Runs only after the item has been replaced, so the account amounts land on the fresh
            // bean.
            getUser();
        }
    }


    @Override
    public void onFalue(int id, ErrorBean errorBean) {
        super.onFalue(id, errorBean);
        mProgressAlertUtil.dismissDialog();
    }


    @Override
    public void onNotLogged() {
    }



    private void getUser(){
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(AppConfig.baseURL + "/api/person/financial/getUserAccount");
        ModelTask task = new ModelTask(httpParam,iView.getContext(), UserInfoModel.class, 2);
        // success overwrites only unreleasedMoney, balance and withdrawMoney, keeping the other
        // fields from the first response. fail and update do nothing, so after a failure the item
        // keeps the amounts from the personal center response.
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                UserInfoModel  model=(UserInfoModel) o;
                PersonCenter bean=(PersonCenter) data.get(0);
                bean.unreleasedMoney=model.getUnreleasedMoney();
                bean.balance=model.getBalance();
                bean.withdrawMoney=model.getWithdrawMoney();
                // Re-adding the same bean keeps the list at one item, and notifyDataSetChanged
                // redraws it with the new amounts.
                data.clear();
                data.add(bean);
                adapter.notifyDataSetChanged();

            }
            @Override
            public void fail(BaseTask.RemoteTaskException e) {
            }
            @Override
            public void update(int i) {
            }
        });
        task.setNeedShowDialog(true);
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
        // does not queue behind other tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
