/*
 * Holds state shared by HTTP tasks: the request parameters, the Android context, a dialog flag and
 * a success flag that subclasses clear on failure. Nested types name the expected result shape
 * (list, single model or raw JSON), the failure codes returned from the background step, a plain
 * request holder, the listener that receives success, failure and progress, and the exception
 * handed to that listener.
 */
package com.renrelin.frame.asyTask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.httpUtils.UploadFileModel;

import java.util.HashMap;
import java.util.List;

/**
 * Base HTTP task. The background result is either the response body or one of the FailCode
 * strings. Subclasses override doInBackground. Params is Object: a raw ModelTask's execute() passes
 * an Object[].
 */
public class BaseTask extends AsyncTask<Object, Integer, String> {

	protected Dialog dialog = null; // 请求对话框
	protected boolean needShowDialog = false; // 是否显示请求对话框

	/**
	 * Starts true; ModelTask sets it false when any step fails and reads it to choose between the
	 * success and fail callbacks.
	 */
	protected boolean success = true;	//判断是否异步请求加载成功
	protected HttpParam request = null;
	protected Context context = null;

	public BaseTask(HttpParam request, Context context) {
		this.request = request;
		this.context = context;
	}
	
	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public boolean isNeedShowDialog() {
		return needShowDialog;
	}

	/**
	 * 是否要显示对话框
	 * 
	 * @param needShowDialog
	 */
	public void setNeedShowDialog(boolean needShowDialog) {
		this.needShowDialog = needShowDialog;
	}

	@Override
	protected String doInBackground(Object... params) {
		return null;
	}

	public static final class ReturnType {
		public static final int LIST = 1;
		public static final int MODEL = 2;
		public static final int JSON = 3;
	}

	/**
	 * These strings come back as the task result in place of a body, so ModelTask treats a body
	 * equal to one of them as that failure.
	 */
	protected final class FailCode {
		public static final String REQUEST_NULL = "0";
		public static final String URL_NULL = "1";
		public static final String URL_ERR = "2";
		public static final String UPLOAD_ERR = "3";
	}

	public static final class TaskRequest {

		public static final String GET = "GET";
		public static final String POST = "POST";

		// 请求方式
		public String requestMothod = GET;

		// 请求链接
		public String url = null;

		// 请求参数
		public HashMap<String, String> requestParam = new HashMap<String, String>();

		/**
		 * Preformatted parameter text, used by ModelTask.parseParam only when requestParam is null
		 * or empty.
		 */
		public String requestParamStr = "";

		public List<UploadFileModel> uploadFileModels;
	}

	/**
	 * 加载数据成功后对外接口,增加和ui交互的功能
	 */
	public interface OnFinishTaskListener<T> {

		public void success(T data);

		public void fail(RemoteTaskException exception);

		/**
		 * Receives the first value passed to progress updates while no failure has been recorded.
		 */
		public void update(int value);

	}

	/**
	 * An inner class, so each instance needs an enclosing BaseTask; the message-only and
	 * throwable-only constructors leave errorCode null, and the throwable-only one leaves
	 * errorMessage null too.
	 */
	public class RemoteTaskException extends Exception {
		private static final long serialVersionUID = 1L;
		private String errorMessage;
		private String errorCode;

		public RemoteTaskException(String message, String errorCode) {
			super(message);
			this.errorCode = errorCode;
			this.errorMessage = message;
		}

		public RemoteTaskException(String message, String errorCode,
				Throwable Throwable) {
			super(message, Throwable);
			this.errorMessage = message;
			this.errorCode = errorCode;
		}

		public RemoteTaskException(String message) {
			super(message);
			this.errorMessage = message;
		}

		public RemoteTaskException(Throwable Throwable) {
			super(Throwable);
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public String getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(String errorCode) {
			this.errorCode = errorCode;
		}

	}

}
