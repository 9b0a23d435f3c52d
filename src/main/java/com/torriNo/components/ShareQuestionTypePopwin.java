/*
 * Shows a full-screen popup with a translucent grey backdrop around a list of question types, and
 * hands the tapped type to a listener. The list given to the constructor backs both the adapter
 * and the item-click lookup, so a row position indexes straight into it. A tap on the container
 * closes the window, while a row tap passes that row's model to the listener and then closes it.
 * showView anchors the window at the bottom of a parent view.
 */
package com.torriNo.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torriNo.R;
import com.torriNo.tutoring.adapter.QuestionTypeAdapter;
import com.torriNo.tutoring.models.QuestionTypeModel;

import java.util.List;

public class ShareQuestionTypePopwin extends PopupWindow implements View.OnClickListener {
    private OnSelectListener onSelectListener;
    private Context mContext;

    private LinearLayout llt_all;
    private ListView lvw_list;

    /**
     * The same list instance is held here and given to the adapter, which keeps row positions and
     * list indices in step.
     */
    private List<QuestionTypeModel> data;
    private QuestionTypeAdapter adapter;

    //item点击事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (onSelectListener != null) {
                // position maps directly to the backing list; tapping the third row passes
                // data.get(2).
                QuestionTypeModel bean = data.get(position);
                onSelectListener.onShare(bean);
                // Dismissal sits inside the null check, so with no listener set a row tap leaves
                // the window open.
                dismiss();
            }
        }
    };

    public ShareQuestionTypePopwin(Context mContext, List<QuestionTypeModel> data) {
        this.mContext = mContext;
        this.data = data;
        // The adapter must exist before initView, because initShowView attaches it to the list
        // view.
        adapter = new QuestionTypeAdapter(mContext, data);
        initView();
    }

    private void initView() {
        //拿到当前布局view
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popwin_share_question_type_view, null);
        //设置弹出窗体的宽和高
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置ColorDrawable背景图
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));//设置透明灰色
        //设置外部不可点击
        this.setOutsideTouchable(false);
        //设置弹出窗可触摸
        this.setTouchable(true);

        initShowView(popView);

        //设置弹出窗体内容
        this.setContentView(popView);
    }

    private void initShowView(View popView) {
        llt_all = (LinearLayout) popView.findViewById(R.id.llt_all);
        lvw_list = (ListView) popView.findViewById(R.id.lvw_list);

        // Only the container takes plain clicks; row taps arrive through onItemClickListener
        // instead.
        llt_all.setOnClickListener(this);

        lvw_list.setAdapter(adapter);
        lvw_list.setOnItemClickListener(onItemClickListener);
    }

    public void showView(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == llt_all) {
            this.dismiss();
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * 选中的问题类型
         *
         * @param bean
         */
        void onShare(QuestionTypeModel bean);
    }
}
