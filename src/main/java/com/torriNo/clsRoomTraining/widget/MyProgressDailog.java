/*
 * Dialog that follows one download task in a DownLoadManage, found by its index. It lets the user
 * pause, resume or remove the task, and open the finished file. The status field drives the OK
 * button: show() sets downloading, and OK then switches between downloading and paused through
 * start and pause on the task index. finish(model) sets the finished state and stores the model.
 * In that state OK dismisses the dialog and opens a PDF in PdfViewerActivity or a listed video
 * format in VideoViewActivity. setMax and setProgress update the bar and a percentage text, and
 * cancel removes the task unless it has finished.
 */
package com.torriNo.clsRoomTraining.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.models.DownLoadModel;
import com.torriNo.R;
import com.torriNo.mclass.VideoViewActivity;

import java.io.File;

import org.vudroid.pdfdroid.codec.PdfViewerActivity;

/**
 * 描述：下载进度条showDialog
 */

public class MyProgressDailog extends Dialog {

    private LinearLayout progressLy;
    private View rootLy;
    private TextView titleTv;
    private TextView msgTv;
    private ProgressBar pb;
    private TextView progressTv;
    private Button okBtn;
    private Button cancelBtn;
    private Context context;
    private DownLoadManage downManage;
    private DownLoadModel model;
    /**
     * Position of this dialog's task in downManage, passed to start, pause and remove.
     */
    private int index;
    /**
     * One of the STATUS_ constants. As an int it starts at 0, which is STATUS_START.
     */
    private int status;
    /**
     * Kept separately from the bar so setProgress can compute the percentage.
     */
    private int max;
    public static final int STATUS_START = 0;//下载中状态
    public static final int STATUS_PAUSE = 1;//下载停止状态
    public static final int STATUS_FINISH = 2;//完成状态
    public static final String TEXT_PAUSE = "暂停下载";//下载中文字
    public static final String TEXT_CONTINUE = "继续下载";
    public static final String TEXT_FINISH = "查看";
    public final static String SUFFIX_PDF = "pdf";

    public MyProgressDailog(Context context, DownLoadManage downManage, int index) {
        super(context, R.style.CourseDtailStyle);
        this.context = context;
        this.downManage = downManage;
        this.index = index;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度
        rootLy = findViewById(R.id.dialog_progress_root);
        progressLy = (LinearLayout) findViewById(R.id.dialog_progress_ly);
        titleTv = (TextView) findViewById(R.id.dialog_progress_title);
        msgTv = (TextView) findViewById(R.id.dialog_progress_msg);
        pb = (ProgressBar) findViewById(R.id.dialog_progress_bar);
        progressTv = (TextView) findViewById(R.id.dialog_progress_hint);
        okBtn = (Button) findViewById(R.id.dialog_progress_ok_btn);
        cancelBtn = (Button) findViewById(R.id.dialog_progress_cancel_btn);

        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px screen.
        rootLy.getLayoutParams().width = (int) (width * 0.8f);
        rootLy.requestLayout();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch changes the task, the status and the button label together, so the
                // label always names the next action.
                if (STATUS_PAUSE == status) {
                    //继续下载中
                    downManage.start(index);
                    status = STATUS_START;
                    okBtn.setText(TEXT_PAUSE);
                } else if (STATUS_START == status) {
                    downManage.pause(index);
                    status = STATUS_PAUSE;
                    okBtn.setText(TEXT_CONTINUE);
                } else if (STATUS_FINISH == status){
                    dismiss();
                    // Nothing opens unless the model exists and its current size equals a non-zero
                    // total size. For example, 500 of 1000 bytes stops here after the dismiss.
                    if (model == null || model.getTotalSize() == 0 ||
                            model.getCurrSize() != model.getTotalSize())
                        return;
                    // The suffix is lower-cased, so "PDF" and "Mp4" match the checks below.
                    String suffix = model.getSuffix().toLowerCase();
                    // Any suffix other than pdf or the five video suffixes in isMapVideo shows an
                    // alert and opens nothing.
                    if (!SUFFIX_PDF.equals(suffix) && !isMapVideo(suffix)) {
                        AlertDialogUtil.showDialog(getContext(),"温馨提示","只支持PDF文档！");
                        return;
                    }
                    if (SUFFIX_PDF.equals(suffix)) {
                        //查看文档
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The PDF opens in the app's viewer through a file Uri built from
                        // downLoadPath, the key and ".pdf".
                        Uri uri = Uri.fromFile(new File(DownLoadManage.downLoadPath + "/" + model.getKey() + "." + SUFFIX_PDF));
                        i.setDataAndType(uri, "application/pdf");
                        i.setClass(context, PdfViewerActivity.class);
                        context.startActivity(i);
                    } else if (isMapVideo(suffix)) {
                        //查看视频
                        Intent it = new Intent(context, VideoViewActivity.class);
                        // The video activity gets the file location as the "videoPath" extra.
                        it.putExtra("videoPath", DownLoadManage.downLoadPath + model.getKey() + "." + suffix);
                        context.startActivity(it);
                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (status != STATUS_FINISH)//未完成时才移除下载任务
                    downManage.remove(index);
            }
        });

    }

    /**
     * 设置对话框的 标题 text
     */
    public void setTitleText(String text) {
        // Before onCreate has run, titleTv is null and the title is ignored.
        if (titleTv != null) {
            titleTv.setText(text);
        }
    }

    /**
     * 设置对话框的 msg 消息
     */
    public void setMessageText(String text) {
        if (msgTv != null) {
            msgTv.setText(text);
            msgTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置进度最大值
     */
    public void setMax(int max) {
        // max is stored even before onCreate; in that case the bar itself is not updated, because
        // pb is still null.
        this.max = max;
        if (pb != null) {
            pb.setMax(max);
        }
    }

    /**
     * 设置当前进度值
     */
    public void setProgress(int progress) {
        if (pb != null) {
            pb.setProgress(progress);
        }
        if (progressTv != null) {
            // A zero max or zero progress shows 0%, which also avoids dividing by zero. Otherwise,
            // for example, 37 of 200 gives 18.5, shown as 18%.
            if (max == 0 || progress == 0)
                progressTv.setText("0%");
            else
                progressTv.setText((int) (progress * 100.0f / max) + "%");
        }
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so okBtn is bound before the check below.
        super.show();
        if (okBtn != null) {
            // Every show resets the dialog to the downloading state with the pause label, even if
            // it was paused before.
            okBtn.setText(TEXT_PAUSE);
            status = STATUS_START;
        }
    }

    /**
     * 下载完成弹出Dailog提示下下载成功，点击后弹出可查看
     */
    public void finish(DownLoadModel model) {
        // Uses the views without null checks, so the dialog must have been shown once before
        // finish is called.
        progressLy.setVisibility(View.GONE);
        msgTv.setText("下载完成,是否查看？");
        msgTv.setVisibility(View.VISIBLE);
        okBtn.setText(TEXT_FINISH);
        status = STATUS_FINISH;
        // The stored model is what the OK button checks and opens in the finished state.
        this.model = model;
    }

    /**
     * Only exact lower-case matches of these five suffixes count as video.
     */
    private boolean isMapVideo(String format) {
        switch (format) {
            case "mp4":
            case "flv":
            case "3gp":
            case "avi":
            case "mov":
                return true;
            default:
                return false;
        }
    }
}
