/*
 * Empty class with no fields or methods.
 */
package com.torriNo.main.models;

public class MainGroupBean {
}
