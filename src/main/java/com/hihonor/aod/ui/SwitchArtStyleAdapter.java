/*
 * Binds a list of AdapterItemInfo art styles to RecyclerView items, each showing a theme view
 * built from the item's HnThemeInfo, a background image and a rendered preview bitmap. setArtData
 * supplies the list, and a tap marks the item selected, stores its style name and tells the owning
 * preview activity. getChildSelectedAdapterItemInfo reports the chosen item. Because
 * getItemViewType returns the position, every position has its own view type, so
 * onCreateViewHolder can build each holder's theme view from that position's theme. A full bind
 * sets the tag, margins and background and then renders a preview into preview_image, while
 * payload binds refresh only part of this.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.GetColorBitmapFormAlgorithm;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/**
 * RecyclerView adapter for the art style items.
 */
public class SwitchArtStyleAdapter extends RecyclerView.Adapter<SwitchArtStyleAdapter.ArtViewHolder> {
    private static final int NUMBER_TWO = 2;

    private static final int NUMBER_ZEOR = 0;

    private static final int NUMBER_ONE = 1;

    /**
     * Payload that refreshes the user custom background of an item.
     */
    public static final String ART_STYLE_NOTIFY_USER_CUSTOM_BG_1 = "art_style_notify_user_custom_bg_1";

    /**
     * The constant NOTIFY_PREF_CHANGED.
     */
    public static final String NOTIFY_PREF_CHANGED = "notify_pref_changed";

    /**
     * Suffix added to the style name when MultiDpiUtil.isDual is true. It changes the saved file
     * path and the default-bitmap key but not the cache key, which stays the plain style name.
     */
    private static final String STRING_DUAL = "_dual";

    private SwitchTimeStyleActivity mArtActivity;

    private LayoutInflater mArtLayoutInflater;

    private Point mArtScreenSize;

    private Context mContext;

    /**
     * Also returned by getChildItemInfoList. Selection state lives in these items and is rewritten
     * by the click listener.
     */
    private List<AdapterItemInfo> mArtItemInfoList;

    /**
     * Holds the last clicked item or the fallback picked by getChildSelectedAdapterItemInfo, and
     * stays null until one of those sets it.
     */
    private AdapterItemInfo mChildAdapterItemInfo;

    private static final java.lang.String TAG = "SwitchArtStyleAdapter";

    /**
     * Handles taps on item containers, whose tag onBindViewHolder sets to the bound
     * AdapterItemInfo.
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
            AdapterItemInfo adapterItemInfo = (AdapterItemInfo) v.getTag();
            // Tapping the item that is already selected does nothing, so there is no storage
            // write, no activity update and no rebind.
            if (adapterItemInfo.getIsSelected()) {
                return;
            }
            mChildAdapterItemInfo = adapterItemInfo;
            // Only items equal to the tapped one become selected and all others are cleared, so
            // distinct items end with a single selection.
            for (AdapterItemInfo adapterItem : mArtItemInfoList) {
                if (adapterItem.equals(adapterItemInfo)) {
                    adapterItem.setIsSelected(true);
                } else {
                    adapterItem.setIsSelected(false);
                }
            }
            String styleName = adapterItemInfo.getHnThemeInfo().getStyleName();
            HnLog.i(TAG, "onclick styleName=" + styleName);
            // The style name is stored and set as the temporary choice before the activity
            // callback below runs.
            SerializeUtil.setMainStyleArtBitmap(styleName);
            DataManager.getInstance(mContext).setArtChildTemporarySelected(styleName);
            // Only the two preview activity types react, and any other SwitchTimeStyleActivity
            // just logs.
            if (mArtActivity instanceof PreviewArtStyleActivity) {
                PreviewArtStyleActivity previewArtStyleActivity = (PreviewArtStyleActivity) mArtActivity;
                previewArtStyleActivity.updateChildItem(adapterItemInfo);
            } else if (mArtActivity instanceof PreviewArtSignatureActivity) {
                PreviewArtSignatureActivity previewArtSignatureActivity = (PreviewArtSignatureActivity) mArtActivity;
                previewArtSignatureActivity.updateChildItem();
            } else {
                HnLog.i(TAG, "do noting");
            }
            // Full rebind, since the loop above may have changed the selection flag of any item.
            notifyDataSetChanged();
        }
    };

    /**
     * Creates the adapter for the given activity.
     *
     * @param activity owning activity
     */
    public SwitchArtStyleAdapter(SwitchTimeStyleActivity activity) {
        mArtActivity = activity;
        mContext = activity;
        mArtLayoutInflater = LayoutInflater.from(mArtActivity);
        // Screen size is read once here and used as the render size for preview bitmaps in
        // updateItem.
        mArtScreenSize = UiUtils.getScreenSize(mContext);
    }

