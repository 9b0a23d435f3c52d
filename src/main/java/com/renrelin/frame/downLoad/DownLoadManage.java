/*
 * Keeps one shared download list, a DownLoadModel per url, loaded from the DownLoadDBManage
 * database and mirrored back to it on every change. Callers get the instance through getInstance,
 * add urls to receive a list index, then pass that index to start, pause or remove. start attaches
 * an HttpDownLoad to the model with this class as its listener; each progress callback first
 * updates the model's flags, saves it to the database and then forwards it to the listener given
 * through setListenser. Context, save path and database handle are static and set once, by the
 * first getInstance call.
 */
package com.renrelin.frame.downLoad;

import android.content.Context;

import com.renrelin.frame.DBUtils.DownLoadDBManage;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 *
 */
public class DownLoadManage implements DownLoadListenser {
    //上下文
    private static Context context = null;
    //文件保存地址
    public static String downLoadPath = null;
    //操作数据库
    private static DownLoadDBManage dbManage = null;
    //管理对象
    private static DownLoadManage downLoadManage = null;
    //缓存列表
    private List<DownLoadModel> downLoadList = null;
    //下载进度回调
    private DownLoadListenser listenser = null;


    /**
     * The database must already be assigned before this runs, because loading the list reads from
     * dbManage; getInstance sets it just before construction.
     */
    private DownLoadManage() {
        super();
        getDownLoadList();
    }

    /**
     * @param shareName 数据库名称
     * @Title: getInstance
     * @Description: 得到本类对象
     */
    public static DownLoadManage getInstance(Context context, String shareName) {
        // Only the first call configures anything; later calls ignore their context and shareName
        // and return the existing instance.
        if (downLoadManage == null) {
            DownLoadManage.context = context;
            DownLoadManage.downLoadPath = FileUtils.getAppDownLoadFilePath(context);
            FileUtils.createAppDownLoadFile(context);
            DownLoadManage.dbManage = new DownLoadDBManage(context, shareName);
            downLoadManage = new DownLoadManage();
        }
        return downLoadManage;
    }

    /**
     * @param listenser
     * @Title: setListenser
     * @Description: 设置监听对象
     */
    public void setListenser(DownLoadListenser listenser) {
        // Needs to be set before any download starts, since every callback below forwards to this
        // object without its own check.
        this.listenser = listenser;
    }

    /**
     * @Title: setNullDownLoadList
     * @Description: 清空当前内存中的下载列表
     */
    public void setNullDownLoadList() {
        // Clears only the in-memory list; database rows stay, and getDownLoadList will not reload
        // them because the list is no longer null.
        downLoadList = new ArrayList<DownLoadModel>();
    }

    /**
     * @return List<DownLoadModel>
     * @Title: getDownLoadList
     * @Description 得到当前下载列表
     */
    public List<DownLoadModel> getDownLoadList() {
        // Lazy load: the database is read once, and after that the cached list is returned as it
        // is.
        if (downLoadList == null) {
            downLoadList = dbManage.query();
        }
        return downLoadList;
    }

    /**
     * 提供给外部调用的下载接口
     *
     * @param url
     * @return
     */
    public int add(String url) {
        // Adding the same url twice returns the existing index and writes nothing new, since
        // lookup compares the full url string.
        int index = getDownLoadIndex(url);
        if (index == -1) {
            DownLoadModel downLoadModel = urlToBean(url);
            dbManage.add(downLoadModel);
            downLoadList.add(downLoadModel);
            // The new entry was appended, so its index is the last position, e.g. size 3 gives
            // index 2.
            index = downLoadList.size() - 1;
        }
        return index;
    }

    /**
     * 重载方法，外界可以自定义下载地址对应文件名字
     *
     * @param url
     * @param name
     * @return
     */
    public int add(String url, String name) {
        // Same as add(url), but the display name is the caller's; the suffix is still taken from
        // the url.
        int index = getDownLoadIndex(url);
        if (index == -1) {
            DownLoadModel downLoadModel = urlToBean(url, name);
            dbManage.add(downLoadModel);
            downLoadList.add(downLoadModel);
            index = downLoadList.size() - 1;
        }
        return index;
    }


    /**
     * 提供暂停下载
     *
     * @param index
     */
    public void pause(int index) {
        // Indexes come from add or getDownLoadIndex; after a remove, later entries shift down by
        // one, so earlier indexes can point elsewhere.
        DownLoadModel downLoadModel = downLoadList.get(index);
        if (downLoadModel == null) return;
        HttpDownLoad hdl = downLoadModel.getHttpDownLoad();
        if (hdl == null) return;

        if (hdl.isStart()) {
            hdl.stop();
        }
    }

