/*
 * Holds one tutoring store as four plain strings: name, id, a no-update value and a channel id.
 */
package com.torriNo.tutoring.models;

import com.renrelin.frame.models.BaseModel;

public class TutoringStoreModel extends BaseModel {

    private String name;
    /**
     * The field is spelled Id with a capital, so setId assigns it without this.
     */
    private String Id;
    private String noUpdate;
    private String channelId;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoUpdate() {
        return noUpdate;
    }

    public void setNoUpdate(String noUpdate) {
        this.noUpdate = noUpdate;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}
