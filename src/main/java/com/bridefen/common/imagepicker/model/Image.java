package com.bridefen.common.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image chosen in the picker.
 */
public class Image implements Parcelable {
    // TODO(#8)
    public String getPath() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
