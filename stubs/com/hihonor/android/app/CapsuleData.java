package com.hihonor.android.app;

import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Stand-in for the content of a capsule-shaped scene of the vendor's interaction display
 * service. Values that come in a light and a dark form are asked for with isDark.
 */
public class CapsuleData {
    private final int mBrandColor;

    private final String[] mIcons;

    private final String[] mMainContent;

    private final String[] mSubContent;

    private final RemoteViews mMainContentRemoteViews;

    private final RemoteViews mSubContentRemoteViews;

    private final ExtraData mExtraData;

    /**
     * @param icons the icon's drawable name in the host package: light, dark
     */
    public CapsuleData(int brandColor, String[] icons, String[] mainContent, String[] subContent,
            RemoteViews mainContentRemoteViews, RemoteViews subContentRemoteViews,
            ExtraData extraData) {
        mBrandColor = brandColor;
        mIcons = icons;
        mMainContent = mainContent;
        mSubContent = subContent;
        mMainContentRemoteViews = mainContentRemoteViews;
        mSubContentRemoteViews = subContentRemoteViews;
        mExtraData = extraData;
    }

    public int getBrandColor() {
        return mBrandColor;
    }

    public String getIcon(boolean isDark) {
        return pick(mIcons, isDark);
    }

    public String[] getMainContent() {
        return mMainContent;
    }

    public String[] getSubContent() {
        return mSubContent;
    }

    public RemoteViews getMainContentRemoteViews() {
        return mMainContentRemoteViews;
    }

    public RemoteViews getSubContentRemoteViews() {
        return mSubContentRemoteViews;
    }

    public ExtraData getExtraData() {
        return mExtraData;
    }

    private static <T> T pick(T[] lightAndDark, boolean isDark) {
        if (lightAndDark == null || lightAndDark.length == 0) {
            return null;
        }
        return lightAndDark[isDark && lightAndDark.length > 1 ? 1 : 0];
    }

    /**
     * Extra content of a capsule.
     */
    public static class ExtraData {
        private final AodData mAodData;

        public ExtraData(AodData aodData) {
            mAodData = aodData;
        }

        public AodData getAodData() {
            return mAodData;
        }
    }

    /**
     * What a capsule shows on the AOD: a background and an illustration, light and dark.
     */
    public static class AodData {
        private final String[] mBackgrounds;

        private final AodResourceData[] mIllustrations;

        public AodData(String[] backgrounds, AodResourceData[] illustrations) {
            mBackgrounds = backgrounds;
            mIllustrations = illustrations;
        }

        public String getBackground(boolean isDark) {
            return pick(mBackgrounds, isDark);
        }

        public AodResourceData getIllustrationData(boolean isDark) {
            return pick(mIllustrations, isDark);
        }
    }

    /**
     * A picture named by a Uri: type 1 a drawable name in the host package, type 2 a content Uri.
     */
    public static class AodResourceData {
        private final int mType;

        private final Uri mResourceUri;

        public AodResourceData(int type, Uri resourceUri) {
            mType = type;
            mResourceUri = resourceUri;
        }

        public int getType() {
            return mType;
        }

        public Uri getResourceUri() {
            return mResourceUri;
        }
    }
}
