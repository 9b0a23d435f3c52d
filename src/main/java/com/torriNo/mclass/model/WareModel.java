/*
 * Holds one courseware row, filled from JSON by BaseModel.setDatas in MclassDetailsModel. Server
 * fields are kept as strings, except the download flag, which is turned into a boolean. The last
 * three fields start with fixed defaults and change only through their setters.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 课件：一个课件行（类型 pdf/flv/html/scorm/exam）。falg、pause、first 只在本地使用。
 */
public class WareModel extends BaseModel {
    private String id;
    private String name;
    private String type;
    private String size;
    private String path;
    /**
     * The state stays a string; compare it with "0", "1" or "2" rather than parsing it.
     */
    private String wareState;// 0 未学习 1 学习中 2 已学习
    private boolean supportDonwload;
    /**
     * It starts at 0 (not counted) for every new ware until a caller sets it.
     */
    private int falg = 0;// 1 已学习（计入考试条件）
    /**
     * Both start at fixed values for each new instance: not paused, and first time.
     */
    private boolean pause = false;
    private boolean first = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWareState() {
        return wareState;
    }

    public void setWareState(String wareState) {
        this.wareState = wareState;
    }

    public boolean isSupportDonwload() {
        return supportDonwload;
    }

    public void setSupportDonwload(String supportDonwload) {
        // Only the exact lower-case text "true" gives true. "TRUE", "1" and null all give false.
        this.supportDonwload = "true".equals(supportDonwload);
    }

    public int getFalg() {
        return falg;
    }

    public void setFalg(int falg) {
        this.falg = falg;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
