/*
 * Drives a settings screen that previews clock art styles and, for the styles named
 * artStyleMondrianClock and artStyleMemphisClock, lets the user pick a child layout and a color.
 * The color can also be one extracted from a camera or gallery photo. The state sits in three
 * horizontal lists: the base class's main style list, a child layout list, and one color list
 * whose data set is swapped per style. Generated bitmaps and the current child choice are parked
 * in the DataManager obtained through getInstance. A photo pick runs a permission check, the
 * picker result, file validation and then ExtractColorActivity, whose result adds a camera color
 * entry. Apply writes bitmaps and color data to storage, serializes the choice and finishes, while
 * onDestroy and the back paths clear DataManager's temporary state.
 */
package com.hihonor.aod.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.preference.Preference;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.screendisplay.utils.ScreenUtil;
import com.hihonor.aod.ui.widget.ArtScrollView;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.ArtStyleUtils;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GetColorBitmapFormAlgorithm;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OpenCameraUtils;
import com.hihonor.aod.utils.PermissionUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 设置-艺术手绘样式预览类
 *
 */
public class PreviewArtStyleActivity extends SwitchTimeStyleActivity implements ArtScrollView.OnScrollChangeListener {
    private static final String TAG = "PreviewArtStyleActivity";

    /**
     * Used as the font color of every child HnThemeInfo that getChildStyleClockDatas builds, so
     * child previews are created without a concrete color.
     */
    private static final int DEFAULT_VALUE = -1;

    // 取色界面请求码
    private static final int EXTRACT_COLOR_RESOULT = 119;

    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * These names are resolved at runtime through getIdentifier into drawables of this package.
     * Their order is the order of the fixed swatches in the color row, which come after any camera
     * entries inserted at the front.
     */
    private static final String[] ART_COLOR_NAMES = {"art_color_0", "art_color_1", "art_color_2", "art_color_3",
        "art_color_4", "art_color_5"};

    // 图片文件大小上限
    private static final int BITMAP_BYTE_SIZE_CRITIAL = 20000000;

    // 应用按钮
    private HwButton mApplyButton;

    // 适配器
    private SwitchArtStyleAdapter mChildRecycleArtAdpter;

    private SwitchArtStyleAdapter mMondrianRecycleArtAdpter;

    private SwitchArtStyleAdapter mMemphisRecycleArtAdpter;

    /**
     * A single color adapter serves both styles: initColorDataAdapter and insertCameraColor hand
     * it either the Mondrian list (mArtColorDatasOne) or the Memphis list (mArtColorDatasTwo). Its
     * selected entry is what the apply path reads as the chosen color.
     */
    private SwitchArtColorAdapter mColorRecycleArtAdpter;

    // 艺术样式子项数据
    private List<AdapterItemInfo> mArtStyleClockDatas = new ArrayList<>();

    // 艺术颜色子项数据
    private List<AdapterColorInfo> mArtColorDatasOne = new ArrayList<>();

    /**
     * Holds the Memphis color row, while mArtColorDatasOne holds the Mondrian row. Each list is
     * built once, on its first use while it is empty, and is reused on later switches, so
     * selections and inserted camera entries survive moving between the two styles.
     */
    private List<AdapterColorInfo> mArtColorDatasTwo = new ArrayList<>();

    // 子样式、颜色是否已有选中项
    private boolean isSlected = false;

    /**
     * Set to true as a side effect of isColorInfoSelected whenever a swatch matches the saved user
     * color. getArtColorDatas then reads it to decide whether to fall back to selecting index 0,
     * so it must be reset to false before each list is built.
     */
    private boolean isColorSlected = false;

    // 是否已从相机图片取色
    private boolean isMondrianCameraColor = false;

    /**
     * Becomes true, like its Mondrian counterpart, only after ExtractColorActivity returns
     * RESULT_OK for that style. While it is true, getArtColorDatas skips loading the previously
     * saved camera swatch from disk, and saveCameraExtractColorBitmap is allowed to persist the
     * new camera colors.
     */
    private boolean isMemphisCameraColor = false;

    private HwTextView mArtStyleRecyclerTitle;

    private HwTextView mArtLayoutRecyclerTitle;

    private HwTextView mArtColorRecyclerTitle;

    private HwTextView mArtTntroduction;

    private ArtScrollView mScrollView;

    private RecyclerView mArtLayoutRecyclerView;

    private RecyclerView mArtColorRecyclerView;

    /**
     * Snapshot of the dual clock setting taken in onCreate. onResume compares it with the current
     * value and recreates the activity when the setting changed while the screen was away.
     */
    private boolean mIsDualClock = false;

    /**
     * Created lazily on the first photo request and reused after that. Both onStop and onDestroy
     * dismiss it if it exists.
     */
    private AlertDialog mPhotoAlertDialog;

    // 同步子样式卡片的日期显示状态
    private void updateDataChildView(boolean isShowDate, String styleName) {
        // Syncs the date flag of every child card after the preview's date preference changes.
        // Each child's HnThemeInfo gets the flag, and then its row is refreshed with the
        // "notify_pref_changed" payload. notifyLayoutItemRefresh finds that row by matching the
        // child's own style name.
        HnLog.i(TAG, "mChildRecycleArtAdpter=" + mChildRecycleArtAdpter);
        if (mChildRecycleArtAdpter == null || mChildRecycleArtAdpter.getItemCount() == 0) {
            return;
        }

        // Only the two styles with child layouts have cards to update. For any other main style,
        // the child adapter may still hold the previous style's data, and that data is left
        // untouched.
        if (!"artStyleMondrianClock".equals(styleName) && !"artStyleMemphisClock".equals(styleName)) {
            return;
        }

        for (int i = 0; i < mChildRecycleArtAdpter.getItemCount(); i++) {
            AdapterItemInfo itemInfo = mChildRecycleArtAdpter.getChildItemInfoList().get(i);
            AodPreferenceManager.HnThemeInfo themeInfo = itemInfo.getHnThemeInfo();
            // The parameter is deliberately overwritten with each child's own name, so the extra
            // and the row lookup in notifyLayoutItemRefresh use the child style name rather than
            // the main style name.
            styleName = themeInfo.getStyleName();
            ThemeInfoExtra themeInfoExtra = themeInfo.getInfoExtra();
            // A missing extra is created and attached before setStyleName, so the later
            // serialization of this HnThemeInfo always has an extra carrying the style name.
            if (themeInfoExtra == null) {
                themeInfoExtra = new ThemeInfoExtra(themeInfo);
                themeInfo.setInfoExtra(themeInfoExtra);
            }
            themeInfoExtra.setStyleName(styleName);
            if (isShowDate) {
                themeInfo.setShowDate(true);
            } else {
                themeInfo.setShowDate(false);
            }

            notifyLayoutItemRefresh("notify_pref_changed", themeInfo);
        }
    }

    // 设置页面监听器
    private Preference.OnPreferenceChangeListener mOnDatePreferenceChangeListener =
        new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Rejecting a non-Boolean value by returning false tells the Preference framework not
            // to store it, and nothing in the preview changes.
            if (!(newValue instanceof Boolean)) {
                return false;
            }
            boolean isShowDate = (boolean) newValue;
            // The order here is: update the preview's HnThemeInfo first, then animate and redraw
            // the preview view, then refresh the main list row, and last push the same flag into
            // the child cards. That way every consumer reads the already updated flag.
            HnThemeInfo itemThemeInfo = mPreviewHolder.getHnThemeInfo();
            String styleName = itemThemeInfo.getStyleName();
            HnLog.i(TAG, "mOnDatePreferenceChangeListener: styleName:" + styleName + " " + isShowDate);
            ThemeInfoExtra themeInfoExtra = itemThemeInfo.getInfoExtra();
            if (themeInfoExtra == null) {
                themeInfoExtra = new ThemeInfoExtra(itemThemeInfo);
                itemThemeInfo.setInfoExtra(themeInfoExtra);
            }
            themeInfoExtra.setStyleName(styleName);
            if (isShowDate) {
                itemThemeInfo.setShowDate(true);
            } else {
                itemThemeInfo.setShowDate(false);
            }

            PreviewArtStyleActivity.super.startInfoChangeAnimation(itemThemeInfo, true);
            BitmapTransManager.updateViews(PreviewArtStyleActivity.this, mPreviewHolder.getView(),
                    itemThemeInfo, false, false, true);

            notifyListItemRefresh("notify_pref_changed");
            updateDataChildView(isShowDate, styleName);
            return true;
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HnLog.i(TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity during its own onCreate, the early
        // return skips the view lookups and the DataManager work below.
        if (isFinishing()) {
            return;
        }
        initArtStyleToolBar();
        mIsDualClock = LocationManager.getInstance(this).isDualClock();

        // mPreviewHolder comes from the base class and must already hold the current theme after
        // super.onCreate. The same HnThemeInfo instance is captured by the posted runnable below.
        HnThemeInfo itemThemeInfo = mPreviewHolder.getHnThemeInfo();
        // 初始化控件
        initViews(itemThemeInfo);
        // 初始化左右安全距离
        initForSideDistance();
        // The adapters are filled in a task posted to the UI handler, so they run after onCreate
        // returns. By then initViews has created the adapters, which satisfies the null checks
        // inside both init methods.
        GlobalContext.getUIHandler().post(() -> {
            // 初始话上部分图标数据适配器
            initLayoutDataAdapter(itemThemeInfo);
            // 初始话中间颜色相关数据适配器
            initColorDataAdapter(itemThemeInfo);
        });
    }