    @Override
    public int getItemCount() {
        return mArtItemInfoList == null ? 0 : mArtItemInfoList.size();
    }

    /**
     * Returns the item list of this adapter.
     *
     * @return List<AdapterItemInfo>
     */
    public List<AdapterItemInfo> getChildItemInfoList() {
        return mArtItemInfoList;
    }

    /**
     * getChildSelectedAdapterItemInfo
     *
     * @return AdapterItemInfo
     */
    public AdapterItemInfo getChildSelectedAdapterItemInfo() {
        // With no list set yet there is nothing to choose, so null is returned.
        if (mArtItemInfoList == null) {
            return null;
        }
        // Before any click, the first item marked selected is returned without being cached. If
        // none is marked, item 0 is cached and returned; for example, three items with none
        // selected give item 0.
        if (mChildAdapterItemInfo == null) {
            for (AdapterItemInfo adapterItemInfo : mArtItemInfoList) {
                if (adapterItemInfo != null && adapterItemInfo.getIsSelected()) {
                    return adapterItemInfo;
                }
            }
            if (mArtItemInfoList.size() > NUMBER_ZEOR) {
                mChildAdapterItemInfo = mArtItemInfoList.get(NUMBER_ZEOR);
            }
        }
        return mChildAdapterItemInfo;
    }

    /**
     * setData method
     *
     * @param itemInfoList Parameter object
     */
    public void setArtData(List<AdapterItemInfo> itemInfoList) {
        // A null list is ignored and the previous list stays. No notify call happens here, so the
        // caller must refresh the adapter.
        if (itemInfoList == null) {
            return;
        }
        mArtItemInfoList = itemInfoList;
    }

