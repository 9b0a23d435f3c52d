/*
 * Course classification screen, built from a vertical RadioGroup of top-level classes, a list and
 * a flow of checkable labels for the chosen class's children, and a CourseListFragment that shows
 * the results. Every filter change (class tab, label, typed search, order toggle, ware-type popup)
 * updates mClassId, isHotCourse, wareType or orderBy and then calls fragment.searchContent.
 * initView creates the fragment and asks the presenter for classes. setData builds the tabs from
 * the list it is given and checks a starting tab, and that check triggers the first search.
 */
package com.torriNo.curriculum.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.DensityUtil;
import com.torriNo.R;
import com.torriNo.coursesearch.activity.SearchActivity;
import com.torriNo.curriculum.activity.iview.ICurriClassificationView;
import com.torriNo.curriculum.adapter.CurriClassificationAdapter;
import com.torriNo.curriculum.bean.ClassTypeBean;
import com.torriNo.curriculum.fragment.CourseListFragment;
import com.torriNo.curriculum.presenter.CurriClassificationPresenter;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.utils.UIUtils;
import com.torriNo.view.DropDownListSelectPopwin;
import com.torriNo.view.FlowLayout2;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类展示
 */
@Head(R.layout.activity_back_tiltle_cur)
@Layout(R.layout.activity_curri_classification)
public class CurriClassificationActivity extends BaseActivity<CurriClassificationPresenter> implements ICurriClassificationView, View.OnClickListener {

    @Id(R.id.listLayout)
    FrameLayout listLayout;
    @Id(R.id.act_title_txt)
    private TextView act_title_txt;
    @Id(R.id.totle_num)
    public TextView totleNum;
    @Click("back")
    @Id(R.id.act_title_bck)
    private ImageButton act_title_bck;
    @Click
    @Id(R.id.item_search_all)
    private TextView item_search_all;
    @Click
    @Id(R.id.order)
    private TextView order;
    @Click
    @Id(R.id.type)
    private TextView type;
    @Click
    @Id(R.id.search)
    private ImageButton search;
    @Id(R.id.re_none)
    private RelativeLayout re_none;
    @Id(R.id.ll_content)
    private LinearLayout ll_content;
    @Id(R.id.act_login_xfv)
    private XRefreshView xRefreshView;
    @Id(R.id.act_curriclassi_listview)
    private ListView curriclassi_listview;
    CurriClassificationAdapter mCurriClassificationAdapter;
    @Id(R.id.act_curriclassfi_rg)
    private RadioGroup rp;
    @Id(R.id.searchLay)
    private LinearLayout searchLay;
    @Id(R.id.titleLay)
    private RelativeLayout titleLay;
    @Id(R.id.searchEditText)
    private EditText text;
    @Click
    @Id(R.id.showPop)
    private LinearLayout showPop;
    @Id(R.id.flt_img_content)
    FlowLayout2 flowLayout;
    CourseListFragment fragment;
    private String mClassId;

    /**
     * Public filter state not passed to searchContent: wareType is "1" to "4" from the popup
     * position, and orderBy toggles between the two createdDate orders.
     */
    public String wareType="1";
    public String orderBy="c.createdDate desc";
    /**
     * 0 shows the title bar and 1 the search bar; see setShowWhat.
     */
    private int flag=0;
    private List<String> theme_str_list = new ArrayList<String>();
    private DropDownListSelectPopwin mProSelectPopwin;
    /**
     * The courseId extra; the class whose id equals it is treated as the hot-course class.
     */
    private String id;
    //是否属于热门课程
    private boolean isHotCourse=false;