    /**
     * The toolbar's own title is blanked, and the art style title is shown in the separate title
     * text view instead. If either view is missing, the method stops quietly.
     */
    private void initArtStyleToolBar() {
        HwToolbar toolbar = findViewById(R.id.hw_toolbar);
        if (toolbar == null) {
            return;
        }
        // 清空工具栏默认标题
        toolbar.setTitle("");
        HwTextView viewById = findViewById(R.id.tv_switch_style_title);
        if (viewById == null) {
            return;
        }
        viewById.setVisibility(View.VISIBLE);
        viewById.setText(R.string.list_title_art_style);
    }

    /**
     * On portrait screens only, adds the display safe insets to the side padding of the titles,
     * the layout list and the introduction text. Each side is converted through MultiDpiUtil, and
     * the top and bottom padding are kept.
     */
    private void initForSideDistance() {
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        if (mArtStyleRecyclerTitle != null) {
            mArtStyleRecyclerTitle.setPadding(MultiDpiUtil.productStandardPxToActualPx(this, rect.left),
                    mArtStyleRecyclerTitle.getPaddingTop(),
                    MultiDpiUtil.productStandardPxToActualPx(this, rect.right),
                    mArtStyleRecyclerTitle.getPaddingBottom());
        }
        if (mArtLayoutRecyclerTitle != null) {
            mArtLayoutRecyclerTitle.setPadding(MultiDpiUtil.productStandardPxToActualPx(this, rect.left),
                    mArtLayoutRecyclerTitle.getPaddingTop(),
                    MultiDpiUtil.productStandardPxToActualPx(this, rect.right),
                    mArtLayoutRecyclerTitle.getPaddingBottom());
        }
        if (mArtLayoutRecyclerView != null) {
            mArtLayoutRecyclerView.setPadding(MultiDpiUtil.productStandardPxToActualPx(this, rect.left),
                    mArtLayoutRecyclerView.getPaddingTop(),
                    MultiDpiUtil.productStandardPxToActualPx(this, rect.right),
                    mArtLayoutRecyclerView.getPaddingBottom());
        }
        if (mArtColorRecyclerTitle != null) {
            mArtColorRecyclerTitle.setPadding(MultiDpiUtil.productStandardPxToActualPx(this, rect.left),
                    mArtColorRecyclerTitle.getPaddingTop(),
                    MultiDpiUtil.productStandardPxToActualPx(this, rect.right),
                    mArtColorRecyclerTitle.getPaddingBottom());
        }
        if (mArtTntroduction != null) {
            mArtTntroduction.setPadding(MultiDpiUtil.productStandardPxToActualPx(this, rect.left),
                    mArtTntroduction.getPaddingTop(),
                    MultiDpiUtil.productStandardPxToActualPx(this, rect.right),
                    mArtTntroduction.getPaddingBottom());
        }
        if (mApplyButton != null) {
            // The apply button's insets are added onto its current start and end margins instead
            // of replacing them, so each call widens the margins again. onCreate calls this once.
            // Only LinearLayout params are adjusted.
            ViewGroup.LayoutParams layoutParams = mApplyButton.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutParams;
                params.setMarginStart(params.getMarginStart()
                        + MultiDpiUtil.productStandardPxToActualPx(this, rect.left));
                params.setMarginEnd(params.getMarginEnd()
                        + MultiDpiUtil.productStandardPxToActualPx(this, rect.right));
                mApplyButton.setLayoutParams(params);
            }
        }
    }

    /**
     * Must run before the posted adapter setup, because setupLayoutArtViews and setupColorArtViews
     * create the adapters that initLayoutDataAdapter and initColorDataAdapter check for null. When
     * the "disabled_change_style" preference is true, the apply button is handed to
     * ThemeParserUtils instead of getting this activity as its click listener.
     */
    private void initViews(HnThemeInfo itemThemeInfo) {
        mApplyButton = findViewById(R.id.apply_style);
        Context context = GlobalContext.getContext();
        boolean isDisableStyle = AodPreferenceManager.getBooleanPreferences(context,
                "com.hihonor.aod.ecota", "disabled_change_style", false);
        if (isDisableStyle) {
            ThemeParserUtils.disabledChangeStyle(context, mApplyButton);
        } else {
            mApplyButton.setOnClickListener(this);
        }

        mArtStyleRecyclerTitle = findViewById(R.id.style_introduction_text);
        mArtLayoutRecyclerTitle = findViewById(R.id.layout_introduction_text);
        mScrollView = findViewById(R.id.art_list_scroll_view);
        if (mScrollView != null) {
            mScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }

        mArtTntroduction = findViewById(R.id.art_introduction);

        mArtColorRecyclerTitle = findViewById(R.id.color_introduction_text);
        if (mScrollView != null) {
            mScrollView.setOnScrollChangeListener(this);
        }
        mArtLayoutRecyclerView = findViewById(R.id.art_layout_list);
        mArtColorRecyclerView = findViewById(R.id.art_color_list);
        setAttrs(mArtColorRecyclerView);
        setAttrs(mArtLayoutRecyclerView);
        setupLayoutArtViews();
        setupColorArtViews();
        // mShowDatePreference belongs to the base class. Hooking it here routes date toggles to
        // mOnDatePreferenceChangeListener, which then updates both the preview and the child
        // cards.
        mShowDatePreference.setOnPreferenceChangeListener(mOnDatePreferenceChangeListener);
    }

    /**
     * Makes a list horizontal and turns off its nested scrolling and over-scroll, so vertical
     * drags go to the enclosing ArtScrollView. A null view is ignored.
     */
    private void setAttrs(RecyclerView recycleView) {
        if (recycleView == null) {
            return;
        }
        recycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
    }

    /**
     * Only mChildRecycleArtAdpter is ever attached to a view in this class, in
     * initLayoutDataAdapter. Stable ids are enabled on all three adapters.
     */
    private void setupLayoutArtViews() {
        mChildRecycleArtAdpter = new SwitchArtStyleAdapter(this);
        mMondrianRecycleArtAdpter = new SwitchArtStyleAdapter(this);
        mMemphisRecycleArtAdpter = new SwitchArtStyleAdapter(this);
        setAttrs(mArtLayoutRecyclerView);
        mMondrianRecycleArtAdpter.setHasStableIds(true);
        mMemphisRecycleArtAdpter.setHasStableIds(true);
        mChildRecycleArtAdpter.setHasStableIds(true);
    }

    /**
     * The first call for Mondrian or Memphis builds the child list and attaches the adapter. Later
     * calls reuse the same AdapterItemInfo objects through setChildInfo and a full data set
     * refresh. If getChildStyleClockDatas returns null, the field becomes null and every later
     * call stops at the first check.
     */
    private void initLayoutDataAdapter(HnThemeInfo hnThemeInfo) {
        if (mArtStyleClockDatas == null
                || hnThemeInfo == null || mChildRecycleArtAdpter == null || mArtLayoutRecyclerView == null) {
            return;
        }
        HnLog.i(TAG, "initLayoutDataAdapter hnThemeInfo=" + hnThemeInfo.getStyleName());
        if (hnThemeInfo.getStyleName().equals("artStyleMemphisClock")
                || hnThemeInfo.getStyleName().equals("artStyleMondrianClock")) {
            // Example: the screen opens on Mondrian, so the list is empty and gets built with that
            // style's child names. Switching to Memphis then takes the setChildInfo branch, which
            // renames the existing items in place. It does this only when the child count matches.
            if (mArtStyleClockDatas.size() == 0) {
                isSlected = false;
                mArtStyleClockDatas = getChildStyleClockDatas(hnThemeInfo);
                mChildRecycleArtAdpter.setArtData(mArtStyleClockDatas);
                mArtLayoutRecyclerView.setAdapter(mChildRecycleArtAdpter);
            } else if (mArtStyleClockDatas.size() != 0) {
                setChildInfo(hnThemeInfo);
                mChildRecycleArtAdpter.notifyDataSetChanged();
            } else {
                HnLog.i(TAG, "nothing to do");
            }
        }

        // For the two child-capable styles the layout and color sections plus the introduction are
        // shown; for any other style all of them are hidden.
        if ("artStyleMondrianClock".equals(hnThemeInfo.getStyleName())) {
            setViewVisibility(View.VISIBLE);
            if (mArtTntroduction != null) {
                mArtTntroduction.setVisibility(View.VISIBLE);
            }
        } else if ("artStyleMemphisClock".equals(hnThemeInfo.getStyleName())) {
            setViewVisibility(View.VISIBLE);
            if (mArtTntroduction != null) {
                mArtTntroduction.setVisibility(View.VISIBLE);
            }
        } else {
            setViewVisibility(View.GONE);
            if (mArtTntroduction != null) {
                mArtTntroduction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the layout and color titles and lists together; the introduction text is handled
     * separately by the caller.
     */
    private void setViewVisibility(int visibilityState) {
        if (mArtLayoutRecyclerTitle != null) {
            mArtLayoutRecyclerTitle.setVisibility(visibilityState);
        }
        if (mArtLayoutRecyclerView != null) {
            mArtLayoutRecyclerView.setVisibility(visibilityState);
        }
        if (mArtColorRecyclerTitle != null) {
            mArtColorRecyclerTitle.setVisibility(visibilityState);
        }
        if (mArtColorRecyclerView != null) {
            mArtColorRecyclerView.setVisibility(visibilityState);
        }
    }

    /**
     * Acts only when all of its inputs are present and the style is Mondrian or Memphis. Each
     * style's row is built once, and then the shared color adapter is pointed at it and
     * reattached. Other styles leave the adapter on whatever row it last showed.
     */
    private void initColorDataAdapter(HnThemeInfo itemThemeInfo) {
        if (itemThemeInfo != null && mArtColorDatasOne != null && mArtColorDatasTwo != null
                && mArtColorRecyclerView != null && mColorRecycleArtAdpter != null) {
            HnLog.i(TAG, "initColorDataAdapter StyleName=" + itemThemeInfo.getStyleName());
            String styleName = itemThemeInfo.getStyleName();
            if ("artStyleMondrianClock".equals(styleName)) {
                if (mArtColorDatasOne.size() == 0) {
                    isColorSlected = false;
                    mArtColorDatasOne = getArtColorDatas(itemThemeInfo);
                    Drawable cameraDrawable = getResources().getDrawableForDensity(R.drawable.art_camera,
                            MultiDpiUtil.SRC_DENSITY, null);
                    // The "art_camera" entry is inserted at index 0 after getArtColorDatas has
                    // already chosen its default selection, so this camera button itself is never
                    // selected by default.
                    AdapterColorInfo cameraInfo = new AdapterColorInfo(false, itemThemeInfo.getStyleName(),
                            cameraDrawable, "art_camera");
                    // Example for Mondrian with a saved camera swatch: art_camera,
                    // art_camera_color, art_color_0 to art_color_5, 8 entries. Without the saved
                    // swatch there are 7.
                    mArtColorDatasOne.add(0, cameraInfo);
                }

                mColorRecycleArtAdpter.setArtColorData(mArtColorDatasOne);
                mArtColorRecyclerView.setAdapter(mColorRecycleArtAdpter);
            }

            if ("artStyleMemphisClock".equals(styleName)) {
                if (mArtColorDatasTwo.size() == 0) {
                    isColorSlected = false;
                    mArtColorDatasTwo = getArtColorDatas(itemThemeInfo);
                    Drawable cameraDrawable = getResources().getDrawableForDensity(R.drawable.art_camera,
                            MultiDpiUtil.SRC_DENSITY, null);
                    AdapterColorInfo cameraInfo = new AdapterColorInfo(false, itemThemeInfo.getStyleName(),
                            cameraDrawable, "art_camera");
                    mArtColorDatasTwo.add(0, cameraInfo);
                }
                mColorRecycleArtAdpter.setArtColorData(mArtColorDatasTwo);
                mArtColorRecyclerView.setAdapter(mColorRecycleArtAdpter);
            }
        }
    }

    private void setupColorArtViews() {
        mColorRecycleArtAdpter = new SwitchArtColorAdapter(this);
        mColorRecycleArtAdpter.setHasStableIds(true);
    }

    /**
     * Builds one entry per name in ART_COLOR_NAMES, marking the one that matches the saved user
     * color. For the matching style, it puts the previously saved camera swatch in front. If
     * nothing matched, index 0 is selected: that is the camera swatch when one was loaded,
     * otherwise art_color_0.
     */
    private List<AdapterColorInfo> getArtColorDatas(HnThemeInfo itemThemeInfo) {
        HnLog.i(TAG, "getArtColorDatas");
        String styleName = itemThemeInfo.getStyleName();
        List<AdapterColorInfo> colorInfos = new ArrayList<>();
        for (int i = 0; i < ART_COLOR_NAMES.length; i++) {
            String colorName = ART_COLOR_NAMES[i];
            int resId = getColorDrawableId(colorName);
            // getResources().getDrawableForDensity loads the drawable at MultiDpiUtil.SRC_DENSITY,
            // so swatch size does not follow the device density bucket.
            Drawable itemDrawable = getResources().getDrawableForDensity(resId, MultiDpiUtil.SRC_DENSITY, null);
            AdapterColorInfo adapterInfo = new AdapterColorInfo(false, styleName, itemDrawable, colorName);
            boolean isSelected = isColorInfoSelected(colorName, itemThemeInfo);
            adapterInfo.setIsSelected(isSelected);
            colorInfos.add(adapterInfo);
        }

        // 添加摄像机拍摄取色图标
        if (!isMondrianCameraColor && "artStyleMondrianClock".equals(styleName)) {
            // BitmapFactory.decodeFile returns null when the file is missing or not decodable, and
            // in that case no camera swatch is added. The check above skips this disk load once a
            // new color was extracted in this session.
            Bitmap cameraBitmap = BitmapFactory.decodeFile(SerializeUtil.getArtItemBitmapPath(this,
                    "art_camera_color_modrian"));
            if (cameraBitmap != null) {
                Drawable radiusDrawable = new BitmapDrawable(cameraBitmap);
                AdapterColorInfo cameraInfo = new AdapterColorInfo(false, styleName, radiusDrawable, "art_camera_color");
                boolean isSelected = isColorInfoSelected("art_camera_color", itemThemeInfo);
                cameraInfo.setIsSelected(isSelected);
                colorInfos.add(0, cameraInfo);
            }
        }

        if (!isMemphisCameraColor && "artStyleMemphisClock".equals(styleName)) {
            Bitmap cameraBitmap = BitmapFactory.decodeFile(SerializeUtil.getArtItemBitmapPath(this,
                    "art_camera_color_memphis"));
            if (cameraBitmap != null) {
                Drawable radiusDrawable = new BitmapDrawable(cameraBitmap);
                AdapterColorInfo cameraInfo = new AdapterColorInfo(false, styleName, radiusDrawable, "art_camera_color");
                boolean isSelected = isColorInfoSelected("art_camera_color", itemThemeInfo);
                cameraInfo.setIsSelected(isSelected);
                colorInfos.add(0, cameraInfo);
            }
        }
        // If isColorInfoSelected never matched during this build, the first entry becomes the
        // selected one so the row always shows a selection.
        if (!isColorSlected) {
            colorInfos.get(0).setIsSelected(true);
            isColorSlected = false;
        }
        return colorInfos;
    }

    private int getColorDrawableId(String colorName) {
        // Falls back to art_color_1 only when the name is empty. An unknown non-empty name yields
        // 0 from getIdentifier, which is what getIdentifier returns when no resource matches.
        return getColorIdByResName(colorName, R.drawable.art_color_1);
    }

    private int getColorIdByResName(String resName, int defaultId) {
        if (TextUtils.isEmpty(resName)) {
            return defaultId;
        }
        return getResources().getIdentifier(resName, "drawable", "com.hihonor.aod");
    }

    /**
     * Splits the comma-separated child names and builds one card per name with the parent's type.
     * Every card gets the same date flag, taken from the extra or true when there is no extra. The
     * card whose name equals the saved child style name is selected and recorded in DataManager;
     * if none matches, the first card is. Returns null when the item names are null.
     */
    private List<AdapterItemInfo> getChildStyleClockDatas(HnThemeInfo itemThemeInfo) {
        HnLog.i(TAG, "getChildStyleClockDatas StyleName=" + itemThemeInfo.getStyleName());
        boolean isShowDate = false;
        String[] itemNames = null;
        // A non-null string always splits into at least one element, so the fallback get(0) below
        // has an element to select.
        if (itemThemeInfo.getItemSyleName() != null) {
            itemNames = itemThemeInfo.getItemSyleName().split(",");
        }
        if (itemNames == null) {
            HnLog.i(TAG, "getChildStyleClockDatas itemNames is null");
            return null;
        }
        int type = itemThemeInfo.getType();
        ThemeInfoExtra infoExtra = itemThemeInfo.getInfoExtra();
        if (infoExtra != null) {
            isShowDate = infoExtra.isShowDateAndTime();
        } else {
            // 没有扩展信息时默认显示日期
            isShowDate = true;
        }

        List<AdapterItemInfo> itemInfos = new ArrayList<>();
        boolean isSelected = false;
        DataManager dataManager = DataManager.getInstance(this);
        for (int i = 0; i < itemNames.length; i++) {
            HnThemeInfo hnThemeInfo = new HnThemeInfo();
            hnThemeInfo.setStyleName(itemNames[i]);
            hnThemeInfo.setType(type);
            hnThemeInfo.setFontColor(DEFAULT_VALUE);
            hnThemeInfo.setName("artstyleclock");
            AdapterItemInfo itemInfo = new AdapterItemInfo(false, false, hnThemeInfo);
            // Example: item names "a,b,c" with a saved child style "b" select only b, and
            // DataManager records "b" as the temporary child choice.
            boolean isChildSelected = isChildInfoSelected(itemNames[i], itemThemeInfo, i);
            itemInfo.setIsSelected(isChildSelected);
            if (isChildSelected) {
                dataManager.setArtChildTemporarySelected(itemNames[i]);
                isSelected = true;
            }
            HnLog.i(TAG, "getChildStyleClockDatas selected=" + isSelected);
            // A card is marked confirmed only when it is the selected one and its name contains
            // mConfirmedStyleName, which comes from the base class.
            boolean isItemConfirmed = isChildSelected
                    && (mConfirmedStyleName != null && !mConfirmedStyleName.isEmpty());
            if (isItemConfirmed) {
                if (itemNames[i].contains(mConfirmedStyleName)) {
                    itemInfo.setIsConfirmed(true);
                }
            }
            hnThemeInfo.setShowDate(isShowDate);
            ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
            if (themeInfoExtra != null) {
                themeInfoExtra.setShowDateAndTime(isShowDate);
            }
            itemInfos.add(itemInfo);
        }
        if (!isSelected) {
            itemInfos.get(0).setIsSelected(true);
            dataManager.setArtChildTemporarySelected(itemNames[0]);
        }
        return itemInfos;
    }

    /**
     * Rewrites the existing child cards for a new main style instead of rebuilding them, and gives
     * up if the name count differs from the adapter's item count. On its first run after a build,
     * isSlected is false, so the saved child style decides the selection. After that, only
     * DataManager's temporary choice for this main style does, because isSlected is set to true at
     * the end.
     */
    private void setChildInfo(HnThemeInfo hnThemeInfo) {
        HnLog.i(TAG, "getChildStyleClockDatas StyleName=" + hnThemeInfo.getStyleName());
        boolean isShowDate = false;
        String[] itemNames = null;
        if (hnThemeInfo.getItemSyleName() != null) {
            itemNames = hnThemeInfo.getItemSyleName().split(",");
        }
        if (itemNames == null || mChildRecycleArtAdpter == null) {
            HnLog.i(TAG, "getChildStyleClockDatas itemNames is null");
            return;
        }
        int type = hnThemeInfo.getType();
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        if (infoExtra != null) {
            isShowDate = infoExtra.isShowDateAndTime();
        } else {
            // 没有扩展信息时默认显示日期
            isShowDate = true;
        }
        List<AdapterItemInfo> itemInfos = mChildRecycleArtAdpter.getChildItemInfoList();
        if (itemInfos == null) {
            return;
        }
        int itemCount = mChildRecycleArtAdpter.getItemCount();
        if (itemCount != itemNames.length) {
            HnLog.i(TAG, "getChildStyleClockDatas not equal itemNames");
            return;
        }
        DataManager dataManager = DataManager.getInstance(this);
        boolean isSelected = false;
        // Read once before the loop, so selections that the loop records through
        // setArtChildTemporarySelected do not affect the comparison below.
        String selectStyleName = dataManager.getArtChildTemporarySelected(hnThemeInfo.getStyleName());
        for (int i = 0; i < itemCount; i++) {
            AdapterItemInfo adapterInfo = itemInfos.get(i);
            HnThemeInfo itemHnThemeInfo = adapterInfo.getHnThemeInfo();
            adapterInfo.getHnThemeInfo().setStyleName(itemNames[i]);
            adapterInfo.getHnThemeInfo().setType(type);
            // Every card is cleared first, so no selection carries over from the previous main
            // style unless one of the rules below sets it again.
            adapterInfo.setIsSelected(false);
            itemHnThemeInfo.setAnimationable(hnThemeInfo.getAnimationable());
            boolean isChildSelected = isChildInfoSelected(itemNames[i], hnThemeInfo, i);
            if (!isSlected) {
                adapterInfo.setIsSelected(isChildSelected);
                if (isChildSelected) {
                    dataManager.setArtChildTemporarySelected(itemNames[i]);
                    isSelected = true;
                }
            }

            HnLog.i(TAG, "setChildInfo itemNames[i]=" + itemNames[i] + ", selectStyleName=" + selectStyleName);

            // Example: DataManager holds "b" for this style and the list is "a,b,c", so b is
            // selected regardless of isSlected. If it holds nothing matching on a later call, no
            // card is selected.
            if (itemNames[i].equals(selectStyleName)) {
                adapterInfo.setIsSelected(true);
                isSelected = true;
            }
            adapterInfo.setIsConfirmed(false);
            boolean isItemConfirmed = isChildSelected
                    && (mConfirmedStyleName != null && !mConfirmedStyleName.isEmpty());
            if (isItemConfirmed) {
                if (itemNames[i].contains(mConfirmedStyleName)) {
                    adapterInfo.setIsConfirmed(true);
                }
            }
            itemHnThemeInfo.setShowDate(isShowDate);
            ThemeInfoExtra themeInfoExtra = itemHnThemeInfo.getInfoExtra();
            if (themeInfoExtra != null) {
                themeInfoExtra.setShowDateAndTime(isShowDate);
            }
        }
        // The fallback to the first card runs only on the first pass, while isSlected is still
        // false; later passes may leave the row with no selection.
        if (!isSelected) {
            if (!isSlected) {
                itemInfos.get(0).setIsSelected(true);
                dataManager.setArtChildTemporarySelected(itemNames[0]);
            }
        }
        isSlected = true;
    }

    /**
     * Compares against the child style name saved in the extra. Without an extra, the comparison
     * is against an empty string.
     */
    private boolean isChildInfoSelected(String itemName, HnThemeInfo hnThemeInfo, int childIdx) {
        ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
        HnLog.i(TAG, "isChildInfoSelected styleName=" + hnThemeInfo.getStyleName());
        String styleName = "";
        if (themeInfoExtra != null) {
            styleName = themeInfoExtra.getChildStyleName();
        }
        if (itemName.equals(styleName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Besides answering the question, records in isColorSlected that some swatch matched the saved
     * user color; getArtColorDatas depends on this side effect for its default selection.
     */
    private boolean isColorInfoSelected(String colorName, HnThemeInfo hnThemeInfo) {
        String userColorName = "";
        ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
        if (themeInfoExtra != null) {
            userColorName = themeInfoExtra.getUserArtColorName();
        }
        if (colorName.equals(userColorName)) {
            isColorSlected = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HnLog.i(TAG, "onResume");
        // The child previews depend on dual mode, so a change to the dual clock setting made while
        // away is handled by recreating the activity.
        if (mIsDualClock != LocationManager.getInstance(this).isDualClock()) {
            recreate();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The apply click is handled first, and then every click, including apply, is still passed
        // on to the base class.
        final int id = view.getId();
        if (id == R.id.apply_style) {
            handleApplyTheme();
        }
        super.onClick(view);
    }

    /**
     * The order matters. Bitmaps are written first, while the adapters and DataManager still hold
     * the session's picks. Then the camera color data is saved, the style name is stored, the
     * extra info is serialized, and the main list confirmation and report run. Finishing comes
     * last.
     */
    private void handleApplyTheme() {
        int screenState = ScreenUtil.getScreenState();
        // Returns without doing anything when ScreenUtil reports state 1, which the log describes
        // as screen off.
        if (screenState == 1) {
            HnLog.w(TAG, "handleApplyTheme not effect as screen is off");
            return;
        }
        HnLog.i(TAG, "handle apply theme");

        // 上一个界面处理
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        HnLog.i(TAG, "handleApplyTheme getStyleName:" + hnThemeInfo.getStyleName()
                + ", isShowDate:" + hnThemeInfo.isShowDate()
                + "isShowBattery:" + hnThemeInfo.isShowBattery());

        saveMainPicIfNeed(hnThemeInfo);
        saveCameraExtractColorBitmap(hnThemeInfo);
        String styleName = hnThemeInfo.getStyleName();
        AodPreferenceManager.setAodNameToSharedAndDB(getContentResolver(), getApplicationContext(), styleName);
        // The two child-capable styles store their child and color choice through
        // saveChildAndColorSelectInfo. All others go through the base class's serializeExtraInfo.
        if ("artStyleMemphisClock".equals(styleName)
                || "artStyleMondrianClock".equals(styleName)) {
            saveChildAndColorSelectInfo(hnThemeInfo);
        } else {
            serializeExtraInfo(hnThemeInfo, true);
        }
        setMainChosenThemeInfo();
        mRecycleViewAdpter.notifyDataSetChanged();
        finish();
    }

    /**
     * Runs only for types 102 and 1021, the same filter saveMainPicIfNeed uses, and only when the
     * selected color is the camera swatch. Mondrian writes one round swatch bitmap plus one color
     * array under a fixed name. Memphis writes the swatch bitmap plus one color array per child,
     * named after that child.
     */
    private void saveCameraExtractColorBitmap(HnThemeInfo hnThemeInfo) {
        if ((hnThemeInfo.getType() != 102 && hnThemeInfo.getType() != 1021)) {
            return;
        }
        if (mColorRecycleArtAdpter == null || mChildRecycleArtAdpter == null) {
            return;
        }
        AdapterColorInfo colorInfo = mColorRecycleArtAdpter.getSelectedAdapterColorInfo();
        if (colorInfo == null) {
            return;
        }
        String styleName = hnThemeInfo.getStyleName();
        String colorName = colorInfo.getColorName();
        Context context = GlobalContext.getContext();
        DataManager dataManager = DataManager.getInstance(context);
        if ("art_camera_color".equals(colorName)) {
            // The session flag must also match the current style, so a swatch extracted for
            // Memphis is not saved while Mondrian is applied.
            if (isMondrianCameraColor
                    && "artStyleMondrianClock".equals(styleName)) {
                Bitmap bitmap = dataManager.getCameraColorRoundCakeBitmap(styleName);
                BitmapUtils.savePicToSdcard(bitmap, SerializeUtil.getArtItemBitmapPath(context, "art_camera_color_modrian"));
                int[] cameraColor = dataManager.getCameraColors(styleName);
                if (cameraColor != null) {
                    ArtStyleUtils.saveCameraColorDataToFile(this, cameraColor, "art_camera_color_data_mondrian");
                }
            } else if (isMemphisCameraColor
                    && "artStyleMemphisClock".equals(styleName)) {
                Bitmap bitmap = dataManager.getCameraColorRoundCakeBitmap(styleName);
                BitmapUtils.savePicToSdcard(bitmap, SerializeUtil.getArtItemBitmapPath(context, "art_camera_color_memphis"));
                List<AdapterItemInfo> itemInfos = mChildRecycleArtAdpter.getChildItemInfoList();
                if (itemInfos == null) {
                    return;
                }
                for (AdapterItemInfo item : itemInfos) {
                    HnThemeInfo themeInfo = item.getHnThemeInfo();
                    String childStyleName = themeInfo.getStyleName();
                    int[] temporaryCameraData = dataManager.getCameraColors(childStyleName);
                    if (temporaryCameraData != null) {
                        // Each posted task captures the array reference it fetched before
                        // revertCameraColorDates runs below, and it writes that array once the UI
                        // thread gets to it.
                        GlobalContext.getUIHandler().post(() -> {
                            HnLog.i(TAG, "saveCameraExtractColorBitmap cameraColors=" + Arrays.toString(temporaryCameraData)
                                + ", childStyleName=" + childStyleName);
                            ArtStyleUtils.saveCameraColorDataToFile(this, temporaryCameraData, childStyleName);
                        });
                    }
                }
                dataManager.revertCameraColorDates();
            } else {
                HnLog.i(TAG, "do nothing");
            }
        }
    }

    /**
     * Stores which child layout and which color the user applied into the style's ThemeInfoExtra,
     * creating one if needed. It copies the current date and battery flags into the extra and
     * serializes it through SerializeUtil. If no child card is selected, nothing is saved.
     */
    private void saveChildAndColorSelectInfo(HnThemeInfo hnThemeInfo) {
        String styleName = hnThemeInfo.getStyleName();
        if (mChildRecycleArtAdpter == null || mColorRecycleArtAdpter == null) {
            return;
        }
        AdapterItemInfo adpterInfo = mChildRecycleArtAdpter.getChildSelectedAdapterItemInfo();
        if (adpterInfo == null) {
            return;
        }
        String selectedStyleName = adpterInfo.getHnThemeInfo().getStyleName();
        ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
        if (themeInfoExtra == null) {
            themeInfoExtra = new ThemeInfoExtra(hnThemeInfo);
        }
        themeInfoExtra.setStyleName(styleName);
        themeInfoExtra.setChildStyleName(selectedStyleName);
        if (!"artStyleMalpositionClock".equals(styleName)) {
            AdapterColorInfo colorInfo = mColorRecycleArtAdpter.getSelectedAdapterColorInfo();
            if (colorInfo != null) {
                themeInfoExtra.setUserArtColorName(colorInfo.getColorName());
            }
        }
        // The extra is only written when it differs, so an extra that already agrees with the
        // preview keeps its values untouched.
        if (hnThemeInfo.isShowDate() != themeInfoExtra.isShowDateAndTime()) {
            themeInfoExtra.setShowDateAndTime(hnThemeInfo.isShowDate());
        }
        if (hnThemeInfo.isShowBattery() != (themeInfoExtra.isShowBatteryAndNotification())) {
            themeInfoExtra.setShowBatteryAndNotification(hnThemeInfo.isShowBattery());
        }
        hnThemeInfo.setInfoExtra(themeInfoExtra);
        // addItem then serialize: the item is registered under the main style name before the
        // whole set is written out.
        SerializeUtil.addItem(styleName, themeInfoExtra);
        SerializeUtil.serialize();
        mRecycleViewAdpter.notifyDataRefresh(themeInfoExtra);
    }

    /**
     * Marks only the main list entry that equals the adapter's selected entry as confirmed and
     * clears the flag on all others. For the confirmed one it sends a report with event id 210 and
     * updates the chosen theme.
     */
    private void setMainChosenThemeInfo() {
        AdapterItemInfo adapterItemInfo = mRecycleViewAdpter.getSelectedAdapterItemInfo();
        List<AdapterItemInfo> itemInfoList = mRecycleViewAdpter.getItemInfoList();
        for (AdapterItemInfo itemInfo : itemInfoList) {
            if (itemInfo.equals(adapterItemInfo)) {
                itemInfo.setIsConfirmed(true);
                if (itemInfo.getHnThemeInfo() != null) {
                    String styleName = itemInfo.getHnThemeInfo().getStyleName();
                    boolean isShowDate = itemInfo.getHnThemeInfo().isShowDate();
                    boolean isShowBattery = itemInfo.getHnThemeInfo().isShowBattery();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    putArrayMap(isShowDate, isShowBattery, styleName, map);
                    BigDataReporter.report(getApplicationContext(), 210, map);
                    setChosenThemeInfo(styleName, adapterItemInfo);
                }
            } else {
                itemInfo.setIsConfirmed(false);
            }
        }
    }

    /**
     * Only acts when the style actually changes: with a non-null sItemStyleName equal to
     * styleName, or a null one, nothing is stored.
     */
    private void setChosenThemeInfo(String styleName, AdapterItemInfo adapterItemInfo) {
        if (adapterItemInfo == null) {
            return;
        }
        if (sItemStyleName != null && !sItemStyleName.equals(styleName)) {
            ThemeParserUtils.setChosenThemeInfo(adapterItemInfo.getHnThemeInfo());
            AodPreferenceManager.getInstance(this).setSharePreferences(adapterItemInfo.getHnThemeInfo(),
                    this, false);
            BitmapUtils.setSettingsEntryImage(this, adapterItemInfo.getHnThemeInfo());
        }
    }

    /**
     * Example: an old style "x", a new style "artStyleMemphisClock", date on and battery off give
     * OldStyleType=x, NewStyleType=artStyleMemphisClock, ShowDate=1, ShowBattery=0.
     */
    private void putArrayMap(boolean isShowDate, boolean isShowBattery, String styleName,
        ArrayMap<String, String> map) {
        if (map == null) {
            return;
        }
        map.put("OldStyleType", sItemStyleName);
        map.put("NewStyleType", styleName);
        if (isShowDate) {
            map.put("ShowDate", "1");
        } else {
            map.put("ShowDate", "0");
        }
        if (isShowBattery) {
            map.put("ShowBattery", "1");
        } else {
            map.put("ShowBattery", "0");
        }
    }

    /**
     * Only types 102 and 1021 write art bitmaps; for other types the method returns and the
     * preview is not refreshed here. The category is read only for logging.
     */
    private void saveMainPicIfNeed(HnThemeInfo hnThemeInfo) {
        int category = hnThemeInfo.getCategory();
        HnLog.i(TAG, "saveMainPicIfNeed themeInfo.getCategory()=" + category);
        if ((hnThemeInfo.getType() != 102
                && hnThemeInfo.getType() != 1021)) {
            return;
        }
        String styleName = hnThemeInfo.getStyleName();
        Context context = GlobalContext.getContext();
        DataManager dataManager = DataManager.getInstance(context);
        // The bitmap is fetched here and written below. It is not read from DataManager again.
        Bitmap saveBitmap = dataManager.getArtMainTemporaryBitmap(styleName);
        dataManager.changeStyleListBackgroud(true, styleName, saveBitmap);
        HnLog.i(TAG, "saveMainPicIfNeed saveBitmap=" + saveBitmap + ",styleName=" + styleName);
        // Writing runs on the UI thread before Apply finishes the activity, so the adapters and the
        // temporary state in DataManager are read before onDestroy clears them. The preview is
        // refreshed once every file is written.
        String name = styleName;
        // Example: in dual mode the main bitmap for artStyleMondrianClock goes to the path named
        // artStyleMondrianClock_dual.
        if (MultiDpiUtil.isDual(GlobalContext.getContext())) {
            name = styleName + "_dual";
        }
        BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemBitmapPath(GlobalContext.getContext(),
                name));
        saveChildPicIfNeed(styleName);
        // saveOtherBitmapToSdcard writes to the same main path as the earlier savePicToSdcard
        // call, so when both succeed the file left behind holds the algorithm bitmap of the
        // selected child.
        saveOtherBitmapToSdcard(styleName);
        updateWithoutAnim(hnThemeInfo);
    }

    /**
     * Regenerates the selected child's bitmap in the selected color and stores it under the main
     * style's name, with the "_dual" suffix on both the algorithm input and the file name in dual
     * mode. It returns early when either adapter, the color selection or the child selection is
     * missing.
     */
    private void saveOtherBitmapToSdcard(String styleName) {
        if (styleName == null) {
            return;
        }
        if (mColorRecycleArtAdpter == null || mChildRecycleArtAdpter == null) {
            return;
        }
        AdapterColorInfo colorInfo = mColorRecycleArtAdpter.getSelectedAdapterColorInfo();
        if (colorInfo == null) {
            return;
        }
        String colorName = colorInfo.getColorName();
        HnLog.i(TAG, "saveOtherBitmapToSdcard colorName=" + colorName);
        AdapterItemInfo childItemInfo = mChildRecycleArtAdpter.getChildSelectedAdapterItemInfo();
        if (childItemInfo == null) {
            return;
        }
        HnThemeInfo childThemeInfo = childItemInfo.getHnThemeInfo();
        if (childThemeInfo == null) {
            return;
        }
        String childStyleName = childThemeInfo.getStyleName();
        Bitmap saveBitmap;

        if (!MultiDpiUtil.isDual(this)) {
            saveBitmap = GetColorBitmapFormAlgorithm.getColorBitmap(this, childStyleName, colorName);
            BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemBitmapPath(GlobalContext.getContext(),
                    styleName));
        } else {
            saveBitmap = GetColorBitmapFormAlgorithm.getColorBitmap(this, childStyleName
                    + "_dual", colorName);
            BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemBitmapPath(GlobalContext.getContext(),
                    styleName + "_dual"));
        }
    }

    /**
     * For each child card, writes its temporary bitmap from DataManager to the child's own path.
     * When the camera color is selected, it also writes to a temporary path keyed by name plus
     * color. Then savePicToSdCard regenerates and rewrites the same files. At the end the
     * temporary child bitmaps are released through revertArtChildBitmap.
     */
    private void saveChildPicIfNeed(String styleName) {
        if (styleName == null) {
            return;
        }
        if (mColorRecycleArtAdpter == null || mChildRecycleArtAdpter == null) {
            return;
        }
        AdapterColorInfo colorInfo = mColorRecycleArtAdpter.getSelectedAdapterColorInfo();
        if (colorInfo == null) {
            return;
        }
        String colorName = colorInfo.getColorName();
        HnLog.i(TAG, "saveChildPicIfNeed colorName=" + colorName);
        List<AdapterItemInfo> childItemInfos = mChildRecycleArtAdpter.getChildItemInfoList();
        if (childItemInfos == null) {
            return;
        }
        HnLog.i(TAG, "limei saveChildPicIfNeed begin");
        DataManager dataManager = DataManager.getInstance(this);
        boolean isDualMode = MultiDpiUtil.isDual(this);
        for (AdapterItemInfo itemInfo : childItemInfos) {
            String childStyleName = itemInfo.getHnThemeInfo().getStyleName();
            String mainDir = childStyleName;
            // Example: the child "x" in dual mode with the camera color is written to the path for
            // "x_dual" and the temporary path for "x_dualart_camera_color".
            if (isDualMode) {
                mainDir = childStyleName + "_dual";
            }
            // 一级界面设置图标存储
            Bitmap childStyleBitmap = dataManager.getArtChildTemporaryBitmap(childStyleName);
            BitmapUtils.savePicToSdcard(childStyleBitmap, SerializeUtil.getArtItemBitmapPath(GlobalContext.getContext(),
                    mainDir));

            // 二级界面设置图标
            if (colorName.equals("art_camera_color")) {
                String temporaryName = mainDir + colorName;
                BitmapUtils.savePicToSdcard(childStyleBitmap, SerializeUtil.getArtItemTemporaryBitmapPath(GlobalContext.getContext(),
                        temporaryName));
            }
            savePicToSdCard(isDualMode, childStyleName, colorName);
        }
        dataManager.revertArtChildBitmap();
        HnLog.i(TAG, "saveChildPicIfNeed end");
    }

    /**
     * Regenerates a child's bitmap for the color through GetColorBitmapFormAlgorithm and writes it
     * to the child's path, adding "_dual" in dual mode. For the camera color it also writes the
     * temporary copy that getColorBitmapFromAlgorithm reads back later.
     */
    private void savePicToSdCard(boolean isDual, String childStyleName, String colorName) {
        Bitmap saveBitmap;
        if (!isDual) {
            saveBitmap = GetColorBitmapFormAlgorithm.getColorBitmap(this, childStyleName, colorName);
            BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemBitmapPath(GlobalContext.getContext(),
                    childStyleName));
            if (colorName.equals("art_camera_color")) {
                BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemTemporaryBitmapPath(GlobalContext.getContext(),
                        childStyleName + colorName));
            }
        } else {
            String styleName = childStyleName + "_dual";
            saveBitmap = GetColorBitmapFormAlgorithm.getColorBitmap(this, styleName, colorName);
            BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemBitmapPath(GlobalContext.getContext(),
                    styleName));
            if (colorName.equals("art_camera_color")) {
                BitmapUtils.savePicToSdcard(saveBitmap, SerializeUtil.getArtItemTemporaryBitmapPath(GlobalContext.getContext(),
                        childStyleName + "_dual" + colorName));
            }
        }
    }

    /**
     * Returns an empty string, never null, when there is no adapter or no selected child; this
     * value is sent as the "styleName" extra to ExtractColorActivity.
     */
    private String getChildItemStyleName() {
        if (mChildRecycleArtAdpter == null) {
            return "";
        }
        AdapterItemInfo childItemInfo = mChildRecycleArtAdpter.getChildSelectedAdapterItemInfo();
        if (childItemInfo != null) {
            return childItemInfo.getHnThemeInfo().getStyleName();
        } else {
            return "";
        }
    }

    /**
     * 弹出拍照或从相册选择的对话框
     *
     */
    public void takePicFromCameraOrAlbum() {
        // getListener always returns a new listener, so the dialog is created on the first call
        // and then kept. The dim amount is applied to the window attributes after show; its
        // comment gives the 0.0f to 1.0f range.
        if (getApplicationContext() == null) {
            HnLog.i(TAG, "add context == null");
            return;
        }
        PhotoActionListener listener = getListener();
        if (listener != null) {
            if (mPhotoAlertDialog == null) {
                mPhotoAlertDialog = PhotoActionPopup.createAlertDialog(this, listener);
            }
            if (mPhotoAlertDialog == null) {
                return;
            }
            mPhotoAlertDialog.show();
            mPhotoAlertDialog.setInverseBackgroundForced(true);

            Window window = mPhotoAlertDialog.getWindow();
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.6f; // dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 按所选颜色为各子样式生成预览图并刷新界面
     *
     * @param colorName 颜色名称
     */
    public void takeBitmapDirectFromAlgorithm(String colorName) {
        // For each child card, gets a bitmap in the given color, from a cache or freshly
        // generated. The selected child's bitmap also becomes the main preview bitmap under the
        // main style name. Every bitmap is then stored as that child's temporary bitmap, and the
        // previews and lists are refreshed. Returns early when there is no preview, no selected
        // child or no cards.
        if (mPreviewHolder == null) {
            return;
        }
        HnLog.i(TAG, "takeBitmapDirectFromAlgorithm colorName=" + colorName);
        if (mChildRecycleArtAdpter == null) {
            return;
        }
        AdapterItemInfo adapterItemInfo = mChildRecycleArtAdpter.getChildSelectedAdapterItemInfo();
        if (adapterItemInfo == null) {
            return;
        }
        String selectStyleName = adapterItemInfo.getHnThemeInfo().getStyleName();
        int count = mChildRecycleArtAdpter.getItemCount();
        if (count == 0) {
            return;
        }
        Bitmap[] bitmaps = new Bitmap[count];
        String[] styleNames = new String[count];

        DataManager dataManager = DataManager.getInstance(this);
        boolean isDualMode = MultiDpiUtil.isDual(this);
        int selectedItem = -1;
        for (int i = 0; i < count; i++) {
            String childStyleName = mChildRecycleArtAdpter.getChildItemInfoList().get(i).getHnThemeInfo().getStyleName();
            String name = childStyleName;
            // Only the algorithm lookup uses the "_dual" name; the DataManager keys below use the
            // plain child names kept in styleNames.
            if (isDualMode) {
                name = childStyleName + "_dual";
            }
            styleNames[i] = childStyleName;
            if (childStyleName.equals(selectStyleName)) {
                selectedItem = i;
            }
            Bitmap algorithmBitmap = getColorBitmapFromAlgorithm(name, colorName);
            bitmaps[i] = algorithmBitmap;
        }
        // 大类
        String mainStyleName = mPreviewHolder.getHnThemeInfo().getStyleName();
        // Example: with 3 children and the second selected, selectedItem is 1, so bitmaps[1]
        // becomes the main temporary bitmap. When no name matches, the main bitmap is left as it
        // was.
        if (selectedItem != -1) {
            dataManager.setArtMainTemporaryBitmap(bitmaps[selectedItem], mainStyleName);
        }

        for (int i = 0; i < count; i++) {
            dataManager.setArtChildTemporaryBitmap(bitmaps[i], styleNames[i]);
        }
        updateIconAndListIcon();
    }

    /**
     * Looks in three places in order. For the camera color only, it first checks DataManager's
     * camera bitmap. Then it tries the temporary file named child plus color, and last it runs the
     * color algorithm. A freshly generated bitmap is written to that temporary file on the
     * background handler, and for the camera color it is also kept in DataManager. Example key:
     * "x_dual" with "art_color_2" gives "x_dualart_color_2".
     */
    private Bitmap getColorBitmapFromAlgorithm(String childStyleName, String colorName) {
        DataManager dataManager = DataManager.getInstance(this);
        Bitmap algorithmBitmap = null;
        String styleName = childStyleName + colorName;
        if (colorName.equals("art_camera_color")) {
            algorithmBitmap = dataManager.getCameraColorTemporaryBitmap(childStyleName);
            if (algorithmBitmap == null) {
                algorithmBitmap = BitmapFactory.decodeFile(SerializeUtil.getArtItemTemporaryBitmapPath(GlobalContext.getContext(),
                        styleName));
            }
        } else {
            algorithmBitmap = BitmapFactory.decodeFile(SerializeUtil.getArtItemTemporaryBitmapPath(GlobalContext.getContext(),
                    styleName));
        }
        if (algorithmBitmap == null) {
            algorithmBitmap = GetColorBitmapFormAlgorithm.getColorBitmap(this, childStyleName, colorName);
            // The lambda needs an effectively final variable, and algorithmBitmap is reassigned
            // above, so it is copied into bitmap.
            Bitmap bitmap = algorithmBitmap;
            GlobalContext.getBackgroundHandler().post(() -> {
                // 保存到二级界面临时存储
                BitmapUtils.savePicToSdcard(bitmap, SerializeUtil.getArtItemTemporaryBitmapPath(GlobalContext.getContext(),
                        styleName));
            });

            if (colorName.equals("art_camera_color")) {
                dataManager.setCameraColorTemporaryBitmap(algorithmBitmap, childStyleName);
            }
        }
        return algorithmBitmap;
    }

    private PhotoActionListener getListener() {
        return new PhotoActionListener();
    }

    /**
     * Routes the two dialog choices to the camera flow (permission code 109, launch code 112) and
     * the gallery flow (permission code 110, launch code 114).
     */
    private class PhotoActionListener implements PhotoActionPopup.Listener {

        @Override
        public void onTakePhotoChosen() {
            takePictureFromCamera();
        }

        @Override
        public void onPickFromGalleryChosen() {
            takePictureFromGallery();
        }
    }

    /**
     * Only Mondrian and Memphis react. Below layoutMax the header reads the style title. Between
     * layoutMax and colorMax it reads the layout title and the inline color title is visible. At
     * or above colorMax the header reads the color title and the inline color title is hidden.
     * Both limits come from dimension resources, converted to int by truncation.
     */
    @Override
    public void onScrollChanged(int left, int top, int oldleft, int oldtop) {
        int layoutMax = (int) getResources().getDimension(R.dimen.art_layout_height);
        int colorMax = (int) getResources().getDimension(R.dimen.art_color_height);
        String styleName = mPreviewHolder.getHnThemeInfo().getStyleName();
        if ("artStyleMondrianClock".equals(styleName)
                || "artStyleMemphisClock".equals(styleName)) {
            if (top > layoutMax && top < colorMax) {
                mArtStyleRecyclerTitle.setText(R.string.preview_item_title_layout);
                if (mArtColorRecyclerTitle != null) {
                    mArtColorRecyclerTitle.setVisibility(View.VISIBLE);
                }
            } else if (top >= colorMax) {
                if (mArtColorRecyclerTitle != null && mArtStyleRecyclerTitle != null) {
                    mArtStyleRecyclerTitle.setText(R.string.preview_item_title_color);
                    mArtColorRecyclerTitle.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mArtStyleRecyclerTitle != null) {
                    mArtStyleRecyclerTitle.setText(R.string.preview_item_title_style);
                }
            }
        }
    }

    private void takePictureFromGallery() {
        final int permissionReqCode = 110;
        // When the check returns false the album opens right away with launch code 114; otherwise
        // it opens from onRequestPermissionsResult under code 110.
        if (!PermissionUtils.checkAlbumPermission(this, permissionReqCode)) {
            OpenCameraUtils.openAlbum(this, 114);
        }
    }

    private void takePictureFromCamera() {
        final int permissionReqCode = 109;
        // When the check returns false the camera opens right away with launch code 112; otherwise
        // it opens from onRequestPermissionsResult under code 109.
        if (!PermissionUtils.checkCameraPermission(this, permissionReqCode)) {
            OpenCameraUtils.openCamera(this, 112);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // An empty or null permissions array is ignored. For codes 109 and 110 the matching picker
        // is launched from the handler that PermissionUtils invokes for a granted permission.
        if (permissions != null && permissions.length > 0) {
            switch (requestCode) {
                case 109:
                    PermissionUtils.handleRequestResult(this, permissions, grantResults,
                            new PermissionUtils.OnPermissionGrantedHandler() {
                                @Override
                                public void onPermissionGranted(String permissionName) {
                                    final int resultCode = 112;
                                    OpenCameraUtils.openCamera(PreviewArtStyleActivity.this,
                                            resultCode);
                                }
                            });
                    break;

                case 110:
                    PermissionUtils.handleRequestResult(this, permissions, grantResults,
                            new PermissionUtils.OnPermissionGrantedHandler() {
                                @Override
                                public void onPermissionGranted(String permissionName) {
                                    OpenCameraUtils.openAlbum(PreviewArtStyleActivity.this,
                                            114);
                                }
                            });
                    break;

                default:
                    HnLog.i(TAG, "do nothing");
                    break;
            }
        }
    }

    /**
     * Runs after the base class has switched the preview to a new main list item. The child and
     * color rows are rebuilt or reused for the new style, and the scroll listener is registered
     * again.
     */
    @Override
    public void update(AdapterItemInfo info) {
        super.update(info);
        if (info == null) {
            return;
        }
        HnThemeInfo themeInfo = info.getHnThemeInfo();
        if (themeInfo == null) {
            return;
        }
        HnLog.i(TAG, "info.getHnThemeInfo()=" + info.getHnThemeInfo().getStyleName());
        initLayoutDataAdapter(themeInfo);
        initColorDataAdapter(themeInfo);
        if (mScrollView != null) {
            mScrollView.setOnScrollChangeListener(this);
        }
    }

    /**
     * 刷新主界面和列表的预览图
     *
     * @param adapterItemInfo adapterItemInfo
     */
    public void updateChildItem(AdapterItemInfo adapterItemInfo) {
        // The refresh runs as an EndTaskThread task through the base class's
        // executePreViewSwitchTask.
        executePreViewSwitchTask(new EndTaskThread());
    }

    private class EndTaskThread extends Thread {
        /**
         * Clears the preview, redraws it without animation, and refreshes the main list row with
         * the custom background payload. It then reinitializes the switch task and starts its
         * entrance.
         */
        @Override
        public void run() {
            // 切换动画逻辑
            setPreViewToNull();
            updateWithoutAnim(mPreviewHolder.getHnThemeInfo());
            notifyListItemRefresh("art_style_notify_user_custom_bg", mPreviewHolder.getHnThemeInfo());
            preViewSwitchTaskInit(this::run);
            mPreviewSwitchTask.startEntrance();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 114 (album) and 112 (camera) match the launches in the pickers and the permission
        // handler; EXTRACT_COLOR_RESOULT matches startExtractColourActivity.
        switch (requestCode) {
            case 114:
                doTakeAlbumOperation(resultCode, data);
                break;
            case 112:
                doTakePictureOperation(resultCode, data);
                break;
            case EXTRACT_COLOR_RESOULT:
                doExtractedColorBitmap(resultCode, data);
                break;
            default:
                HnLog.i(TAG, "onActivityResult do nothing");
                break;
        }
    }

    /**
     * Launches ExtractColorActivity for the photo. The path goes in the "image_path" extra and the
     * selected child name, or an empty string, in "styleName". Before launch, all child style
     * names in adapter order are stored in DataManager through setChildStyleNames. With no child
     * adapter nothing is launched, and a missing activity is only logged.
     */
    private void startExtractColourActivity(String imagePath) {
        HnLog.i(TAG, "startExtractColourActivity imagePath=" + imagePath);
        Intent extracrColorIntent = new Intent(this, ExtractColorActivity.class);
        extracrColorIntent.putExtra("image_path", imagePath);
        if (mChildRecycleArtAdpter == null) {
            return;
        }
        int itemCount = mChildRecycleArtAdpter.getItemCount();
        String[] styleNames = new String[itemCount];
        List<AdapterItemInfo> scrollingItemInfos = mChildRecycleArtAdpter.getChildItemInfoList();
        for (int i = 0; i < itemCount; i++) {
            String childStyleName = scrollingItemInfos.get(i).getHnThemeInfo().getStyleName();
            styleNames[i] = childStyleName;
        }
        DataManager.getInstance(this).setChildStyleNames(styleNames);
        extracrColorIntent.putExtra("styleName", getChildItemStyleName());
        extracrColorIntent.putExtra("return-data", true);
        try {
            startActivityForResult(extracrColorIntent, EXTRACT_COLOR_RESOULT);
        } catch (ActivityNotFoundException e) {
            HnLog.i(TAG, "  startExtractColourActivity error");
        }
    }

    /**
     * A null or missing file counts as length 0, so it is never treated as too large.
     */
    private long getFileLength(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * A null or empty path counts as too large. Otherwise the file size is compared with
     * BITMAP_BYTE_SIZE_CRITIAL, 20,000,000 bytes; for example, a file of 25,000,000 bytes returns
     * true and 1,000,000 bytes returns false.
     */
    private boolean isGreaterThanTwoM(String path) {
        if (path == null || path.isEmpty()) {
            return true;
        }
        File file = new File(path);
        HnLog.i(TAG, "isGreaterThanTwoM bitmap size =" + getFileLength(file));
        return getFileLength(file) > BITMAP_BYTE_SIZE_CRITIAL;
    }

    private boolean isBitmapDisable(String path) {
        // Decodes the whole image only to test it, and reports true for a null path or any file
        // BitmapFactory cannot decode.
        return getBitmapFromPath(path) == null;
    }

    private Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    /**
     * A Uri without an authority is never treated as a document Uri, so
     * DocumentsContract.isDocumentUri is only asked about Uris that have one.
     */
    private boolean isDocumentUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        }
        return DocumentsContract.isDocumentUri(this, uri);
    }

    /**
     * Resolves a picked image Uri to a file path. Media documents are queried by id, download
     * documents are resolved through the public downloads Uri, other content Uris are queried
     * directly, and file Uris give their path. Returns an empty string for a null Uri and null
     * when no branch finds a path, and callers treat both as not available.
     */
    private String handleImageOnKitkat(Uri imageUri) {
        String imagePath = null;

        if (imageUri == null) {
            HnLog.w(TAG, "imageUri is null in handleImageOnKitkat");
            return "";
        }

        if (isDocumentUri(imageUri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                HnLog.w(TAG, "handleImageOnKitkat()-->1");
                // Example: a document id of "image:42" yields "42", which is passed as the
                // selection argument for Media._ID.
                String id = docId.split(":")[1];
                // 解析出数字格式的id，作为查询参数传入
                String selection = MediaStore.Images.Media._ID + "=?";
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                try {
                    HnLog.w(TAG, "handleImageOnKitkat()-->2");
                    // Download document ids must be numeric. A value that Long.parseLong rejects
                    // is logged and leaves the path null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    imagePath = getImagePath(contentUri, null, null);
                } catch (NumberFormatException exception) {
                    HnLog.w(TAG, "docId is not number");
                }
            } else {
                HnLog.i(TAG, "nothing fit");
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            // 如果不是document类型的uri,则使用普通方式处理
            HnLog.w(TAG, "handleImageOnKitkat()-->3");
            imagePath = getImagePath(imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            HnLog.i(TAG, " add handleImageOnKitkat 3");
            imagePath = imageUri.getPath();
        } else {
            HnLog.i(TAG, "handleImageOnKitkat nothing found");
        }

        return imagePath;
    }

    /**
     * Returns the DATA column of the first row. Every exception is logged and turned into a null
     * path, and the cursor is closed in finally on every path.
     */
    private String getImagePath(Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        // 通过Uri和selection获取真实的图片
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (SQLiteException ex) {
            HnLog.w(TAG, "getImagePath SQLiteException. ");
        } catch (OperationCanceledException ex) {
            HnLog.w(TAG, "getImagePath OperationCanceledException.");
        } catch (SecurityException ex) {
            HnLog.w(TAG, "getImagePath fail for SecurityException.");
        } catch (Exception e) {
            HnLog.w(TAG, "getImagePath fail for exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Checks run in this order: no path, TIFF format, not decodable, too large. Only an image that
     * passes all four is handed to ExtractColorActivity. A non-OK result that carries data shows
     * the not-available toast; one without data is only logged.
     */
    private void doTakeAlbumOperation(int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String previewImagePath = handleImageOnKitkat(data.getData());
            if (previewImagePath == null || previewImagePath.isEmpty()) {
                toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
            } else if (isNotAvailableFormat(previewImagePath)) {
                toastImageNotAvailableText(R.string.aod_toast_picture_not_available_with_picture_format);
            } else {
                if (isBitmapDisable(previewImagePath)) {
                    toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
                } else if (isGreaterThanTwoM(previewImagePath)) {
                    toastImageNotAvailableText(R.string.aod_toast_picture_larger);
                } else {
                    startExtractColourActivity(previewImagePath);
                }
            }
        } else if (data != null) {
            toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
        } else {
            HnLog.i(TAG, "nothing fit");
        }
    }

    private void doTakePictureOperation(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera result is read from the Uri that OpenCameraUtils remembers, not from the
        // result intent, which is ignored here.
        Uri imageUri = OpenCameraUtils.getCurrentPhotoUri();
        String previewImagePath = handleImageOnKitkat(imageUri);
        if (previewImagePath == null || previewImagePath.isEmpty()) {
            toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
        } else if (isNotAvailableFormat(previewImagePath)) {
            toastImageNotAvailableText(R.string.aod_toast_picture_not_available_with_picture_format);
        } else {
            if (isBitmapDisable(previewImagePath)) {
                toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
            } else if (isGreaterThanTwoM(previewImagePath)) {
                toastImageNotAvailableText(R.string.aod_toast_picture_larger);
            } else {
                startExtractColourActivity(previewImagePath);
            }
        }
    }

    private void toastImageNotAvailableText(int resId) {
        Toast.makeText(PreviewArtStyleActivity.this,
                getResources().getText(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * A missing file is reported as an acceptable format, leaving the decode check to reject it.
     * Otherwise the canonical path is lowercased with Locale.ENGLISH and checked for a ".tiff"
     * ending, so "/x/Photo.TIFF" returns true.
     */
    private boolean isNotAvailableFormat(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try {
            String filePath = file.getCanonicalPath();
            return filePath.toLowerCase(Locale.ENGLISH).endsWith("." + "tiff");
        } catch (IOException exception) {
            HnLog.w(TAG, "isNotAvailableFormat IOException");
            return false;
        }
    }

    private void doExtractedColorBitmap(int resultCode, Intent data) {
        HnLog.i(TAG, "doExtractedColorBitmap resultCode=" + resultCode);
        // On success, the flag for the current style is set first. That suppresses the disk swatch
        // in later list builds and allows saveCameraExtractColorBitmap. Then the swatch is
        // inserted and all previews are redrawn.
        if (resultCode == RESULT_OK) {
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            String styleName = hnThemeInfo.getStyleName();
            if ("artStyleMondrianClock".equals(styleName)) {
                isMondrianCameraColor = true;
            }
            if ("artStyleMemphisClock".equals(styleName)) {
                isMemphisCameraColor = true;
            }
            insertCameraColor(styleName);
            updateIconAndListIcon();
        }
    }

    /**
     * Fetches the extracted swatch bitmap through ArtStyleUtils and stores it in DataManager as
     * the round cake bitmap for the style. If the color row already has a camera color entry, its
     * drawable is replaced and it becomes the only selected entry. Otherwise a new entry is
     * inserted at index 1 and selected.
     */
    private void insertCameraColor(String styleName) {
        if (mColorRecycleArtAdpter == null) {
            return;
        }
        Bitmap cameraColorBitmap = ArtStyleUtils.getCameraColorBitmap(this, styleName);

        DataManager.getInstance(this).setCameraColorRoundCakeBitmap(cameraColorBitmap, styleName);
        boolean isContainCameraColorItem = mColorRecycleArtAdpter.isContainCameraColor();
        HnLog.i(TAG, "limei insertCameraColor isContainCameraColorItem=" + isContainCameraColorItem);
        if (isContainCameraColorItem) {
            AdapterColorInfo cameraColor = mColorRecycleArtAdpter.getCameraColorInfo();
            if (cameraColor != null) {
                Drawable radiusDrawable = new BitmapDrawable(cameraColorBitmap);
                cameraColor.setColorDrawable(radiusDrawable);
                setSelected();
                cameraColor.setIsSelected(true);
                mColorRecycleArtAdpter.notifyDataSetChanged();
            }
        } else {
            Drawable radiusDrawable = new BitmapDrawable(cameraColorBitmap);
            AdapterColorInfo cameraInfo = new AdapterColorInfo(false, styleName, radiusDrawable, "art_camera_color");
            if ("artStyleMondrianClock".equals(styleName)) {
                // Index 1 places the new entry right after the "art_camera" button at index 0; for
                // example art_camera, art_color_0, and so on become art_camera, art_camera_color,
                // art_color_0.
                mArtColorDatasOne.add(1, cameraInfo);
                setSelected();
                cameraInfo.setIsSelected(true);
                mColorRecycleArtAdpter.setArtColorData(mArtColorDatasOne);
            } else if ("artStyleMemphisClock".equals(styleName)) {
                mArtColorDatasTwo.add(1, cameraInfo);
                setSelected();
                cameraInfo.setIsSelected(true);
                mColorRecycleArtAdpter.setArtColorData(mArtColorDatasTwo);
            } else {
                HnLog.i(TAG, "insertCameraColor nothing to do");
            }
            mArtColorRecyclerView.setAdapter(mColorRecycleArtAdpter);
        }
    }

    /**
     * Clears the selection flag on every color entry, so the caller can then mark exactly one
     * entry as selected.
     */
    private void setSelected() {
        if (mColorRecycleArtAdpter == null) {
            return;
        }
        List<AdapterColorInfo> colorItemInfos = mColorRecycleArtAdpter.getColorItemInfoList();
        for (AdapterColorInfo info : colorItemInfos) {
            info.setIsSelected(false);
        }
    }

    /**
     * Redraws the preview and the main list row, then sends the custom background payload to every
     * child card, so each card rebinds with the temporary bitmaps stored in DataManager.
     */
    private void updateIconAndListIcon() {
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        setPreViewToNull();
        updateWithoutAnim(hnThemeInfo);
        notifyListItemRefresh("art_style_notify_user_custom_bg", mPreviewHolder.getHnThemeInfo());
        if (mChildRecycleArtAdpter == null) {
            return;
        }
        List<AdapterItemInfo> itemInfos = mChildRecycleArtAdpter.getChildItemInfoList();
        for (AdapterItemInfo itemInfo : itemInfos) {
            notifyLayoutItemRefresh("art_style_notify_user_custom_bg_1", itemInfo.getHnThemeInfo());
        }
    }

    /**
     * Only the actions "notify_pref_changed" and "art_style_notify_user_custom_bg_1" lead to a
     * refresh. Both target the first card whose style name equals the given one, and the action is
     * passed as the payload for a partial rebind. Any other action, or a name with no match,
     * leaves the index at -1 and nothing is refreshed.
     */
    private void notifyLayoutItemRefresh(String action, HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null || mChildRecycleArtAdpter == null) {
            return;
        }
        List<AdapterItemInfo> itemInfos = mChildRecycleArtAdpter.getChildItemInfoList();
        String styleName = hnThemeInfo.getStyleName();
        int index = -1;
        if ("notify_pref_changed".equals(action)) {
            for (AdapterItemInfo itemInfo : itemInfos) {
                if (styleName.equals(itemInfo.getHnThemeInfo().getStyleName())) {
                    index = itemInfos.indexOf(itemInfo);
                    break;
                }
            }
        }

        // 遍历获取与styleName相同名称的数据的index
        if ("art_style_notify_user_custom_bg_1".equals(action)) {
            for (AdapterItemInfo itemInfo : itemInfos) {
                if (styleName.equals(itemInfo.getHnThemeInfo().getStyleName())) {
                    index = itemInfos.indexOf(itemInfo);
                    break;
                }
            }
        }
        if (index < 0) {
            HnLog.i(TAG, " notifyLayoutItemRefresh new param invalid index " + index);
            return;
        }
        mChildRecycleArtAdpter.notifyItemChanged(index, action);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // Refreshes the child cards in full whenever the base class reports a data change.
        if (mChildRecycleArtAdpter != null) {
            mChildRecycleArtAdpter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateWithoutAnim(HnThemeInfo themeInfo) {
        super.updateWithoutAnim(themeInfo);
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed when the screen stops, and the preview and main row are redrawn
        // from the current HnThemeInfo.
        super.onStop();
        if (mPhotoAlertDialog != null) {
            mPhotoAlertDialog.dismiss();
        }
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        updateWithoutAnim(hnThemeInfo);
        notifyListItemRefresh("art_style_notify_user_custom_bg", mPreviewHolder.getHnThemeInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhotoAlertDialog != null) {
            mPhotoAlertDialog.dismiss();
        }
        // These four calls clear the main, child and camera color bitmaps and the temporary child
        // choice. revertCameraColorDates is not among them; it runs from apply, back and the menu
        // handler instead.
        DataManager dataManager = DataManager.getInstance(this);
        // 活动销毁后清空临时存储的bitmap及选中状态
        dataManager.revertArtBitmap();
        dataManager.revertArtChildBitmap();
        dataManager.revertArtCameraColorBitmap();
        dataManager.revertArtChildTemporarySelected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes, but the child bitmaps and camera color data are cleared for
        // every item passed in, before the base class handles it.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        DataManager dataManager = DataManager.getInstance(this);
        dataManager.revertArtChildBitmap();
        dataManager.revertCameraColorDates();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished directly without the base back handling, and the temporary
        // child bitmaps and camera color data are then cleared.
        finish();
        DataManager dataManager = DataManager.getInstance(this);
        dataManager.revertArtChildBitmap();
        dataManager.revertCameraColorDates();
    }
}
