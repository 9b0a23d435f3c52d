/*
 * Dialog that shows one ClsRoomTrainingModel as a course card: its name, lecturer, start date and
 * address, plus one scrollable text that joins the description, goal and learning outcomes. The
 * model and the cancelable flag are set in the constructor. The views are filled in onCreate, so
 * the content appears when the dialog is first shown. The OK button only dismisses the dialog.
 */
package com.torriNo.clsRoomTraining.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.ClsRoomTrainingModel;

public class CourseDetailDailog extends Dialog {

    private ClsRoomTrainingModel model;


    public CourseDetailDailog(Context context, ClsRoomTrainingModel model, boolean cancelable) {
        super(context, R.style.CourseDtailStyle);
        this.model = model;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_course_detail);
        TextView courseNameTv = (TextView) findViewById(R.id.dialog_clsroom_train_course_name_tv);
        TextView lecturerTv = (TextView) findViewById(R.id.dialog_clsroom_train_lecturer_tv);
        TextView tvStartDate = (TextView) findViewById(R.id.dialog_clsroom_train_start_date_tv);
        TextView addressTv = (TextView) findViewById(R.id.dialog_clsroom_train_address_tv);
        TextView detailTv = (TextView) findViewById(R.id.dialog_clsroom_train_course_detail_tv);
        Button okBtn = (Button) findViewById(R.id.dialog_clsroom_train_ok_btn);
        // With a null model the views keep their layout defaults and the OK button gets no click
        // listener.
        if (model == null) {
            return;
        }
        courseNameTv.setText(model.getCourseName());
        lecturerTv.setText(model.getLecturer());
        tvStartDate.setText(model.getStartDate());
        addressTv.setText(model.getAddress());
        // Each part comes under its own Chinese heading. Because this is string concatenation, a
        // null getter value shows as the text "null".
        String tempStr = "课程详情：\n" + model.getDescription()
                + "\n课程目标：\n" + model.getEffect()
                + "\n关键学习成果：\n" + model.getLearningOutcomes();
        detailTv.setText(tempStr);
        // ScrollingMovementMethod lets a long detail text scroll inside its TextView.
        detailTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
