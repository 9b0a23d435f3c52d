/*
 * Runs Utils.subString on a sample publish URL, bounded by the id prefix and the type marker, and
 * prints what it returns.
 */
package com.torriNo.dbUtil;

import com.torriNo.utils.Utils;

public class Text {
    public static void main(String[] args) {
        String url = "/goPublish?id=a12321321321b&type=1";
        String s = Utils.subString(url,"/goPublish?id=", "&type");

        System.out.print(s);
    }
}
