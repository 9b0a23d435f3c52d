/*
 * Runs an HTTP request in the background, turns the JSON reply into instances of a given BaseModel
 * class and reports to a listener on the UI thread. onPreExecute may show a progress dialog;
 * doInBackground checks the request and URL scheme and returns either a FailCode or the body from
 * HttpManage. onPostExecute dismisses the dialog, maps fail codes to exceptions or parses the
 * reply, then calls runListener. The success flag, data list and exception are set during parsing
 * and read when the callback is chosen.
 */
package com.renrelin.frame.asyTask;

import android.content.Context;
import android.util.Log;

import com.renrelin.frame.R;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.ProgressAlertUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelTask<T> extends BaseTask {

	// 加载结束后返回的数据
	private List<BaseModel> data = null;

	private ProgressAlertUtil progressAlertUtil;

	// 完成加载的动作监听类
	private OnFinishTaskListener listener = null;

	private RemoteTaskException exception = null;

	// 返回类型
	private int returnType = ReturnType.LIST;

	// 后台加载的提示信息
	private String dialogText = "";

	// 返回数据的实体类型
	private Class<? extends BaseModel> cla;

	public String getDialogText() {
		return dialogText;
	}

	public void setDialogText(String dialogText) {
		this.dialogText = dialogText;
	}

	public ModelTask(HttpParam request, Context context,
			Class<? extends BaseModel> cla, int returnType) {
		super(request, context);

		data = new ArrayList<BaseModel>();

		this.cla = cla;
		this.returnType = returnType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Built on first use and kept on the task; onPostExecute dismisses it under the same flag,
		// so needShowDialog must not change while the task runs.
		if (needShowDialog) {
			if (progressAlertUtil == null) {
				progressAlertUtil = new ProgressAlertUtil(context);
			}
			progressAlertUtil.showDialog();
		}
	}

	@Override
	protected String doInBackground(Object... unused) {
		if (request == null) {
			return FailCode.REQUEST_NULL;
		}

		if (StringUtils.isBlank(request.getUrl())) {
			return FailCode.URL_NULL;
		}

		String tmp = StringUtils.lowerCase(request.getUrl());
		if (!StringUtils.startsWith(tmp, "http:")
				&& !StringUtils.startsWith(tmp, "https:")) {
			return FailCode.URL_ERR;
		}
		String responseString = HttpManage.doHttpStr(context, request);
		return responseString;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		if (success) {
			if (listener != null && values[0] != null) {
				listener.update(values[0]);
			}
		}

	}

	/**
	 * Joins map entries in HashMap order as key=value pairs, each followed by "&", e.g. {a=1}
	 * gives "a=1&"; values are appended as they are, and an empty map falls back to
	 * requestParamStr.
	 */
	private String parseParam(TaskRequest request) {

		HashMap<String, String> params = request.requestParam;

		if (params == null || params.size() == 0) {
			if (StringUtils.isNotBlank(request.requestParamStr)) {
				return request.requestParamStr;
			} else {
				return "";
			}
		} else {
			StringBuffer buffer = new StringBuffer();

			for (String key : params.keySet()) {
				buffer.append(key).append("=").append(params.get(key))
						.append("&");
			}

			return buffer.toString();
		}
	}

	@Override
	protected void onPostExecute(String responseString) {
		if (needShowDialog) {
			progressAlertUtil.dismissDialog();
		}

		// A body exactly equal to "0", "1" or "2" is read as the matching fail code rather than
		// parsed.
		if (StringUtils.equals(responseString, FailCode.REQUEST_NULL)) {
			success = false;
			exception = new BaseTask.RemoteTaskException(
					"\"network rqquest\" cannot be empty");

		} else if (StringUtils.equals(responseString, FailCode.URL_NULL)) {
			success = false;
			exception = new BaseTask.RemoteTaskException(
					"\"url\" cannot be empty");

		} else if (StringUtils.equals(responseString, FailCode.URL_ERR)) {
			success = false;
			exception = new BaseTask.RemoteTaskException(
					"is not a http or https request");
		} else {
			parseValue(responseString);
		}

		runListener(responseString);
	}

	private void runListener(String responseString) {
		if (success) {
			if (listener != null) {
				successListner(responseString);
			}
		} else {
			if (listener != null) {
				listener.fail(exception);
			}

		}
	}

	private void successListner(String responseString) {
		// LIST hands over the whole list even when empty; MODEL hands over the first item and
		// makes no callback at all when nothing was parsed; any other type hands over the raw
		// body.
		if (this.returnType == ReturnType.LIST) {
			listener.success(data);
		} else if (this.returnType == ReturnType.MODEL) {
			if (data.size() != 0) {
				listener.success(data.get(0));
			}
		} else {
			listener.success(responseString);
		}
	}

	/**
	 * Expects a "list" array for LIST or an "obj" object for MODEL; each item comes from the
	 * class's no-argument constructor and is filled by setDatas, while other return types parse
	 * nothing.
	 */
	private void parseModel(JSONObject jo) throws JSONException,
			InstantiationException, IllegalAccessException {
		if (returnType == ReturnType.LIST) {
			JSONArray jArray = jo.getJSONArray("list");

			int dataLength = jArray.length();

			for (int i = 0; i < dataLength; i++) {
				BaseModel item = cla.newInstance();

				item.setDatas(jArray.getJSONObject(i));

				data.add(item);
			}
		} else if (returnType == ReturnType.MODEL) {
			JSONObject jCur = jo.getJSONObject("obj");

			BaseModel item = cla.newInstance();

			item.setDatas(jCur);

			data.add(item);
		}
	}

	/**
	 * The reply must hold an "error" object with err_code and err_msg; a missing key throws
	 * JSONException, which becomes a failure carrying its message, and a blank reply uses the
	 * error_network string resource.
	 */
	private void parseValue(String responseString) {
		try {
			Log.e("SSSSSSSSString", String.valueOf(responseString));
			if (StringUtils.isNotBlank(responseString)) {
				JSONObject jo = new JSONObject(responseString);
				JSONObject jError = jo.getJSONObject("error");
				int errCode = jError.getInt("err_code");
				String errMsg = jError.getString("err_msg");
				// 0 和 1 视为成功
				if (errCode == 0 || errCode == 1) {
					parseModel(jo);
				} else {
					success = false;
					exception = new BaseTask.RemoteTaskException(errMsg);
					// The numeric code is kept as text, e.g. 500 becomes "500".
					exception.setErrorCode(errCode + "");
				}
			} else {
				// 如果返回数据为空
				success = false;
				exception = new BaseTask.RemoteTaskException(context
						.getResources().getString(R.string.error_network));
			}
		} catch (JSONException je) {
			success = false;
			exception = new BaseTask.RemoteTaskException(je.getMessage());
		} catch (InstantiationException e) {

			success = false;
			exception = new BaseTask.RemoteTaskException(e.getMessage());
		} catch (IllegalAccessException e) {

			success = false;
			exception = new BaseTask.RemoteTaskException(e.getMessage());
		}
	}

	/**
	 * 加载完数据后的监听实现
	 * 
	 * @param listener
	 */
	public void setOnFinishTaskListener(
			OnFinishTaskListener<T> listener) {
		
		// The listener's T must match returnType, since List<BaseModel>, a BaseModel or the raw
		// String is passed without any check.
		this.listener = listener;
	}

	/**
	 * Returns the class given as the index-th type argument of clazz's generic superclass, e.g.
	 * index 0 gives User for a class extending ModelTask<User>; returns Object.class when the
	 * superclass has no type arguments, the index is out of range or the argument is not a plain
	 * class such as a type variable, logging a warning in the last two cases.
	 */
	public  Class<?> getSuperClassGenricType(Class<?> clazz, int index)  
		    throws IndexOutOfBoundsException {    
		  
		        Type genType = clazz.getGenericSuperclass(); 
		  
		        if (!(genType instanceof ParameterizedType)) { 
		      
		          return Object.class;    
		      
		        }    
		      
		        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();    
		      
		       
		        if (index >= params.length || index < 0) {    
		      
		          LogUtil.w(context.getClass().getName(), "Index: " + index  
		                    + ", Size of " + clazz.getSimpleName() + "'s Parameterized Type: "   
		                   + params.length);    
		      
		          return Object.class;  
		       
		        }    
		      
		        if (!(params[index] instanceof Class)) { 
		        LogUtil.w(context.getClass().getName(), clazz.getSimpleName()  
		                    + " not set the actual class on superclass generic parameter");  
		          
		          return Object.class; 
		        
		        }    
		      
		        
		        return (Class) params[index]; 
		
	}
	  

}
