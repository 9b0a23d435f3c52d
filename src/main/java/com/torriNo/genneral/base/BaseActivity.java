/*
 * Abstract activity base that, on startView, builds its presenter by reflection, then records the
 * application instance and registers itself with the activity history and the app manager. A
 * subclass opts in by directly implementing an interface that extends BaseView and by naming its
 * presenter class as the first type argument of its generic superclass. That presenter needs a
 * public constructor taking exactly that interface.
 */
package com.torriNo.genneral.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cn.zendalio.cyberwayframework2_0.classes.base.AppBaseActivity;
import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.activity.AppManager;
import com.torriNo.main.CustomApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class BaseActivity<P extends IBasePresenter> extends AppBaseActivity<P> {
    public HashMap<String, View> activityMap = null;
    public P presenter;
    protected CustomApplication application = null;
    protected void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitActivity(Bundle savedInstanceState) {
        super.onInitActivity(savedInstanceState);
    }

    @Override
    public int statusBarTintResource() {
        return 0;
    }

    @Override
    public void startView() {
        // Only interfaces declared on the concrete class itself are scanned, and parameterized
        // interfaces are skipped because they are not Class instances; the first BaseView match
        // wins.
        for (Type type : this.getClass().getGenericInterfaces()) {
            if (type instanceof Class) {
                if (BaseView.class.isAssignableFrom((Class) type)) {
                    handlerGenericSuperclass((Class) type);
                    break;
                }
            }
        }
        // These steps run whether or not a presenter was created.
        application = CustomApplication.getInstance();
        ActivityHistory.add(this);
        AppManager.getAppManager().addActivity(this);
    }

    // Creates the presenter from the first type argument, passing this view to its constructor
    private void handlerGenericSuperclass(Class<?> clazz) {
        Type type = this.getClass().getGenericSuperclass();
        if (type != null && type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] targetType = parameterizedType.getActualTypeArguments();
            if (targetType != null) {
                Class<P> presenterImpl = (Class) targetType[0];
                Class<?>[] interfaces = {clazz};
                try {
                    // For example, a subclass implementing LoginView needs a presenter with a
                    // public constructor taking LoginView; any lookup or construction error is
                    // printed and presenter is left unassigned.
                    Constructor constructor = presenterImpl.getConstructor(interfaces);
                    presenter = (P) constructor.newInstance(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void finishAll() {
        ActivityHistory.removeAll();
    }

    public Context getContext() {
        return this;
    }
}
