/*
 * Carries one wheel pick: the type code, name, id and an int position. The type is a String, so
 * the codes above are compared as text, for example "3".
 */
package com.torriNo.me.model;

/**
 * 滚轮选择的结果（type 1 分享/提问，2 主题，3 区域，4 省，5 市）
 */
public class ResultBean {
    private String type;
    private String name;
    private String id;
    private int position;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
