/*
 * Holds the JSON fields that jumpView reads to choose a screen.
 */
package com.torriNo.mclass.model;

public class JsonBean {
    public String courseId;
    public String taskId;
    public String type;
    public boolean isPass;
    public boolean finish = false;
    public String id;
}
