/*
 * Makes the audio item parcelable; createFromParcel reads nothing from the parcel and always
 * returns a new AudioItem.
 */
package com.mivorio.dev23101.app22601;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that the audio service reports in its broadcasts.
 */
public class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        // Lets the parcel framework make typed arrays of items.
        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Zero says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
