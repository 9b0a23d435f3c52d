/*
 * Reflection helper behind the base page classes. inject walks the host's class chain and writes
 * the view found for each @Id field into that field. For fields also marked @Click it installs a
 * listener. The listener's target method is looked up once, when the listener is built, by
 * searching the host class and its superclasses for a method with that name that takes a single
 * View.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.base;

import android.view.View;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 页面注解处理: @Id 控件注入, @Click 点击事件
 */
final class Injector {

    private Injector() {
    }

    /**
     * 注入 host 及其父类 (到 top 为止) 中带 @Id 的字段
     */
    static void inject(Object host, Class<?> top, View root) {
        // Stops at top, so fields declared in top or its superclasses are never scanned; host must
        // extend top.
        for (Class<?> cls = host.getClass(); cls != top; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Id id = field.getAnnotation(Id.class);
                if (id == null) {
                    continue;
                }
                // findViewById gives null for an id that is not under root, and that null is still
                // stored in the field.
                View view = root.findViewById(id.value());
                try {
                    field.setAccessible(true);
                    field.set(host, view);
                } catch (Exception e) {
                    // Wraps reflection failures, such as a field whose type cannot hold a View,
                    // and names the field.
                    throw new RuntimeException("@Id " + field, e);
                }
                Click click = field.getAnnotation(Click.class);
                if (click != null) {
                    view.setOnClickListener(clickListener(host, click.value()));
                }
            }
        }
    }

    private static View.OnClickListener clickListener(final Object host, String name) {
        // Resolved at bind time; a name that matches nothing gives null and selects the fallback
        // below.
        final Method method = findMethod(host.getClass(), name);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (method == null) {
                    // The click reaches the host's own onClick only when the host implements
                    // View.OnClickListener, as AppBaseActivity does; otherwise it is ignored.
                    if (host instanceof View.OnClickListener) {
                        ((View.OnClickListener) host).onClick(v);
                    }
                    return;
                }
                try {
                    method.invoke(host, v);
                } catch (InvocationTargetException e) {
                    // Rethrows the exception thrown inside the handler rather than the reflection
                    // wrapper.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * 名为 name 且参数为 View 的方法, 没有返回 null
     */
    private static Method findMethod(Class<?> cls, String name) {
        if (name.length() == 0) {
            return null;
        }
        // Walks up to Object, so a private handler declared in a superclass is still found; the
        // class nearest the host wins.
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, View.class);
                // Lets private handler methods be invoked.
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 父类中查找
            }
        }
        return null;
    }
}
