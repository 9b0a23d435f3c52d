/*
 * Carries a course's exam attempt counts, pass state and courseware list. setWareList turns JSON
 * array text into WareModel objects, and the getter hands back that list.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程的课件列表与考试次数。wareList 以 JSON 数组文本传入，逐个交给 WareModel.setDatas。
 */
public class MclassDetailsModel extends BaseModel {
    private final String TAG = "MclassDetailsModel";
    private String allowTime;// 允许考试次数
    private String alreadTime;// 已考试次数
    private String ispass;
    /**
     * It starts as an empty list, so getWareList never returns null, even before any parse.
     */
    private List<WareModel> wareList = new ArrayList<WareModel>();

    public String getAllowTime() {
        return allowTime;
    }

    public void setAllowTime(String allowTime) {
        this.allowTime = allowTime;
    }

    public String getAlreadTime() {
        return alreadTime;
    }

    public void setAlreadTime(String alreadTime) {
        this.alreadTime = alreadTime;
    }

    public String getIspass() {
        return ispass;
    }

    public void setIspass(String ispass) {
        this.ispass = ispass;
    }

    public List<WareModel> getWareList() {
        return wareList;
    }

    public void setWareList(String wareList) {
        // The old list is replaced before parsing, so every call starts fresh instead of appending
        // to earlier wares.
        this.wareList = new ArrayList<WareModel>();
        try {
            // Malformed text throws here, before any element is read, which leaves the list empty.
            JSONArray array = new JSONArray(wareList);
            for (int i = 0; i < array.length(); i++) {
                WareModel ware = new WareModel();
                // A non-object element throws at this point, so wares added before it are kept.
                // For example, "[{...}, 5]" yields one ware.
                ware.setDatas(array.getJSONObject(i));
                this.wareList.add(ware);
            }
        } catch (JSONException e) {
            // Parse errors are only logged; callers get whatever partial list was built.
            LogUtil.e(TAG, e.getMessage());
        }
    }
}
