/*
 * Runs string and byte HTTP requests through a fresh HttpUtil per call, keeping the running one in
 * a static map keyed by the request's HttpParam.toString() text, so a repeated identical request
 * first disconnects the earlier one. doHttpStr chooses between the live reply and a copy in a
 * local database keyed by the MD5 of that same text. When loadLocal is set, a JSON reply whose
 * "error" object has err_code 0 or 1 is stored. On failure, the stored body is returned with its
 * "error" replaced by a resource message. Each HttpUtil unregisters itself through remove when it
 * disconnects.
 */
package com.renrelin.frame.httpUtils;

import android.content.Context;

import com.renrelin.frame.DBUtils.LocalDataDBManage;
import com.renrelin.frame.R;
import com.renrelin.frame.models.LocalDataModel;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：http请求管理类
 */
public class HttpManage {
    private static final String TAG = "HttpManage";
    private static final HttpManage httpManage = new HttpManage();
    /**
     * Maps request text to the HttpUtil currently running it. remove uses the two-argument form,
     * which deletes only if the key still maps to that same instance, so a finished older request
     * cannot evict a newer one registered under the same text.
     */
    private static final ConcurrentHashMap<String, HttpUtil> httpMap = new ConcurrentHashMap<String, HttpUtil>();

    private HttpManage() {
    }

    public static HttpManage getInstance() {
        return httpManage;
    }


