/*
 * Carries the AOD theme's extra settings (style names, picture paths, switches, view locations,
 * image matrix and video timing) and moves them through Java object streams field by field with
 * writeExternal and readExternal. The two methods keep one order, so a stream written by one is
 * read back by the other; adding, removing or moving a field in one method and not the other
 * shifts every later read. toNewObject hands the read values to the com.hihonor class through its
 * setters, which is how a read object is put to use.
 */
package com.huawei.aod.databean;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Legacy serialized form of the theme extra info, kept so that serialize files written under the
 * old package still read. It holds the same fields in the same stream order as
 * com.hihonor.aod.databean.ThemeInfoExtra and converts itself with toNewObject().
 */
public class ThemeInfoExtra implements Externalizable {
    /**
     * Checked against the class descriptor in the stream; a stream written with another value
     * fails to read with InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    /**
     * Matches the nine entries of mMatrixArray; readExternal fills that array in place, so it must
     * hold at least this many.
     */
    private static final int MATRIX_VALUE_COUNT = 9;
    /**
     * Matches the length of both location arrays, which readExternal fills in place.
     */
    private static final int LOCATION_COUNT = 4;
    /**
     * These initial values hold only for an object that is built and never read, because
     * readExternal overwrites every field.
     */
    private String mStyleName = "";
    private String mChildStyleName = "";
    private String mArtColorName = "";
    private String mGifPath = "null";
    private String mNormalPicPath = "null";
    private String mLivePhotoPath = "null";
    private boolean mShowDateAndTime = true;
    private boolean mShowBatteryAndNotification = true;
    private boolean mUserSetPicture = false;
    private int[] mBaseViewLocation = new int[LOCATION_COUNT];
    private int[] mBgViewLocation = new int[LOCATION_COUNT];
    private int mImageType = 0x2;
    private float[] mMatrixArray = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    private int mVideoWidth;
    private int mVideoHeight;
    private long mOffset;
    private long mVideoLength;
    private int mFramesNum;
    private int mAnimationum;
    private int mOneFrameDuration;
    private long mVideoDuration;
    private int mShapeIndex;

    /**
     * Externalizable needs this public no-arg constructor before readExternal runs.
     */
    public ThemeInfoExtra() {
    }

    /**
     * Copies every field into the current class.
     *
     * @return the same data as a com.hihonor.aod.databean.ThemeInfoExtra
     */
    public com.hihonor.aod.databean.ThemeInfoExtra toNewObject() {
        com.hihonor.aod.databean.ThemeInfoExtra extra = new com.hihonor.aod.databean.ThemeInfoExtra();
        extra.setStyleName(mStyleName);
        extra.setChildStyleName(mChildStyleName);
        extra.setUserArtColorName(mArtColorName);
        extra.setGifPath(mGifPath);
        extra.setNormalPicPath(mNormalPicPath);
        extra.setLivePhotoPath(mLivePhotoPath);
        extra.setShowDateAndTime(mShowDateAndTime);
        extra.setShowBatteryAndNotification(mShowBatteryAndNotification);
        extra.setUserSetPicture(mUserSetPicture);
        extra.setBaseViewLocation(mBaseViewLocation);
        extra.setBgViewLocation(mBgViewLocation);
        extra.setImageType(mImageType);
        extra.setMatrixArray(mMatrixArray);
        extra.setVideoWidth(mVideoWidth);
        extra.setVideoHeight(mVideoHeight);
        extra.setOffset(mOffset);
        extra.setVideoLength(mVideoLength);
        extra.setFramesNum(mFramesNum);
        extra.setAnimationNum(mAnimationum);
        extra.setOneFrameDuration(mOneFrameDuration);
        extra.setVideoDuration(mVideoDuration);
        extra.setShapeIndex(mShapeIndex);
        return extra;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // A null stream writes nothing and raises no error.
        if (out == null) {
            return;
        }
        // Order: five strings, three flags, four base and four background ints, the image type,
        // nine floats, then the live photo path and the video fields; readExternal follows it item
        // by item.
        out.writeUTF(mStyleName);
        out.writeUTF(mChildStyleName);
        out.writeUTF(mArtColorName);
        out.writeUTF(mGifPath);
        out.writeUTF(mNormalPicPath);
        out.writeBoolean(mShowDateAndTime);
        out.writeBoolean(mShowBatteryAndNotification);
        out.writeBoolean(mUserSetPicture);
        for (int i = 0; i < LOCATION_COUNT; i++) {
            out.writeInt(mBaseViewLocation[i]);
        }
        for (int i = 0; i < LOCATION_COUNT; i++) {
            out.writeInt(mBgViewLocation[i]);
        }
        out.writeInt(mImageType);
        for (int i = 0; i < MATRIX_VALUE_COUNT; i++) {
            out.writeFloat(mMatrixArray[i]);
        }
        // The live photo path comes after the matrix, not with the other strings, and the reader
        // expects it here.
        out.writeUTF(mLivePhotoPath);
        out.writeInt(mVideoWidth);
        out.writeInt(mVideoHeight);
        out.writeLong(mOffset);
        out.writeLong(mVideoLength);
        out.writeInt(mFramesNum);
        out.writeInt(mAnimationum);
        out.writeInt(mOneFrameDuration);
        out.writeLong(mVideoDuration);
        out.writeInt(mShapeIndex);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // A null stream leaves every field at its initial value.
        if (in == null) {
            return;
        }
        mStyleName = in.readUTF();
        mChildStyleName = in.readUTF();
        mArtColorName = in.readUTF();
        mGifPath = in.readUTF();
        mNormalPicPath = in.readUTF();
        mShowDateAndTime = in.readBoolean();
        mShowBatteryAndNotification = in.readBoolean();
        mUserSetPicture = in.readBoolean();
        for (int i = 0; i < LOCATION_COUNT; i++) {
            // Writes into the existing arrays rather than new ones, so their lengths must match
            // the counts.
            mBaseViewLocation[i] = in.readInt();
        }
        for (int i = 0; i < LOCATION_COUNT; i++) {
            mBgViewLocation[i] = in.readInt();
        }
        mImageType = in.readInt();
        for (int i = 0; i < MATRIX_VALUE_COUNT; i++) {
            mMatrixArray[i] = in.readFloat();
        }
        mLivePhotoPath = in.readUTF();
        mVideoWidth = in.readInt();
        mVideoHeight = in.readInt();
        mOffset = in.readLong();
        mVideoLength = in.readLong();
        mFramesNum = in.readInt();
        mAnimationum = in.readInt();
        mOneFrameDuration = in.readInt();
        mVideoDuration = in.readLong();
        mShapeIndex = in.readInt();
    }
}
