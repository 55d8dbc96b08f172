/*
 * RecyclerView adapter that shows one thumbnail per style item and opens a preview screen when an
 * item is tapped. setDatas must be called before the adapter is used, because item count, view
 * creation and binding all read the list it stores. Each position has its own view type, so every
 * holder is built once for one theme. The holder keeps a theme preview group that is not added to
 * the item view. On bind, a job posted to the preview handler updates that group, renders it into
 * a bitmap, scales it and posts it back to the item's image view.
 */
package com.hihonor.aod.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.BrandPresetThemeUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ShapeUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;
import java.util.Map;

/**
 * 适配器基类
 *
 */
class StyleBaseAdapter extends RecyclerView.Adapter<StyleBaseAdapter.ViewHolder> {
    private static final String TAG = "StyleBaseAdapter";
    /**
     * Scale factors applied to the rendered preview bitmap, chosen by getScaleByStyleName.
     */
    private static final float IMAGE_PERCENT_80 = 0.80F;
    private static final float IMAGE_PERCENT_90 = 0.90F;
    private static final float IMAGE_PERCENT_95 = 0.95F;
    private static final float IMAGE_PERCENT_100 = 1F;
    /**
     * Tap debounce window in milliseconds.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<AdapterItemInfo> mDatas;

    /**
     * Read once at construction and passed to every preview bitmap render.
     */
    private Point mScreenSize;
    private long mLastClickTime;
    /**
     * Used until setDatas replaces it; 4 maps to the digit clock title and to
     * SwitchTimeStyleActivity.
     */
    private int mStyleCategory = 4;
    /**
     * Preview rendering runs on this handler's thread; finished bitmaps are posted back to the
     * image view.
     */
    private final Handler mPreviewHander;

    public StyleBaseAdapter(Context context, Handler previewHandler) {
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mScreenSize = UiUtils.getScreenSize(mContext);
        mPreviewHander = previewHandler;
    }

