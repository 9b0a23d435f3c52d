/*
 * Shows a single-column wheel picker whose entries depend on the "type" intent extra. Type "1"
 * offers two fixed choices, "2" theme names, "3" area names, "4" province names and "5" a list of
 * city strings. The selection listener records the chosen name and, depending on type, an id and a
 * wheel index. The confirm button packs these into a ResultBean, posts it on the default EventBus
 * and closes the screen. Cancel closes the screen without posting anything.
 */
package com.torriNo.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.me.adapter.MyWheelAdapter;
import com.torriNo.me.model.ResultBean;
import com.torriNo.me.model.ShareAreaListBean;
import com.torriNo.me.model.ShareProvinceList;
import com.torriNo.me.model.ShareThemeBean;
import com.torriNo.utils.CommonActivity;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WheelViewActivity extends CommonActivity implements View.OnClickListener{
    private WheelView      wheelview;
    private ImageView      iv_cancle;
    private ImageView      iv_sure;
    private TextView       tv_text;
    private String         mType;
    private List<ShareThemeBean>      mTheme;
    private List<ShareProvinceList> mShareProvinceList;
    private ShareAreaListBean       mAreaListBean;
    private      String      mId;
    private      String      mName;
    /**
     * Wheel index of the current choice; it is only updated and sent back for types "3" and "4",
     * and stays 0 until the wheel reports a selection.
     */
    private  int position = 0;//记录滚轮的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheelview);
        // Any exception thrown while reading the extras or building the wheel is printed and
        // swallowed, so the activity stays open.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        wheelview = (WheelView) findViewById(R.id.wheelview);
        iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
        iv_sure = (ImageView) findViewById(R.id.iv_sure);
        tv_text = (TextView) findViewById(R.id.tv_text);
        iv_cancle.setOnClickListener(this);
        // For a type outside "1" to "5", no wheel data is set and the confirm button never gets a
        // listener, so only cancel works.
        mType = getIntent().getStringExtra("type");
        if (mType.equals("1")) {
            tv_text.setText("选择分享");
            ArrayList<String> list = new ArrayList<>();
            list.add("分享");
            list.add("提问");
            initWheelView(list);
        } else if (mType.equals("2")) {
            tv_text.setText("选择主题");
            // Names are added in list order, so a wheel index is also an index into mTheme; the
            // selection listener relies on this to fetch the theme id.
            mTheme = (List<ShareThemeBean>) getIntent().getSerializableExtra("theme");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i<mTheme.size(); i++) {
                list.add(mTheme.get(i).askthemename);//主题
            }
            initWheelView(list);
        }else if(mType.equals("3")){

            tv_text.setText("选择区域");
            mAreaListBean = (ShareAreaListBean) getIntent().getSerializableExtra("area");
            ArrayList<String> list = new ArrayList<>();
            // Same alignment as for themes: wheel index i maps to getList().get(i), which the
            // listener uses to read the area id.
            for (int i = 0; i<mAreaListBean.getList().size(); i++) {
                list.add(mAreaListBean.getList().get(i).getName());//区域
            }
            initWheelView(list);
        }else if(mType.equals("4")){

            tv_text.setText("选择省");
            mShareProvinceList = (List<ShareProvinceList>) getIntent().getSerializableExtra("province");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i<mShareProvinceList.size(); i++) {
                list.add(mShareProvinceList.get(i).getProvinceName());//省
            }
            initWheelView(list);
        }else if(mType.equals("5")){

            tv_text.setText("选择市");
            // City names arrive ready-made as strings, so no id is looked up for this type.
            List<String> list = (List<String>) getIntent().getSerializableExtra("city");
            initWheelView(list);
        }


    }
    /**
     * Registering the confirm listener here means confirm only works once a list has been shown.
     */
    private void initWheelView(final List<String> list) {
        iv_sure.setOnClickListener(this);
        wheelview.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        wheelview.setWheelSize(5);  //显示5行
        wheelview.setSkin(WheelView.Skin.Holo); // common皮肤有3D效果，holo平面渐变,另外还有全透明（WheelView.Skin.Fullmoon）
        wheelview.setWheelData(list);//将列表数据添加适配器
        // The selection listener that fills mName and mId is registered after this call.
        wheelview.setSelection(0);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.parseColor("#666666");
        style.selectedTextColor = Color.parseColor("#4da0f0");
        wheelview.setStyle(style);
        wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {

            @Override
            public void onItemSelected(int position, Object o) {
                // mName is set for every type, mId only for "2" and "3", and the index only for
                // "3" and "4". For example, with type "3" and the wheel stopped on index 2: mName
                // = list[2], mId = area 2's id, and position = 2.
                mName =list.get(position);
                if (mType.equals("2")) {
                    mId = mTheme.get(position).id;
                } else if (mType.equals("3")) {
                    WheelViewActivity.this.position = position;
                    mId =mAreaListBean.getList().get(position).getId();
                }else if(mType.equals("4")){
                    WheelViewActivity.this.position = position;

                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
                finish();
                break;
            case R.id.iv_sure:
                ResultBean bean = new ResultBean();
                // position is only packed for the area and province pickers and id only for the
                // theme and area pickers; type and name are always set. The bean reaches whichever
                // subscriber listens for ResultBean, and the screen closes right after.
                if(mType.equals("3")||mType.equals("4")) {
                    bean.setPosition(position);//设置修改的位置
                }
                if(mType.equals("2")||mType.equals("3")){
                    bean.setId(mId);//设置主题或区域id

                }
                bean.setType(mType);
                bean.setName(mName);//设置选中的名称
                EventBus.getDefault().post(bean);

                finish();
                break;
            default:
                break;
        }
    }
}
