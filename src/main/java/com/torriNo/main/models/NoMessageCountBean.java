package com.torriNo.main.models;

/**
 * Unread count of one message type (api/message/list).
 */
public class NoMessageCountBean {
    public String type;
    public int count;

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
