/*
 * Wraps one int code in a Parcelable so it can be written to and restored from a Parcel.
 */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayEvent implements Parcelable {

    public int what;



    public PayEvent(int what) {
        this.what = what;
    }

    /**
     * Reads back the single int that writeToParcel wrote; the two must stay in the same order and
     * type.
     */
    private PayEvent(Parcel in) {
        this.what = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.what);

    }

    /**
     * The Android Parcelable contract requires this static CREATOR to rebuild instances and
     * arrays.
     */
    public static final Creator<PayEvent> CREATOR = new Creator<PayEvent>() {
        @Override
        public PayEvent createFromParcel(Parcel source) {
            return new PayEvent(source);
        }

        @Override
        public PayEvent[] newArray(int size) {
            return new PayEvent[size];
        }
    };

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
