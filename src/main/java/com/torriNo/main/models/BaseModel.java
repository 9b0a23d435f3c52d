/*
 * Wraps a share-area banner model in a single public obj field.
 */
package com.torriNo.main.models;

import com.torriNo.me.model.ShareAreaBannerModel;

public class BaseModel {
    public ShareAreaBannerModel obj;
}
