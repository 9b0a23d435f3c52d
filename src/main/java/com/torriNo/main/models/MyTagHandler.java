/*
 * Plugs into Html.fromHtml parsing to turn text wrapped in two custom tags into clickable spans.
 * Each span opens LoginAtentionActivity with a "type" extra naming the tag that wrapped the text.
 * handleTag records the output length at an opening tag and, at the matching closing tag, spans
 * from that point to the current end. One pair of start and stop fields is shared by both tags, so
 * the tags must come one after another rather than nested.
 */
package com.torriNo.main.models;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renrelin.frame.utils.LogUtil;
import com.torriNo.main.LoginAtentionActivity;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    private Context mContext;
    public static final String mTag1 = "fwxy";
    public static final String mTag2 = "ystk";
    private int startIndex = 0;
    private int stopIndex = 0;

    public MyTagHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // Tag names are compared after lower-casing, so <FWXY> matches as well as <fwxy>.
        if(tag.toLowerCase().equals(mTag1)){
            if(opening){
                startIndex = output.length();
            }else{
                stopIndex = output.length();
                // E.g. "Read <fwxy>terms</fwxy>" gives a start of 5 and a stop of 10, covering
                // "terms". SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
                // link.
                output.setSpan(new MySpan(mTag1),startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                LogUtil.e("TGA","daole1");
            }
        }else if(tag.toLowerCase().equals(mTag2)){
            if(opening){
                startIndex = output.length();
            }else{
                stopIndex = output.length();
                output.setSpan(new MySpan(mTag2),startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                LogUtil.e("TGA","daole2");
            }
        }
    }
    /**
     * The stored type decides which extra is sent on a click, and any value other than the two tag
     * names does nothing.
     */
    private class MySpan extends ClickableSpan implements View.OnClickListener {
        private String type;

        public MySpan(String type){
            this.type = type;
        }
        @Override
        public void onClick(View view) {
            if(type.equals("fwxy")){
                Intent intent = new Intent(mContext,LoginAtentionActivity.class);
                intent.putExtra("type","fwxy");
                mContext.startActivity(intent);
            }else if(type.equals("ystk")){
                Intent intent = new Intent(mContext,LoginAtentionActivity.class);
                intent.putExtra("type","ystk");
                mContext.startActivity(intent);
            }
        }
    }
}
