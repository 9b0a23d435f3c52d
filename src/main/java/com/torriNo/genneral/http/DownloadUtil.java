/*
 * Downloads a URL to a named file in a given directory and manages such files on disk. download
 * sends an asynchronous request through one shared OkHttpClient; its callback creates the
 * directory, streams the body to the file in 2048-byte chunks and reports progress, success or
 * failure to an OnDownloadListener. fileIsExists and deleteFile take the same directory and file
 * name pair, joined with a slash.
 */
package com.torriNo.genneral.http;

import androidx.annotation.NonNull;

import com.torriNo.genneral.http.callback.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url
     * @param fileDir
     * @param listener
     */
    public void download(final String url, final String fileDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the callback, and so every listener method, runs on an OkHttp
        // background thread, not the caller's.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // isExistDir runs inside this try, so an IOException from it reaches
                // onDownloadFailed.
                try {
                    is = response.body().byteStream();
                    // A non-2xx reply fails here; the return still runs the finally block, which
                    // closes the body stream.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // 储存下载文件的目录
                    String savePath = isExistDir(fileDir);
                    // OkHttp reports -1 when the reply has no known length, and that -1 is what
                    // onDownloading then receives as total.
                    long total = response.body().contentLength();
                    File file = new File(savePath, fileName);
                    // FileOutputStream truncates an existing file of the same name, so a second
                    // download replaces the first.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Called after each read of at most 2048 bytes; a 5000-byte body read in
                        // full chunks reports sums 2048, 4096 and 5000.
                        listener.onDownloading(sum, total);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }

        });
    }

    /**
     * @param saveDir
     * @return
     * @throws IOException 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        //创建目录
        if (!downloadFile.mkdirs()) {
            // mkdirs returns false both when the directory already exists and when it cannot be
            // made; createNewFile then changes nothing if the path already exists.
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    /**
     * 从下载连接中解析出文件名
     *
     * @param url
     * @return
     */
    @NonNull
    private String getNameFromUrl(String url) {
        // Keeps the text after the last slash: "a/b/c.pdf" gives "c.pdf", and a URL with no slash
        // gives itself, as lastIndexOf returns -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 该文件是否存在
     *
     * @param url
     * @return
     */
    public boolean fileIsExists(String url, String fileName) {
        try {
            File f = new File(url + "/" + fileName);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {

            return false;
        }

        return true;
    }

    /**
     * 删除文件
     *
     * @param url
     * @return
     */
    public boolean deleteFile(String url, String fileName) {
        if (fileIsExists(url, fileName)) {
            // Returns true once the file existed, whatever the delete call itself reports.
            new File(url + "/" + fileName).delete();
            return true;
        }
        return false;
    }

}
