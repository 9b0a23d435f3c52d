/*
 * Plain data holder with three public string fields and no behaviour.
 */
package com.torriNo.main.models;

public class ChannelModel {
    public String channelId;
    public String channel;
    public String store;
}
