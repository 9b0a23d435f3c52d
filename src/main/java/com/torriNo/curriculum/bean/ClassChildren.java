/*
 * Declares an empty class with no fields or methods.
 */
package com.torriNo.curriculum.bean;

public class ClassChildren   {
}