    @Override
    public ArtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType) and is clamped into the list range;
        // with 3 items, a viewType of 5 becomes 2.
        int itemCount = mArtItemInfoList.size();
        int position = viewType;
        if (position >= itemCount) {
            position = itemCount - NUMBER_ONE;
        }
        if (position <= NUMBER_ZEOR) {
            position = NUMBER_ZEOR;
        }
        return initViewHolder(parent, mArtItemInfoList.get(position).getHnThemeInfo(), position);
    }

    private ArtViewHolder initViewHolder(ViewGroup parent, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                                         int viewType) {
        // Each holder gets its own inflated container and a theme view built for one theme.
        // Because view types are per position, a holder is reused only for the same position.
        AdapterItemContainer itemContainer = (AdapterItemContainer) mArtLayoutInflater.
                inflate(R.layout.style_item_layout, parent, false);
        updateFirstItemContainerMargin(itemContainer, viewType);
        itemContainer.setOnClickListener(mItemOnClickListener);
        ArtThemePreview artThemePreview = createThemePreview(mContext, itemContainer, hnThemeInfo);
        return new ArtViewHolder(itemContainer, artThemePreview);
    }

    private void updateFirstItemContainerMargin(AdapterItemContainer container, int viewType) {
        // Only view type 0, the first position, gets the left margin here; onBindViewHolder sets
        // its start and end margins again.
        if (viewType != NUMBER_ZEOR) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.rv_padding_left);
        params.leftMargin = paddingLeft;
        container.setLayoutParams(params);
    }

    private ArtThemePreview createThemePreview(Context context, ViewGroup parent,
                                               AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        ViewGroup view = UiUtils.createThemeView(context, parent, true, hnThemeInfo, false, true,
                false, true);
        return new ArtThemePreview(view, hnThemeInfo);
    }

    @Override
    public void onBindViewHolder(ArtViewHolder holder, int position) {
        // Positions outside the list leave the holder as it was.
        if (position < NUMBER_ZEOR || position >= mArtItemInfoList.size()) {
            return;
        }
        AdapterItemInfo itemInfo = mArtItemInfoList.get(position);
        if (itemInfo == null) {
            return;
        }
        // The tag links the view to its item for the click listener and for updateItem.
        holder.mContent.setTag(itemInfo);
        // The accessibility label is the layout title string with the position appended, so
        // position 2 ends in "2".
        holder.mContent.setContentDescription(mContext.getResources()
                .getString(R.string.preview_item_title_layout) + position);
        updateFirstItemContainerMarginForScroll(holder, position);
        updateLastItemContainerMargin(holder, position);
        // isWidgetPreviewEnabled always returns true, so the theme view is refreshed through
        // BitmapTransManager.
        if (isWidgetPreviewEnabled()) {
            ViewGroup view  = holder.mArtThemePreviewView.getView();
            BitmapTransManager.updateViews(mContext, view,
                    holder.mArtThemePreviewView.getHnThemeInfo(), true, false, true);
        } else {
            holder.mArtInfoView.refresh(0, false);
        }
        // The background is set before updateItem starts rendering the preview from the same theme
        // view.
        setItemBackgroundImage(holder, itemInfo.getHnThemeInfo());
        updateItem(holder);
    }

    @Override
    public void onBindViewHolder(ArtViewHolder holder, int position, List<Object> payloads) {
        // A missing or empty payload list means a full bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is acted on, and later ones in the same batch are ignored.
            String type = (String) payloads.get(NUMBER_ZEOR);
            switch (type) {
                // On a preference change, the theme view and preview are refreshed and the tag,
                // margins and background are left as they were.
                case NOTIFY_PREF_CHANGED:
                    ViewGroup view  = holder.mArtThemePreviewView.getView();
                    BitmapTransManager.updateViews(mContext, view,
                            holder.mArtThemePreviewView.getHnThemeInfo(), true, false, true);
                    updateItem(holder);
                    break;
                // For a custom background, the bitmap cached for the style name is shown if there
                // is one, and the preview is rendered again. With nothing cached, the current
                // image stays.
                case ART_STYLE_NOTIFY_USER_CUSTOM_BG_1:
                    String styleName = holder.mArtThemePreviewView.getHnThemeInfo().getStyleName();
                    HwImageView backgroundImageView = holder.mArtThemePreviewView.getView()
                            .findViewById(R.id.background_theme_image);
                    Bitmap bitmap = DataManager.getInstance(mContext).getArtChildTemporaryBitmap(styleName);
                    if (bitmap != null) {
                        backgroundImageView.setImageBitmap(bitmap);
                    }
                    updateItem(holder);
                    break;
                default:
                    onBindViewHolder(holder, position);
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position lets onCreateViewHolder pick a holder's theme from viewType.
        return position;
    }

    private void updateFirstItemContainerMarginForScroll(ArtViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams;
        // Position 0 gets start margin rv_padding_left and end margin
        // magic_dimens_element_horizontal_middle, and other positions return here.
        if (position != NUMBER_ZEOR) {
            return;
        }
        layoutParams = holder.mContent.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.rv_padding_left);
        params.setMarginStart(paddingLeft);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.magic_dimens_element_horizontal_middle);
        params.setMarginEnd(paddingRight);
        holder.mContent.setLayoutParams(layoutParams);
    }

    private void updateLastItemContainerMargin(ArtViewHolder holder, int position) {
        int dataSize = mArtItemInfoList.size();
        // The last item gets both margins and the one before it only the start margin; with 4
        // items, position 3 gets both and position 2 only the start margin.
        boolean isLastData = (position == dataSize - NUMBER_ONE);
        boolean pastLastData = (position == mArtItemInfoList.size() - NUMBER_TWO);
        if (!isLastData && !pastLastData) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.mContent.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.rv_last_item_padding_start);
        params.setMarginStart(paddingLeft);
        if (isLastData) {
            int paddingRight = (int) mContext.getResources().getDimension(R.dimen.rv_padding_left);
            params.setMarginEnd(paddingRight);
        }
        holder.mContent.setLayoutParams(layoutParams);
    }

    private void updateItem(ArtViewHolder viewHolder) {
        // Nothing is rendered until onBindViewHolder has set the tag.
        if (viewHolder.mContent.getTag() instanceof AdapterItemInfo) {
            AodPreferenceManager.HnThemeInfo themeInfo = ((AdapterItemInfo) viewHolder.mContent.getTag())
                    .getHnThemeInfo();
            // Render the preview bitmap from the views on the main thread and show it when done
            final android.os.AsyncTask<Void, Void, Bitmap> asyncTask = new android.os.AsyncTask<Void, Void, Bitmap>() {
                private Bitmap mRenderedBitmap;

                @Override
                protected void onPreExecute() {
                    if (isWidgetPreviewEnabled()) {
                        mRenderedBitmap = UiUtils.createPreviewBitmapFromView(mContext,
                                viewHolder.mArtThemePreviewView.getView(),
                                themeInfo, mArtScreenSize, true, false, false);
                    } else {
                        mRenderedBitmap = UiUtils.createAndCropBitmap(mContext, viewHolder.mArtInfoView, themeInfo,
                                mArtScreenSize.x, mArtScreenSize.y, true);
                    }
                }

                // Returns the bitmap made in onPreExecute unchanged, so the executor thread only
                // carries the result through to onPostExecute.
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return mRenderedBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    HwImageView previewImg = viewHolder.mContent.findViewById(R.id.preview_image);
                    if (bitmap != null) {
                        // The density is set to the display's dpi so the image view scales the
                        // bitmap for the screen. A null render leaves the previous image in place.
                        bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
                        previewImg.setImageBitmap(bitmap);
                    }
                    super.onPostExecute(bitmap);
                }
            };
            // Runs on the executor from GlobalContext instead of AsyncTask's default serial
            // executor.
            asyncTask.executeOnExecutor(GlobalContext.getExecutorService());
        }
    }

    /**
     * Sets the background image of themes of type 102 and 1021, taken from the cache,
     * the saved file or a generated default bitmap that is then saved.
     *
     * @param holder      holder
     * @param hnThemeInfo theme info of the item
     */
    private void setItemBackgroundImage(ArtViewHolder holder, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        int themeType = hnThemeInfo.getType();
        // Other theme types keep whatever background the theme view already has.
        if (themeType != 102 && themeType != 1021) {
            return;
        }
        String styleName = hnThemeInfo.getStyleName();
        DataManager dataManager = DataManager.getInstance(mContext);
        String artName = styleName;
        if (MultiDpiUtil.isDual(mContext)) {
            artName = styleName + STRING_DUAL;
        }
        HwImageView backgroundImageView = holder.mArtThemePreviewView.getView()
                .findViewById(R.id.background_theme_image);
        // Lookup order is the in-memory cache by style name, then the saved file by art name, then
        // a generated default.
        Bitmap bitmap = dataManager.getArtChildTemporaryBitmap(styleName);
        if (bitmap == null) {
            String filePath = SerializeUtil.getArtItemBitmapPath(mContext, artName);
            bitmap = BitmapFactory.decodeFile(filePath);
            // The decode result is cached under the plain style name, even when it is null.
            dataManager.setArtChildTemporaryBitmap(bitmap, styleName);
        }
        if (bitmap == null) {
            bitmap = GetColorBitmapFormAlgorithm.getDefaultBitmap(mContext, artName);
            // artName is reassigned above, so it is copied into final locals for the lambda.
            String finalArtName = artName;
            Bitmap finalBitmap = bitmap;
            // The default bitmap is saved on the background handler, while it is still shown right
            // away below.
            GlobalContext.getBackgroundHandler().post(
                    () -> BitmapUtils.savePicToSdcard(finalBitmap, SerializeUtil.getArtItemBitmapPath(
                            GlobalContext.getContext(), finalArtName)));
        }
        if (bitmap != null && backgroundImageView != null) {
            backgroundImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Whether previews are rendered from the theme view.
     */
    private boolean isWidgetPreviewEnabled() {
        return true;
    }

    /**
     * ArtViewHolder
     */
    public static class ArtViewHolder extends RecyclerView.ViewHolder {

        /**
         * Root item container, whose tag carries the bound AdapterItemInfo.
         */
        private View mContent;

        private ArtThemePreview mArtThemePreviewView;

        /**
         * Set only by the InfoView constructor; holders from initViewHolder leave it null.
         */
        private InfoView mArtInfoView;

        public ArtViewHolder(View itemView, InfoView infoView) {
            super(itemView);
            mContent = itemView;
            this.mArtInfoView = infoView;
        }

        /**
         * This is the constructor initViewHolder uses.
         */
        public ArtViewHolder(View itemView, ArtThemePreview artThemePreviewView) {
            super(itemView);
            mContent = itemView;
            this.mArtThemePreviewView = artThemePreviewView;
        }
    }

    /**
     * Theme preview view together with its theme info.
     */
    public static class ArtThemePreview {

        /**
         * Theme view from UiUtils.createThemeView for mHnThemeInfo, which both binding and preview
         * rendering draw into.
         */
        ViewGroup mArtView;

        AodPreferenceManager.HnThemeInfo mHnThemeInfo;

        ArtThemePreview(ViewGroup artView, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
            mArtView = artView;
            mHnThemeInfo = hnThemeInfo;
        }

        /**
         * getView method
         *
         * @return the preview view
         */
        public ViewGroup getView() {
            return mArtView;
        }

        /**
         * getHnThemeInfo method
         *
         * @return HnThemeInfo
         */
        public AodPreferenceManager.HnThemeInfo getHnThemeInfo() {
            return mHnThemeInfo;
        }
    }
}