    /**
     * 删除下载任务
     *
     * @param index
     */
    public void remove(int index) {
        // The transfer is stopped first so that it is no longer running when its files are
        // deleted.
        pause(index);
        DownLoadModel downLoadModel = downLoadList.get(index);
        if (downLoadModel == null) return;
        // Both the partial .tmp file and the finished key.suffix file are deleted, so removal
        // works whether or not the download completed.
        FileUtils.delFileFormSDCard(new File(downLoadPath + downLoadModel.getKey() + ".tmp"));
        FileUtils.delFileFormSDCard(new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix()));
        dbManage.delete(downLoadModel.getKey());
        downLoadList.remove(index);
    }

    /**
     * 将url 地址转化为一个DownLoadModel 对象
     *
     * @param url
     * @return
     */
    private DownLoadModel urlToBean(String url) {
        DownLoadModel downLoadModel = new DownLoadModel();
        // The key comes from the full url, query included, and names both the .tmp file and the
        // finished file.
        downLoadModel.setKey(StringUtil.getMD5(url));
        String[] tempStr = url.split("[?#]")[0].split("/");
        String name = tempStr[tempStr.length - 1];
        // Dots become slashes so the split leaves the extension last: app.v2.apk gives app, v2,
        // apk and suffix apk.
        tempStr = name.replace('.', '/').split("/");
        downLoadModel.setSuffix(name.indexOf('.') < 0 ? "" : tempStr[tempStr.length - 1]);
        // Name is the segment minus the suffix and its dot: 10 - 3 - 1 = 6 characters, giving
        // app.v2; with no dot the suffix is empty and the whole segment is the name.
        downLoadModel.setName(name.indexOf('.') < 0 ? name : name.substring(0, name.length() - downLoadModel.getSuffix().length() - 1));
        downLoadModel.setUrl(url);
        File file = new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix());
        // A finished file already on disk sets current and total size equal, so start will report
        // it as done without downloading.
        if (file.exists()) {
            downLoadModel.setCurrSize(file.length());
            downLoadModel.setTotalSize(file.length());
        } else {
            downLoadModel.setCurrSize(0);
        }
        downLoadModel.setDownLoad(false);
        downLoadModel.setPause(false);
        return downLoadModel;
    }

    /**
     * 将url 地址转化为一个DownLoadModel 对象
     *
     * @param url
     * @param name
     * @return
     */
    private DownLoadModel urlToBean(String url, String name) {
        DownLoadModel downLoadModel = new DownLoadModel();
        downLoadModel.setKey(StringUtil.getMD5(url));
        String path = url.split("[?#]")[0];
        String last = path.substring(path.lastIndexOf("/") + 1);
        // Suffix is whatever follows the last dot of the final path segment, or empty when that
        // segment has no dot.
        downLoadModel.setSuffix(last.indexOf('.') < 0 ? "" : last.substring(last.lastIndexOf(".") + 1));
        downLoadModel.setName(name);
        downLoadModel.setUrl(url);
        File file = new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix());
        if (file.exists()) {
            downLoadModel.setCurrSize(file.length());
            downLoadModel.setTotalSize(file.length());
        } else {
            downLoadModel.setCurrSize(0);
        }
        downLoadModel.setDownLoad(false);
        downLoadModel.setPause(false);
        return downLoadModel;
    }

    /**
     * @param url
     * @return int 所在 index，-1 表示列表里没有，需要生成一个新的
     * @Title: getDownLoadIndex
     * @Description: 判断是否在列表里已经存在
     */
    public int getDownLoadIndex(String url) {
        // Linear scan in list order; the first entry with an equal url wins.
        for (int i = 0; i < downLoadList.size(); i++) {
            if (url.equals(downLoadList.get(i).getUrl())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 开始下载
     *
     * @param index
     */
    public void start(int index) {
        // With no network the call returns without changing the model or sending any callback.
        if (!DeviceUtil.isNetworkAvailable(context)) return;

        DownLoadModel downLoadModel = downLoadList.get(index);
        if (downLoadModel == null) return;

        downLoadModel.setDownLoad(true);
        HttpDownLoad hdl = downLoadModel.getHttpDownLoad();
        // The HttpDownLoad is created once per model and reused, so later start and pause calls
        // act on the same object.
        if (hdl == null) {
            hdl = new HttpDownLoad(context, downLoadModel);
            hdl.setOnDownLoadListenser(this);
            downLoadModel.setHttpDownLoad(hdl);
        }
        // A zero size is excluded, so a fresh model with both sizes 0 is downloaded rather than
        // treated as finished.
        if (downLoadModel.getCurrSize() != 0 && downLoadModel.getCurrSize() == downLoadModel.getTotalSize()) {
            endDownLoad(downLoadModel);
            return;
        }
        if (!hdl.isStart()) {
            hdl.start();
        }
    }

    @Override
    public void beginDownLoad(DownLoadModel downLoadModel) {
        downLoadModel.setDownLoad(true);
        downLoadModel.setPause(false);
        dbManage.update(downLoadModel);
        listenser.beginDownLoad(downLoadModel);
    }

    @Override
    public void upDateDownLoad(DownLoadModel downLoadModel) {
        downLoadModel.setDownLoad(true);
        downLoadModel.setPause(false);
        dbManage.update(downLoadModel);
        listenser.upDateDownLoad(downLoadModel);
    }

    /**
     * 暂停下载
     */
    @Override
    public void pauseDownLoad(DownLoadModel downLoadModel) {
        downLoadModel.setDownLoad(false);
        downLoadModel.setPause(true);
        dbManage.update(downLoadModel);
        listenser.pauseDownLoad(downLoadModel);
    }

    @Override
    public void endDownLoad(DownLoadModel downLoadModel) {
        downLoadModel.setDownLoad(false);
        downLoadModel.setPause(false);
        // Forces the progress to the total so the saved record shows a complete download.
        downLoadModel.setCurrSize(downLoadModel.getTotalSize());
        dbManage.update(downLoadModel);
        listenser.endDownLoad(downLoadModel);
    }

    @Override
    public void errDownLoad(DownLoadModel downLoadModel) {
        // An error clears both flags, so the saved record shows the task as neither running nor
        // paused.
        downLoadModel.setDownLoad(false);
        downLoadModel.setPause(false);
        dbManage.update(downLoadModel);
        listenser.errDownLoad(downLoadModel);
    }
}
