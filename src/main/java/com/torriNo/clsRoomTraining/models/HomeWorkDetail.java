/*
 * Holds homework assignments for one plan in three groups: pre, after and evaluation. Each group
 * has a numeric homework id plus string lists of paper ids and names, and the pre and after groups
 * also carry course id and name lists. Unlike the list beans in this package, it implements imBean
 * with its own type, not a list.
 */
package com.torriNo.clsRoomTraining.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class HomeWorkDetail implements imBean<HomeWorkDetail> {

    /**
     * preHomeWorkId : 0
     * prePaperIds : []
     * prePaperNames : []
     * preCourseIds : []
     * preCourseNames : []
     * afterHomeWorkId : 0
     * afterPaperIds : []
     * afterPaperNames : []
     * afterCourseIds : []
     * afterCourseNames : []
     * evaluationHomeWorkId : 0
     * evaluationPaperIds : []
     * evaluationPaperNames : []
     * appMasterPlanId : 0
     */

    public long preHomeWorkId;
    public long afterHomeWorkId;
    public long evaluationHomeWorkId;
    public long appMasterPlanId;
    public List<String> prePaperIds;
    public List<String> prePaperNames;
    public List<String> preCourseIds;
    public List<String> preCourseNames;
    public List<String> afterPaperIds;
    public List<String> afterPaperNames;
    public List<String> afterCourseIds;
    public List<String> afterCourseNames;
    public List<String> evaluationPaperIds;
    public List<String> evaluationPaperNames;
}
