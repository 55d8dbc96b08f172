/*
 * Shows a list of art-text colour swatches in a RecyclerView and turns taps on them into colour
 * changes on the hosting preview activity. Binding puts each row's AdapterColorInfo into its item
 * view's tag. The shared click listener reads that tag, updates the isSelected flags, redraws the
 * list and calls onColorChanged, which subclasses may override. Because getItemViewType returns
 * the position, every row has its own view type, so margins and camera styling set for one
 * position never reach a holder shown at another. Selection state lives in the caller's list
 * itself, which setArtColorData keeps by reference.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/**
 * Class SwitchArtColorAdapter
 */
public class SwitchArtColorAdapter extends RecyclerView.Adapter<SwitchArtColorAdapter.ColorImageHolder> {
    private static final String TAG = "SwitchArtColorAdapter";

    private static final int NUMBER_ZEOR = 0;

    private static final int NUMBER_ONE = 1;

    private static final int NUMBER_TWO = 2;

    /**
     * 艺术字的图片颜色集合
     */
    private List<AdapterColorInfo> mArtColorInfoList;

    /**
     * 艺术字的图片颜色集合相关的View
     */
    private LayoutInflater mArtColorInflater;

    /**
     * Last entry the user tapped, including the "art_camera" entry, whose tap leaves the list's
     * selection flags unchanged; null until the first tap.
     */
    private AdapterColorInfo mAdapterColorInfo;

    /**
     * Filled only as a side effect of isContainCameraColor; it stays null until that method finds
     * an "art_camera_color" entry.
     */
    private AdapterColorInfo mCameraColorInfo;

    /**
     * Set only when the constructing activity is a PreviewArtStyleActivity; it receives the
     * callbacks from the base onColorChanged.
     */
    private PreviewArtStyleActivity mArtActivity;

    private Context mContext;

    public SwitchArtColorAdapter(SwitchTimeStyleActivity activity) {
        if (activity instanceof PreviewArtStyleActivity) {
            mArtActivity = (PreviewArtStyleActivity) activity;
        }
        mContext = activity;
        mArtColorInflater = LayoutInflater.from(mContext);
    }

