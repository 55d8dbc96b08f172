/*
 * Feeds a list of clock-style previews into a RecyclerView and tracks which style the user has
 * picked. Because getItemViewType returns the position, every row gets its own view type. As a
 * result, onCreateViewHolder builds a holder whose ThemePreview stays tied to one theme, and
 * binding only refreshes that preview's images. Clicks go through one shared listener, which reads
 * the AdapterItemInfo stored in the row's tag during binding, rewrites the selection flags across
 * the list and reports back to SwitchTimeStyleActivity. Partial updates arrive as string payloads
 * that redraw only backgrounds or previews, and setData must run before layout since most methods
 * read the list without a null check.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ShapeUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also holds the integer clock type codes used elsewhere, and the static list of dual types
 * returned by getNeedTranslationThemes.
 */
public class SwitchTimeStyleAdapter extends RecyclerView.Adapter<SwitchTimeStyleAdapter.ViewHolder> {
    private static final String TAG = "SwitchTimeStyleAdapter";

    private static final boolean DEBUG = false;

    private static final int NUMBER_ONE = 1;

    private static final int NUMBER_ZEOR = 0;

    /**
     * Initial capacity of sNeedTranslationThemes; it only sizes the backing array and does not cap
     * how many entries the static block adds.
     */
    private static final int NUM_TRAN_THEMES = 18;

    /**
     * Payload strings matched in the three-argument onBindViewHolder; passing one to
     * notifyItemChanged triggers a partial redraw instead of a full bind. This one re-renders the
     * preview from the current theme settings.
     */
    public static final String NOTIFY_PREF_CHANGED = "notify_pref_changed";

    /**
     * Reloads the user's own background image; it is acted on only for the personalityPictureClock
     * style.
     */
    public static final String NOTIFY_USER_CUSTOM_BG = "notify_user_custom_bg";

    /**
     * Reloads the art background; it is acted on only for the artStyleMondrianClock and
     * artStyleMemphisClock styles.
     */
    public static final String ART_STYLE_NOTIFY_USER_CUSTOM_BG = "art_style_notify_user_custom_bg";

    /**
     * Returned by isWidgetPreviewEnabled. While true, previews are refreshed through
     * BitmapTransManager and rendered with UiUtils.createPreviewBitmapFromView from the
     * ThemePreview view.
     */
    public static final boolean WIDGET_PREVIEW_FLAG = true;

    /**
     * Filled once by the static block below, and handed out as the same list instance by
     * getNeedTranslationThemes.
     */
    private static List<Integer> sNeedTranslationThemes = new ArrayList<Integer>(NUM_TRAN_THEMES);

    /**
     * Set by setData and read without a null check by getItemCount, onCreateViewHolder and the
     * click listener, so it must be set before the RecyclerView first asks for items. Each entry's
     * selected flag is rewritten in place on click.
     */
    private List<AdapterItemInfo> mItemInfoList;

    private SwitchTimeStyleActivity mActivity;
    private Context mContext;
    /**
     * Last item picked by a click, or the item lazily chosen in getSelectedAdapterItemInfo; it is
     * null until one of those runs.
     */
    private AdapterItemInfo mAdapterItemInfo;
    /**
     * Screen size read once at construction and passed to the bitmap renderers, so a later size
     * change is not seen by this adapter.
     */
    private Point mScreenSize;
    private LayoutInflater mLayoutInflater;

    /**
     * Shared by all rows. The row's tag is set in onBindViewHolder, so the instanceof check
     * ignores a click on a row that has not been bound yet.
     */
    View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (!(v.getTag() instanceof AdapterItemInfo)) {
                return;
            }
            AdapterItemInfo info = (AdapterItemInfo) v.getTag();

