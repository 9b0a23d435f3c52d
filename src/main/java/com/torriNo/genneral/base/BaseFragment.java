/*
 * Abstract fragment base that, on startView, builds its presenter the same reflective way the
 * activity base does. It finds a directly implemented BaseView interface and calls the presenter's
 * public constructor that takes that interface, passing this fragment. Unlike the activity base,
 * it registers nothing else.
 */
package com.torriNo.genneral.base;

import com.cn.zendalio.cyberwayframework2_0.classes.base.AppBaseFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<P extends IBasePresenter> extends AppBaseFragment {

    public P presenter;

    @Override
    public void startView() {
        for (Type type : this.getClass().getGenericInterfaces()) {
            if (type instanceof Class) {
                if (BaseView.class.isAssignableFrom((Class) type)) {
                    handlerGenericSuperclass((Class) type);
                    return;
                }
            }
        }
    }

    // Creates the presenter from the first type argument, passing this view to its constructor
    private void handlerGenericSuperclass(Class<?> clazz) {
        Type type = this.getClass().getGenericSuperclass();
        if (type != null && type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] targetType = parameterizedType.getActualTypeArguments();
            if (targetType != null) {
                // This is the presenter class from the concrete fragment's direct superclass, such
                // as BaseFragment<LoginPresenter>; a failed constructor lookup leaves presenter
                // unassigned.
                Class<P> presenterImpl = (Class) targetType[0];
                Class<?>[] interfaces = {clazz};
                try {
                    Constructor constructor = presenterImpl.getConstructor(interfaces);
                    presenter = (P) constructor.newInstance(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
