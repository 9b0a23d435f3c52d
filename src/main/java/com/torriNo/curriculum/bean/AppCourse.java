/*
 * Holds a course id and name and can be passed through Java serialization.
 */
package com.torriNo.curriculum.bean;

import java.io.Serializable;

public class AppCourse implements Serializable {
    public int id;
    public String name;
}
