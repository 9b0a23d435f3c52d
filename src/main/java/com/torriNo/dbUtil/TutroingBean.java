/*
 * Holds one training record as plain fields: strings, an int flag and a PhotoInfo, with a getter
 * and setter for each of them. No accessor checks, trims or converts a value. A setter stores
 * exactly what it is given, and the getter hands the same value back. Each description text (now,
 * hope, action) sits beside a separate path string, and the two are set independently. Nothing
 * keeps a description and its path in step.
 */
package com.torriNo.dbUtil;

import com.torriNo.components.photoAlbum.bean.PhotoInfo;

public class TutroingBean {
	private String trainname; //培训名称
	private String theme;  //培训主题
	private String shop; //培训门店
	/**
	 * The date is kept as text. Nothing here parses it or checks its format.
	 */
	private String traindate; //培训时间
	private String nowcontent;  //现状描述
	/**
	 * This pairs with nowcontent but is set on its own, so one may be filled while the other stays
	 * null.
	 */
	private String nowpath;  //现状描述
	private String hopecontent;  //期望描述
	private String hopepath;  //期望描述
	private String actionpj; //建议跟进动作
	private String actionpath; //建议跟进动作
	private String userid;  //创建人Id
    private String storeId;  //门店Id
    private String appStoreTypeId;  //应用商店分类ID
    private String themeType;  //培训主题分类ID
    private String themeId;  //培训主题ID
    /**
     * This int flag starts at 0. The setter accepts any int, so nothing limits the value to 0 or
     * 1.
     */
    private int isUpperManager=0;  //是否是上级经理接待新人
    private String upperId;  //上级ID
    /**
     * The setter keeps the passed reference itself, so later changes made to that PhotoInfo object
     * show through this bean.
     */
    private PhotoInfo photoInfo;//照片信息

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public int getIsUpperManager() {
        return isUpperManager;
    }

    /**
     * The value is stored without any range check, and callers decide what the values mean.
     */
    public void setIsUpperManager(int isUpperManager) {
        this.isUpperManager = isUpperManager;
    }

    public String getUpperId() {
        return upperId;
    }

    public void setUpperId(String upperId) {
        this.upperId = upperId;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getAppStoreTypeId() {
        return appStoreTypeId;
    }

    public void setAppStoreTypeId(String appStoreTypeId) {
        this.appStoreTypeId = appStoreTypeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTrainname() {
		return trainname;
	}
	public void setTrainname(String trainname) {
		this.trainname = trainname;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public String getTraindate() {
		return traindate;
	}
	public void setTraindate(String traindate) {
		this.traindate = traindate;
	}
	public String getNowcontent() {
		return nowcontent;
	}
	public void setNowcontent(String nowcontent) {
		this.nowcontent = nowcontent;
	}
	public String getNowpath() {
		return nowpath;
	}
	public void setNowpath(String nowpath) {
		this.nowpath = nowpath;
	}
	public String getHopecontent() {
		return hopecontent;
	}
	public void setHopecontent(String hopecontent) {
		this.hopecontent = hopecontent;
	}
	public String getHopepath() {
		return hopepath;
	}
	public void setHopepath(String hopepath) {
		this.hopepath = hopepath;
	}
	public String getActionpj() {
		return actionpj;
	}
	public void setActionpj(String actionpj) {
		this.actionpj = actionpj;
	}
	public String getActionpath() {
		return actionpath;
	}
	public void setActionpath(String actionpath) {
		this.actionpath = actionpath;
	}
	

}