    /**
     * One listener is shared by every item view. It depends on onBindViewHolder having put the
     * row's AdapterColorInfo into the view tag, and it ignores views without one.
     */
    View.OnClickListener mItemColorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HnLog.i(TAG, "onClick view=" + v);
            if (v == null) {
                return;
            }
            if (!(v.getTag() instanceof AdapterColorInfo)) {
                return;
            }
            AdapterColorInfo selectedAdapterInfo = (AdapterColorInfo) v.getTag();
            if (selectedAdapterInfo.getIsSelected()) {
                HnLog.i(TAG, "color do nothing");
            }
            mAdapterColorInfo = selectedAdapterInfo;
            // Tapping the camera entry keeps the current selection. For any other entry, every
            // item equal to the tapped one is flagged selected and all others are cleared.
            if (!"art_camera".equals(mAdapterColorInfo.getColorName())) {
                for (AdapterColorInfo info : mArtColorInfoList) {
                    if (info.equals(selectedAdapterInfo)) {
                        info.setIsSelected(true);
                    } else {
                        info.setIsSelected(false);
                    }
                }
            }
            // A full refresh is used because the previously selected row may be at any position,
            // and its content description must lose the selected suffix.
            notifyDataSetChanged();
            onColorChanged(mAdapterColorInfo);
        }
    };

    /**
     * 切换艺术字颜色相关处理
     */
    protected void onColorChanged(AdapterColorInfo adapterColorInfo) {
        if (adapterColorInfo == null) {
            HnLog.w(TAG, "adapterColorInfo is null");
            return;
        }
        // The camera entry opens the camera or album picker; any other colour name is passed
        // unchanged to takeBitmapDirectFromAlgorithm.
        if ("art_camera".equals(adapterColorInfo.getColorName())) {
            mArtActivity.takePicFromCameraOrAlbum();
        } else {
            mArtActivity.takeBitmapDirectFromAlgorithm(adapterColorInfo.getColorName());
        }
    }

    /**
     * Returns the first entry flagged as selected. If none is flagged, it falls back to the last
     * tapped entry, which may be the camera entry or null.
     */
    public AdapterColorInfo getSelectedAdapterColorInfo() {
        for (AdapterColorInfo info : mArtColorInfoList) {
            if (info.getIsSelected()) {
                return info;
            }
        }
        return mAdapterColorInfo;
    }

    /**
     * 判断是否有相机取色
     */
    public boolean isContainCameraColor() {
        if (mArtColorInfoList != null && mArtColorInfoList.size() > NUMBER_ZEOR) {
            for (AdapterColorInfo info : mArtColorInfoList) {
                if ("art_camera_color".equals(info.getColorName())) {
                    // The match is cached so that getCameraColorInfo can return it later.
                    mCameraColorInfo = info;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns only what the latest successful isContainCameraColor call cached, so call that
     * method first.
     */
    public AdapterColorInfo getCameraColorInfo() {
        return mCameraColorInfo;
    }

    @Override
    public int getItemCount() {
        if (mArtColorInfoList == null) {
            return NUMBER_ZEOR;
        }
        return mArtColorInfoList.size();
    }

    public void setArtColorData(List<AdapterColorInfo> mArtColorInfoList) {
        // A null list is ignored and the previous data is kept. No notify call is made here, so
        // nothing is redrawn until the caller triggers one.
        if (mArtColorInfoList == null) {
            return;
        }
        this.mArtColorInfoList = mArtColorInfoList;
    }

    public List<AdapterColorInfo> getColorItemInfoList() {
        return mArtColorInfoList;
    }

    @NonNull
    @Override
    public ColorImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so the first-item margin can be
        // fixed once here. Inflating with the parent but without attaching gives the root the
        // RecyclerView's layout params, which the margin code casts to.
        final AdapterColorContainer view = (AdapterColorContainer) mArtColorInflater.inflate(
                R.layout.style_item_color, parent, false);
        updateFirstItemContainerMargin(view, viewType);
        view.setOnClickListener(mItemColorOnClickListener);
        return new ColorImageHolder(view);
    }

    private void updateFirstItemContainerMargin(final AdapterColorContainer relativeLayout, int position) {
        if (position != NUMBER_ZEOR) {
            return;
        }
        Rect safeInsetRect = DisplayUtil.getDisplaySafeInsets();
        RecyclerView.LayoutParams marginLayoutParams =
                (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
        // Start margin is the list padding plus the left display safe inset converted to actual
        // pixels. For example, 16 px padding with a 0 inset gives 16 px; a left cutout inset
        // pushes the first swatch further in.
        marginLayoutParams.setMarginStart(
                (int) mContext.getResources().getDimension(R.dimen.rv_padding_left) +
                        MultiDpiUtil.productStandardPxToActualPx(mContext, safeInsetRect.left));
        relativeLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Only an "art_camera" entry at position 0 is restyled: square camera_height bounds with a
     * right margin, camera background and foreground drawables, a picker content description, and
     * a camera_image_height icon.
     */
    private void updateCameraBackground(final ColorImageHolder relativeLayout, int position) {
        if (position != NUMBER_ZEOR) {
            return;
        }
        AdapterColorInfo info = mArtColorInfoList.get(position);
        if (!"art_camera".equals(info.getColorName())) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = relativeLayout.mContent.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) layoutParams;
        marginLayoutParams.height = (int) mContext.getResources().getDimension(R.dimen.camera_height);
        marginLayoutParams.width = (int) mContext.getResources().getDimension(R.dimen.camera_height);
        marginLayoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.magic_dimens_element_horizontal_middle);
        Drawable background =  mContext.getDrawable(R.drawable.camera_background);
        Drawable foreground = mContext.getDrawable(R.drawable.camera_foreground);
        relativeLayout.mContent.setForeground(foreground);
        relativeLayout.mContent.setBackground(background);
        relativeLayout.mContent.setContentDescription(mContext.getResources().getString(R.string.preview_des_camera_or_select_pic));
        relativeLayout.mContent.setLayoutParams(marginLayoutParams);
        HwImageView imageView = relativeLayout.mContent.findViewById(R.id.color_image);
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = (int) mContext.getResources().getDimension(R.dimen.camera_image_height);
        imageLayoutParams.width = (int) mContext.getResources().getDimension(R.dimen.camera_image_height);
        imageView.setLayoutParams(imageLayoutParams);
    }

    private void updateCameraColorBackground(final ColorImageHolder relativeLayout, int position) {
        if (position != NUMBER_ZEOR && position != NUMBER_ONE) {
            return;
        }
        AdapterColorInfo info = mArtColorInfoList.get(position);
        if (!"art_camera_color".equals(info.getColorName())) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = relativeLayout.mContent.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) layoutParams;
        marginLayoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.camera_margin_right);
        relativeLayout.mContent.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorImageHolder holder, int position) {
        // getItemCount is 0 while the list is null, so binding only runs with a list; this check
        // drops stale positions.
        if (position < 0 || position >= mArtColorInfoList.size()) {
            return;
        }
        AdapterColorInfo info = mArtColorInfoList.get(position);
        // The click listener reads this tag back to learn which entry was tapped.
        holder.mContent.setTag(info);
        updateCameraBackground(holder, position);
        updateLastColorContainerMargin(holder, position);
        // The description is the colour title followed by the position, for example the title plus
        // "2" for the third swatch. The selected string is appended when the entry is flagged.
        StringBuilder description = new StringBuilder(
                mContext.getResources().getString(R.string.preview_item_title_color) + position);
        // A null entry gets only the base description and no image update.
        if (info == null) {
            holder.mContent.setContentDescription(description);
            return;
        }
        description.append(info.getIsSelected()
                ? mContext.getResources().getString(R.string.position_selected) : "");
        holder.mContent.setContentDescription(description);
        updateItem(holder, position);
    }

    /**
     * The last two items share the same start margin, and only the very last also gets an end
     * margin of list padding plus the right safe inset. With five items, positions 3 and 4 match.
     * With one item, position 0 is last and size - 2 is -1, so only the last-item branch applies.
     */
    private void updateLastColorContainerMargin(final ColorImageHolder relativeLayout, int position) {
        boolean isLastContainer = position == mArtColorInfoList.size() - 1;
        boolean isSecondToLast = position == (mArtColorInfoList.size() - 2);

        if (!isLastContainer && !isSecondToLast) {
            return;
        }
        ViewGroup.LayoutParams lp = relativeLayout.mContent.getLayoutParams();
        if (!(lp instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) lp;
        marginLayoutParams.setMarginStart(
                (int) mContext.getResources().getDimension(R.dimen.rv_last_item_padding_start));
        if (isLastContainer) {
            Rect safeInsetRect = DisplayUtil.getDisplaySafeInsets();
            marginLayoutParams.setMarginEnd(
                    (int) mContext.getResources().getDimension(R.dimen.rv_padding_left) +
                            MultiDpiUtil.productStandardPxToActualPx(mContext, safeInsetRect.right));
        }
        relativeLayout.mContent.setLayoutParams(marginLayoutParams);
    }

    /**
     * 更新列表的内容数据
     */
    private void updateItem(ColorImageHolder holder, int position) {
        if (mArtColorInfoList == null || position < 0 || position >= mArtColorInfoList.size()) {
            HnLog.w(TAG, "mArtColorInfoList is null or position out of list size.");
            return;
        }
        // A null drawable leaves whatever image the layout already shows.
        Drawable drawable = mArtColorInfoList.get(position).getColorDrawable();
        HwImageView colorImageView = holder.mContent.findViewById(R.id.color_image);
        if (drawable != null) {
            colorImageView.setImageDrawable(drawable);
        }
    }

    /**
     * One view type per position means RecyclerView never reuses a holder at another position.
     * That is why the position-specific margins and camera styling never need to be undone.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Class ColorImageHolder
     */
    public class ColorImageHolder extends RecyclerView.ViewHolder {
        private final HwImageView mColorImage;

        /**
         * The whole item view; it carries the tag and the click listener, and the binding code
         * resizes it and sets its content description.
         */
        private View mContent;

        /**
         * Constructor: ColorImageHolder
         */
        ColorImageHolder(View itemView) {
            super(itemView);
            mContent = itemView;
            mColorImage = mContent.findViewById(R.id.color_image);
        }
    }
}
