/*
 * The choose button opens the system gallery picker, and FileUtils.getPath turns the picked Uri
 * into a File. upload then posts the plan id and the file and, on success, appends a downscaled
 * preview to the photo column. The upload dialog is shown just before the task starts, and both
 * callbacks hide it; each pick starts its own request.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.FileUtils;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.utils.CommonActivity;

import java.io.File;

/**
 * 上传照片: photos of the classroom session of the plan in the "planId" extra. Each photo picked from
 * the gallery is uploaded at once and shown below when the server has it.
 */
public class ClassTrainingUploadActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the gallery result.
     */
    private static final int PICK_PHOTO = 1;

    private ImageButton ibtnLeft;
    private Button btnChoose;
    private LinearLayout llPhotos;
    private String planId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_training_upload);
        planId = getIntent().getStringExtra("planId");
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ((TextView) findViewById(R.id.tv_top_title)).setText("上传照片");
        btnChoose = (Button) findViewById(R.id.btn_choose_photo);
        llPhotos = (LinearLayout) findViewById(R.id.ll_photos);
        ibtnLeft.setOnClickListener(this);
        btnChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnChoose) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is ignored, so no request is sent.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(new File(FileUtils.getPath(this, data.getData())));
        }
    }

    private void upload(final File photo) {
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/training/uploadPhoto");
        param.setParam("planId", planId);
        param.setParam("photo", photo);
        ModelTask modelTask = new ModelTask(param, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int updateValue) {

            }

            @Override
            public void success(Object result) {
                hideDialog();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of each dimension, e.g. a 4000x3000 photo
                // becomes 1000x750, so a preview uses a sixteenth of the full pixel memory.
                options.inSampleSize = 4;
                ImageView image = new ImageView(ClassTrainingUploadActivity.this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(BitmapFactory.decodeFile(photo.getPath(), options));
                // Previews are added only after the server accepted the file, so the column lists
                // successful uploads in the order they finished.
                llPhotos.addView(image);
                showToastShort("上传成功");
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                hideDialog();
                // When isLoginInvalid(e) returns true, the error text is not toasted.
                if (!isLoginInvalid(e)) {
                    showToastShort(e.getErrorMessage());
                }
            }
        });
        // The dialog is shown before execute, so it is already open when either callback calls
        // hideDialog.
        showUploadDialog();
        modelTask.execute();
    }
}
