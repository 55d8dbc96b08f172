package com.hihonor.aod.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;

/**
 * shape util help class
 *
 */
public class ShapeUtils {
    private static final String TAG = "ShapeUtils";

    private ShapeUtils() {

    }

    /**
     * get the dash boarder used by list item
     *
     * @param context contex
     * @return drawable
     */
    public static Drawable getDashBoarder(Context context) {
        if (context == null) {
            HnLog.w(TAG, "getDashBoarder get default as null context");
            // Without a context a plain black drawable is returned, so callers always get a
            // non-null border.
            return new ColorDrawable(Color.BLACK);
        }
        Resources resources = context.getResources();
        // Looked up by name in the com.hihonor.aod package. The name must exist there, because an
        // id of 0 makes getDrawable throw Resources.NotFoundException.
        int id = resources.getIdentifier("pic_diy_previewbox_dash_boarder_oval_selector",
            "drawable", "com.hihonor.aod");
        return context.getDrawable(id);
    }

    /**
     * get the blur mask used for bitmap
     *
     * @param context context
     * @return bitmap
     */
    public static Bitmap getBoarderShader(Context context) {
        if (context == null) {
            HnLog.w(TAG, "getBoarderShader context is null");
            // A 1x1 placeholder keeps the return value non-null when there is no context.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }
        Resources resources = context.getResources();
        int blurMaskId = resources.getIdentifier("pic_diy_previewbox_feather4", "drawable", "com.hihonor.aod");
        // decodeResource returns null if the resource cannot be decoded.
        Bitmap blurMask = BitmapFactory.decodeResource(context.getResources(), blurMaskId);
        return blurMask;
    }

    /**
     * get dash board height
     *
     * @param context context
     * @return dash board height
     */
    public static int getDashBoardHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelOffset(R.dimen.setting_style_personality_bg_height);
    }

    /**
     * get dash board width
     *
     * @param context context
     * @param shapeIndex shape index
     * @return dash board width
     */
    public static int getDashBoardWidth(Context context, int shapeIndex) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelOffset(R.dimen.setting_style_personality_bg_width);
    }

    /**
     * update item view shape
     *
     * @param context context
     * @param itemView itemView
     * @param hnThemeInfo hnThemeInfo
     */
    public static void updateListItemShape(Context context, View itemView, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        // Same as the four-argument form with isPopShow false, so the dashed border is shown.
        updateListItemShape(context, itemView, hnThemeInfo, false);
    }

    /**
     * update item view shape
     *
     * @param context context
     * @param itemView itemView
     * @param hnThemeInfo hnThemeInfo
     * @param isPopShow whether pop show or not
     */
    public static void updateListItemShape(Context context, View itemView,
        AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isPopShow) {
        if (context == null || itemView == null || hnThemeInfo == null) {
            HnLog.w(TAG, "updateListItemShape illegal params");
            return;
        }
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        if (infoExtra == null) {
            HnLog.w(TAG, "updateListItemShape infoExtra null");
            return;
        }
        View backgroundContainer = itemView.findViewById(R.id.background_container);
        if (backgroundContainer == null) {
            HnLog.w(TAG, "updateListItemShape illegal view");
            return;
        }
        // Only image type 2 gets the sized box here. Every other type goes back to the default
        // shape through resetListItemShape.
        if (infoExtra.getImageType() != 2) {
            resetListItemShape(context, itemView, isPopShow);
            HnLog.w(TAG, "updateListItemShape reset to default for dynamic pic");
            return;
        }
        int shapeIndex = infoExtra.getShapeIndex();
        ViewGroup.LayoutParams layoutParams = backgroundContainer.getLayoutParams();
        // Size is applied only when the container sits in a RelativeLayout. Otherwise its layout
        // params are left unchanged.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            layoutParams.height = getDashBoardHeight(context);
            layoutParams.width = getDashBoardWidth(context, shapeIndex);
            backgroundContainer.setLayoutParams(layoutParams);
        }
        // In a pop-up the dashed border is removed; in the list it is shown.
        if (isPopShow) {
            backgroundContainer.setForeground(null);
        } else {
            backgroundContainer.setForeground(getDashBoarder(context));
        }
    }

    /**
     * reset item view shape, while had better use update
     *
     * @param context context
     * @param itemView itemView
     */
    public static void resetListItemShape(Context context, View itemView) {
        resetListItemShape(context, itemView, false);
    }

    /**
     * reset item view shape, while had better use update
     *
     * @param context context
     * @param itemView itemView
     * @param isPopShow whether pop show or not
     */
    public static void resetListItemShape(Context context, View itemView, boolean isPopShow) {
        if (context == null || itemView == null) {
            HnLog.w(TAG, "resetListItemShape illegal params");
            return;
        }
        View backgroundContainer = itemView.findViewById(R.id.background_container);
        if (backgroundContainer == null) {
            HnLog.w(TAG, "resetListItemShape illegal view");
            return;
        }
        ViewGroup.LayoutParams layoutParams = backgroundContainer.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            layoutParams.height = getDashBoardHeight(context);
            layoutParams.width = getDashBoardWidth(context, 0);
            backgroundContainer.setLayoutParams(layoutParams);
        }
        // Same border rule as updateListItemShape.
        if (isPopShow) {
            backgroundContainer.setForeground(null);
        } else {
            backgroundContainer.setForeground(getDashBoarder(context));
        }
    }
}
