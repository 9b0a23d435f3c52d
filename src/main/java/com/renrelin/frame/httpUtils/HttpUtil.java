/*
 * One instance carries out one request. doHttp splits the parameters into string fields and binary
 * parts and builds the URL with GET parameters and any stored access token. It opens the
 * connection, sends an url-encoded form or a multipart body, and reads the reply into memory while
 * reporting progress. The finally block always ends with disconnect, which closes streams and
 * unregisters the instance from HttpManage; HttpManage may also call disconnect to stop a request.
 * The session cookie from Set-Cookie is kept in a static field shared by all instances and sent on
 * later requests.
 */
package com.renrelin.frame.httpUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.renrelin.frame.Config;
import com.renrelin.frame.utils.BitmapUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

/**
 * 描述：http连接的核心工具类
 */
public class HttpUtil {
    private final String TAG = "HttpUtil";
    /**
     * Milliseconds, used for both the connect and read timeouts.
     */
    private final int CONNECT_TIME_OUT = 10000;//设置连接超时时间
    private HttpURLConnection urlConn = null;
    private InputStream inStream = null;//输入流
    private ByteArrayOutputStream dataStream = null;//数据流 二进制输出流（内存操作流）
    private DataOutputStream out = null;//输出流
    private HttpParam httpParam = null;
    HttpResponse model = null;
    /**
     * Set for the duration of a request so disconnect does its cleanup and unregistration only
     * once.
     */
    private boolean isConnect = false;
    private String end = "\r\n";
    private String twoHyphens = "--";
    /**
     * Fixed delimiter written between multipart parts and in the Content-Type header.
     */
    private String boundary = "******";

    public HttpUtil() {
    }

