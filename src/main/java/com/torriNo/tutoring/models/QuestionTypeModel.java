/*
 * Holds two public strings, a name and an id, with no logic.
 */
package com.torriNo.tutoring.models;

/**
 * 问题类型实体
 */
public class QuestionTypeModel {
    public String askthemename;
    public String id;
}
