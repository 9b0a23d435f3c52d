/*
 * Builds an action sheet in code each time show is called: a bottom-aligned column of buttons over
 * a dark translucent background, one per option string, followed by a cancel button, all inside a
 * screen-sized PopupWindow. Each button carries its option number as a text tag, 1-based for
 * options and "0" for cancel. onClick turns the tag back into a number, passes it to the listener
 * and dismisses. The context must be an Activity, and show must run before dismiss, because the
 * PopupWindow is only created in show.
 */
package com.torriNo.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项菜单界面
 **/
public class SheetView implements View.OnClickListener {

    private Context context = null;
    private PopupWindow popupWindow = null;
    /**
     * Option labels; when null, show still builds the sheet but with only the cancel button.
     */
    private List<String> datas = null;

    private boolean isShow = false;

    private View parentView;

    private Lisenter lisenter = null;

    public SheetView(Context context,List<String> datas){
        this.context = context;
        this.datas = datas;
    }

    /**
     * The array is copied element by element into a new list, so later changes to the array do not
     * reach the sheet.
     */
    public SheetView(Context context,String[] sz){
        this.context = context;
        datas = new ArrayList<String>();
        for(String s : sz){
            datas.add(s);
        }
    }


    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void show(){

        // The cast means a context that is not an Activity throws ClassCastException here.
        DisplayMetrics displayMetrics = DeviceUtil.getScreenPixels((Activity) context);

        LinearLayout linearLayout = new LinearLayout(context);
        // 80 px of bottom padding lifts the whole column off the lower screen edge.
        linearLayout.setPadding(0,0,0,80);
        linearLayout.setBackgroundColor(Color.parseColor("#55000000"));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.BOTTOM);


        if(datas!=null){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10,0,10,0);

            // A lone option has no top or bottom neighbour, so it takes the standalone
            // cancel-style background.
            if(datas.size()==1){
                    Button button = new Button(context);
                    button.setTag("1");
                    button.setBackgroundResource(R.drawable.btn_list_cancel_selector);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(16);
                    button.setText(datas.get(0));
                    button.setOnClickListener(this);
                    linearLayout.addView(button,params);

            }else{
                for (int i=0;i<datas.size();i++){
                    Button button = new Button(context);
                    // Tags are 1-based so they never clash with cancel's "0"; three options get
                    // "1", "2" and "3".
                    button.setTag((i+1)+"");
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(16);
                    button.setText(datas.get(i));
                    button.setOnClickListener(this);
                    linearLayout.addView(button,params);

                    // The background follows position: first is top, last is bottom, and the rest
                    // are centre; with two options, index 0 gets top and index 1 gets bottom.
                    if(i==0){
                        button.setBackgroundResource(R.drawable.btn_list_top_selector);
                    }else if(i==datas.size()-1){
                        button.setBackgroundResource(R.drawable.btn_list_bottom_selector);
                    }else{
                        button.setBackgroundResource(R.drawable.btn_list_center_selector);
                    }
                }
            }

        }

        // Fresh params give the cancel button 5 px vertical margins, setting it apart from the
        // options above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,5,10,5);
        Button button = new Button(context);
        button.setTag("0");
        button.setBackgroundResource(R.drawable.btn_list_cancel_selector);
        button.setTextColor(Color.BLACK);
        button.setTextSize(16);
        button.setText("取消");
        button.setOnClickListener(this);
        linearLayout.addView(button,params);

        // Every show builds a new PopupWindow and replaces the field, so dismiss acts only on the
        // most recent one.
        popupWindow = new PopupWindow(linearLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow close on an outside touch or the back
        // key on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(displayMetrics.widthPixels);
        popupWindow.setHeight(displayMetrics.heightPixels);
        popupWindow.showAtLocation(linearLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

        isShow = true;
    }

    public void dismiss(){
        isShow = false;
        // Throws NullPointerException if show was never called, since popupWindow starts as null.
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {

        // The tag text becomes the option number: 0 for cancel, 1 to n for the options in list
        // order.
        int opt = StringUtil.toInt((String) view.getTag());

        if(lisenter != null) lisenter.onSelect(opt);

        // The sheet closes after every button tap, whether or not a listener is set.
        dismiss();
    }

    /**
     * The flag only tracks calls to show and dismiss; closing by outside touch or the back key
     * does not reset it, since no dismiss listener is registered.
     */
    public boolean isShow() {
        return isShow;
    }

    public interface Lisenter{

        /**
         * 选项回调
         * @param opt
         */
        void onSelect(int opt);
    }

    public void setLisenter(Lisenter lisenter) {
        this.lisenter = lisenter;
    }
}
