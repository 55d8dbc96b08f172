/*
 * A horizontal thumbnail strip, a draggable selection window, a dimming mask and a pointer are
 * stacked in one FrameLayout and kept in step with a bound ClipSelectData. bindData must run
 * before resetListData, because initSelectView and the scroll listener write into mSelectData.
 * resetListData sizes the window from the entry count, restores the last scroll and selection from
 * SharedPreferences, and posts the pointer, mask and data setup until after layout. Each drag of
 * the window or scroll of the strip pushes the new select area and list start into the data and
 * recounts frames. saveTempPosition writes unsuffixed keys, saveApplyPosition copies them to
 * "_saved" keys, and setTempPositionToDefault clears them; isNewFile picks which set is read back.
 */
package com.hihonor.aod.ui.clip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * clip select container
 *
 */
public class ClipSelectContainer extends FrameLayout
        implements ClipSelectView.SelectAreaChangeListener, ClipPointerView.PointerChangedListener {
    /**
     * A negative display count means no maximum was given; resetListData and getListStartAndEnd
     * both branch on mDisPlayNum < 0.
     */
    private static final float DEFAULT_DISPLAY_FRAME_DURING = -1.0f;

    private static final String TAG = "ClipContainer";

    /**
     * Preferences file shared by the instance methods and the static save and reset helpers, so
     * all of them see the same keys.
     */
    private static final String CLIP_PREFERENCE = "com.hihonor.aod_clip_data";

    private static final String OFFSET = "offset";

    private static final String FIRST_ITEM_POSITION = "firstItemPosition";

    private static final String SELECT_VIEW_START = "selectViewStart";

    private static final String SELECT_VIEW_END = "selectViewEnd";

    /**
     * Appended to each key for the applied copy; keys without it hold the temporary values written
     * by saveTempPosition.
     */
    private static final String SUFFIX = "_saved";

    /**
     * Starts empty so the adapter and getListStartAndEnd have a non-null list before resetListData
     * replaces it.
     */
    private List<ClipImgEntry> mClipImgEntries = new ArrayList<>();

    private ClipPointerView mPointer;

    private ClipSelectView mClipSelectView;

    private ClipMaskView mMaskView;

    private HwRecyclerView mImgList;

    private ClipImgListAdapter mListAdapter;

    private ClipLayoutManager mClipLayoutManager;

    private ClipSelectData mSelectData;

    private Context mContext;

    /**
     * Read once at construction; in RTL the list start is the right edge, so start and end pairs
     * are swapped in several places below.
     */
    private boolean mIsRtL;

    // screen width
    private int mWindowWidth;

    private float mDisPlayNum = DEFAULT_DISPLAY_FRAME_DURING;

    /**
     * Edge width of the select bar, counted once on each side of the selection, so it is added
     * twice to the window width and subtracted at both ends to get list coordinates.
     */
    private int mHotWidth;

    private int mSingleImgWidth;

    /**
     * Full width of the selection window, set by resetListData and used to center the window and
     * size the list padding.
     */
    private int mSelectAreaMaxWidth;

    // for a new file, the value is true, otherwise it is false
    private boolean mIsNewFile;

    public ClipSelectContainer(Context context) {
        this(context, null);
    }

    public ClipSelectContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = getContext();
        mIsRtL = UiUtils.isRTL(mContext);
        mWindowWidth = UiUtils.getScreenSize(GlobalContext.getContext()).x;
        // on full-foldable screens, use the full screen width
        if (ScreenParaUtils.isFullFoldableScreen()) {
            mWindowWidth = ScreenParaUtils.getFoldFullScreenWidth();
        }

        mHotWidth = getResources().getDimensionPixelOffset(R.dimen.clip_select_bar_hot_width);
        mSingleImgWidth = getResources().getDimensionPixelOffset(R.dimen.clip_img_item_width);
        // Inflating with attachToRoot true adds the children to this container, which must happen
        // before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.clip_select_list, this, true);

        mClipSelectView = findViewById(R.id.clip_select_view);
        // Registering both listeners routes drags of the window and pointer moves back into this
        // class.
        mClipSelectView.setAreaChangeListener(this);

        mMaskView = findViewById(R.id.clip_mask);
        mPointer = findViewById(R.id.iv_scroll_Bar);
        mPointer.setListener(this);

        initListView();
    }

    /**
     * The adapter starts with the empty entry list; resetListData later swaps in real data and may
     * add header and footer padding.
     */
    private void initListView() {
        mListAdapter = new ClipImgListAdapter(mContext);
        mListAdapter.resetData(mClipImgEntries);
        mImgList = findViewById(R.id.img_list);
        mImgList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mImgList.setNestedScrollingEnabled(false);
        mImgList.setHasFixedSize(false);
        mClipLayoutManager = new ClipLayoutManager(mContext);
        mClipLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mClipLayoutManager.setAutoMeasureEnabled(false);
        mImgList.setLayoutManager(mClipLayoutManager);
        mImgList.setAdapter(mListAdapter);

        // A scroll moves the thumbnails under a fixed window, so the mask is redrawn, the new list
        // start is passed to the data, frames are recounted and the pointer goes back to the
        // start.
        mImgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                updateMaskView();
                mSelectData.setListStartPosition(getListStartAndEnd()[0]);
                mSelectData.countSelectFrames(true, false);
                mPointer.resetToStart();
            }
        });
    }

    /**
     * reset list data and update UI
     *
     * @param clipEntries clip entry data
     * @param maxDisplay the max display of frames
     */
    public void resetListData(List<ClipImgEntry> clipEntries, float maxDisplay) {
        // Null or empty input is ignored and the previous list, width and display count stay in
        // place.
        if (clipEntries == null || clipEntries.size() == 0) {
            HnLog.w(TAG, "data empty");
            return;
        }
        mClipImgEntries = clipEntries;
        mDisPlayNum = maxDisplay;

        int clipSize = clipEntries.size();
        HnLog.w(TAG, "clipEntries size:" + clipSize);

        // Example with 100 px thumbnails and 20 px hot width: 10 entries give 6*100+40 = 640; 4
        // entries with maxDisplay -1 give 4*100+40 = 440 with no padding; 4 entries with
        // maxDisplay 3.5 give round(350)+40 = 390.
        if (clipSize > 6) {
            mSelectAreaMaxWidth = 6 * mSingleImgWidth + 2 * mHotWidth;
            adapterUpdateHeadAndFoot();
        } else if (maxDisplay < 0) {
            mSelectAreaMaxWidth = clipSize * mSingleImgWidth + 2 * mHotWidth;
        } else {
            mSelectAreaMaxWidth = Math.round(maxDisplay * mSingleImgWidth) + 2 * mHotWidth;
            adapterUpdateHeadAndFoot();
        }

        // The adapter is reset before the restored scroll, so the saved position refers to the new
        // items.
        mListAdapter.resetData(mClipImgEntries);
        scrollToLastPosition();

        // initSelectView depends on the mSelectAreaMaxWidth just computed above.
        initSelectView();
        // Posting defers this work until after the next layout pass, so the select view bounds and
        // the list's child positions reflect the new layout params.
        post(
                () -> {
                    HnLog.w(TAG, "post ui update");
                    resetPointer();
                    updateMaskView();
                    mSelectData.initData();
                });
    }

    /**
     * Blank header and footer views pad both ends of the strip so the first and last thumbnails
     * can scroll to the window edges.
     */
    private void adapterUpdateHeadAndFoot() {
        View headView = new View(mContext);
        mListAdapter.setHeaderView(headView);
        View footView = new View(mContext);
        mListAdapter.setFooterView(footView);

        // Example: a 1080 px screen with a 640 px window gives (1080-640)/2 + 20 = 240, the left
        // window edge 220 plus one hot width.
        int footWidth = (mWindowWidth - mSelectAreaMaxWidth) / 2 + mHotWidth;
        mListAdapter.updateHeadAndFoot(footWidth, footWidth);
    }

    /**
     * Only acts when the params support margins; setting the start margin lets the layout mirror
     * it for RTL.
     */
    private void initPointer(int startPosition) {
        // set the pointer view's start margin
        if (mPointer.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams pointerParams = (MarginLayoutParams) mPointer.getLayoutParams();
            pointerParams.setMarginStart(startPosition);
            mPointer.setLayoutParams(pointerParams);
        }
    }

    private void initSelectView() {
        if (mClipSelectView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams selectParams = (LayoutParams) mClipSelectView.getLayoutParams();
            // The window is centered on the screen; for 1080 and 640 the allowed range is 220 to
            // 860.
            int areaStart = (mWindowWidth - mSelectAreaMaxWidth) / 2;
            int areaEnd = areaStart + mSelectAreaMaxWidth;
            mClipSelectView.setMoveArea(areaStart, areaEnd);

            int[] lastSelectedArea = getLastSelectedArea();
            // The saved values are absolute left and right positions, and they are reused only
            // when they lie within the allowed range.
            if (lastSelectedArea[1] <= mSelectAreaMaxWidth + areaStart && lastSelectedArea[0] >= areaStart) {
                // restore the last selected area
                selectParams.width = lastSelectedArea[1] - lastSelectedArea[0];
                if (mIsRtL) {
                    // In RTL the start margin is measured from the right edge, so the saved right
                    // position is converted: 1080 - 700 = 380.
                    selectParams.setMarginStart(mWindowWidth - lastSelectedArea[1]);
                } else {
                    selectParams.setMarginStart(lastSelectedArea[0]);
                }
                // START gravity makes the restored margin apply from the start edge.
                selectParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                areaStart = lastSelectedArea[0];
            } else {
                // Otherwise the window takes its full width.
                selectParams.width = mSelectAreaMaxWidth;
            }
            mClipSelectView.setLayoutParams(selectParams);

            // List coordinates exclude the hot width at each end; a window from 300 to 700 with 20
            // px hot width gives 320 and 680.
            int listStart = areaStart + mHotWidth;
            int listEnd = areaStart + selectParams.width - mHotWidth;
            // reverse the left and right border for Rtl
            if (mIsRtL) {
                mSelectData.setSelectArea(listEnd, listStart);
                mSelectData.setListStartPosition(listEnd);
            } else {
                mSelectData.setSelectArea(listStart, listEnd);
                mSelectData.setListStartPosition(listStart);
            }
            mSelectData.countSelectFrames(false, false);

            // init the start position of pointer view
            initPointer(mIsRtL ? mWindowWidth - listEnd : listStart);
        }
        // minimum duration of the select area, at least 100
        float minDuration =
                Math.max(
                        mSelectData.getInfoExtra().getOneFrameDuration(),
                        Math.max(mSelectData.getOneDurationTime(), 100.0f));
        // The minimum is the largest of one frame's duration, the data's one-duration time and
        // 100; setMinTimeDuration converts it to a pixel width.
        setMinTimeDuration(minDuration);
    }

    /**
     * bind data
     *
     * @param data ClipSelectData
     */
    public void bindData(ClipSelectData data) {
        // Must be called before resetListData and before any list scroll, since both write into
        // this object.
        mSelectData = data;
    }

    /**
     * The mask gets the list start, the selection start and end, and the list end, so it can shade
     * the content outside the selection.
     */
    private void updateMaskView() {
        int[] currentArea = getListStartAndEnd();
        mMaskView.updateLightArea(
                currentArea[0],
                mClipSelectView.getSelectAreaStart(),
                mClipSelectView.getSelectAreaEnd(),
                currentArea[1]);
    }

    /**
     * Returns the start and end edges of the thumbnail content in this list's x coordinates, with
     * start as the right edge in RTL.
     */
    private int[] getListStartAndEnd() {
        int[] areaLocation = new int[2];
        // With six or fewer entries and no display maximum there is no padding and the whole list
        // is visible, so the view bounds are the content bounds.
        if ((mClipImgEntries.size() <= 6) && (mDisPlayNum < 0)) {
            areaLocation[0] = mIsRtL ? mImgList.getRight() : mImgList.getLeft();
            areaLocation[1] = mIsRtL ? mImgList.getLeft() : mImgList.getRight();
            return areaLocation;
        }
        final int firstPosition = mClipLayoutManager.findFirstVisibleItemPosition();
        final int lastPosition = mClipLayoutManager.findLastVisibleItemPosition();
        if (isListPositionValid(firstPosition) && isListPositionValid(lastPosition)) {
            View firstVisibleItem = mClipLayoutManager.findViewByPosition(firstPosition);
            if (mIsRtL) {
                int firstItemLeftOffset = 0;
                if (firstVisibleItem == null) {
                    firstItemLeftOffset = mImgList.getWidth();
                } else {
                    firstItemLeftOffset = mClipLayoutManager.getDecoratedLeft(firstVisibleItem);
                }
                int lastItemOffset = 0;
                if (lastPosition == mClipLayoutManager.getItemCount() - 1) {
                    View lastVisibleItem = mClipLayoutManager.findViewByPosition(lastPosition);
                    if (lastVisibleItem != null) {
                        lastItemOffset = mClipLayoutManager.getDecoratedRight(lastVisibleItem);
                    }
                }
                areaLocation[1] = lastItemOffset;
                // The start is taken from the first visible item's left edge plus firstPosition
                // item widths.
                areaLocation[0] = firstItemLeftOffset + firstPosition * mSingleImgWidth;
            } else {
                int firstItemRightOffset = 0;
                if (firstVisibleItem == null) {
                    firstItemRightOffset = 0;
                } else {
                    firstItemRightOffset = mClipLayoutManager.getDecoratedRight(firstVisibleItem);
                }
                // The end defaults to the list width unless the last adapter item is on screen, in
                // which case its left edge is used.
                int lastItemOffset = mImgList.getWidth();
                if (lastPosition == mClipLayoutManager.getItemCount() - 1) {
                    View lastVisibleItem = mClipLayoutManager.findViewByPosition(lastPosition);
                    if (lastVisibleItem != null) {
                        lastItemOffset = mClipLayoutManager.getDecoratedLeft(lastVisibleItem);
                    }
                }
                areaLocation[1] = lastItemOffset;
                // The start is estimated by stepping back from the first visible item's right
                // edge; with position 3, a right edge at 150 and 100 px items it is 150 - 300 =
                // -150.
                areaLocation[0] = firstItemRightOffset - firstPosition * mSingleImgWidth;
            }
        } else {
            // If the visible positions are out of range, for example -1 while the list has no
            // laid-out children, the view bounds are used instead.
            HnLog.i(TAG, "first,last:" + firstPosition + "," + lastPosition);
            areaLocation[0] = mIsRtL ? mImgList.getRight() : mImgList.getLeft();
            areaLocation[1] = mIsRtL ? mImgList.getLeft() : mImgList.getRight();
        }
        return areaLocation;
    }

    private boolean isListPositionValid(int position) {
        // Valid means within the adapter's current item count, which includes any header and
        // footer the adapter adds.
        return (position >= 0) && (mListAdapter != null) && (position < mListAdapter.getItemCount());
    }

    /**
     * Confines the pointer to the current selection and moves it back to the selection's start.
     */
    private void resetPointer() {
        mPointer.setBorder(mClipSelectView.getSelectAreaStart(), mClipSelectView.getSelectAreaEnd());
        mPointer.resetToStart();
    }

    @Override
    public void onAreaChanging() {
        updateMaskView();
        if (mPointer.getVisibility() == View.VISIBLE) {
            mPointer.setVisibility(View.INVISIBLE);
        }
        mClipLayoutManager.setScrollable(false);

        mSelectData.isDataChanging();
    }

    @Override
    public void onAreaChanged() {
        HnLog.i(TAG, "onAreaChanged");
        // refresh needed data
        refreshData();
        mSelectData.countSelectFrames(true, true);
        resetPointer();
        mClipLayoutManager.setScrollable(true);
    }

    /**
     * on start animation
     *
     */
    public void onStartAnimation() {
        // Freezes both the window and the strip for the length of the animation; onStopAnimation
        // undoes this.
        if (mClipSelectView != null) {
            mClipSelectView.setMoveEnable(false);
        }
        if (mClipLayoutManager != null) {
            mClipLayoutManager.setScrollable(false);
        }
    }

    /**
     * on stop animation
     *
     */
    public void onStopAnimation() {
        if (mClipSelectView != null) {
            mClipSelectView.setMoveEnable(true);
        }
        if (mClipLayoutManager != null) {
            mClipLayoutManager.setScrollable(true);
        }
    }

    /**
     * on resume
     *
     * @param isLayoutChanged true to reset the layouts
     */
    public void onResume(boolean isLayoutChanged) {
        // Layouts are reset only when the pointer or window moved while paused, or when the caller
        // reports a layout change.
        if (mPointer != null) {
            mPointer.setMoveEnable(true);
            if (mPointer.isPositionChanged() || isLayoutChanged) {
                mPointer.resetLayout();
            }
        }
        if (mClipSelectView != null) {
            mClipSelectView.setMoveEnable(true);
            if (mClipSelectView.isAreaChanged() || isLayoutChanged) {
                mClipSelectView.resetLayout();
            }
        }
    }

    /**
     * on pause
     *
     */
    public void onPause() {
        // Disables dragging of the window and pointer; list scrolling stays as it was.
        if (mClipSelectView != null) {
            mClipSelectView.setMoveEnable(false);
        }
        if (mPointer != null) {
            mPointer.setMoveEnable(false);
        }
    }

    /**
     * Copies the select view's current area and the list start into the data.
     */
    private void refreshData() {
        mSelectData.setSelectArea(mClipSelectView.getSelectAreaStart(), mClipSelectView.getSelectAreaEnd());
        mSelectData.setListStartPosition(getListStartAndEnd()[0]);
    }

    private void setMinTimeDuration(float minDuration) {
        // The call is skipped before binding or when the minimum is not positive; the negated
        // comparison also rejects NaN.
        if (mClipSelectView == null || mSelectData == null || !(minDuration > 0)) {
            return;
        }
        // Dividing time by time-per-pixel gives pixels, truncated: 100 / 2.5 = 40 px.
        int minDistance = (int) (minDuration / mSelectData.getTimeToDistance());
        mClipSelectView.setMinWidth(minDistance);
    }

    /**
     * get ClipPointerView's instance
     *
     * @return instance of ClipPointerView
     */
    public ClipPointerView getPointer() {
        return mPointer;
    }

    @Override
    public void onPointerChanged(int index) {
        // Pointer moves before bindData are dropped.
        if (mSelectData != null) {
            mSelectData.countPointerIndex(index);
        }
    }

    /**
     * check is new file
     *
     * @return true for a new file
     */
    public boolean isNewFile() {
        return mIsNewFile;
    }

    /**
     * set is new file
     *
     * @param isNewFile set true, if a new file
     */
    public void setIsNewFile(boolean isNewFile) {
        mIsNewFile = isNewFile;
    }

    /**
     * save the temporary position
     *
     */
    public void saveTempPosition() {
        if (mClipSelectView == null) {
            HnLog.w(TAG, "select view is null");
            return;
        }
        // The first attached child and its offset are enough to restore the scroll with
        // scrollToPositionWithOffset.
        final View firstView = mClipLayoutManager.getChildAt(0);
        if (firstView == null) {
            HnLog.w(TAG, "first view is null");
            return;
        }
        // In RTL the offset is the distance from the screen's right edge to the child's right
        // edge, matching a start-edge offset.
        int offset = firstView.getLeft();
        if (mIsRtL) {
            offset = mWindowWidth - firstView.getRight();
        }
        int firstItemPosition = mClipLayoutManager.getPosition(firstView);

        SharedPreferences.Editor editor;
        editor = getContext().getSharedPreferences(CLIP_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putInt(OFFSET, offset);
        editor.putInt(FIRST_ITEM_POSITION, firstItemPosition);
        // The window's left and right in parent coordinates are what initSelectView later reads
        // back as absolute positions.
        editor.putInt(SELECT_VIEW_START, mClipSelectView.getLeft());
        editor.putInt(SELECT_VIEW_END, mClipSelectView.getRight());
        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();
    }

    private int[] getLastSelectedArea() {
        // A new file reads the temporary keys; otherwise the applied "_saved" copy is read.
        String suffix = isNewFile() ? "" : SUFFIX;
        SharedPreferences prefs;
        prefs = getContext().getSharedPreferences(CLIP_PREFERENCE, Context.MODE_PRIVATE);
        int startPosition = prefs.getInt(SELECT_VIEW_START + suffix, Integer.MIN_VALUE);
        int endPosition = prefs.getInt(SELECT_VIEW_END + suffix, Integer.MIN_VALUE);
        int[] lastSelectedArea = new int[2];
        // A missing or cleared value (MIN_VALUE) yields {0, 0}.
        if (startPosition == Integer.MIN_VALUE || endPosition == Integer.MIN_VALUE) {
            HnLog.w(TAG, "select view start or end error");
        } else {
            lastSelectedArea[0] = startPosition;
            lastSelectedArea[1] = endPosition;
        }
        return lastSelectedArea;
    }

    /**
     * The saved first item and offset restore the strip's scroll; if either is missing or cleared,
     * the list keeps its current position.
     */
    private void scrollToLastPosition() {
        String suffix = isNewFile() ? "" : SUFFIX;
        SharedPreferences prefs;
        prefs = getContext().getSharedPreferences(CLIP_PREFERENCE, Context.MODE_PRIVATE);
        int offset = prefs.getInt(OFFSET + suffix, Integer.MIN_VALUE);
        int firstItemPosition = prefs.getInt(FIRST_ITEM_POSITION + suffix, Integer.MIN_VALUE);
        if (offset == Integer.MIN_VALUE || firstItemPosition == Integer.MIN_VALUE) {
            HnLog.w(TAG, "offset or position error");
        } else {
            mClipLayoutManager.scrollToPositionWithOffset(firstItemPosition, offset);
        }
    }

    /**
     * save temporary data to permanent storage
     *
     * @param context case of Context
     */
    public static void saveApplyPosition(Context context) {
        // Static, so the temporary values can be applied without a view instance.
        if (context == null) {
            HnLog.w(TAG, "context is null");
            return;
        }
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        // get temporary data
        prefs = context.getSharedPreferences(CLIP_PREFERENCE, Context.MODE_PRIVATE);
        int offset = prefs.getInt(OFFSET, Integer.MIN_VALUE);
        int firstItemPosition = prefs.getInt(FIRST_ITEM_POSITION, Integer.MIN_VALUE);
        int selectViewStart = prefs.getInt(SELECT_VIEW_START, Integer.MIN_VALUE);
        int selectViewEnd = prefs.getInt(SELECT_VIEW_END, Integer.MIN_VALUE);

        editor = prefs.edit();
        // save temporary data to permanent storage of preference
        editor.putInt(OFFSET + SUFFIX, offset);
        editor.putInt(FIRST_ITEM_POSITION + SUFFIX, firstItemPosition);
        editor.putInt(SELECT_VIEW_START + SUFFIX, selectViewStart);
        editor.putInt(SELECT_VIEW_END + SUFFIX, selectViewEnd);
        editor.commit();
    }

    /**
     * set temp position data to default value
     *
     * @param context case of Context
     */
    public static void setTempPositionToDefault(Context context) {
        // Writing MIN_VALUE marks each temporary key as unset, which the readers above treat as no
        // saved position.
        if (context == null) {
            HnLog.w(TAG, "context is null");
            return;
        }
        SharedPreferences.Editor editor;
        editor = context.getSharedPreferences(CLIP_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putInt(OFFSET, Integer.MIN_VALUE);
        editor.putInt(FIRST_ITEM_POSITION, Integer.MIN_VALUE);
        editor.putInt(SELECT_VIEW_START, Integer.MIN_VALUE);
        editor.putInt(SELECT_VIEW_END, Integer.MIN_VALUE);
        editor.commit();
    }
}
