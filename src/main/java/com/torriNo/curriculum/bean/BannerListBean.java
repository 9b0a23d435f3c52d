/*
 * Carries one course item for course lists, banners and recommended courses; its fields are filled
 * directly, and imBean is parameterised with a list of this same type.
 */
package com.torriNo.curriculum.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * 课程列表、轮播图、推荐课程的数据类
 */

public class BannerListBean implements imBean<List<BannerListBean>> {

    public int id;
    public String name;
    public String pic;
    public float star;
    public String codeName;
    public boolean hasBonus;//课程是否有红包
    /**
     * Relative path, used when pic is empty.
     */
    private String picUrl;

    public String getPic() {
        return pic;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
