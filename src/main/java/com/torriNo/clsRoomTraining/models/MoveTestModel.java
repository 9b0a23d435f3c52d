/*
 * Describes one test item in a course: ids, name, paper type, a link and two status strings, held
 * in private fields behind plain accessors. ClsRoomTrainingModel keeps a list of these in
 * courseTesting.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

public class MoveTestModel extends BaseModel {
    private String id;
    private String name;
    private String paperType;//试卷类型
    /**
     * testingStatus and userTestingStatus are separate fields set independently; neither is
     * derived from the other here.
     */
    private String testingStatus;
    /**
     * url is stored as given, with no format check.
     */
    private String url;
    /**
     * The wareOrPaper pair is set independently of id and name.
     */
    private String wareOrPaperId;
    private String wareOrPaperName;
    private String userTestingStatus;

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

    public String getTestingStatus() {
        return testingStatus;
    }

    public void setTestingStatus(String testingStatus) {
        this.testingStatus = testingStatus;
    }

    public String getWareOrPaperId() {
        return wareOrPaperId;
    }

    public void setWareOrPaperId(String wareOrPaperId) {
        this.wareOrPaperId = wareOrPaperId;
    }

    public String getWareOrPaperName() {
        return wareOrPaperName;
    }

    public void setWareOrPaperName(String wareOrPaperName) {
        this.wareOrPaperName = wareOrPaperName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getUserTestingStatus() {
        return userTestingStatus;
    }

    public void setUserTestingStatus(String userTestingStatus) {
        this.userTestingStatus = userTestingStatus;
    }
}
