/*
 * Holds the extra display settings of an always-on-display theme and saves or restores them
 * through Java externalization. The settings are two show flags, two four-value view locations,
 * image and live-photo paths, a nine-value matrix, and video and frame timing numbers. The
 * theme-based constructor sets only the two show flags; every other field starts at its default
 * until a setter changes it. writeExternal and readExternal must list the fields in exactly the
 * same order and with the same types, so a new field has to be added at the same position in both.
 */
package com.hihonor.aod.databean;

import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodThemeConst;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Add Honor extra info to HnThemeInfo
 */
public class ThemeInfoExtra implements Externalizable {
    /**
     * Kept at 1 so that streams written before stay readable, because the class descriptor check
     * still compares this value for Externalizable classes.
     */
    private static final long serialVersionUID = 1;
    /**
     * The serialization loops always write and read exactly nine floats, so mMatrixArray must hold
     * at least nine values when writeExternal runs; setMatrixArray does not check the length.
     */
    private static final int MATRIX_VALUE_COUNT = 9;
    private String mStyleName = "";
    private boolean mShowDateAndTime = true;
    private boolean mShowBatteryAndNotification = true;
    /**
     * Four ints, written and read by index 0 to 3, so this array and mBgViewLocation must keep at
     * least four entries.
     */
    private int[] mBaseViewLocation;
    private int[] mBgViewLocation;
    private int mImageType = 0x2;
    /**
     * The default is the literal text "null", not a null reference. writeUTF throws
     * NullPointerException on a null String, so none of the strings may be null when writeExternal
     * runs.
     */
    private String mGifPath = "null";
    private String mNormalPicPath = "null";
    private String mLivePhotoPath = "null";
    /**
     * Defaults to nine ones, so a fresh instance serializes nine 1.0 floats.
     */
    private float[] mMatrixArray= {1, 1, 1, 1, 1, 1, 1, 1, 1};
    private long mOffset;
    private long mVideoLength;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mFramesNum;
    private int mAnimationum;
    private int mOneFrameDuration;
    private long mVideoDuration;
    private int mShapeIndex;
    private boolean mUserSetPicture = false;
    private String mChildStyleName = "";
    private String mArtColorName = "";

    /**
     * Externalization creates the instance through this public no-arg constructor and then calls
     * readExternal, which fills both location arrays in place, so they must be allocated here.
     */
    public ThemeInfoExtra(){
        mBaseViewLocation = new int[4];
        mBgViewLocation = new int[4];
    }

    /**
     * init ThemeInfo extra data
     *
     * @param theme the theme info to derive the display flags from
     */
    public ThemeInfoExtra(AodPreferenceManager.HnThemeInfo theme) {
        // Runs first so the location arrays exist even when theme is null and the method returns
        // early with both flags left true.
        this();
        if (theme == null) {
            return;
        }
        int type = theme.getType();
        // The "onlineClock" style keeps both flags on whatever its type. Otherwise both flags use
        // the same test. For example, type 1000 with any other style name gives false for both,
        // and so does a signature or art-style type.
        if ("onlineClock".equals(theme.getStyleName())) {
            mShowDateAndTime = true;
            mShowBatteryAndNotification = true;
        } else {
            mShowDateAndTime = !AodThemeConst.isAodSignature(type) && type != 1000
                    && !AodThemeConst.isAodArtStyle(type);
            mShowBatteryAndNotification = !AodThemeConst.isAodSignature(type) && type != 1000
                    && !AodThemeConst.isAodArtStyle(type);
        }
    }

    public boolean isUserSetPicture() {
        return mUserSetPicture;
    }

    public void setUserSetPicture(boolean mUserSetPicture) {
        this.mUserSetPicture = mUserSetPicture;
    }

    public String getUserArtColorName() {
        return mArtColorName;
    }

    public void setUserArtColorName(String mArtColorName) {
        this.mArtColorName = mArtColorName;
    }

    public String getChildStyleName() {
        return mChildStyleName;
    }

    /**
     * set Child Style Name
     *
     * @param childStyle the string of childStyleName
     */
    public void setChildStyleName(String childStyle) {
        this.mChildStyleName = childStyle;
    }

    public String getStyleName() {
        return mStyleName;
    }
    public void setStyleName(String styleName) {
        this.mStyleName = styleName;
    }

    public boolean isShowDateAndTime() {
        return mShowDateAndTime;
    }

    public void setShowDateAndTime(boolean showDate) {
        this.mShowDateAndTime = showDate;
    }

    public boolean isShowBatteryAndNotification() {
        return mShowBatteryAndNotification;
    }

    public void setShowBatteryAndNotification(boolean mShowBatteryAndNotification) {
        this.mShowBatteryAndNotification = mShowBatteryAndNotification;
    }

    public int[] getBaseViewLocation() {
        // Returns a copy, so callers cannot change the stored array. A null field yields four
        // zeros instead.
        return mBaseViewLocation != null ? mBaseViewLocation.clone() : new int[4];
    }

    public void setBaseViewLocation(int[] baseViewLocation) {
        // A null argument is ignored and the previous locations stay. Any other array is copied
        // whatever its length.
        if (baseViewLocation != null) {
            mBaseViewLocation = baseViewLocation.clone();
        }
    }

    public int[] getBgViewLocation() {
        return mBgViewLocation != null ? mBgViewLocation.clone() : new int[4];
    }

    public void setBgViewLocation(int[] bgViewLocation) {
        if (bgViewLocation != null) {
            mBgViewLocation = bgViewLocation.clone();
        }
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int imageType) {
        this.mImageType = imageType;
    }