    /**
     * viewType is the adapter position, since getItemViewType returns the position. The margin
     * checks and the theme lookup depend on that, and the click listener keeps the theme of that
     * position.
     */
    @NonNull
    @Override
    public StyleBaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.list_item_view, parent, false);
        if (viewType == 0) {
            updateFirstItemleftMargin(view);
        }
        // With a single item, position 0 is also the last, so both margins are adjusted.
        if (viewType == mDatas.size() - 1) {
            updateLastItemRightMargin(view);
        }

        final HnThemeInfo hnThemeInfo = mDatas.get(viewType).getHnThemeInfo();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // mLastClickTime is updated even when a tap is ignored. Taps at 0, 800 and 1600 ms
                // open only once, because each gap is 800 ms, which is not above 1000.
                long currentTime = System.currentTimeMillis();
                if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                    startStylePreviewActivity(hnThemeInfo);
                }
                mLastClickTime = currentTime;
            }
        });
        // Kept only in the holder and drawn into a bitmap later; it is never placed on screen
        // here.
        ViewGroup previewView = UiUtils.createThemeView(
            mContext, null, true, hnThemeInfo, true, true, false, true);
        HwImageView hwBackgroundImage = previewView.findViewById(R.id.background_theme_image);
        // The personality picture style starts with a centred photo placeholder instead of a real
        // image.
        if (hwBackgroundImage != null && "personalityPictureClock".equals(hnThemeInfo.getStyleName())) {
            hwBackgroundImage.setVisibility(View.VISIBLE);
            hwBackgroundImage.setScaleType(ImageView.ScaleType.CENTER);
            hwBackgroundImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_photo));
        }
        return new ViewHolder(view, previewView, hnThemeInfo.getType());
    }

    /**
     * The right margin is the right safe inset, converted to actual pixels, plus the
     * rv_padding_left dimension. For example, an inset of 0 and a dimension of 16 px give 16.
     */
    private void updateLastItemRightMargin(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        int itemRightMargin = (int) mContext.getResources().getDimension(R.dimen.rv_padding_left);
        layoutParams.rightMargin = MultiDpiUtil.productStandardPxToActualPx(mContext, rect.right)
            + itemRightMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Mirrors updateLastItemRightMargin but uses the left safe inset.
     */
    private void updateFirstItemleftMargin(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        int itemLeftMargin = (int) mContext.getResources().getDimension(R.dimen.rv_padding_left);
        layoutParams.leftMargin = MultiDpiUtil.productStandardPxToActualPx(mContext, rect.left)
            + itemLeftMargin;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a null holder and against a position past the current list, for example
        // after the list was replaced with a shorter one.
        if (holder == null) {
            HnLog.i(TAG, "onBindViewHolder invalid view holder");
            return;
        }
        if (position >= mDatas.size()) {
            HnLog.i(TAG, "onBindViewHolder position exceed data size");
            return;
        }
        View itemView = holder.getListItem();
        ViewGroup preView = holder.getPreView();
        // Accessibility text is the category title followed by the position number, such as the
        // title plus "3".
        itemView.setContentDescription(
            mContext.getResources().getString(getTitleByCategory(mStyleCategory)) + position);
        final HnThemeInfo hnThemeInfo = mDatas.get(position).getHnThemeInfo();
        HwImageView hwListItemView = itemView.findViewById(R.id.list_item_img);
        loadPreviewAsync(preView, hnThemeInfo, hwListItemView, holder.getItemType());
        View hwConfirmed = itemView.findViewById(R.id.list_item_confirmed);
        // The confirm badge and the selected state both follow the same check, so they always
        // agree.
        boolean isShowConfirmView = showConfirmView(hnThemeInfo);
        hwConfirmed.setVisibility(isShowConfirmView ? View.VISIBLE : View.GONE);
        HwImageView hwDynamicFlag = itemView.findViewById(R.id.list_item_dynamic);
        // The animation flag needs both reconstruction support and an animatable theme.
        hwDynamicFlag.setVisibility(CommonUtils.isSupportReconstruction() && hnThemeInfo.getAnimationable()
            ? View.VISIBLE : View.GONE);

        itemView.setSelected(isShowConfirmView);
    }

    /**
     * The order matters: the views are updated first, then the art and custom backgrounds replace
     * images, and only then is the group rendered, so the bitmap includes those replacements. If
     * rendering yields null, the image view is left unchanged.
     */
    private void loadPreviewAsync(ViewGroup preView,
            HnThemeInfo hnThemeInfo, HwImageView hwListItemView, int itemType) {
        mPreviewHander.post(() -> {
            BitmapTransManager.updateViews(mContext, preView, hnThemeInfo, true, false, true);
            //刷新艺术数字风格画廊轮播的图
            changeArtBackground(hnThemeInfo, preView);
            updateBackground(itemType, preView, hnThemeInfo);
            final Bitmap itemBitmap = UiUtils.createPreviewBitmapFromView(mContext, preView,
                hnThemeInfo, mScreenSize, false, true, false);
            final Bitmap styleListBitmap = getScaleBitmap(itemBitmap, getScaleByStyleName(hnThemeInfo));
            if (styleListBitmap != null) {
                hwListItemView.post(() -> {
                    hwListItemView.setImageBitmap(styleListBitmap);
                });
            }
        });
    }

    /**
     * The default is 0.90. Types 102, 103 and 1021 use 0.95 when date and time are shown on a
     * single-card device, and 1.0 otherwise. Type 1000 uses 0.80 only on a single-card device with
     * date and time hidden. A missing extra counts as showing date and time, and a null theme
     * gives 1.0.
     */
    private Float getScaleByStyleName(HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null) {
            HnLog.i(TAG, "getScaleByStyleName param is null");
            return IMAGE_PERCENT_100;
        }
        float scale = IMAGE_PERCENT_90;
        final int type = hnThemeInfo.getType();
        ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
        boolean isShowTimeAndData = true;
        if(themeInfoExtra != null) {
            isShowTimeAndData = themeInfoExtra.isShowDateAndTime();
        }
        boolean isDual = MultiDpiUtil.isDual(mContext);
        switch (type) {
            case 102:
            case 103:
            case 1021:
                scale = isShowTimeAndData && (!isDual) ? IMAGE_PERCENT_95 : IMAGE_PERCENT_100;
                break;
            case 1000:
                scale = !isDual && !isShowTimeAndData ? IMAGE_PERCENT_80 : IMAGE_PERCENT_90;
                break;
            default:
                break;
        }
        return scale;
    }

    /**
     * Returns null for null input. Otherwise it makes a filtered, scaled copy, so a 400x800 render
     * at 0.9 becomes 360x720.
     */
    private static Bitmap getScaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
            bitmap.getHeight(), matrix, true);
    }

    /**
     * Only type 15 gets extra work: its shape is updated, then the background shows the user's
     * custom image stretched, or a centred placeholder when none can be loaded. A background that
     * is not an HwImageView is skipped.
     */
    private void updateBackground(int type, ViewGroup preView, HnThemeInfo hnThemeInfo) {
        switch (type) {
            case 15:
                ShapeUtils.updateListItemShape(mContext, preView, hnThemeInfo);
                View hwBackground = preView.findViewById(R.id.background_theme_image);
                if (!(hwBackground instanceof HwImageView)) {
                    break;
                }
                Bitmap bitmap = BitmapUtils.getUserCustomBgFromPath(mContext, false);
                if (bitmap != null) {
                    ((HwImageView) hwBackground).setScaleType(ImageView.ScaleType.FIT_XY);
                    ((HwImageView) hwBackground).setImageBitmap(bitmap);
                } else {
                    ((HwImageView) hwBackground).setScaleType(ImageView.ScaleType.CENTER);
                    ((HwImageView) hwBackground).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_photo));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when DataManager has a pending change for this exact style name. On dual devices
     * the name gains "_dual" before it picks the saved file. The cached bitmap is preferred, with
     * a decode from disk as fallback. Afterwards the pending change is cleared with a null bitmap,
     * so later binds do not apply it again.
     */
    private void changeArtBackground(HnThemeInfo hnThemeInfo, ViewGroup preView) {
        String styleName = hnThemeInfo.getStyleName();
        DataManager dataManager = DataManager.getInstance(mContext);
        if (styleName.equals(dataManager.getStyleListChangeStyleName())
            && dataManager.getIsStyleListChange()) {
            //单双卡不同尺寸
            if (MultiDpiUtil.isDual(mContext)) {
                styleName = styleName + "_dual";
            }
            Bitmap bitmap = dataManager.getStyleListChangeBitmap();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(SerializeUtil.getArtItemBitmapPath(mContext, styleName));
            }
            HwImageView background = preView.findViewById(R.id.background_theme_image);
            HnLog.i(TAG, "changeArtBackground background=" + background
                + ",bitmap=" + bitmap);
            if (bitmap != null && background != null) {
                background.setImageBitmap(bitmap);
            }
            dataManager.changeStyleListBackgroud(false, styleName, null);
        }
    }

    /**
     * An empty saved selection marks nothing. When "onlineClock" is selected, the style mapped to
     * the current big theme name in getBigThemeStyles also counts as chosen. Otherwise the style
     * name must match exactly.
     */
    private boolean showConfirmView(HnThemeInfo hnThemeInfo) {
        String selectedTheme = ThemeParserUtils.getStyleNameChosen(mContext);
        if (TextUtils.isEmpty(selectedTheme)) {
            return false;
        }
        // 选中在线主题时，当前大主题对应的样式也视为选中
        if ("onlineClock".equals(selectedTheme)) {
            String curBigThemeName = AodPreferenceManager.getAodNameFromThemeMgr(mContext);
            if (curBigThemeName != null) {
                Map<String, String> bigThemeStyles = BrandPresetThemeUtils.getBigThemeStyles();
                if (bigThemeStyles.containsKey(curBigThemeName)
                    && bigThemeStyles.get(curBigThemeName).equals(hnThemeInfo.getStyleName())) {
                    return true;
                }
            }
        }
        return selectedTheme.equals(hnThemeInfo.getStyleName());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The target screen receives the category under "Style_Category" and the style name under
     * "style_name". A missing activity is logged instead of thrown.
     */
    private void startStylePreviewActivity(HnThemeInfo hnThemeInfo) {
        final Intent intent = new Intent(mContext, getTargetClass(mStyleCategory));
        final Bundle bundle = new Bundle();
        bundle.putInt("Style_Category", mStyleCategory);
        bundle.putString("style_name", hnThemeInfo.getStyleName());
        intent.putExtras(bundle);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HnLog.e(TAG, "  startSwitchTimeStyleActivity ActivityNotFoundException : " + e.getMessage());
        }
    }

    /**
     * Categories 1, 2, 5 and 7 have their own preview screens; every other value, including the
     * default 4, goes to SwitchTimeStyleActivity.
     */
    private Class getTargetClass(int styleCategory) {
        switch (styleCategory) {
            case 1:
                return PreviewArtStyleActivity.class;
            case 2:
                return PreviewArtSignatureActivity.class;
            case 5:
                return PreviewPersonalityPictureActivity.class;
            case 7:
                return PreviewOnlineThemeActivity.class;
            default:
                return SwitchTimeStyleActivity.class;
        }
    }

    /**
     * Stores the list by reference and does not notify observers, so the caller must trigger a
     * refresh.
     */
    public void setDatas(List<AdapterItemInfo> datas, int styleCategory) {
        mDatas = datas;
        mStyleCategory = styleCategory;
    }

    /**
     * Category 1 and unknown categories fall back to the art style title.
     */
    private int getTitleByCategory(int category) {
        int ret = R.string.list_title_art_style;
        switch (category) {
            case 2:
                ret = R.string.list_title_art_signature;
                break;
            case 3:
                ret = R.string.list_title_analog_clock;
                break;
            case 4:
                ret = R.string.list_title_digit_clock;
                break;
            case 5:
                ret = R.string.list_title_personality_picture;
                break;
            case 6:
                ret = R.string.list_title_synchronous_watch_dial;
                break;
            case 7:
                ret = R.string.online_style_title;
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Because each position is its own type, RecyclerView only reuses a holder for the same
     * position, which keeps each holder's theme and click target correct.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the visible item, the preview group built for it, and the theme type captured at
     * creation for updateBackground.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private View mListItem;
        private ViewGroup mPreView;
        private int mItemType;

        public ViewHolder(View itemView, ViewGroup preView, int itemType) {
            super(itemView);
            mListItem = itemView;
            mPreView = preView;
            mItemType = itemType;
        }

        public View getListItem() {
            return mListItem;
        }

        public ViewGroup getPreView() {
            return mPreView;
        }

        public int getItemType() {
            return mItemType;
        }
    }
}
