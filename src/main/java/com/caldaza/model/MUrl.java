/*
 * Wraps one url string so it can travel in a Parcel, for example inside a Bundle. writeToParcel
 * and the Parcel constructor must write and read that single string in the same order.
 */
package com.caldaza.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A url kept by the web view fragment (its path is the whole url).
 */
public class MUrl implements Parcelable {
    private final String path;

    public MUrl(String path) {
        this.path = path;
    }

    protected MUrl(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    /**
     * Parsed again on each call; nothing is cached.
     */
    public Uri toUri() {
        return Uri.parse(path);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<MUrl> CREATOR = new Creator<MUrl>() {
        @Override
        public MUrl createFromParcel(Parcel in) {
            return new MUrl(in);
        }

        @Override
        public MUrl[] newArray(int size) {
            return new MUrl[size];
        }
    };
}