    /**
     * 描述：http请求
     *
     * @param httpParam 参数请求对象
     * @return 请求的响应（包含statusCode、请求的Url地址以及响应的字节数组），失败时返回null
     */
    protected HttpResponse doHttp(HttpParam httpParam) {
        //拿过httpParam
        this.httpParam = httpParam;

        //与参数有关的
        StringBuffer param = new StringBuffer(); //String类型的参数放在这里
        // If this ends up non-empty, the request is sent as multipart/form-data.
        HashMap<String, Object> multipartParams = new HashMap<String, Object>();//除了String参数，其他的参数形式放在这里，为了判断是否是multipart

        // For GET, string values become "k=v&k2=v2". For other methods they become multipart field
        // blocks, which are only sent when a binary part exists.
        setParam(httpParam, param, multipartParams);//将参数保存入stringBuffer param 和 multiparams

        LogUtil.i(TAG, httpParam.getUrl());
        LogUtil.i(TAG, param.toString());

        // 最终返回的响应实体
        model = new HttpResponse();
        model.setUrl(httpParam.getUrl());//加入请求的地址
        try {
            isConnect = true;
            StringBuffer urlstr = new StringBuffer(httpParam.getUrl());//传入的路径
            if (HttpParam.GET.equals(httpParam.getType()) && param.length() > 0) {//get的参数拼在地址后
                urlstr.append(urlstr.indexOf("?") == -1 ? "?" : "&").append(param);
            }

            // Config.context must be set before any request. A non-empty access_token from the
            // "TorriNo" preferences is appended to the query of every request, POST included.
            SharedPreferences preferences = Config.context.getSharedPreferences("TorriNo", Activity.MODE_PRIVATE);
            String token = preferences.getString("access_token", "");
            if (!StringUtil.isEmpty(token)) {
                if (urlstr.toString().contains("?")) {
                    urlstr = new StringBuffer(urlstr.toString() + "&token=" + token);
                } else {
                    urlstr = new StringBuffer(urlstr.toString() + "?token=" + token);
                }
            }

            URL url = null;
            // Only GET URLs are re-encoded, token included. Values are not encoded when stored, so
            // a raw value containing & or = is split here.
            if (HttpParam.GET.equals(httpParam.getType()))// 是get方式
            {
                //对传过来的参数做个encode
                urlstr = new StringBuffer(setEncode(urlstr.toString()));
            }
            url = new URL(urlstr.toString());
            Log.i("info", "请求url:" + httpParam.getUrl());

            // This is a process-wide system property, so it affects every HttpURLConnection in the
            // app, not only this one.
            System.setProperty("http.keepAlive", "false");
            if (url.getProtocol().toLowerCase().equals("https")) {
                // The cast is only a type view; both branches use the same openConnection call.
                urlConn = (HttpsURLConnection) url.openConnection();//https的方式连接
            } else {
                urlConn = (HttpURLConnection) url.openConnection();//http的方式连接
            }
            urlConn.setRequestMethod(httpParam.getType());//设置get或者post方式
            // Replays the cookie kept from an earlier response of any instance.
            if (sessionId != null) {//会话id
                urlConn.setRequestProperty("Cookie", sessionId);//在连接中setproperty会话id
            }
            urlConn.setReadTimeout(CONNECT_TIME_OUT);
            urlConn.setConnectTimeout(CONNECT_TIME_OUT);
            urlConn.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply counts as non-200 and yields null, with
            // its Location logged.
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setRequestProperty("Connection", "keep-alive");
            if (multipartParams.isEmpty()) {//集合为空
                urlConn.setDoInput(true);
                urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
                // The POST body is built from the raw map, not from the param buffer. Keys are
                // sent as is and values are URL-encoded as UTF-8, in HashMap order; e.g. {a:"1
                // 2",b:"x"} gives "a=1+2&b=x" after the leading & is cut.
                if (HttpParam.POST.equals(httpParam.getType()) && httpParam.getParams() != null && httpParam.getParams().size() > 0) {
                    StringBuffer p = new StringBuffer();
                    p.append("");
                    HashMap<String, Object> hm = httpParam.getParams();
                    for (String val : hm.keySet()) {
                        p.append("&").append(val).append("=").append(URLEncoder.encode(String.valueOf(hm.get(val)), "utf-8"));
                    }
                    String strPp = p.toString();
                    strPp = strPp.substring(1);
                    Log.i("info", "post 参数:" + strPp);
                    urlConn.setDoOutput(true);//需要向服务器写出请求体
                    // Writing the body opens the connection, so the request properties above must
                    // all be set before this line.
                    urlConn.getOutputStream().write(strPp.toString().getBytes());// 写入输出参数
                } 
            } else {
                urlConn.setDoOutput(true);//需要向服务器写出请求体
                urlConn.setDoInput(true);//是否打开输入流
                urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                out = new DataOutputStream(new BufferedOutputStream(urlConn.getOutputStream(), 8092));//连上URL后，获取OutputStream
                // String field blocks prepared by setParam go first, ahead of the binary parts.
                out.write(param.toString().getBytes());//走输出流，发送输入参数
                Iterator<String> itor = multipartParams.keySet().iterator();//输出上传参数
                int picNum=0;
                String fileName = null;
                InputStream fis = null;
                while (itor.hasNext()) {
                    String key = itor.next();
                    Object value = multipartParams.get(key);
                    // Part file names come from the File name, or from key plus a running counter
                    // over byte-array parts, e.g. the second one under key "photo" becomes
                    // "photo2.png". Bitmaps were turned into byte arrays, so they are named this
                    // way too.
                    if (value instanceof File) {//判断是file还是byte[]
                        fileName = ((File) value).getName();
                    }else if(value instanceof byte[]){
                    	picNum++;
                        fileName = key+picNum+".png";
                    }
                    out.write((twoHyphens + boundary + end).getBytes());
                    out
                            .write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + end)
                                    .getBytes());
                    out.write(("Content-Type: application/octet-stream" + end + end).getBytes());
                    byte[] bb = new byte[512];//缓存，512个字节
                    if (value instanceof File) {
                        fis = new FileInputStream((File) value);
                    } else if(value instanceof byte[]){
                        fis = new ByteArrayInputStream((byte[]) value);
                    }
                    int len = 0;
                    try {
                    // Copies in 512-byte chunks and flushes after each read whose length is a
                    // multiple of 512.
                    while ((len = fis.read(bb)) != -1) {
                        out.write(bb, 0, len);
                        if (len % 512 == 0) out.flush();//每满512字节刷新一次
                    }
                    } finally {
                    // The source stream is closed even when writing to the connection fails.
                    fis.close();
                    }
                    out.write(end.getBytes());//换行
                }
                // The closing delimiter "--******--" ends the multipart body.
                out.write((twoHyphens + boundary + twoHyphens + end).getBytes());
                out.flush();
                out.close();
                out = null;
            }
            urlConn.connect();
            isConnect = true;
            //连接上
            String sessionid = urlConn.getHeaderField("Set-Cookie");
            if (sessionid != null) {
                int semi = sessionid.indexOf(";");
                sessionId = semi == -1 ? sessionid : sessionid.substring(0, semi);
            }
            int stateCode = urlConn.getResponseCode();
            model.setStateCode(stateCode);//响应状态码
            // For a non-200 status the model is dropped and null returned; the finally block still
            // disconnects.
            if (stateCode != 200) {
                LogUtil.w(TAG, "请求数据失败:" + httpParam.getUrl() + ",stateCode:" + stateCode);
                LogUtil.w(TAG, "Location:" + urlConn.getHeaderField("Location"));
                LogUtil.w(TAG, urlConn.getResponseMessage());
                return null;
            }
            inStream = urlConn.getInputStream();//响应的输入流
            dataStream = new ByteArrayOutputStream();//将inStream读到dataStream中
            readStream();//读出响应内容
            model.setData(dataStream.toByteArray());//给响应设置数据
        } catch (Exception e) {
            LogUtil.w(TAG, "请求数据失败:" + httpParam.getUrl());
            LogUtil.w(TAG, e);
            return null;
        } finally {
            // Runs on every path, after the data has been copied into the model, so the map entry
            // is gone before the caller sees the result.
            disconnect();
        }
        return model;

    }

    /**
     * 描述：读取字节流到字节输出流中
     */
    private void readStream() throws Exception {
        //字节数组
        byte[] bb = new byte[1024];//创建缓冲区
        int len = 0;//返回长度
        DecimalFormat df = new DecimalFormat("0.0");
        float test = 0;

        HttpProgessLinstener linstener = httpParam.getLinstener();
        if (linstener != null) linstener.beginProgess();
        // With no Content-Length (-1), no updates are sent, but begin and end are still called.
        int contentLength = urlConn.getContentLength();
        while ((len = inStream.read(bb)) != -1) {
            dataStream.write(bb, 0, len);//将输出流从0-len写入到dataStream
            if (linstener != null && contentLength > 0) {
                // Progress is bytes read so far divided by Content-Length, rounded to one decimal
                // by format-and-parse, e.g. 1536/4096 = 0.375 gives 0.4.
                test = StringUtil.toFloat(df.format(((float) dataStream.size()) / contentLength));
                linstener.updateProgess(test);
            }
        }
        dataStream.flush();
        if (linstener != null) linstener.endProgess();
    }

    /**
     * 描述：对参数进行设置
     */
    private void setParam(HttpParam httpParam, StringBuffer sbparam, HashMap<String, Object> multiparams) {
    	/*
    	 * get: post: 参数为String的放入StringBuffer
    	 */
        HashMap<String, Object> prams = httpParam.getParams();
        Iterator<String> it = prams.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object object = prams.get(key);
            // Strings go into the text buffer. Bitmaps are converted to bytes by BitmapUtil, Files
            // are kept as is, and anything else is cast to byte[].
            if (object instanceof String) {
                if (HttpParam.GET.equals(httpParam.getType())) {
                    if (sbparam.length() > 0) {
                        sbparam.append("&");
                    }
                    // GET values are not encoded here; setEncode encodes them once the URL is
                    // complete.
                    sbparam.append(key + "=" + object);
                } else {
                    sbparam.append(twoHyphens + boundary + end + "Content-Disposition: form-data;name=\"" + key
                            + "\"" + end + end + object + end);
                }
            } else {
                if (object instanceof Bitmap) {
                    multiparams.put(key, BitmapUtil.Bitmap2Bytes((Bitmap) object));
                } else if (object instanceof File) {
                    multiparams.put(key, (File) object);
                } else {
                    multiparams.put(key, (byte[]) object);
                }
            }

        }
    }

    /**
     * 描述：断开连接
     */
    protected void disconnect() {
        // Closing errors are only logged, and the finally block still releases the connection and
        // removes this instance's own map entry.
        if (isConnect) {
            try {
                if (out != null) out.close();
                if (dataStream != null) dataStream.close();
                if (inStream != null) inStream.close();
            } catch (IOException e) {
                LogUtil.e("HttpUtil", e.getMessage());
            } finally {
                if (urlConn != null) urlConn.disconnect();
                HttpManage.remove(HttpUtil.this);
            }
            isConnect = false;
        }
    }

    /**
     * Static, so one cookie is shared by every instance and thread.
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * After this, requests send no Cookie header until a reply sets a new one.
     */
    protected static void clearSession(){
        sessionId = null;
    }


    protected HttpResponse getModel() {
        return model;
    }

    protected HttpParam getHttpParams() {
        return httpParam;
    }

    private static String sessionId = null;//会话id
    
    /**
     * get请求url对参数值进行编码
     */
    private String setEncode(String url){
    	try {
			// Only values after the first '?' are encoded, keys stay as they are. split("=", 2)
			// keeps any later '=' inside the value, and a bare key gets an empty value, e.g.
			// "h/p?a=x y&b" becomes "h/p?a=x+y&b=".
			if(url.contains("?")){
				String param="";
				String strParam=url.substring(url.indexOf("?")+1, url.length());
				url=url.substring(0, url.indexOf("?")+1);
				if(strParam!=null&&strParam.length()>0){
					 String[] arrTb = strParam.split("&");
					for(int i=0;i<arrTb.length;i++){
						String[] p=arrTb[i].split("=", 2);
						String k=p[0];
						String v="";
						if(p.length==2){
							v=p[1];
						}
						param+="&"+k+"="+URLEncoder.encode(v, "utf-8");
					}
					// Strips the & added before the first pair.
					param=param.replaceFirst("&","");
				}
				url+=param;
			}
		} catch (Exception e) {
		}
		return url;
    }
}
