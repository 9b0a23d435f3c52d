/*
 * Public project name, total score and user rank; one entry of HomeDataBean.projectList.
 */
package com.torriNo.main.models;

public class ProjectList{
    public String projectName;
    public int totalScore;
    public int userRank;
}