    /**
     * 描述：http 返回string的post请求，get请求
     * 如果无网络且isLoadLocal为true，则直接取本地数据
     */
    public static String doHttpStr(Context context, HttpParam param) {
        //如果本地没有网络
        if (!DeviceUtil.isNetworkAvailable(context)) {
            //加载本地数据
            if (param.isLoadLocal()) {
                // Offline with loadLocal set: returns the cached body, or the no_data string if
                // nothing is cached, without trying the network. Offline without loadLocal falls
                // through and still attempts the request.
                LocalDataModel localDataModel = getLocalData(context, param);
                return localDataModel == null ? context.getString(R.string.no_data) : localDataModel.getContent();
            }
        }

        //同一请求正在进行时先断开
        HttpUtil httpUtil = httpMap.get(param.toString());
        // A request with identical parameter text that is still registered is disconnected first.
        // Any exception is swallowed so the new request still goes ahead.
        if (httpUtil != null) {
            try {
                LogUtil.e(TAG, "关闭了一个http请求：" + param.toString());
                httpUtil.disconnect();
            } catch (Exception e) {
            }
        }
        // Used whenever a fallback cannot be built: the net_work_fail resource string wrapped in
        // braces under the key error.
        String defaultError = "{error:" + context.getString(R.string.net_work_fail) + "}";//定义一个默认的错误


        httpUtil = new HttpUtil();
        // Registered before doHttp so that disconnect(param) or a later identical call can find
        // and stop it. put replaces any older entry for the same text.
        httpMap.put(param.toString(), httpUtil);

        //返回的是httpResponse
        HttpResponse model = httpUtil.doHttp(param);//进行http请求 返回一个response
        String resultStr;
        // doHttp returns null on any non-200 status and on any exception, so the final else branch
        // handles both.
        if (model != null && model.getStateCode() == 200) {
            byte[] resultData = model.getData();//从返回的响应中获取数据内容
            if (resultData != null && resultData.length != 0) {
                // Bytes are decoded with the platform default charset.
                resultStr = new String(resultData, 0, resultData.length);//返回的字符串
                LogUtil.i(TAG, resultStr);

                //先检查是否是json格式:
                JSONObject resultJson = null;
                try {
                    // A non-JSON body leaves resultJson null and "{}" has length 0; both skip
                    // caching and fall to the fallback path below.
                    resultJson = new JSONObject(resultStr);
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                if (resultJson != null && resultJson.length() != 0) {
                    //如果需要读取本地，才将数据插入数据库
                    if (param.isLoadLocal()) {
                        try {
                            //得到json的error内容
                            JSONObject contentJson = new JSONObject(resultStr).getJSONObject("error");
                            //err_code为0或1时将内容保存
                            if (contentJson.getInt("err_code") == 0 ||
                                    contentJson.getInt("err_code") == 1) {
                                insertOrUpdateLocalData(context, param, resultStr);
                            }
                        } catch (Exception e) {//如果不正常 不插入
                            LogUtil.i(TAG, "insertOrUpdateLocalData err:" + e.getMessage());
                        }
                    }
                    return resultStr; //返回的内容原样返回
                }
                LogUtil.i(TAG, "resultStr:err");


                //是否加载本地数据
                if (param.isLoadLocal()) {
                    LocalDataModel localDataModel = null;
                    try {
                        localDataModel = getLocalData(context, param);
                        resultStr = context.getString(R.string.get_data_fail_no_data);
                        // If the cached content is an empty string, this ternary already yields
                        // it, and the block below is skipped, so the empty string is returned.
                        resultStr = localDataModel == null ? new JSONObject(resultStr).toString() : localDataModel.getContent();
                        if (localDataModel != null && !StringUtil.isEmpty(localDataModel.getContent())) {
                            JSONObject json = new JSONObject(localDataModel.getContent());
                            resultStr = context.getString(R.string.get_data_fail);
                            json.put("error", new JSONObject(resultStr));
                            resultStr = json.toString();
                        }
                        return resultStr;
                    } catch (Exception e) {
                        return defaultError;
                    }
                }
                // Without loadLocal, a plain non-JSON message is returned for an unparsable body.
                return "数据解析错误！";
            } else {
                try {
                    //是否加载本地数据
                    if (param.isLoadLocal()) {
                        LocalDataModel localDataModel = getLocalData(context, param);
                        resultStr = context.getString(R.string.get_data_fail_no_data);
                        resultStr = localDataModel == null ? new JSONObject(resultStr).toString() : localDataModel.getContent();
                        if (localDataModel != null && !StringUtil.isEmpty(localDataModel.getContent())) {
                            JSONObject json = new JSONObject(localDataModel.getContent());
                            resultStr = context.getString(R.string.get_data_fail);
                            json.put("error", new JSONObject(resultStr));
                            resultStr = json.toString();
                        }
                    } else {
                        resultStr = defaultError;
                    }
                    return resultStr;
                } catch (Exception e) {
                    return defaultError;
                }
            }
        } else {
            try {
                resultStr = context.getString(R.string.net_work_fail);
                //是否加载本地数据
                if (param.isLoadLocal()) {
                    LocalDataModel localDataModel = getLocalData(context, param);
                    resultStr = context.getString(R.string.net_work_fail_no_data);
                    resultStr = localDataModel == null ? new JSONObject(resultStr).toString() : localDataModel.getContent();
                    if (localDataModel != null && !StringUtil.isEmpty(localDataModel.getContent())) {
                        JSONObject json = new JSONObject(localDataModel.getContent());
                        resultStr = context.getString(R.string.net_work_fail);
                        json.put("error", new JSONObject(resultStr));
                        resultStr = json.toString();
                    }
                } else {
                    resultStr = defaultError;
                }
                return resultStr;
            } catch (Exception e) {
                return defaultError;
            }
        }
    }

    /**
     * 描述：http 返回byte[]的get请求
     */
    public static byte[] doHttpData(Context context, String url) {
        // Only the URL is set, so the map key is "url=" plus the URL. It matches a doHttpStr
        // request for the same URL with no parameters.
        HttpParam param = new HttpParam();
        param.setUrl(url);


        HttpUtil httpUtil = httpMap.get(param.toString());
        if (httpUtil != null) {
            LogUtil.e(TAG, "关闭了" + param.toString());
            httpUtil.disconnect();//断开连接
        }

        httpUtil = new HttpUtil();
        httpMap.put(param.toString(), httpUtil);
        LogUtil.e(TAG, "开启：" + param.toString());
        HttpResponse model = httpUtil.doHttp(param);
        if (model == null) {
            LogUtil.i(TAG, "httpBitmap model:null");
            return null;
        }
        byte[] resultData = model.getData();
        // Unlike doHttpStr, an empty array from a 200 reply is returned as is, not treated as
        // failure.
        if (model.getStateCode() == 200 && resultData != null) {
            return resultData;
        }
        LogUtil.i(TAG, "httpBitmap result:null");
        return null;
    }

    /**
     * 描述：断开连接
     */
    public static void disconnect(HttpParam param) {
        // Stops only the request currently registered under this exact parameter text. It does
        // nothing if none is running.
        HttpUtil httpUtil = httpMap.get(param.toString());
        if (httpUtil != null) {
            httpUtil.disconnect();
        }
    }

    /**
     * 描述：移除该http请求
     */
    protected static void remove(HttpUtil httpUtil) {
        //判断一下防止空指针
        if (httpMap != null)
            httpMap.remove(httpUtil.getHttpParams().toString(), httpUtil);
    }


    /**
     * 描述：获取关于key的值
     */
    private static LocalDataModel getLocalData(Context context, HttpParam param) {
        // Opens the database helper for each lookup and closes it right after the query. The row
        // key is the MD5 of the request text.
        LocalDataDBManage localDataDbManage = new LocalDataDBManage(context, "com.torriNo.dbUtil.DBHelper");
        LocalDataModel localDataModel = localDataDbManage.queryByKey(StringUtil.getMD5(param.toString()));
        localDataDbManage.closeDB();
        return localDataModel;
    }


    /**
     * 描述：存储或修改本地数据库
     */
    private static int insertOrUpdateLocalData(Context context, HttpParam param, String resultStr) {
        LocalDataModel localDataModel = new LocalDataModel();
        // The key is the MD5 of the request text, the url column holds the full text, and the time
        // is the moment of saving.
        localDataModel.setKey(StringUtil.getMD5(param.toString()));
        localDataModel.setUrl(param.toString());
        localDataModel.setContent(resultStr);
        localDataModel.setTime(new java.util.Date());

        long result = 0;
        LocalDataDBManage localDataDbManage = new LocalDataDBManage(context, "com.torriNo.dbUtil.DBHelper");
        int count = localDataDbManage.countByKey(localDataModel.getKey());
        // Updates when a row with the key exists and inserts otherwise, so each request text has
        // at most one row.
        if (count > 0) {
            result = localDataDbManage.update(localDataModel);
        } else {
            result = localDataDbManage.add(localDataModel);
        }
        localDataDbManage.closeDB();
        // The add or update result is narrowed to int; doHttpStr ignores it.
        return (int) result;
    }

}
