/*
 * Streams an OkHttp response body into a file under a target directory and returns that file as
 * the callback's parsed result. parseNetworkResponse only delegates to saveFile. saveFile creates
 * the directory when it is missing and copies the body in 2048-byte chunks. After each chunk it
 * posts a progress update through the delivery from OkHttpUtils. The body, input stream and file
 * stream are closed in a finally block.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.callback;

import com.cn.zendalio.cyberwayframework2_0.classes.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File>{

    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName){
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception{
        return saveFile(response, id);
    }

    public File saveFile(Response response, int id)throws IOException{
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try
        {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1)
            {
                sum += len;
                fos.write(buf, 0, len);
                // Copied into a final local so the anonymous Runnable can capture it; progress is
                // finalSum / total, e.g. 4096 of 10240 bytes gives 0.4.
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total,id);
                    }
                });
            }
            fos.flush();
            return file;

        } finally
        {
            // Close failures are swallowed so they never replace the returned file or an exception
            // thrown during the copy.
            try
            {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (fos != null) fos.close();
            } catch (IOException e)
            {
            }

        }

    }





}