            // Tapping the already selected style leaves the selection unchanged; it only asks the
            // activity to refresh its animated background for that theme.
            if (info.getIsSelected()) {
                mActivity.updateAnimationBg(info.getHnThemeInfo());
                return;
            } else {
                mAdapterItemInfo = info;

                // Uses equals rather than identity, so every list entry equal to the clicked one
                // ends up selected and all others are cleared.
                for (AdapterItemInfo item : mItemInfoList) {
                    if (item.equals(info)) {
                        item.setIsSelected(true);
                    } else {
                        item.setIsSelected(false);
                    }
                }
                // The activity is told first; notifyDataSetChanged then rebinds every row so each
                // preview reflects the new selection flags.
                mActivity.update(info);
                notifyDataSetChanged();

                // A non-preset entry named OnlineDefaultClock also opens the theme AOD selection
                // activity after it becomes selected.
                HnThemeInfo hnThemeInfo = info.getHnThemeInfo();
                if (hnThemeInfo != null && !hnThemeInfo.getPreseated()
                    && "OnlineDefaultClock".equals(hnThemeInfo.getName())) {
                    CommonUtils.startThemeAodSelectionActivity(mActivity);
                }
            }
        }
    };

    /**
     * The activity serves as both the context and the target of click callbacks; the screen size
     * is captured here once.
     */
    public SwitchTimeStyleAdapter(SwitchTimeStyleActivity activity) {
        mActivity = activity;
        mContext = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mScreenSize = UiUtils.getScreenSize(mContext);
    }

    /**
     * Attaches extra data to the first theme whose style name equals exInfo's. It changes only the
     * model and makes no notify call, so the row shows the new data at its next bind. A null list
     * or a null exInfo makes this a no-op.
     */
    public void notifyDataRefresh(ThemeInfoExtra exInfo) {
        if (mItemInfoList == null || exInfo == null) {
            return;
        }

        for (AdapterItemInfo aii : mItemInfoList) {
            HnThemeInfo hti = aii.getHnThemeInfo();
            if (hti != null && hti.getStyleName().equals(exInfo.getStyleName())) {
                HnLog.v(TAG, "notifyDataRefresh " + exInfo);
                hti.setInfoExtra(exInfo);
                break;
            }
        }
    }

    /**
     * The second argument is the view type, which getItemViewType sets to the position, so it is
     * used as an index. It is clamped into the list range: with 5 items, a type of 7 becomes 4,
     * and a negative type becomes 0.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
        int size = mItemInfoList.size();
        if (pos >= size) {
            pos = size - 1;
        }
        if (pos <= 0) {
            pos = 0;
        }
        return initViewHolder(parent, mItemInfoList.get(pos).getHnThemeInfo(), pos);
    }

    /**
     * Inflates a fresh row, gives the first and last rows extra outer margins, and builds the
     * preview for this position's theme. Since view types are per position, a holder is only ever
     * rebound to the position it was created for.
     */
    private ViewHolder initViewHolder(ViewGroup parent, HnThemeInfo themeInfo, int position) {
        AdapterItemContainer container = (AdapterItemContainer) mLayoutInflater.inflate(R.layout.style_item_layout,
            parent, false);

        updateFirstItemContainerMargin(container, position);
        updateLastItemContainerMargin(container, position);

        container.setOnClickListener(mItemOnClickListener);

        ThemePreview themePreview = createThemePreview(mContext, container, themeInfo);
        return new ViewHolder(container, themePreview);
    }

    /**
     * The boolean arguments go to UiUtils.createThemeView unchanged. The returned view is kept
     * together with its theme so that binding can re-render it later.
     */
    private ThemePreview createThemePreview(Context context, ViewGroup parent, HnThemeInfo info) {
        ViewGroup theme = UiUtils.createThemeView(context, parent, true, info, false,
            true, false, true);
        return new ThemePreview(theme, info);
    }

    /**
     * For the last row, sets the end margin to the rv_padding_left dimension plus the right
     * display safe inset converted by MultiDpiUtil. For example, 24 px plus a converted inset of
     * 40 px gives 64 px. Other rows keep their inflated margins.
     */
    private void updateLastItemContainerMargin(AdapterItemContainer container, int position) {
        if (position == mItemInfoList.size() - 1) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // The inflated params come from the RecyclerView parent; if they are of another type,
            // the margin is left unchanged.
            if (!(params instanceof RecyclerView.LayoutParams)) {
                return;
            }
            Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
            ((RecyclerView.LayoutParams) params).setMarginEnd(
                (int) mContext.getResources().getDimension(
                    R.dimen.rv_padding_left) + MultiDpiUtil.productStandardPxToActualPx(mContext,
                    safeInsets.right));
            // Setting the params again makes the view request a new layout with the changed
            // margin.
            container.setLayoutParams(params);
        }
    }

    /**
     * Same as the last-row case but for the first row: it uses the left safe inset and writes
     * leftMargin directly. Here the params are cast without a type check.
     */
    private void updateFirstItemContainerMargin(AdapterItemContainer container, int position) {
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
            Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
            params.leftMargin = (int) mContext.getResources().getDimension(
                R.dimen.rv_padding_left) + MultiDpiUtil.productStandardPxToActualPx(mContext,
                safeInsets.left);
            container.setLayoutParams(params);
        }
    }

    /**
     * A full bind for a position outside the list range, or for a null entry, does nothing. The
     * theme used for rendering comes from the holder's own ThemePreview rather than from the list
     * entry; the two match because the holder was built for this position.
     */
    @Override
    public void onBindViewHolder(SwitchTimeStyleAdapter.ViewHolder holder, int pos) {
        if (pos < 0 || pos >= mItemInfoList.size()) {
            return;
        }
        AdapterItemInfo adapterItemInfo = mItemInfoList.get(pos);
        if (adapterItemInfo == null) {
            return;
        }
        HnThemeInfo info = holder.mThemePreviewView.getHnThemeInfo();
        // For the custom picture style, the background is set directly. It uses the cached bitmap
        // from DataManager first, then a bitmap loaded from its stored path, then the ic_photo
        // placeholder when neither exists.
        if ("personalityPictureClock".equals(info.getStyleName())) {
            HnLog.w(TAG, "onBindViewHolder user custom set bg");
            View rootView = holder.mThemePreviewView.getView();
            ShapeUtils.updateListItemShape(mContext, rootView, info);
            HwImageView backgroundImage = rootView.findViewById(R.id.background_theme_image);
            Bitmap userCustomBg = DataManager.getInstance(mContext).getUserSetBitmap();
            if (userCustomBg != null) {
                backgroundImage.setVisibility(View.VISIBLE);
                backgroundImage.setImageBitmap(userCustomBg);
            } else {
                Bitmap bitmap = BitmapUtils.getUserCustomBgFromPath(mContext, false);
                backgroundImage.setVisibility(View.VISIBLE);
                if (bitmap == null) {
                    backgroundImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_photo));
                } else {
                    backgroundImage.setImageBitmap(bitmap);
                }
            }
        }
        // The click listener and updateItem read this tag back, so it must be set before
        // updateItem runs below.
        holder.mContent.setTag(adapterItemInfo);

        // The accessibility label is the style title string with the position appended; for
        // example, position 3 gives the title followed by 3.
        holder.mContent.setContentDescription(mContext.getResources()
            .getString(R.string.preview_item_title_style) + pos);

        // With the flag set, the preview's child views are refreshed for the current theme before
        // updateItem takes a bitmap from them.
        if (isWidgetPreviewEnabled()) {
            ViewGroup contentView = holder.mThemePreviewView.getView();
            BitmapTransManager.updateViews(mContext, contentView, holder.mThemePreviewView.getHnThemeInfo(), true, false,
                true);
        } else {
            holder.mInfoView.refresh(0, false);
        }
        // Renders the preview bitmap into the row's preview_image.
        updateItem(holder);
    }

    /**
     * Empty payloads mean a full rebind. Otherwise each payload string is handled in order. A
     * non-string payload or a style mismatch returns at once, so any payloads after it are not
     * handled. An unknown string falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position,
        @NonNull List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        for (Object obj : payloads) {
            if (!(obj instanceof String)) {
                return;
            }
            String action = (String) obj;
            HnThemeInfo info = null;
            switch (action) {
                // Re-renders the preview from the current settings without touching the tag or the
                // background.
                case NOTIFY_PREF_CHANGED:
                    ViewGroup contentView = holder.mThemePreviewView.getView();
                    BitmapTransManager.updateViews(mContext, contentView,
                        holder.mThemePreviewView.getHnThemeInfo(), true, false, true);
                    updateItem(holder);
                    break;
                // Uses the same source order as the full bind, but also sets the scale type.
                // FIT_XY stretches a real bitmap over the view, and CENTER keeps the placeholder
                // icon at its own size. updateItem then refreshes the preview bitmap in every
                // branch.
                case NOTIFY_USER_CUSTOM_BG:
                    info = holder.mThemePreviewView.getHnThemeInfo();
                    if (!"personalityPictureClock".equals(info.getStyleName())) {
                        HnLog.w(TAG, "notify user custom bg change but style not match");
                        return;
                    }
                    View rootView = holder.mThemePreviewView.getView();
                    ShapeUtils.updateListItemShape(mContext, rootView, info);
                    HwImageView backgroundImage = rootView.findViewById(R.id.background_theme_image);
                    Bitmap bitmap = DataManager.getInstance(mContext).getUserSetBitmap();
                    if (bitmap != null) {
                        backgroundImage.setVisibility(View.VISIBLE);
                        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        backgroundImage.setImageBitmap(bitmap);
                        updateItem(holder);
                    } else {
                        bitmap = BitmapUtils.getUserCustomBgFromPath(mContext, false);
                        backgroundImage.setVisibility(View.VISIBLE);
                        if (bitmap == null) {
                            backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
                            backgroundImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_photo));
                        } else {
                            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            backgroundImage.setImageBitmap(bitmap);
                        }
                        updateItem(holder);
                    }
                    break;
                // Only for the two art styles: swaps in the temporary art bitmap and re-renders
                // the preview.
                case ART_STYLE_NOTIFY_USER_CUSTOM_BG:
                    info = holder.mThemePreviewView.getHnThemeInfo();
                    if (!"artStyleMondrianClock".equals(info.getStyleName()) &&
                        !"artStyleMemphisClock".equals(info.getStyleName())) {
                        HnLog.w(TAG, "notify user custom art bg change but style not match");
                        return;
                    } else {
                        updateArtItem(holder);
                    }
                    break;
                default:
                    onBindViewHolder(holder, position);
                    break;
            }
        }
    }

    /**
     * Looks up the temporary bitmap that DataManager stores under the style name. When none
     * exists, or the view has no background_theme_image, the current background stays, but the
     * preview is still re-rendered.
     */
    private void updateArtItem(SwitchTimeStyleAdapter.ViewHolder holder) {
        HnThemeInfo info = holder.mThemePreviewView.getHnThemeInfo();
        ViewGroup rootView = holder.mThemePreviewView.getView();
        String styleType = info.getStyleName();
        HwImageView backgroundImage = rootView.findViewById(R.id.background_theme_image);
        Bitmap bitmap = DataManager.getInstance(mContext).getArtMainTemporaryBitmap(styleType);
        if (bitmap != null && backgroundImage != null) {
            backgroundImage.setImageBitmap(bitmap);
        }
        updateItem(holder);
    }

    /**
     * Chooses what goes into preview_image. The custom picture style is skipped unless DataManager
     * reports that its picture should be updated on apply. When online styles are supported, the
     * non-preset OnlineDefaultClock entry gets a text bitmap from UiUtils. Every other case gets a
     * rendered snapshot from getBitmap. This method reads the tag, so it must run after
     * onBindViewHolder sets it.
     */
    private void updateItem(SwitchTimeStyleAdapter.ViewHolder holder) {
        AdapterItemInfo info = (AdapterItemInfo) holder.mContent.getTag();
        HnThemeInfo hnThemeInfo = info.getHnThemeInfo();

        if (hnThemeInfo.getStyleName().equals("personalityPictureClock") &&
                !DataManager.getInstance(mContext).isUpdatePictureWhenHandleApply()) {
            HnLog.i(TAG, "updateItem PERSONALITY_PICTURE_CLOCK return");
            return;
        }

        if (CommonUtils.isSupportOnlineAod(mActivity)) {
            if (!(holder.mContent.getTag() instanceof AdapterItemInfo)) {
                return;
            }
            if (!hnThemeInfo.getPreseated() &&
                    "OnlineDefaultClock".equals(hnThemeInfo.getName())) {
                Bitmap bitmap = UiUtils.drawOnlineStyleTextBitmap(mContext);
                ((HwImageView) holder.mContent.findViewById(R.id.preview_image)).setImageBitmap(bitmap);
                return;
            }
        }

        Bitmap bitmap = getBitmap(holder, hnThemeInfo);
        View itemView = holder.mContent.findViewById(R.id.preview_image);
        // A null bitmap leaves the previous image in place.
        if (bitmap != null && itemView instanceof HwImageView) {
            // Stamping the bitmap with the screen's density keeps the image view from rescaling it
            // because of a density mismatch.
            bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
            ((HwImageView) itemView).setImageBitmap(bitmap);
        }
    }

    /**
     * Renders the preview into a bitmap sized from the screen size captured at construction. Any
     * runtime exception, IllegalStateException included, is logged with the theme type and turns
     * into a null result, which updateItem treats as nothing to draw.
     */
    private Bitmap getBitmap(SwitchTimeStyleAdapter.ViewHolder holder, HnThemeInfo hnThemeInfo) {
        Bitmap bitmap = null;
        try {
            if (isWidgetPreviewEnabled()) {
                bitmap = UiUtils.createPreviewBitmapFromView(mContext, holder.mThemePreviewView.getView(),
                    hnThemeInfo, mScreenSize, true, false, false);
            } else {
                bitmap = UiUtils.createAndCropBitmap(mContext, holder.mInfoView, hnThemeInfo, mScreenSize.x,
                    mScreenSize.y, true);
            }
        } catch (IllegalStateException ise) {
            HnLog.e(TAG, "IllegalStateException" + hnThemeInfo.getType());
        } catch (RuntimeException re) {
            HnLog.e(TAG, "RuntimeException" + hnThemeInfo.getType());
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return mItemInfoList.size();
    }

    /**
     * Stores the caller's list itself, so later changes to that list are seen here. The caller
     * must still call a notify method for the RecyclerView to redraw.
     */
    public void setData(List<AdapterItemInfo> list) {
        mItemInfoList = list;
    }

    /**
     * Returns the item chosen by a click when there is one. Otherwise it returns the first entry
     * flagged selected, without caching it. If no entry is flagged, it caches and returns the
     * first entry; an empty list gives null.
     */
    public AdapterItemInfo getSelectedAdapterItemInfo() {
        if (mAdapterItemInfo == null) {
            for (AdapterItemInfo item : mItemInfoList) {
                if (item.getIsSelected()) {
                    return item;
                }
            }
            if (mItemInfoList.size() > 0) {
                mAdapterItemInfo = mItemInfoList.get(0);
            }
        }
        return mAdapterItemInfo;
    }

    public List<AdapterItemInfo> getItemInfoList() {
        return mItemInfoList;
    }

    /**
     * Pairs a preview view with the theme it was built for; both are fixed at construction.
     */
    public static class ThemePreview {

        ThemePreview(ViewGroup view, HnThemeInfo hnThemeInfo) {
            mView = view;
            mHnThemeInfo = hnThemeInfo;
        }

        public ViewGroup getView() {
            return mView;
        }

        public HnThemeInfo getHnThemeInfo() {
            return mHnThemeInfo;
        }

        ViewGroup mView;
        HnThemeInfo mHnThemeInfo;
    }

    /**
     * Keeps the inflated row container, which carries the item tag and preview_image, together
     * with its theme preview.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View mContent;
        private InfoView mInfoView;
        private ThemePreview mThemePreviewView;

        public ViewHolder(View content, ThemePreview themePreviewView) {
            super(content);
            mContent = content;
            mThemePreviewView = themePreviewView;
        }
    }

    /**
     * Returns the shared static list itself, so every caller sees the same instance that the
     * static block filled.
     */
    public static List<Integer> getNeedTranslationThemes() {
        return sNeedTranslationThemes;
    }

    /**
     * Returns the compile-time WIDGET_PREVIEW_FLAG constant, so the choice between preview
     * rendering paths is fixed at build time.
     */
    private boolean isWidgetPreviewEnabled() {
        return WIDGET_PREVIEW_FLAG;
    }

    /**
     * The id equals the position, so ids follow positions rather than the theme behind them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so RecyclerView never reuses a holder across positions.
     * onCreateViewHolder relies on this to know which theme to build.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Type codes for single clock styles, numbered from 1. The dual constants below use the
     * matching single code plus 100, and the China dual constants use it plus 200; for example,
     * SINGLE_ANALOG_CLOCK_THEME is 13, DUAL_ANALOG_CLOCK_THEME is 113 and
     * DUAL_ANALOG_CLOCK_CHINA_THEME is 213.
     */
    public static final int SINGLE_DIGITAL_COLOR_CLOCK_TYPE = 1;
    public static final int SINGLE_DIGITAL_CLOCK_TYPE = 2;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE1_TYPE = 3;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE2_TYPE = 4;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE3_TYPE = 5;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE4_TYPE = 6;
    public static final int SINGLE_ANALOG_CLOCK_TYPE1 = 7;
    public static final int SINGLE_ANALOG_CLOCK_TYPE2 = 8;
    public static final int SINGLE_ANALOG_CLOCK_TYPE3 = 9;
    public static final int SINGLE_ANALOG_CLOCK_TYPE4 = 10;
    public static final int SINGLE_ANALOG_CLOCK_TYPE5 = 11;
    public static final int SINGLE_DIGITAL_CLOCK_PORSCHE_TYPE = 12;
    public static final int SINGLE_ANALOG_CLOCK_THEME = 13;
    public static final int SINGLE_ONLINE_ANALOG_CLOCK_TYPE = 14;
    public static final int SINGLE_ONLINE_DIGITAL_CLOCK_TYPE = 15;
    public static final int SINGLE_ONLINE_PATTERN_CLOCK_TYPE1 = 16;
    public static final int SINGLE_ONLINE_PATTERN_CLOCK_TYPE2 = 17;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE5_TYPE = 18;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE6_TYPE = 19;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE7_TYPE = 20;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE8_TYPE = 21;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE9_TYPE = 22;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE10_TYPE = 23;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE11_TYPE = 24;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE12_TYPE = 25;
    public static final int SINGLE_DIGITAL_CLOCK_THEME_STYLE13_TYPE = 26;
    public static final int SINGLE_ANALOG_CLOCK_TYPE6 = 27;
    public static final int SINGLE_ANALOG_CLOCK_TYPE7 = 28;
    public static final int SINGLE_VERTICAL_DIGITAL_CLOCK_TYPE = 29;
    public static final int SINGLE_ONLINE_VERTICAL_DIGITAL_CLOCK_TYPE = 30;
    public static final int SINGLE_MOONLIGHT_FOREST_CLOCK_TYPE = 31;

    public static final int SINGLE_ONLINE_MOONLIGHT_FOREST_CLOCK_TYPE = 32;

    /**
     * Each dual code is the matching single code plus 100. Not every single code has a dual
     * counterpart; for example, 112, 129 and 131 are absent.
     */
    public static final int DUAL_DIGITAL_COLOR_CLOCK_TYPE = 101;
    public static final int DUAL_DIGITAL_CLOCK_TYPE = 102;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE1_TYPE = 103;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE2_TYPE = 104;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE3_TYPE = 105;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE4_TYPE = 106;
    public static final int DUAL_ANALOG_CLOCK_TYPE1 = 107;
    public static final int DUAL_ANALOG_CLOCK_TYPE2 = 108;
    public static final int DUAL_ANALOG_CLOCK_TYPE3 = 109;
    public static final int DUAL_ANALOG_CLOCK_TYPE4 = 110;
    public static final int DUAL_ANALOG_CLOCK_TYPE5 = 111;
    public static final int DUAL_ANALOG_CLOCK_THEME = 113;
    public static final int DUAL_ONLINE_ANALOG_CLOCK_TYPE = 114;
    public static final int DUAL_ONLINE_DIGITAL_CLOCK_TYPE = 115;
    public static final int DUAL_ONLINE_PATTERN_CLOCK_TYPE1 = 116;
    public static final int DUAL_ONLINE_PATTERN_CLOCK_TYPE2 = 117;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE5_TYPE = 118;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE6_TYPE = 119;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE7_TYPE = 120;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE8_TYPE = 121;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE9_TYPE = 122;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE10_TYPE = 123;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE11_TYPE = 124;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE12_TYPE = 125;
    public static final int DUAL_DIGITAL_CLOCK_THEME_STYLE13_TYPE = 126;
    public static final int DUAL_ANALOG_CLOCK_TYPE6 = 127;
    public static final int DUAL_ANALOG_CLOCK_TYPE7 = 128;
    public static final int DUAL_ONLINE_VERTICAL_DIGITAL_CLOCK_TYPE = 130;
    public static final int DUAL_ONLINE_MOONLIGHT_FOREST_CLOCK_TYPE = 132;

    /**
     * Each China dual code is the matching single code plus 200, with the same gaps as the dual
     * set.
     */
    public static final int DUAL_DIGITAL_CLOCK_CHINA_TYPE = 202;
    public static final int DUAL_DIGITAL_COLOR_CLOCK_CHINA_TYPE = 201;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE1_TYPE = 203;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE2_TYPE = 204;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE3_TYPE = 205;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE4_TYPE = 206;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE1 = 207;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE2 = 208;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE3 = 209;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE4 = 210;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE5 = 211;
    public static final int DUAL_ANALOG_CLOCK_CHINA_THEME = 213;
    public static final int DUAL_ONLINE_ANALOG_CLOCK_CHINA_TYPE = 214;
    public static final int DUAL_ONLINE_DIGITAL_CLOCK_CHINA_TYPE = 215;
    public static final int DUAL_ONLINE_PATTERN_CLOCK_CHINA_TYPE1 = 216;
    public static final int DUAL_ONLINE_PATTERN_CLOCK_CHINA_TYPE2 = 217;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE5_TYPE = 218;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE6_TYPE = 219;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE7_TYPE = 220;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE8_TYPE = 221;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE9_TYPE = 222;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE10_TYPE = 223;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE11_TYPE = 224;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE12_TYPE = 225;
    public static final int DUAL_DIGITAL_CLOCK_CHINA_THEME_STYLE13_TYPE = 226;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE6 = 227;
    public static final int DUAL_ANALOG_CLOCK_CHINA_TYPE7 = 228;
    public static final int DUAL_ONLINE_VERTICAL_DIGITAL_CLOCK_CHINA_TYPE = 230;
    public static final int DUAL_ONLINE_MOONLIGHT_FOREST_CLOCK_CHINA_TYPE = 232;

    // Dual clock types whose previews need translation
    static {
        // Runs once when the class is loaded, so the list is filled before any caller of
        // getNeedTranslationThemes can read it.
        sNeedTranslationThemes.add(DUAL_DIGITAL_COLOR_CLOCK_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE2_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE3_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE3_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE4_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE5_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE6_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE7_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE8_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE9_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE10_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE11_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE12_TYPE);
        sNeedTranslationThemes.add(DUAL_DIGITAL_CLOCK_THEME_STYLE13_TYPE);
        sNeedTranslationThemes.add(DUAL_ONLINE_DIGITAL_CLOCK_TYPE);
        sNeedTranslationThemes.add(DUAL_ONLINE_PATTERN_CLOCK_TYPE1);
        sNeedTranslationThemes.add(DUAL_ONLINE_PATTERN_CLOCK_TYPE2);
    }
}
