/*
 * Publishes a post under a chosen theme, with optional text and one image. onCreate sets the type
 * (from the field default or a non-empty intent extra), shows any draft picture and quietly
 * fetches themes. Tapping the theme row opens the cached theme list, or fetches it with a dialog
 * and then opens it. A picked image's file path is stored in shared preferences under
 * question_path and read back both for display and at submit time. A successful submit clears that
 * path, returns result 1 and closes; a failure keeps the draft.
 */
package com.torriNo.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.me.model.ShareThemeBean;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布分享经验（type "2"）；ShareQuestion2Activity 发布问答（type "1"）。
 * 主题可由 themePlan 预先选定；可从图库选一张图片随分享发送，其路径存于草稿 question_path（退出登录时清空）。
 * 发布成功后 setResult(1)，分享区据此刷新列表。
 */
public class ShareQuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This request code marks results from the gallery pick; any other code is ignored in
     * onActivityResult.
     */
    private static final int PICK_PICTURE = 1;
    private Button btn_left, btn_right;
    private LinearLayout llt_theme;
    private TextView tvw_theme_name;
    private EditText edt_content;
    private ImageView iv_picture;
    /**
     * It starts empty and is replaced wholesale on each successful theme fetch. An empty list is
     * what makes a theme-row tap fetch instead of opening the picker.
     */
    private List<ShareThemeBean> theme_list = new ArrayList<>();
    /** 1 提问，2 分享 */
    protected String type = "2";
    /**
     * A theme preselected by the caller, if any, is checked against the fetched list only to show
     * its name; commit sends the id as it is.
     */
    private String themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_question);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        llt_theme = (LinearLayout) findViewById(R.id.llt_theme);
        tvw_theme_name = (TextView) findViewById(R.id.tvw_theme_name);
        edt_content = (EditText) findViewById(R.id.edt_content);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        llt_theme.setOnClickListener(this);
        iv_picture.setOnClickListener(this);

        // The extra overrides the type only when it is non-empty, so a subclass's constructor
        // value survives a launch without one.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        themeId = getIntent().getStringExtra("themePlan");
        ((TextView) findViewById(R.id.tv_top_title)).setText("1".equals(type) ? "发布问答" : "发布分享经验");
        edt_content.setHint("1".equals(type) ? "请输入您的问题" : "请输入您的分享经验");
        // A picture path left from an earlier unsent draft is shown straight away.
        showPicture();
        // The first fetch runs without a dialog or error toast, so a failure at start-up stays
        // silent until the user taps the theme row.
        loadThemes(false);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, so the chooser or picker is not covered by it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (v == btn_left) {
            finish();
        } else if (v == btn_right) {
            commit();
        } else if (v == llt_theme) {
            // Cached themes open immediately. With none cached, the fetch is repeated with a
            // dialog and opens the picker itself when it succeeds.
            if (theme_list.size() > 0) {
                showThemes();
            } else {
                loadThemes(true);
            }
        } else if (v == iv_picture) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the stored draft picture unchanged.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The resolved file path, not the Uri, is stored, because commit later reads it as a
            // File.
            SharedPreferUtil.setString("TorriNo", "question_path", FileUtils.getPath(this, data.getData()));
            showPicture();
        }
    }

    /**
     * 显示草稿中选取的图片
     */
    private void showPicture() {
        String path = SharedPreferUtil.getString("TorriNo", "question_path");
        // With no stored path the view keeps its layout image; nothing is decoded.
        if (!StringUtil.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 4 decodes at a quarter of the width and height, so a 4000x3000
            // photo becomes 1000x750, sixteen times fewer pixels.
            options.inSampleSize = 4;
            // decodeFile returns null for an unreadable path, which clears the image view rather
            // than throwing.
            iv_picture.setImageBitmap(BitmapFactory.decodeFile(path, options));
        }
    }

    /**
     * 获取主题列表；预选的主题（themePlan）在列表到达后显示其名称
     */
    private void loadThemes(final boolean show) {
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getThemelist");
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(show);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                // Any parse failure is swallowed and the previous theme list is kept, so the
                // picker can still use an older list.
                try {
                    JSONArray arr = new JSONObject(result.toString()).optJSONArray("list");
                    // A response without a "list" array leaves the list unchanged.
                    if (arr != null) {
                        theme_list = GsonUtil.getGsonList(arr.toString(), ShareThemeBean.class);
                    }
                } catch (Exception e) {
                }
                // The loop runs over the whole list without stopping at the first match, so if ids
                // repeat, the last matching name is the one shown.
                for (ShareThemeBean bean : theme_list) {
                    if (bean.id != null && bean.id.equals(themeId)) {
                        tvw_theme_name.setText(bean.askthemename);
                    }
                }
                // The picker opens after a fetch only when the user asked for it and the list is
                // non-empty; an empty list shows nothing.
                if (show && theme_list.size() > 0) {
                    showThemes();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // Errors are shown only for fetches the user started; the silent start-up fetch
                // stays quiet.
                if (show) {
                    Toast.makeText(ShareQuestionActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void update(int progress) {
            }
        });
        task.execute();
    }

    private void showThemes() {
        // Dialog item positions match theme_list indexes, which is how the chosen position maps
        // back to a theme id below.
        String[] names = new String[theme_list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = theme_list.get(i).askthemename;
        }
        new AlertDialog.Builder(this).setTitle("选择主题").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                themeId = theme_list.get(which).id;
                tvw_theme_name.setText(theme_list.get(which).askthemename);
            }
        }).show();
    }

    private void commit() {
        // The theme is checked first, so an empty post with no theme reports the missing theme.
        if (StringUtil.isEmpty(themeId)) {
            showToastShort("请选择主题");
            return;
        }
        String content = edt_content.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            showToastShort("请输入内容");
            return;
        }
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/appMessage/submitQuestion");
        param.setParam("themeId", themeId);
        param.setParam("askshare", type);
        // The content is sent after Utils.stringToUnicode conversion, not as the raw text.
        param.setParam("questionContent", Utils.stringToUnicode(content));
        String path = SharedPreferUtil.getString("TorriNo", "question_path");
        // The picture is attached only when a draft path exists; the file itself is not checked
        // here.
        if (!StringUtil.isEmpty(path)) {
            param.setParam("picture", new File(path));
        }
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                // The draft path is cleared only on success. After a failure the picture stays
                // selected for another try.
                SharedPreferUtil.setString("TorriNo", "question_path", "");
                showToastShort("发布成功");
                // Result 1 tells the caller a post was published.
                setResult(1);
                finish();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Toast.makeText(ShareQuestionActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int progress) {
            }
        });
        task.execute();
    }
}
