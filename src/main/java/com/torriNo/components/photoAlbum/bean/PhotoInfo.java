package com.torriNo.components.photoAlbum.bean;

/**
 * A photo attached to a tutoring record (TutroingBean); it carries no data of its own yet.
 */
public class PhotoInfo {
}