    /**
     * Reads the title and courseId extras, falls back to a default title when none is given,
     * requests the classes, adds the fragment into listLayout and wires the keyboard search
     * action. The fragment must exist before any tab, label or click handler runs, since each of
     * them calls fragment.searchContent.
     */
    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("courseId");
        presenter.getClassification();
        if(TextUtils.isEmpty(title)){
            act_title_txt.setText("课程分类");
        }else{
            act_title_txt.setText(title);
        }
        fragment=new CourseListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.listLayout,fragment).commit();
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: non-blank text searches within the
                // current class, blank text shows a prompt toast, and either way the event is
                // consumed; other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = text.getText().toString().trim();
                    if (s != null&&!"".equals(s)){
                        fragment.searchContent(s, mClassId,isHotCourse);
                    }else {
                        Toast.makeText(mContext, "请先输入查找内容",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                    return false;
            }
        });
        // Labels for the ware-type popup; their order fixes the wareType codes assigned in
        // showTheme.
        theme_str_list.add("全部类型");
        theme_str_list.add("文档");
        theme_str_list.add("视频");
        theme_str_list.add("文档+视频");
    }

    /**
     * Dismisses any popup still open so that only one exists, then opens a fresh one anchored on
     * showPop.
     */
    private void showTheme() {
        if (mProSelectPopwin != null) {
            mProSelectPopwin.dismiss();
            mProSelectPopwin = null;
        }
        mProSelectPopwin = new DropDownListSelectPopwin(CurriClassificationActivity.this,theme_str_list, showPop);
        mProSelectPopwin.setOnItemClickListener(new DropDownListSelectPopwin.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position maps to wareType by adding one: 0 (all types) gives "1" and 3 (document
                // plus video) gives "4". The search then reruns with the current text, and the
                // type button shows the picked label.
                wareType=(position+1)+"";
                fragment.searchContent(text.getText().toString().trim(), mClassId,isHotCourse);
                type.setText(theme_str_list.get(position)+"");
            }
        });
        mProSelectPopwin.show();
    }

    @Override
    public void onClick(View v) {
         if(v ==act_title_bck ){
              finish();
         }else if(v == item_search_all){
              Intent intent =new Intent(this, SearchActivity.class);
             // Passes the current class id to the search screen as the "id" extra.
             intent.putExtra("id", mClassId);
              startActivity(intent);
         }else if(v == search){
             // Toggles between the title bar and the search bar.
             setShowWhat(flag == 1?0:1);
         }else if(v == order){
             // Flips between descending and ascending creation date, relabels the button to match,
             // and reruns the search with the current text.
             orderBy = "c.createdDate desc".equals(orderBy)?"c.createdDate asc":"c.createdDate desc";
             order.setText("c.createdDate desc".equals(orderBy)?"按时间倒序":"按时间正序");
             fragment.searchContent(text.getText().toString().trim(), mClassId,isHotCourse);
         } else if(v==type){
             showTheme();
         }

    }

    public void setNum(String totle){
        totleNum.setText(totle);
    }
    private void setShowWhat(int flag_now){
        this.flag = flag_now;
        if(flag==0){
            titleLay.setVisibility(View.VISIBLE);
            searchLay.setVisibility(View.GONE);
        }else{
            titleLay.setVisibility(View.GONE);
            searchLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one radio tab per class, in list order, so each tab's view id equals its index in
     * beanList.
     */
    @Override
    public void setData(final List<ClassTypeBean> beanList) {
        // 监听RadioGroup的点击情况
        for (int i = 0; i < beanList.size(); i++) {
            RadioButton radionButton = (RadioButton) createView(beanList.get(i).name,i);
            rp.addView(radionButton);
            // The first class fills the second-level list; the search starts from the class
            // checked below.
            if(i==0){
                mCurriClassificationAdapter = new CurriClassificationAdapter(this, beanList.get(0).children, "");
                curriclassi_listview.setAdapter(mCurriClassificationAdapter);
                mClassId=beanList.get(0).id;

            }
        }
        // Uses checkedId directly as an index into beanList, which only holds because createView
        // sets each button's id to its index. On a tab change it marks the tab hot when its id
        // equals the courseId extra and rebuilds the labels and the list from its children. It
        // then makes the tab the current class and searches it with empty text, ignoring whatever
        // is typed in the box.
        rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取第二级数据
                List<ClassTypeBean.ChildrenBeanX> children = beanList.get(checkedId).children;
                if(beanList.get(checkedId).id.equals(id)){
                    //是热门课程
                    isHotCourse=true;
                }else {
                    isHotCourse=false;
                }
                initLabelView(children);
                mCurriClassificationAdapter.notifyDataSetChanged();
                mCurriClassificationAdapter = new CurriClassificationAdapter(CurriClassificationActivity.this, children, "");
                curriclassi_listview.setAdapter(mCurriClassificationAdapter);
                mClassId=beanList.get(checkedId).id;
                fragment.searchContent("", mClassId,isHotCourse);
            }
        });

        // Without a courseId extra the first class is checked. With one, the matching class is
        // checked and marked hot; if none matches, nothing is checked and isHotCourse ends false.
        // The button itself is checked: RadioGroup.check would call the listener twice, and the
        // list would get the first page twice.
        if (TextUtils.isEmpty(id)){
        ((RadioButton) rp.getChildAt(0)).setChecked(true);
        }else{
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).id.equals(id)) {
                    ((RadioButton) rp.getChildAt(i)).setChecked(true);
                    isHotCourse=true;
                    break;
                }else {
                    isHotCourse=false;
                }
            }

        }
    }
    /**
     * Rebuilds the label flow for a class: a synthetic "All" label with an empty id comes first,
     * then each child in order. A null list returns early and leaves the previous labels in place.
     */
    private void initLabelView(final List<ClassTypeBean.ChildrenBeanX> children) {
        if (children == null) {
            return;
        }
        //清除view
        flowLayout.removeAllViews();
        int checkFirst = 0;
        final List<ClassTypeBean.ChildrenBeanX> newChild=new ArrayList<>();
        ClassTypeBean.ChildrenBeanX all = new ClassTypeBean.ChildrenBeanX();
        all.id="";
        all.name="全部";
        newChild.add(all);
        newChild.addAll(children);
        for (final ClassTypeBean.ChildrenBeanX item : newChild) {
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setButtonDrawable(null);
            checkBox.setBackground(getDrawable(R.drawable.shape_select));
            checkBox.setTextColor(getResources().getColor(R.color.color333333));
            checkBox.setText(item.name);
            // The first label starts checked, and its listener is attached only afterwards, so
            // this initial check triggers no search.
            if (checkFirst == 0) {
                checkBox.setChecked(true);
                checkFirst ++;
            }
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((ViewGroup.LayoutParams) mlp);
            // Each label gets a 15dp top and left margin, and 15dp by 5dp padding inside.
            lp.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(15), 0, 0);
            checkBox.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(5), UIUtils.dip2px(15), UIUtils.dip2px(5));
            checkBox.setLayoutParams(lp);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//选中
                        // Finds the id by matching the label text, so with duplicate names the
                        // last match wins; checking the leading "All" label sets mClassId to its
                        // empty id.
                        for (ClassTypeBean.ChildrenBeanX children1 : newChild) {
                            if(children1.name.equals(buttonView.getText().toString())){
                                mClassId=children1.id;
                            }
                        }
                        // Acts as a single choice: every other label is unchecked and turned grey,
                        // and the picked one turns blue. The unchecked labels fire their own
                        // listeners with false, which does nothing.
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            CheckBox textView = (CheckBox) flowLayout.getChildAt(i);
                            if (textView != checkBox) {
                                textView.setChecked(false);
                                textView.setTextColor(getResources().getColor(R.color.color333333));
                            }else{
                                textView.setTextColor(getResources().getColor(R.color.color2196F3));
                            }
                        }
                        // Searches with the typed text under the label's id, keeping isHotCourse
                        // from the current tab.
                        fragment.searchContent(text.getText().toString().trim(),mClassId,isHotCourse);
                    }
                }
            });
            flowLayout.addView(checkBox);
        }
    }

    /*
     *
     * 创建RadionButton
     *
     */
    @Override
    public View createView(String string ,int index) {
        //创建一个RadioButton实例对象
        RadioButton radio = new RadioButton(this);
        // The view id is the index passed in, which the tab listener in setData depends on. The
        // default button drawable is made transparent, and a selector background, a text colour
        // state list and top, right and bottom compound drawables show the checked state instead.
        radio.setText(string);
        radio.setId(index);
        radio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        radio.setBackground(getResources().getDrawable(R.drawable.select_curriclassifi_bg));
        radio.setPadding(DensityUtil.dip2px(this, 14.5f), 0, 0, 0);
        radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
        radio.setTextColor(getResources().getColorStateList(R.drawable.bottom_tab));
        radio.setCompoundDrawablePadding(DensityUtil.dip2px(this, 14.5f));
        //布局参数，宽度占满父窗体
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radio.setLayoutParams(mParam);
        Drawable drawableTop = getResources().getDrawable(R.drawable.select_curriclass_v);
        radio.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, getResources().getDrawable(R.drawable.select_curriclass_l),getResources().getDrawable(R.drawable.select_curriclass_v) );
        return radio;
    }
}
