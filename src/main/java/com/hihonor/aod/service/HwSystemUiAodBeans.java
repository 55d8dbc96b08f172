/*
 * Parcelable carrier of an icon, a package name and a color flag, passed across processes by the
 * notification manager interface. The write order in writeToParcel and the read order in CREATOR
 * must stay the same: the int flag, then the string, then the typed icon.
 */
package com.hihonor.aod.service;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public class HwSystemUiAodBeans implements Parcelable {
    private Icon mIcon;
    private String mPackageName;
    private int mColorFlag;

    public HwSystemUiAodBeans() {
    }

    public static final Creator<HwSystemUiAodBeans> CREATOR = new Creator<HwSystemUiAodBeans>() {
        @Override
        public HwSystemUiAodBeans createFromParcel(Parcel source) {
            if (source == null) {
                // A null parcel yields an empty bean with a null icon and name and a flag of 0,
                // instead of failing.
                return new HwSystemUiAodBeans();
            }
            HwSystemUiAodBeans bean = new HwSystemUiAodBeans();
            bean.setColorFlag(source.readInt());
            bean.setPackageName(source.readString());
            // readTypedObject reads a presence marker first, so a null icon written by
            // writeTypedObject comes back as null.
            bean.setIcon(source.readTypedObject(Icon.CREATOR));
            return bean;
        }

        @Override
        public HwSystemUiAodBeans[] newArray(int size) {
            return new HwSystemUiAodBeans[size];
        }
    };

    /**
     * setIcon
     *
     * @param icon Icon
     */
    public void setIcon(Icon icon) {
        this.mIcon = icon;
    }

    /**
     * getIcon
     *
     * @return Icon
     */
    public Icon getIcon() {
        return mIcon;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getColorFlag() {
        return mColorFlag;
    }

    public void setColorFlag(int colorFlag) {
        this.mColorFlag = colorFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination nothing is written at all; the flags are passed on to the icon's
        // own write.
        if (dest == null) {
            return;
        }
        dest.writeInt(mColorFlag);
        dest.writeString(mPackageName);
        dest.writeTypedObject(mIcon, flags);
    }
}
