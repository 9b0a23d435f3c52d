/*
 * Launches system activities to install or uninstall a package, and copies a model to and from
 * intent extras by reflection. putExtraModel saves the model's runtime class name under
 * "className", then one extra for each public get- or is-method whose return type is String or a
 * primitive other than byte or short, keyed by the name without its prefix. getExtraModel reads
 * "className", builds the model with its public no-argument constructor and passes each public
 * set-method the extra under the name without "set". A property survives the trip only when its
 * getter and setter share that suffix.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.renrelin.frame.models.BaseModel;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 意图获取类<br>
 */
public class IntentUtil
{
    /**
     * log标记
     */
    private static final String TAG = "IntentUtil";

    /**
     * 安装apk<br>
     * @param context 上下文
     * @param file 文件
     */
    public static void installApk(Context context, File file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the file must go through a content URI from FileProvider, so the manifest
        // needs a provider whose authority is the package name plus ".fileprovider".
        if(Build.VERSION.SDK_INT >= 24)
        {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Grants the installer read access to the content URI, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else
        {
            // setFlags replaces any flags, which is harmless here as the intent is new.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 卸载apk<br>
     * @param context 上下文
     * @param packname 包名
     */
    public static void uninstallApk(Context context, String packname)
    {
        // Builds a "package:" URI from the bare package name, which ACTION_DELETE expects as its
        // data.
        Uri packageURI = Uri.parse("package:" + packname);
        Intent intent = new Intent(Intent.ACTION_DELETE ,packageURI);
        context.startActivity(intent);
    }

    /**
     * 向意图中放入对象<br>
     * @param intent 意图
     * @param model 对象
     */
    public static void putExtraModel(Intent intent, BaseModel model)
    {
        try
        {
            Class<?> modelClass = model.getClass();
            Method[] methods = modelClass.getMethods();
            // Stored first so getExtraModel can find the class to instantiate.
            intent.putExtra("className", modelClass.getName());
            for(Method m : methods)
            {
                String methodName = m.getName();
                if(methodName.startsWith("get") || methodName.startsWith("is"))
                {
                    Class<?> returnType = m.getReturnType();
                    // For "isActive" this first gives "Active" via substring(3), and the next
                    // branch cuts "is" instead.
                    String propName = methodName.substring(3, methodName.length());
                    if(methodName.startsWith("is"))
                    {
                        propName = methodName.substring(2, methodName.length());
                    }
                    // The getter is invoked before its return type is checked, so getClass also
                    // runs but matches no branch and puts nothing.
                    Object value = m.invoke(model);
                    if(returnType == String.class)
                    {
                        intent.putExtra(propName, (String)value);
                    }
                    else if(returnType == char.class)
                    {
                        intent.putExtra(propName, (char)value);
                    }
                    else if(returnType == boolean.class)
                    {
                        intent.putExtra(propName, (boolean)value);
                    }
                    else if(returnType == int.class)
                    {
                        intent.putExtra(propName, (int)value);
                    }
                    else if(returnType == float.class)
                    {
                        intent.putExtra(propName, (float)value);
                    }
                    else if(returnType == long.class)
                    {
                        intent.putExtra(propName, (long)value);
                    }
                    else if(returnType == double.class)
                    {
                        intent.putExtra(propName, (double)value);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Exceptions are logged only, so the intent may hold just the extras put before the
            // failure.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 从意图中获取对象<br>
     * @param intent 意图
     * @return 对象
     */
    public static BaseModel getExtraModel(Intent intent)
    {
        BaseModel model = null;
        try
        {
            Class<?> modelClass = Class.forName(intent.getStringExtra("className"));
            // The cast requires the named class to extend BaseModel.
            model = (BaseModel)modelClass.getConstructor().newInstance();
            Method[] methods = modelClass.getMethods();
            for(Method m : methods)
            {
                String methodName = m.getName();
                if(methodName.startsWith("set"))
                {
                    Class<?> type = m.getParameterTypes()[0];
                    String propName = methodName.substring(3, methodName.length());
                    // Missing extras fall back to a space, false or 0, while String setters get
                    // null and setters of any other type are passed null.
                    m.invoke(model, type == String.class ? intent.getStringExtra(propName)
                            : type == char.class ? Character.valueOf(intent.getCharExtra(propName, ' '))
                            : type == boolean.class ? Boolean.valueOf(intent.getBooleanExtra(propName, false))
                            : type == int.class ? Integer.valueOf(intent.getIntExtra(propName, 0))
                            : type == float.class ? Float.valueOf(intent.getFloatExtra(propName, 0))
                            : type == long.class ? Long.valueOf(intent.getLongExtra(propName, 0))
                            : type == double.class ? Double.valueOf(intent.getDoubleExtra(propName, 0))
                            : null);
                }
            }
        }
        catch(Exception e)
        {
            // After a failure the result may be null or a model with only some setters applied.
            LogUtil.e(TAG, e.getMessage());
        }
        // Null when "className" was missing or the class could not be loaded or built.
        return model;
    }
}
