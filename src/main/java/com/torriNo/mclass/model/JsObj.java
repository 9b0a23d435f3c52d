/*
 * Bridges a WebView page to native screens. Each @JavascriptInterface method is called from page
 * script and either starts an Activity, finishes the host, or starts a network or download job.
 * Methods that show dialogs or start requests are posted to the UI thread with runOnUiThread. Two
 * server calls run through ModelTask with success and fail listeners: one refreshes a tab badge,
 * the other fetches app credentials and sends an auth request. Downloads run on a plain Thread
 * that reports to a Handler through the DOWN_* codes, and only that Handler changes pd and len.
 */
package com.torriNo.mclass.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.examrecord.activity.ExamRecordActivity;
import com.torriNo.filepicker.FilePickerActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.main.MainActivityGroup;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.AgreementActivity;
import com.torriNo.me.MyAskSharingActivity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.tutoring.TutoringActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.MD5;
import com.torriNo.utils.Properties;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsObj {
    /**
     * Host for all navigation and dialogs. Several methods cast it to Activity or CommonActivity,
     * so a plain Context makes those calls throw ClassCastException.
     */
    private Context mContext;
    private final String TAG = "CheckVersion";
    /**
     * Message codes sent from the download thread to handler, in the order SHOWDIALOG, BEGIN,
     * PROGRESS repeatedly, then END or ERROR; any code other than the first four takes the error
     * branch.
     */
    private final int DOWN_SHOWDIALOG = 1;
    private final int DOWN_BEGIN = 2;
    private final int DOWN_PROGRESS = 3;
    private final int DOWN_END = 4;
    private final int DOWN_ERROR = 5;
    // 进度
    private ProgressDialog pd = null;
    // 总大小
    private int len = 0;
    /**
     * path is the destination for flag-1 downloads and is overwritten by each downloadFile call;
     * fileName is the private-storage name used only when flag is 2.
     */
    private String path = null, fileName = "TorriNo.apk";//更新文件名
    /**
     * Size of both stream buffers; each read uses a chunk half this size, 512 bytes.
     */
    private int BUFFER_SIZE = 1024;
    /**
     * Created when this object is constructed, so it delivers on the looper of the constructing
     * thread; the dialogs it shows need that to be the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Any exception, such as a progress message arriving while pd is still null, is logged
            // and dropped so later messages are still handled.
            try {
                if (msg.what == DOWN_SHOWDIALOG) {
                    initProgress();
                } else if (msg.what == DOWN_BEGIN) {// 开始
                    // Content length is -1 when the server sends none; clamping to 1 keeps the
                    // percent division below from dividing by zero.
                    len = (Integer) msg.obj;
                    if (len < 1) {
                        len = 1;
                    }
                    // Replaces the indeterminate connecting dialog from initProgress with a
                    // horizontal bar whose max is the byte count.
                    if (pd != null && pd.isShowing()) {
                        DialogUtil.dismiss(pd);
                    }
                    pd = DialogUtil.showHoriDialog(mContext, "文件下载", "");
                    pd.setCancelable(false);
                    pd.setMax(len);
                } else if (msg.what == DOWN_PROGRESS) {
                    int total = (Integer) msg.obj;
                    // Example: 2560 bytes of 10240 gives 2560*100/10240 = 25; the percent is only
                    // logged, while the bar is set to the raw byte count.
                    int percent = total * 100 / len;
                    LogUtil.i(TAG, total + ";" + len + "; " + percent
                            + "%");
                    pd.setProgress(total);
                } else if (msg.what == DOWN_END) {
                    if (pd != null && pd.isShowing()) {
                        DialogUtil.dismiss(pd);
                    }
                    ToastUtils.showShort("下载成功，请到示例学堂的download文件夹下找到你下载的文件");
                } else {// 失败
                    if (pd != null && pd.isShowing()) {
                        DialogUtil.dismiss(pd);
                    }
                    Toast.makeText(mContext, "版本更新异常，请检测网络后重试！",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage() + "");
            }
            // Returning false lets the Handler's own handleMessage run as well, which adds nothing
            // here.
            return false;
        }
    });
    /**
     * Set by getComInfo once credentials arrive; null until then.
     */
    private IWXAPI api;

    public JsObj(Context context) {
        mContext = context;
    }

    /**
     * Opens course details for courseId only; courseName is not forwarded.
     */
    @JavascriptInterface
    public void goCourse(String courseId, String courseName) {
        Intent intent = new Intent(mContext, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        mContext.startActivity(intent);

    }

    /**
     * Opens the ask-sharing list with type 2 and msgType 8; goAdmire opens the same screen with
     * msgType 7.
     */
    @JavascriptInterface
    public void goComment() {
        Intent intent1 = new Intent(mContext, MyAskSharingActivity.class);
        intent1.putExtra("bonusTitle", "");
        intent1.putExtra("type", "2");
        intent1.putExtra("msgType", 8);
        mContext.startActivity(intent1);
    }

    @JavascriptInterface
    public void goExamList() {
        Intent intent1 = new Intent(mContext, ExamRecordActivity.class);
        mContext.startActivity(intent1);
    }

    /**
     * Opens the map page in WebViewActivity with the stored access token and map id as query
     * parameters, with the tab bar hidden.
     */
    @JavascriptInterface
    public void goMap(String mapId) {
        Bundle bundle = new Bundle();
        String url = AppConfig.baseURL + "/h5/map/map-detail.html?token=" +
                SharedPreferUtil.getString("TorriNo",
                        "access_token") + "&mapid=" + mapId;
        bundle.putString("url", url);
        bundle.putBoolean("isShowTab", false);
        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
    }

    @JavascriptInterface
    public void goTutorial() {
        Intent intent1 = new Intent(mContext, TutoringActivity.class);
        mContext.startActivity(intent1);
    }

    @JavascriptInterface
    public void goNomination() {
        Intent intent = new Intent(mContext, ShareQuestionActivity.class);
        intent.putExtra("type", "2");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void goAdmire() {
        Intent intent1 = new Intent(mContext, MyAskSharingActivity.class);
        intent1.putExtra("bonusTitle", "");
        intent1.putExtra("type", "2");
        intent1.putExtra("msgType", 7);
        mContext.startActivity(intent1);
    }

    // 网页调用在 JS 线程上，提示框与请求要在主线程进行
    @JavascriptInterface
    public void goAgreementActivity(final String data){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAgreement(data);
            }
        });
    }

    /**
     * Stores the agreement text and verify status in CustomApplication statics, then branches: 99
     * opens AgreementActivity, 0 shows an under-review toast, -1 asks for a re-upload, and any
     * other value does nothing.
     */
    private void showAgreement(String data){
        try {
            JSONObject obj = new JSONObject(data.toString());
            obj.optInt("agreementStatus");
            // optInt yields 0 when the key is missing, so a payload without userVerifyStatus takes
            // the under-review branch.
            int userVerifyStatus  = obj.optInt("userVerifyStatus");
            CustomApplication.agreement = obj.optString("agreement");
            CustomApplication.activityUserVerifyStatus = userVerifyStatus;
            if (userVerifyStatus == 99) {
                //userVerifyStatus=99：未认证，进入上传身份信息页面
                Intent intent1 = new Intent(mContext, AgreementActivity.class);
                intent1.putExtra("flag", "activity");
                intent1.putExtra("agree", true);
                mContext.startActivity(intent1);
            } else if (userVerifyStatus == 0) {
                //userVerifyStatus=0：审核中，弹出提示
                Toast.makeText(mContext,"您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知",Toast.LENGTH_SHORT).show();
            } else if (userVerifyStatus == -1) {
                //userVerifyStatus=-1：审核失败，弹出提示框，【确认】进入上传身份信息页面
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的身份信息审核不通过，请重新上传")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                           public void onClick(DialogInterface dialog, int which) {
								Intent intent1 = new Intent(mContext, AgreementActivity.class);
								intent1.putExtra("flag", "activity");
								intent1.putExtra("agree", true);
								mContext.startActivity(intent1);
                            }
												}).show();
            }
        } catch (JSONException e) {
            // Malformed JSON only prints a stack trace: nothing is shown and the statics keep
            // their previous values.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void back() {
        ((Activity) mContext).finish();
    }

    /**
     * Starts login first, then calls finishAll on the host, which must be a CommonActivity;
     * goLogin behaves identically.
     */
    @JavascriptInterface
    public void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        ((CommonActivity) mContext).finishAll();
    }

    @JavascriptInterface
    public void goLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        ((CommonActivity) mContext).finishAll();
    }

    @JavascriptInterface
    public void personCenter() {
        ((CommonActivity) mContext).finish();
    }

    /**
     * Runs getComInfo on the UI thread because its ModelTask is set to show a dialog.
     */
    @JavascriptInterface
    public void getWechatInfo(final String companyId) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getComInfo(companyId);
            }
        });
    }

    /**
     * Type 1 is an exam result and type 2 a course; any other type does nothing. Booleans missing
     * from the JSON stay false, so finish is false unless the page sends it.
     */
    @JavascriptInterface
    public void jumpView(String jsonString) {
        JsonBean jsonBean = GsonUtil.getGsonObject(jsonString, JsonBean.class);
        if ("1".equals(jsonBean.type)) {//考试

            // A passed exam returns to MainActivityGroup and a failed one to ExamRecordActivity;
            // either way the web page is finished.
            if (jsonBean.isPass) {
                JumpActivityUtil.Jump(mContext, MainActivityGroup.class);
                ((Activity) mContext).finish();
            } else {
                JumpActivityUtil.Jump(mContext, ExamRecordActivity.class);
                ((Activity) mContext).finish();
            }
        } else if ("2".equals(jsonBean.type)) {//课程
            Intent intent = new Intent(mContext, CourseDetailActivity.class);
            intent.putExtra("courseId", jsonBean.courseId);
            intent.putExtra("taskId", jsonBean.taskId);
            // back_type 1 goes to the course screen; the web page stays open unless finish is
            // true.
            intent.putExtra("back_type", "1");
            mContext.startActivity(intent);
            if (jsonBean.finish) {
                ((Activity) mContext).finish();
            }
        }
    }

    @JavascriptInterface
    public void reloadRedNumber() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadaAtivityBoxCount();
            }
        });
    }

    /**
     * 加载活动盒子数量
     */
    private void loadaAtivityBoxCount() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/activityBox/getCountBy");
        // Requests the activity box count; the listener below updates the badge or logs the user
        // out.
        ModelTask task = new ModelTask(param, mContext, null,
                3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object msg) {
                try {

                    JSONObject obj = new JSONObject(msg.toString());
                    String units = obj.getString("obj");

                    // Any count above zero turns on the badge of tab index 4, and zero or less
                    // turns it off. Example: obj "3" shows the badge.
                    if (Integer.parseInt(units) > 0) {
                        CustomApplication.getInstance().setTabBarStatus(4, true);
                    } else {
                        CustomApplication.getInstance().setTabBarStatus(4, false);
                    }

                } catch (JSONException e) {
                }
            }
            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // Only this exact login-expired message triggers logout: history is cleared,
                // login_time, access_token and alias are blanked, then LoginActivity is started.
                // Other failures are ignored.
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void update(int obj) {

            }
        }

        );
        // Uses the thread pool executor so this request can overlap other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getComInfo(String companyId) {
        String access_token = SharedPreferUtil.getString(
                "TorriNo", "access_token");
        HttpParam param = new HttpParam("POST");
        // companyId is sent both in the query string and as a body parameter, together with the
        // stored token.
        param.setUrl(AppConfig.baseURL + "/api/thirdCompany/getComInfo?companyId=" + companyId);
        param.setParam("token", access_token);
        param.setParam("companyId", companyId);
        param.setLoadLocal(true);
        ModelTask task = new ModelTask(param, mContext, null,
                3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object msg) {
                try {
                    JSONObject object = new JSONObject(msg.toString());
                    // Reads appid and appSecret from the nested obj; a missing key throws, and the
                    // catch below skips the auth request.
                    object = object.getJSONObject("obj");
                    String appid = object.getString("appid");
                    String appSecret = object.getString("appSecret");

                    // Overwrites the Properties statics with this company's values; the client is
                    // then created and registered with that id.
                    Properties.APP_ID = appid;
                    Properties.APP_SECRECT = appSecret;

                    api = WXAPIFactory.createWXAPI(mContext, Properties.APP_ID, true);
                    api.registerApp(Properties.APP_ID);

                    // Sends an auth request for the snsapi_userinfo scope; nothing in this class
                    // receives the reply.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wx_login_duzun";
                    api.sendReq(req);
                } catch (Exception e) {

                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                Toast.makeText(mContext, e.getErrorMessage(), Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void update(int obj) {

            }
        }

        );
        // Shows the framework's loading dialog and runs on the default executor, unlike the badge
        // request.
        task.setNeedShowDialog(true);
        task.execute();
    }


    /**
     * The picked file comes back to the host Activity's onActivityResult, not to this object.
     */
    @JavascriptInterface
    public void selectField() {
        /* 选择文件 */
        Intent intent = new Intent(mContext, FilePickerActivity.class);
        // requestCode 为 1
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void downloadFile(String url) {
        // Keeps the URL's extension when it is one of the listed types; otherwise the saved file
        // has none. Example: a URL ending in report.pdf saves as the MD5 of the whole URL plus
        // .pdf in the app download folder.
        String ending = "";
        if (url.endsWith(".jpg")) {
            ending = ".jpg";
        } else if (url.endsWith(".png")) {
            ending = ".png";
        } else if (url.endsWith(".jepg")) {
            ending = ".jepg";
        } else if (url.endsWith(".pdf")) {
            ending = ".pdf";
        } else if (url.endsWith(".doc")) {
            ending = ".doc";
        } else if (url.endsWith(".zip")) {
            ending = ".zip";
        } else if (url.endsWith(".docx")) {
            ending = ".docx";
        }
        // Naming by the URL's MD5 means that downloading the same URL again writes over the same
        // file.
        path = FileUtils.getAppDownLoadFilePath(mContext) + "/" + MD5.getMD5(url) + ending;
        startDownload(url, 1);
    }

    /**
     * 下载文件
     */
    private void startDownload(final String downUrl, final int flag) {
        // Copied to a final local because path is a shared field that a later downloadFile call
        // may change while this thread runs.
        final String filePath = path;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;

                HttpURLConnection connection = null;
                InputStream input = null;
                BufferedInputStream bufferedInput = null;
                FileOutputStream output = null;
                BufferedOutputStream bufferedOutput = null;

                try {
                    LogUtil.i(TAG, "version update url = " + downUrl);
                    // Creates the download folder and posts the connecting dialog before any
                    // network work starts.
                    FileUtils.createAppDownLoadFile(mContext);
                    showProgressDialog();
                    url = new URL(downUrl);

                    // 打开连接
                    connection = (HttpURLConnection) url.openConnection();
                    // Connect timeout of 100000 ms, which is 100 seconds.
                    connection.setConnectTimeout(100000);
                    connection.setRequestProperty("Connection", "close");
                    connection.connect();
                    input = connection.getInputStream();
                    int code = connection.getResponseCode();

                    // 获取文件大小
                    int len = connection.getContentLength();

                    updateMax(len);
                    LogUtil.i(TAG, "contentLength: " + len);
                    // A non-200 code posts DOWN_ERROR after DOWN_BEGIN, so the error branch
                    // dismisses the bar that BEGIN opened.
                    if (code != HttpURLConnection.HTTP_OK) handler.sendEmptyMessage(DOWN_ERROR);

                    if (code == HttpURLConnection.HTTP_OK) {
                        bufferedInput = new BufferedInputStream(input, BUFFER_SIZE);
                        // 创建文件
                        if (flag == 1) {
                            output = new FileOutputStream(filePath);
                        } else if (flag == 2) {
                            output = mContext.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                        }

                        bufferedOutput = new BufferedOutputStream(output,
                                BUFFER_SIZE);

                        byte[] data = new byte[BUFFER_SIZE / 2];
                        int count = 0;
                        int total = 0;
                        // 已下载字节数
                        int received = 0;
                        // Reads up to 512 bytes at a time. Every fifth read posts the received
                        // count and sleeps 5 ms, so the bar advances roughly every 2560 bytes.
                        while (true) {
                            count = bufferedInput.read(data);
                            if (count == -1) {
                                break;
                            }
                            total++;
                            bufferedOutput.write(data, 0, count);
                            received += count;
                            if (total % 5 == 0) {
                                updateProgress(received);
                                Thread.sleep(5);
                            }
                        }
                        bufferedOutput.flush();
                        output.flush();

                        if (input != null)
                            input.close();
                        if (bufferedInput != null)
                            bufferedInput.close();
                        if (output != null)
                            output.close();
                        if (bufferedOutput != null)
                            bufferedOutput.close();
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // Posted only after the streams are flushed and closed, so the success
                        // toast appears once the file is fully written.
                        handler.sendEmptyMessage(DOWN_END);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, e.getMessage());
                    // Any failure, such as a connect timeout or write error, posts DOWN_ERROR,
                    // which dismisses the dialog and shows the retry toast.
                    handler.sendEmptyMessage(DOWN_ERROR);
                } finally {
                    // Releases the streams and connection on every path; on success they were
                    // already closed above.
                    try {
                        if (input != null)
                            input.close();
                        if (bufferedInput != null)
                            bufferedInput.close();
                        if (output != null)
                            output.close();
                        if (bufferedOutput != null)
                            bufferedOutput.close();
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        LogUtil.w(TAG, "close catch Exception", e);
                    }
                }
            }
        });
        thread.start();
    }

    private void showProgressDialog() {
        // This and the helpers below only post messages; all dialog work happens on handler's
        // thread.
        handler.sendEmptyMessage(DOWN_SHOWDIALOG);
    }

    private void initProgress() {
        // Indeterminate dialog shown while connecting; DOWN_BEGIN replaces it with the progress
        // bar.
        pd = DialogUtil.showDialog(mContext, "文件下载", "正在连接...");
        pd.setCancelable(false);
    }

    private void updateMax(int len) {
        Message msg = new Message();
        msg.what = DOWN_BEGIN;
        msg.obj = len;
        handler.sendMessage(msg);
    }

    private void updateProgress(int total) {
        Message msg = new Message();
        msg.what = DOWN_PROGRESS;
        msg.obj = total;
        handler.sendMessage(msg);
    }
}