    public String getGifPath() {
        return mGifPath;
    }

    public void setGifPath(String gifPath) {
        this.mGifPath = gifPath;
    }

    public String getNormalPicPath() {
        return mNormalPicPath;
    }

    public void setNormalPicPath(String normalPicPath) {
        this.mNormalPicPath = normalPicPath;
    }

    public String getLivePhotoPath() {
        return mLivePhotoPath;
    }

    public void setLivePhotoPath(String livePhotoPath) {
        mLivePhotoPath = livePhotoPath;
    }

    public float[] getMatrixArray() {
        // Returns a copy. setMatrixArray also copies, and it ignores null.
        return mMatrixArray.clone();
    }

    public void setMatrixArray(float[] matrixArray) {
        if (matrixArray == null) {
            return;
        }
        mMatrixArray = matrixArray.clone();
    }

    public long getOffset() {
        return mOffset;
    }

    public void setOffset(long offset) {
        this.mOffset = offset;
    }

    public long getVideoLength() {
        return mVideoLength;
    }

    public void setVideoLength(long length) {
        this.mVideoLength = length;
    }

    public int getVideoWidth() {
        return this.mVideoWidth;
    }

    public void setVideoWidth(int width) {
        this.mVideoWidth = width;
    }

    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    public void setVideoHeight(int height) {
        this.mVideoHeight = height;
    }

    public int getFramesNum() {
        return this.mFramesNum;
    }

    public void setFramesNum(int framesNum) {
        this.mFramesNum = framesNum;
    }

    public int getAnimationNum() {
        return this.mAnimationum;
    }

    public void setAnimationNum(int animationNum) {
        this.mAnimationum = animationNum;
    }

    public int getOneFrameDuration() {
        return this.mOneFrameDuration;
    }

    public void setOneFrameDuration(int oneFrameDuration) {
        this.mOneFrameDuration = oneFrameDuration;
    }

    public long getVideoDuration() {
        return this.mVideoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.mVideoDuration = videoDuration;
    }

    public int getShapeIndex() {
        return this.mShapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.mShapeIndex = shapeIndex;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // With a null stream the method returns without writing anything and without throwing.
        if (out == null) {
            return;
        }
        // Stream layout: five UTF strings, three booleans, eight location ints, the image type,
        // nine matrix floats, the live-photo path, then the video and frame fields. readExternal
        // consumes the stream in this exact order.
        out.writeUTF(mStyleName);
        out.writeUTF(mChildStyleName);
        out.writeUTF(mArtColorName);
        out.writeUTF(mGifPath);
        out.writeUTF(mNormalPicPath);
        out.writeBoolean(mShowDateAndTime);
        out.writeBoolean(mShowBatteryAndNotification);
        out.writeBoolean(mUserSetPicture);
        out.writeInt(mBaseViewLocation[0]);
        out.writeInt(mBaseViewLocation[1]);
        out.writeInt(mBaseViewLocation[2]);
        out.writeInt(mBaseViewLocation[3]);
        out.writeInt(mBgViewLocation[0]);
        out.writeInt(mBgViewLocation[1]);
        out.writeInt(mBgViewLocation[2]);
        out.writeInt(mBgViewLocation[3]);
        out.writeInt(mImageType);
        for (int i = 0; i < MATRIX_VALUE_COUNT; i++) {
            out.writeFloat(mMatrixArray[i]);
        }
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
        // With a null stream the method returns at once, and every field keeps the value set by
        // the no-arg constructor.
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
        // Writes into the arrays the no-arg constructor allocated, so each needs at least four
        // entries.
        mBaseViewLocation[0] = in.readInt();
        mBaseViewLocation[1] = in.readInt();
        mBaseViewLocation[2] = in.readInt();
        mBaseViewLocation[3] = in.readInt();
        mBgViewLocation[0] = in.readInt();
        mBgViewLocation[1] = in.readInt();
        mBgViewLocation[2] = in.readInt();
        mBgViewLocation[3] = in.readInt();
        mImageType = in.readInt();
        for (int i = 0; i < MATRIX_VALUE_COUNT; i++) {
            // Overwrites the default nine-value array in place, so nine floats are always consumed
            // here.
            mMatrixArray[i] = in.readFloat();
        }
        this.mLivePhotoPath = in.readUTF();
        this.mVideoWidth = in.readInt();
        this.mVideoHeight = in.readInt();
        this.mOffset = in.readLong();
        this.mVideoLength = in.readLong();
        this.mFramesNum = in.readInt();
        this.mAnimationum = in.readInt();
        this.mOneFrameDuration = in.readInt();
        this.mVideoDuration = in.readLong();
        this.mShapeIndex = in.readInt();
    }

    @Override
    public String toString() {
        // Logs only the names, flags and counters. The paths, location arrays, matrix and video
        // sizes are left out.
        return "ThemeInfoExtra{" +
                "mStyleName=" + mStyleName +
                ", mShowDate=" + mShowDateAndTime +
                ", mShowBattery=" + mShowBatteryAndNotification +
                ", mUserSetPicture=" + mUserSetPicture +
                ", mChildStyleName=" + mChildStyleName +
                ", mArtColorName=" + mArtColorName +
                ", mImageType=" + mImageType +
                ", mFramesNum " + mFramesNum +
                ", mAnimationum=" + mAnimationum +
                ", mOneFrameDuration=" + mOneFrameDuration +
                ", mShapeIndex " + mShapeIndex + "}";
    }
}
