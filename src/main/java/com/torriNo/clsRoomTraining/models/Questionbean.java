/*
 * Minimal record that pairs a numeric id with a paper name in public fields.
 */
package com.torriNo.clsRoomTraining.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class Questionbean implements imBean<List<Questionbean>> {
    public long id;
    public String paperName;
}
