/*
 * Runs the editor screen for an art-signature always-on-display style, where the user edits the
 * text, color, alignment, size, weight and decorations and then applies the result. Each widget
 * writes its choice into the shared ArtSignatureManager singleton under the current style type,
 * then calls basicChanged to redraw the preview and update the reset button; freshAllView goes the
 * other way and reads every setting from the manager back into the widgets. Typing is debounced
 * through mUpdateHandler, and checkInput trims rejected input back to the longest accepted text.
 * Applying locks theme resources, renders signature bitmaps over the decoration bitmap, saves them
 * with their positions, stores the manager data, marks the chosen theme and finishes. The manager
 * listener registered in onCreate is passed to mManager.clear on apply, back and destroy.
 */
package com.hihonor.aod.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureListener;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.DecorateCreator;
import com.hihonor.aod.artsignatures.KeyboardMonitor;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.artsignatures.ui.ArtSignatureDisplayView;
import com.hihonor.aod.artsignatures.ui.DecorateView;
import com.hihonor.aod.artsignatures.ui.EditorView;
import com.hihonor.aod.artsignatures.ui.VerticalTextView;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.screendisplay.utils.ScreenUtil;
import com.hihonor.aod.ui.widget.ArtSignatureScrollView;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Preview style activity
 */
public class PreviewArtSignatureActivity extends SwitchTimeStyleActivity implements KeyboardMonitor.Listener {
    private static final String TAG = "PreviewArtSignatureActivity";

    /**
     * Number of color item slots used as the scroll offset in initColorDataAdapter, where the
     * offset is (item width + item margin) * 6.
     */
    private static final int VISIBLE_COLOR = 6;

    /**
     * The edit box shows at most two rows; setParamForEditor turns on its scroll bar when the text
     * needs more.
     */
    private static final int MAX_SHOW_LINE_OF_EDITOR = 2;
    /**
     * The alignment array stores its entries in pairs, a parent resource followed by a child
     * resource, so it holds length / 2 alignments.
     */
    private static final int ALIGNMENT_COUNT = 2;
    private static final float HALF = 0.5f;

    /**
     * Font weight range for the bold seek bar: progress 0 maps to 400 and progress 100 maps to 400
     * + 100 * 5 = 900, which matches this upper bound.
     */
    private static final int MIN_FRONT_WEIGHT = 400;
    private static final int MAX_FRONT_WEIGHT = 900;

    /**
     * These names are matched against the alignment string from the manager in getSignatureLeft
     * and updateTopLeft; any other value falls to the default branch there.
     */
    private static final String VERTICAL_LEFT = "ic_portrait_aglin_left";
    private static final String VERTICAL_RIGHT = "ic_portrait_aglin_right";
    private static final String VERTICAL_MIDDLE = "ic_portrait_aglin_middle";
    private static final String LANDSCAPE_LEFT = "ic_landscape_aglin_left";
    private static final String LANDSCAPE_RIGHT = "ic_landscape_aglin_right";

    /**
     * Subdirectory under the app data path where savePicIfNeed writes the composed signature
     * bitmaps.
     */
    private static final String BITMAP_DIR = "bitmap";

    /**
     * Both seek bars are treated as running from 0 to this value when converting progress to size
     * or weight.
     */
    private static final int ONE_HUNDRED_PERCENT = 100;

    /**
     * MSG_UPDATE_PREVIEW is the debounced preview refresh posted by mEditWatcher,
     * UPDATE_PREVIEW_DELAY is its delay in milliseconds, and DELAY_TIME delays the decoration
     * redraw in freshAllView.
     */
    private static final int MSG_UPDATE_PREVIEW = 1000;
    private static final int UPDATE_PREVIEW_DELAY = 200;
    private static final int DELAY_TIME = 100;

    /**
     * Singleton that holds the per-style selections (text, color, alignment, size, weight,
     * decorations) keyed by style type and shared with the preview views.
     */
    private final ArtSignatureManager mManager = ArtSignatureManager.getInstance();
    /**
     * The first onResume follows onCreate, which has already filled the widgets, so only later
     * resumes reset the manager and refresh.
     */
    private boolean mIsFirstResume = true;
    /**
     * Dual-clock state captured in onCreate; onResume recreates the activity when the current
     * value differs.
     */
    private boolean mIsDualClock = false;

    /**
     * Built once in initFromXml from the color resource array; initColorDataAdapter only flips the
     * selected flags on these entries.
     */
    private final List<AdapterColorInfo> mColors = new ArrayList<>();
    private RecyclerView mArtColorRecyclerView;

    private final List<AdapterAlignmentInfo> mAlignments = new ArrayList<>();
    private RecyclerView mArtAlignmentRecyclerView;
    private RecyclerView mArtLayoutRecyclerView;
    private RecyclerView mDecorateRecyclerView;

    private HwTextView mArtStyleRecyclerTitle;

    private EditorView mEditorView;
    private HwTextView mInputTitle;
    private EditText mEditText;
    private SwitchArtColorAdapter mColorRecycleArtAdapter;
    private SwitchArtAlignmentAdapter mAlignmentRecycleArtAdapter;

    private RecyclerView mAlignmentScroll;
    private HwTextView mColorTitle;
    private HwTextView mAlignmentIntroduce;
    private HwTextView mSizeIntroduce;
    private LinearLayout mSizeLayout;
    private HwTextView mBoldIntroduce;
    private LinearLayout mBoldLayout;
    private ArtSignatureScrollView mScrollView;
    private FrameLayout mScrollLayout;
    private HwTextView mDecorateTitle;
    private HwButton mResetButton;
    private View mBaseViewArea;

    /**
     * Runs on the main looper. A refresh message redraws the preview with isKeepFocus set, so the
     * edit box keeps focus while the user types, then enables apply only when the text is not
     * empty.
     */
    private final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PREVIEW) {
                basicChanged(true);
                initApply();
            }
        }
    };

    /**
     * Lets a long text scroll inside the edit box: while a finger is on an edit box holding more
     * than two lines, the parent is asked not to take the touch, and ACTION_UP (value 1) releases
     * it. It always returns false, so the edit box still handles the event normally.
     */
    private final View.OnTouchListener mEditTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mEditText == null || view == null || event == null) {
                HnLog.w(TAG, new StringBuilder().append("some object is null")
                    .append(mEditText == null).append(view == null).append(event == null)
                    .toString());
                return false;
            }
            if (view.getId() == mEditText.getId() && mEditText.getLineCount() > 2) {
                view.getParent().requestDisallowInterceptTouchEvent(event.getAction() != 1);
            }
            return false;
        }
    };

    /**
     * Text entered in the edit box flows through here to the manager, with over-limit or
     * unsupported-language input reported to the user.
     */
    private final TextWatcher mEditWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            Context context = getApplicationContext();
            if (context == null) {
                HnLog.w(TAG, "context is null");
                return;
            }
            String text;
            String oldText;
            int styleType = mPreviewHolder.getHnThemeInfo().getType();
            // The manager's stored text for this style is the reference; when the new text equals
            // it there is nothing to check or redraw.
            oldText = mManager.getInputText(styleType);

            text = sequence != null ? sequence.toString() : "";
            if (oldText.equals(text)) {
                return;
            }
            // checkInput returns 0 when the text is accepted. A result of 1 turns the input title
            // into a red maximum-length message, any other result restores the normal
            // introduction, and 2 also shows a language toast.
            int checkResult = checkInput(text, oldText, start, before);
            if (checkResult == 1) {
                mInputTitle.setText(R.string.preview_item_signature_input_text_box_max);
                mInputTitle.setTextColor(Color.RED);
            } else {
                mEditorView.setContentDescription(text);
                mInputTitle.setText(mManager.getInputIntroduce(styleType));
                mInputTitle.setTextColor(
                        ContextCompat.getColor(context, R.color.magic_color_text_primary_dark));
            }
            if (checkResult == 2) {
                toShowToast();
            }
            if (mScrollView != null) {
                mScrollView.updateTitle();
            }

            // Debounce: every change cancels the pending refresh and schedules a new one, so a
            // burst of typing causes a single preview update 200 ms after the last keystroke.
            mUpdateHandler.removeMessages(MSG_UPDATE_PREVIEW);
            mUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_PREVIEW, UPDATE_PREVIEW_DELAY);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Posted so the line count is read after the edit box has laid out the new text.
            if (mEditText != null) {
                mEditText.post(() -> setParamForEditor(mEditText));
            }
        }
    };

    /**
     * Maps seek bar progress linearly onto the size range: size = (max - min) / 100 * progress +
     * min. For example, min 20 and max 60 at progress 25 give 30. Changes made by code, and
     * changes while the content view is hidden, are ignored.
     */
    private HwSeekBar.OnSeekBarChangeListener mSizeListener = new HwSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            if (mContentView == null || mContentView.getVisibility() != View.VISIBLE) {
                return;
            }
            Context context = getApplicationContext();
            Resources resources = context.getResources();
            if (resources == null) {
                HnLog.w(TAG, "resources is null");
                return;
            }
            float max = resources.getDimension(R.dimen.art_signature_max_size);
            float min = resources.getDimension(R.dimen.art_signature_min_size);
            float range = max - min;
            int styleType = mPreviewHolder.getHnThemeInfo().getType();
            mManager.setSelectedFrontSize(styleType,
                (range * 1.0f / ONE_HUNDRED_PERCENT) * progress + min);
            basicChanged();
        }

        // The editor view's click path is detached while the thumb is dragged and restored to
        // onClick when the drag ends, so touches during a drag do not reach it.
        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            mEditorView.setListener(null);
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            mEditorView.setListener(() -> {
                onClick(mEditorView);
            });
        }
    };

    /**
     * Weight = progress * 5 + 400, so progress 20 gives 500 and progress 100 gives 900; the same
     * visibility and fromUser checks as the size listener apply.
     */
    private HwSeekBar.OnSeekBarChangeListener mWeightListener = new HwSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            if (mContentView == null || mContentView.getVisibility() != View.VISIBLE) {
                return;
            }

            int styleType = mPreviewHolder.getHnThemeInfo().getType();
            // each progress step is 5 weight units
            mManager.setSelectedFrontWeight(styleType, progress * 5.0f
                + MIN_FRONT_WEIGHT);
            basicChanged();
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            mEditorView.setListener(null);
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            mEditorView.setListener(() -> {
                onClick(mEditorView);
            });
        }
    };

    /**
     * Reset: the manager resets this style's settings, the theme info stops showing date and
     * battery, the preferences are updated and every widget is reloaded from the manager.
     */
    private View.OnClickListener mAboundListener = view -> {
        mManager.aboundSettings(mPreviewHolder.getHnThemeInfo().getType());
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        hnThemeInfo.setShowDate(false);
        hnThemeInfo.setShowBattery(false);
        updateSwitchPreferenceState(hnThemeInfo);
        updateWithoutAnimation();
    };

    /**
     * Redraws the preview first and then pulls all settings back into the widgets, with no
     * transition animation.
     */
    private void updateWithoutAnimation() {
        basicChanged();
        freshAllView();
    }

    /**
     * Registered with the manager in onCreate so that manager-side changes redraw the preview
     * through basicChanged().
     */
    private final ArtSignatureListener mViewListener = this::basicChanged;

    /**
     * The default refresh drops focus from the edit box, which also ends typing there.
     */
    private void basicChanged() {
        basicChanged(false);
    }

    /**
     * Shared refresh path. It clears edit focus unless told to keep it, redraws the preview icons,
     * notifies the list, resets the decoration title to its normal text and color (removing any
     * red limit notice), updates the scroll view title and recomputes the reset button state.
     */
    private void basicChanged(boolean isKeepFocus) {
        if (!isKeepFocus && mEditText != null) {
            mEditText.clearFocus();
        }
        updateIconAndListIcon();
        notifyListItemRefresh("notify_pref_changed");
        if (mDecorateTitle != null) {
            mDecorateTitle.setText(R.string.preview_item_signature_decorative_element);
            mDecorateTitle.setTextColor(
                    ContextCompat.getColor(this, R.color.magic_color_text_primary_dark));
        }
        if (mScrollView != null) {
            mScrollView.updateTitle();
        }

        int styleType = mPreviewHolder.getHnThemeInfo().getType();
        initAbound(styleType);
    }

    /**
     * Reverse of basicChanged: every widget is reloaded from the manager for the current style.
     * The decoration redraw is delayed by 100 ms, and apply is enabled only for non-empty text.
     */
    private void freshAllView() {
        int styleType = mPreviewHolder.getHnThemeInfo().getType();
        HnLog.i(TAG, "type: " + styleType);
        initEditorText(styleType);
        initColorDataAdapter(styleType);
        initAlignmentDataAdapter(styleType);
        initTextSize(styleType);
        initTextBold(styleType);
        initAbound(styleType);
        mApplyButton.setEnabled(!TextUtils.isEmpty(mManager.getInputText(styleType)));
        if (mEditorView != null) {
            mEditorView.postDelayed(() -> mEditorView.drawDecorate(styleType), DELAY_TIME);
        }
    }

    @Override
    protected void onDateOrNotificationChanged() {
        basicChanged();
    }

    /**
     * Picks the language toast for a rejected input: style 110 on a China version gets the
     * Chinese-or-English message; styles 105 to 107, and 110 elsewhere, get the English-only
     * message; other styles show nothing.
     */
    private void toShowToast() {
        if (isEnglishChineseOnly()) {
            showToast(R.string.toast_only_chinese_english);
        } else if (isEnglishOnly()) {
            showToast(R.string.toast_only_english);
        }
    }

    private void showToast(int resId) {
        Toast.makeText(this, getResources().getText(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Styles 105, 106 and 107 always accept English only; style 110 does so only outside the China
     * version; every other style returns false.
     */
    private boolean isEnglishOnly() {
        int styleType = mPreviewHolder.getHnThemeInfo().getType();
        switch (styleType) {
            case 105:
            case 106:
            case 107:
                return true;
            case 110:
                return !CommonUtils.isChinaVersion();
            default:
                break;
        }
        return false;
    }

    /**
     * Only style 110 on a China version counts as Chinese-and-English; this is checked before
     * isEnglishOnly in toShowToast.
     */
    private boolean isEnglishChineseOnly() {
        int styleType = mPreviewHolder.getHnThemeInfo().getType();
        if (styleType == 110) {
            return CommonUtils.isChinaVersion();
        }
        return false;
    }

    /**
     * The scroll container height depends on ScreenParaUtils.isFullFoldableScreen(), so it is
     * recomputed on every configuration change on that product type.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HnLog.i(TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
        if (CommonUtils.isTetProduct()) {
            initTetonScrollHeight();
        }
    }

    /**
     * Only style category 2 is handled here; any other category logs a warning and finishes.
     * initFromXml must run before initViews, because initViews hands mColors to the color adapter,
     * and the init calls that follow rely on the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        if (mStyleCategory != 2) {
            HnLog.w(TAG, "mStyleCategory is unexpected: " + mStyleCategory);
            finish();
            return;
        }

        // Compared again in onResume to detect a dual-clock change made while the activity was in
        // the background.
        mIsDualClock = LocationManager.getInstance(this).isDualClock();

        // Fills the color and alignment lists before initViews hands them to their adapters.
        initFromXml();

        int styleType = mPreviewHolder.getHnThemeInfo().getType();
        initViews(styleType);
        initEditorText(styleType);
        initColorDataAdapter(styleType);
        initAlignmentDataAdapter(styleType);
        initTextSize(styleType);
        initTextBold(styleType);
        initAbound(styleType);
        // Paired with mManager.clear(mViewListener) in doSave, onBackPressed and onDestroy.
        mManager.addListener(mViewListener);
        // Keyboard show and hide events arrive in keyboardChange.
        new KeyboardMonitor(this).setKeyboardListener(this);
        setViewSides();

        if (CommonUtils.isTetProduct()) {
            initTetonScrollHeight();
        }
    }

    /**
     * Sets the scroll container to the full-foldable height or to the common height, taken from
     * dimension resources.
     */
    private void initTetonScrollHeight() {
        if (mScrollLayout == null) {
            HnLog.w(TAG, "mScrollLayout is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mScrollLayout.getLayoutParams();
        if (ScreenParaUtils.isFullFoldableScreen()) {
            layoutParams.height =
                getResources().getDimensionPixelSize(R.dimen.teton_art_signature_scroll_full_height);
        } else {
            layoutParams.height =
                getResources().getDimensionPixelSize(R.dimen.art_signature_scroll_common_height);
        }
        mScrollLayout.setLayoutParams(layoutParams);
    }

    /**
     * Adds the display safe insets, converted with MultiDpiUtil, to the margins of the content
     * views and widens the editor and base views. Margins are added to their current values, so
     * each call grows them again; onCreate calls this once.
     */
    private void setViewSides() {
        if (mArtStyleRecyclerTitle != null) {
            Rect rect = DisplayUtil.getDisplaySafeInsets();
            ViewGroup.LayoutParams layoutParams = mArtStyleRecyclerTitle.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.setMarginStart(lp.getMarginStart() + MultiDpiUtil
                    .productStandardPxToActualPx(this, rect.left));
                mArtStyleRecyclerTitle.setLayoutParams(lp);
            }
        }
        setViewMargin(mInputTitle);
        setViewMargin(mEditText);
        setViewMargin(mColorTitle);
        setViewMargin(mAlignmentIntroduce);
        setViewMargin(mSizeIntroduce);
        setViewMargin(mSizeLayout);
        setViewMargin(mBoldIntroduce);
        setViewMargin(mBoldLayout);
        setViewMargin(mDecorateTitle);
        setViewMargin(mResetButton);
        setViewMargin(mApplyButton);
        setViewMargin(mArtAlignmentRecyclerView);
        setViewWidth(mEditorView);
        setViewWidth(mBaseViewArea);
    }

    /**
     * Only views with LinearLayout parameters are changed; the start margin grows by the left
     * inset and the end margin by the right inset.
     */
    private void setViewMargin(View view) {
        if (view == null) {
            return;
        }
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginStart(lp.getMarginStart() + MultiDpiUtil
                .productStandardPxToActualPx(this, rect.left));
            lp.setMarginEnd(lp.getMarginEnd() + MultiDpiUtil
                .productStandardPxToActualPx(this, rect.right));
            view.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing when the left inset is 0. Otherwise the width grows by half the converted left
     * inset and is then passed through MultiDpiUtil.getAlignWidth.
     */
    private void setViewWidth(View view) {
        if (view == null) {
            return;
        }
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        if (rect.left != 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = layoutParams.width
                + MultiDpiUtil.productStandardPxToActualPx(this, rect.left) / 2;
            layoutParams.width = MultiDpiUtil.getAlignWidth(layoutParams.width);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each entry of the color array is itself an array resource whose first item is the swatch
     * drawable. The color name is the decimal string of that entry's resource id, which
     * initColorDataAdapter matches against the manager's selected color id.
     */
    private void initFromXml() {
        mColors.clear();
        List<Integer> iterator = getBitmapList();
        for (int item : iterator) {
            String styleName = mPreviewHolder.getHnThemeInfo().getStyleName();
            Drawable drawable = getColorDrawable(item);
            String name = String.valueOf(item);

            AdapterColorInfo color = new AdapterColorInfo(false, styleName, drawable, name);
            mColors.add(color);
        }

        mAlignments.clear();
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        // Entries are read in pairs: for a six-item array, alignment i uses indexes 2i and 2i+1,
        // giving (0,1), (2,3) and (4,5). A trailing odd item is ignored by the integer division.
        TypedArray typedArray = resources.obtainTypedArray(R.array.alignment);
        try {
            for (int i = 0; i < typedArray.length() / ALIGNMENT_COUNT; i++) {
                int parentId = typedArray.getResourceId(i * ALIGNMENT_COUNT, 0);
                String parentName = resources.getResourceEntryName(parentId);
                int childId = typedArray.getResourceId(i * ALIGNMENT_COUNT + 1, 0);
                AdapterAlignmentInfo info = new AdapterAlignmentInfo(parentId, childId, false, parentName);
                mAlignments.add(info);
            }
        } finally {
            // Typed arrays must be recycled after use; the finally block does this even if reading
            // fails.
            typedArray.recycle();
        }
    }

    /**
     * Finds and wires every view. Without the scroll view the activity finishes, because the title
     * handling and keyboard handling depend on it.
     */
    private void initViews(int styleType) {
        mScrollView = findViewById(R.id.art_list_scroll_view);
        if (mScrollView == null) {
            HnLog.w(TAG, "initViews mScrollView is null");
            finish();
            return;
        }
        // The outer scroll view keeps over-scroll, while setAttrs turns it off on the inner
        // horizontal lists.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        mArtStyleRecyclerTitle = findViewById(R.id.style_introduction_text);
        mScrollView.setTitleTextView(mArtStyleRecyclerTitle);

        mInputTitle = findViewById(R.id.editor_introduction_text);
        mEditText = findViewById(R.id.editor_text);
        mEditText.setOnTouchListener(mEditTouchListener);
        mEditText.addTextChangedListener(mEditWatcher);

        mColorTitle = findViewById(R.id.color_introduction_text);
        setupColorArtViews();
        mColorRecycleArtAdapter.setArtColorData(mColors);
        mArtColorRecyclerView = findViewById(R.id.art_color_list);
        mArtColorRecyclerView.setAdapter(mColorRecycleArtAdapter);

        mAlignmentIntroduce = findViewById(R.id.alignment_introduction);
        mAlignmentScroll = findViewById(R.id.art_alignment_list);
        mSizeIntroduce = findViewById(R.id.size_introduction);
        mSizeLayout = findViewById(R.id.size_layout);
        mBoldIntroduce = findViewById(R.id.bold_introduction);
        mBoldLayout = findViewById(R.id.bold_layout);
        mScrollLayout = findViewById(R.id.art_list_scroll_view_container);

        mResetButton = findViewById(R.id.abound_set);
        mResetButton.setOnClickListener(mAboundListener);

        // When the disabled_change_style preference is set, the apply button is disabled through
        // ThemeParserUtils and gets no click listener.
        Context context = getApplicationContext();
        if (AodPreferenceManager.getBooleanPreferences(context,
                "com.hihonor.aod.ecota",
                "disabled_change_style", false)) {
            ThemeParserUtils.disabledChangeStyle(context, mApplyButton);
        } else {
            mApplyButton.setOnClickListener(this);
        }

        mDecorateTitle = findViewById(R.id.decorate_introduction);

        mArtLayoutRecyclerView = findViewById(R.id.art_layout_list);
        mArtAlignmentRecyclerView = findViewById(R.id.art_alignment_list);
        mDecorateRecyclerView = findViewById(R.id.art_decorate_list);

        mEditorView = findViewById(R.id.editor_view);
        // Clicks on the preview editor go through onClick, which hides the soft keyboard when it
        // is active.
        mEditorView.setListener(() -> onClick(mEditorView));
        mEditorView.drawDecorate(styleType);
        mEditorView.setContentDescription(mManager.getInputText(styleType));

        mBaseViewArea = findViewById(R.id.base_view_area);
        // The decoration views use the content view as their reference view.
        DecorateView.setReferenceView(mContentView);
        setAttrs(mDecorateRecyclerView);
        setAttrs(mArtAlignmentRecyclerView);
        setAttrs(mArtColorRecyclerView);
        setAttrs(mArtLayoutRecyclerView);
        setupLayoutArtViews();
        setupColorArtViews();
        setupAlignmentViews();
        setupDecorateArtViews();
    }

    /**
     * Sets a list up to scroll horizontally inside the vertical scroll view: nested scrolling and
     * over-scroll are off and the size is fixed.
     */
    private void setAttrs(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setupLayoutArtViews() {
        setAttrs(mArtLayoutRecyclerView);
    }

    /**
     * Returns the resource ids of the color entries in array order, or an empty list when
     * resources are unavailable.
     */
    private List<Integer> getBitmapList() {
        List<Integer> picList = new LinkedList<>();
        Resources resources = getResources();
        if (resources == null) {
            return picList;
        }
        TypedArray typedArray = resources.obtainTypedArray(R.array.art_signature_colors);
        try {
            for (int i = 0; i < typedArray.length(); i++) {
                picList.add(typedArray.getResourceId(i, 0));
            }
        } finally {
            typedArray.recycle();
        }
        return picList;
    }

    /**
     * Resolves the first item of a nested color array to a drawable; when the array is empty,
     * drawableId stays 0 and a warning is logged.
     */
    private Drawable getColorDrawable(int id) {
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }
        TypedArray typedArray = resources.obtainTypedArray(id);
        int drawableId = 0;

        try {
            if (typedArray.length() > 0) {
                drawableId = typedArray.getResourceId(0, 0);
            } else {
                HnLog.w(TAG, "drawable res maybe missed");
            }
        } finally {
            typedArray.recycle();
        }

        return getDrawable(drawableId);
    }

    /**
     * The introduction is reset to its normal color, and setText is called only when the stored
     * text differs, since setText fires mEditWatcher. A single-line style gets the Done IME action
     * and a multi-line style gets Next.
     */
    private void initEditorText(int styleType) {
        if (mInputTitle == null) {
            HnLog.w(TAG, "mInputTitle is null");
            return;
        }
        mInputTitle.setText(mManager.getInputIntroduce(styleType));
        mInputTitle.setTextColor(ContextCompat.getColor(this, R.color.magic_color_text_primary_dark));
        String text = mManager.getInputText(styleType);

        if (mEditText == null) {
            HnLog.w(TAG, "mEditText is null");
            return;
        }
        if (text != null && !text.equals(mEditText.getText().toString())) {
            mEditText.setText(text);
            mEditorView.setContentDescription(text);
        }

        boolean isSingleLine = mManager.isSingleLine(styleType);
        mEditText.setSingleLine(isSingleLine);
        mEditText.setImeOptions(isSingleLine ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        // Called now and again after posting, because the line count is only reliable once the
        // edit box has laid out the text.
        setParamForEditor(mEditText);
        mEditText.post(() -> {
            setParamForEditor(mEditText);
        });
    }

    /**
     * Clamps the visible rows to at most two: a three-line text shows two rows with a scroll bar,
     * and a one-line text shows one row without it.
     */
    private void setParamForEditor(EditText editText) {
        int row = editText.getLineCount();
        if (row > MAX_SHOW_LINE_OF_EDITOR) {
            editText.setVerticalScrollBarEnabled(true);
        } else {
            editText.setVerticalScrollBarEnabled(false);
        }
        row = Math.min(row, MAX_SHOW_LINE_OF_EDITOR);
        editText.setLines(row);
    }

    /**
     * Marks the color whose name equals the manager's selected id; when nothing matches, the
     * selected index stays 0.
     */
    private void initColorDataAdapter(int styleType) {
        int selectedIndex = 0;
        if (mColorRecycleArtAdapter == null || mArtColorRecyclerView == null) {
            HnLog.w(TAG, "mColorRecycleArtAdapter or mArtColorRecyclerView is null");
            return;
        }
        int selectedColorId = mManager.getSelectedColorId(styleType);
        String selectedColor = String.valueOf(selectedColorId);
        for (AdapterColorInfo colorInfo : mColors) {
            boolean isSelected = selectedColor.equals(colorInfo.getColorName());
            colorInfo.setIsSelected(isSelected);
            if (isSelected) {
                selectedIndex = mColors.indexOf(colorInfo);
            }
        }

        mColorRecycleArtAdapter.setArtColorData(mColors);
        mColorRecycleArtAdapter.notifyDataSetChanged();
        mArtColorRecyclerView.scrollToPosition(selectedIndex);

        // A new horizontal layout manager is installed on each call, and the selected item is
        // placed at an offset of six item slots. For example, with width 40 and margin 8 the
        // offset is 288 px.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mArtColorRecyclerView.setLayoutManager(linearLayoutManager);
        int colorItemWidth = getResources().getDimensionPixelSize(R.dimen.color_item_width);
        int colorItemMargin = getResources().getDimensionPixelSize(R.dimen.color_item_margin);
        linearLayoutManager.scrollToPositionWithOffset(selectedIndex,
            (colorItemWidth + colorItemMargin) * VISIBLE_COLOR);
    }

    /**
     * Hides the alignment section for styles that do not support alignment. Otherwise each
     * alignment's child name is compared with the manager's selection, and the list is rebound.
     */
    private void initAlignmentDataAdapter(int styleType) {
        if (mAlignmentIntroduce == null || mAlignmentScroll == null) {
            HnLog.w(TAG, "mAlignmentIntroduce or mAlignmentScroll is null");
            return;
        }
        boolean isVisible = mManager.isSupportAlignment(styleType);
        if (!isVisible) {
            mAlignmentIntroduce.setVisibility(View.GONE);
            mAlignmentScroll.setVisibility(View.GONE);
            return;
        }
        mAlignmentIntroduce.setVisibility(View.VISIBLE);
        mAlignmentScroll.setVisibility(View.VISIBLE);
        for (AdapterAlignmentInfo alignment : mAlignments) {
            String childName = mManager.getSelectedAlignment(styleType, true).intern();
            boolean isSelected = alignment.getChildName().intern().equals(childName);
            alignment.setSelected(isSelected);
        }
        if (mAlignmentRecycleArtAdapter == null || mArtAlignmentRecyclerView == null) {
            HnLog.w(TAG, "mAlignmentRecycleArtAdapter or mArtAlignmentRecyclerView is null");
            return;
        }
        mAlignmentRecycleArtAdapter.swapData(mAlignments);
        mArtAlignmentRecyclerView.setAdapter(mAlignmentRecycleArtAdapter);

    }

    /**
     * Inverse of the size listener's mapping: progress = (size - min) / (max - min) * 100,
     * truncated. For example, min 20, max 60 and size 30 give 25. A stored size of 0 counts as
     * unset, so the seek bar is left untouched.
     */
    private void initTextSize(int styleType) {
        if (mSizeIntroduce == null || mSizeLayout == null) {
            HnLog.w(TAG, "mSizeIntroduce or is null");
            return;
        }
        boolean isVisible = mManager.isSupportSizeChange(styleType);
        if (!isVisible) {
            mSizeIntroduce.setVisibility(View.GONE);
            mSizeLayout.setVisibility(View.GONE);
            return;
        }
        mSizeIntroduce.setVisibility(View.VISIBLE);
        mSizeLayout.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        float max = resources.getDimension(R.dimen.art_signature_max_size);
        float min = resources.getDimension(R.dimen.art_signature_min_size);
        float timeSize = mManager.getSelectedFrontSize(styleType);
        if (timeSize == 0.0f) {
            HnLog.w(TAG, "size is illegal");
            return;
        }
        HwSeekBar seekBar = findViewById(R.id.size_seek_bar);
        seekBar.setProgress((int) ((timeSize - min) / (max - min) * ONE_HUNDRED_PERCENT));
        seekBar.setOnSeekBarChangeListener(mSizeListener);
        seekBar.setOnClickListener(this);
    }

    /**
     * Shown only when the font supports variation and the style supports weight changes.
     */
    private void initTextBold(int styleType) {
        if (mBoldIntroduce == null || mBoldLayout == null) {
            HnLog.w(TAG, "mBoldIntroduce or mBoldLayout is null");
            return;
        }
        if (!ArtSignatureConstValues.isVariationFont() || !mManager.isSupportWeightChange(styleType)) {
            mBoldIntroduce.setVisibility(View.GONE);
            mBoldLayout.setVisibility(View.GONE);
            return;
        }
        mBoldIntroduce.setVisibility(View.VISIBLE);
        mBoldLayout.setVisibility(View.VISIBLE);
        int weight = mManager.getSelectedFrontWeight(styleType);
        // Inverse of the weight listener, using integer division: weight 650 gives (250 * 100) /
        // 500 = 50, and weight 402 gives 0.
        int progress = (weight - MIN_FRONT_WEIGHT) * ONE_HUNDRED_PERCENT
            / (MAX_FRONT_WEIGHT - MIN_FRONT_WEIGHT);
        HwSeekBar seekBar = findViewById(R.id.bold_seek_bar);
        seekBar.setProgress(progress);

        seekBar.setOnSeekBarChangeListener(mWeightListener);
        seekBar.setOnClickListener(this);
    }

    /**
     * The reset button is enabled when the style's settings differ from their original values or
     * when date or battery display is on. The non-short-circuit | evaluates all three checks, with
     * the same result as ||.
     */
    private void initAbound(int type) {
        if (mResetButton == null) {
            return;
        }
        // update abound state
        boolean enable = !mManager.isLikeOriginal(type)
            | mPreviewHolder.mHnThemeInfo.isShowDate()
            | mPreviewHolder.mHnThemeInfo.isShowBattery();
        mResetButton.setEnabled(enable);
    }

    private void initApply() {
        // update apply state
        if (mApplyButton != null) {
            int styleType = mPreviewHolder.getHnThemeInfo().getType();
            mApplyButton.setEnabled(!TextUtils.isEmpty(mManager.getInputText(styleType)));
        }
    }

    /**
     * Creates a color adapter with stable ids; initViews gives it the color list and attaches it.
     */
    private void setupColorArtViews() {
        mColorRecycleArtAdapter = new SwitchArtSignatureColorAdapter(this);
        mColorRecycleArtAdapter.setHasStableIds(true);
    }

    private void setupAlignmentViews() {
        // Set up alignment adapter
        mAlignmentRecycleArtAdapter = new SwitchArtAlignmentAdapter(this, alignment -> {
            int styleType = mPreviewHolder.getHnThemeInfo().getType();
            mManager.setSelectedAlignment(styleType, alignment);
            basicChanged();
        });

        mAlignmentRecycleArtAdapter.setHasStableIds(true);
    }

    /**
     * A decoration pick is added through the manager and redrawn. When addDecorate refuses it, the
     * decoration title shows the plural limit notice for 4 in red until the next basicChanged
     * restores it.
     */
    private void setupDecorateArtViews() {
        SwitchArtDecorateAdapter decorateAdapter = new SwitchArtDecorateAdapter(this,
            decorateId -> {
                int styleType = mPreviewHolder.getHnThemeInfo().getType();
                if (mManager.addDecorate(styleType, decorateId)) {
                    mEditorView.drawDecorate(styleType);
                    basicChanged();
                } else {
                    int maxNum = 4;
                    String notice = getResources().getQuantityString(R.plurals.aod_art_signature_decorate_notifi,
                        maxNum, maxNum);
                    mDecorateTitle.setText(notice);
                    mDecorateTitle.setTextColor(Color.RED);
                    if (mScrollView != null) {
                        mScrollView.updateTitle();
                    }
                }
            });
        decorateAdapter.setHasStableIds(true);
        mDecorateRecyclerView.setAdapter(decorateAdapter);
    }

    /**
     * A change in dual-clock state recreates the activity. Otherwise every resume after the first
     * calls mManager.clear(null) and reloads all widgets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HnLog.i(TAG, "onResume");
        boolean isDualClock = LocationManager.getInstance(this).isDualClock();
        if (mIsDualClock != isDualClock) {
            recreate();
            return;
        }
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            mManager.clear(null);
            updateWithoutAnimation();
        }
    }

    /**
     * Apply is ignored when the screen state is 1, which the log describes as screen off. Both
     * button listeners are detached before applying so a second tap cannot start another save;
     * handleApplyTheme restores them if the preview is not ready. Any other click hides the soft
     * keyboard when it is active, and super.onClick runs once on every path.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.apply_style) {
            if (ScreenUtil.getScreenState() == 1) {
                HnLog.w(TAG, "apply theme not effect as screen is off");
                return;
            }
            mResetButton.setOnClickListener(null);
            mApplyButton.setOnClickListener(null);
            handleApplyTheme();
        } else {
            HnLog.i(TAG, "check it should hide input method or not");
            InputMethodManager imm = getSystemService(InputMethodManager.class);
            if (imm == null || !imm.isActive() || getWindow() == null) {
                super.onClick(view);
                return;
            }
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onClick(view);
    }

    /**
     * Needs a display view with at least one child; without one it restores the button listeners
     * and returns. It writes the style name to shared preferences and the database, stops the
     * vertical text animation state and hides the decoration view before saving.
     */
    private void handleApplyTheme() {
        HnLog.i(TAG, "handleApplyTheme");
        ArtSignatureDisplayView displayView = findViewById(R.id.current_art_signature);
        if (displayView == null || displayView.getChildCount() == 0) {
            HnLog.w(TAG, "handleApplyTheme view not ready, ignore");
            mResetButton.setOnClickListener(mAboundListener);
            mApplyButton.setOnClickListener(this);
            return;
        }
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        HnLog.i(TAG, "handleApplyTheme getStyleName:" + hnThemeInfo.getStyleName() + ", isShowDate:"
            + hnThemeInfo.isShowDate() + "isShowBattery:" + hnThemeInfo.isShowBattery());
        AodPreferenceManager.setAodNameToSharedAndDB(getContentResolver(),
            getApplicationContext(), hnThemeInfo.getStyleName());
        View view = findViewById(R.id.art_signature_text_view);
        if (view instanceof VerticalTextView) {
            VerticalTextView textView = (VerticalTextView) view;
            textView.setAnimation(mInfoChangeAnimHelper.isAnimating());
            View decorateView = findViewById(R.id.decorate_view);
            if (decorateView != null) {
                decorateView.setVisibility(View.INVISIBLE);
            }
        }
        doSave(displayView, hnThemeInfo);
    }

    /**
     * The save work is posted to the display view's queue, so it runs on the main thread after
     * work already queued there. The theme lock is released only if lockRes returned true, but the
     * save steps run either way. They run in order: bitmaps, extra info, manager data, chosen
     * theme, listener clear, then finish.
     */
    private void doSave(ArtSignatureDisplayView view, AodPreferenceManager.HnThemeInfo info) {
        view.post(() -> {
            AodThemeManager aodThemeManager = AodThemeManager.getInstance(this);
            HnLog.e(TAG, "doSave try to get theme lock...");
            boolean lockResult = aodThemeManager.lockRes();
            HnLog.e(TAG, "doSave get theme lock:\t" + lockResult);
            try {
                savePicIfNeed(info);
                serializeExtraInfo(info, true);
                mManager.saveData(info.getType());
                setMainChosenThemeInfo();
                mManager.clear(mViewListener);
                HnLog.i(TAG, "handleApplyTheme finish");
                finish();
            } finally {
                if (lockResult) {
                    HnLog.e(TAG, "doSave theme lock released");
                    aodThemeManager.releaseRes();
                }
            }
        });
    }

    /**
     * Writes each composed bitmap under the bitmap directory as the background resource name plus
     * "_" and its index; for example, a name "sig" gives "sig_0" and "sig_1". An empty list writes
     * nothing.
     */
    private void savePicIfNeed(AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        HnLog.i(TAG, hnThemeInfo.getType() + "is saved");
        List<Bitmap> bitmaps = combineBitmaps(hnThemeInfo);
        for (Bitmap bitmap : bitmaps) {
            String path = "_" + bitmaps.indexOf(bitmap);
            String picturePath = SerializeUtil.getDataFilePath(this, BITMAP_DIR,
                hnThemeInfo.getBgRes() + path);
            BitmapUtils.savePicToSdcard(bitmap, picturePath);
        }
    }

    /**
     * The decoration bitmap sets the canvas size. Each signature bitmap is drawn at its computed
     * position with the decoration drawn over it, and its position and size are recorded by index.
     * When the decoration is missing, an empty list is returned and nothing is saved.
     */
    private List<Bitmap> combineBitmaps(AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        Bitmap decorateBitmap = DecorateCreator.getDecorateBitmap(hnThemeInfo.getType(), true);
        if (decorateBitmap == null) {
            HnLog.w(TAG, "combine fail as decorate is null");
            return new ArrayList<>(0);
        }
        ArtSignatureDisplayView displayView = findViewById(R.id.current_art_signature);
        List<Bitmap> signatureList = mManager.getBitmaps(this, hnThemeInfo.getType(), displayView);
        List<Bitmap> bitmapList = new ArrayList<>(0);
        // Missing views count as 0, which gives no vertical shift and a horizontal base of 0 in
        // getSignatureLeft.
        int backBoardLayoutTop = findViewById(R.id.back_board_layout) != null
            ? findViewById(R.id.back_board_layout).getTop() : 0;
        int baseViewHeight = findViewById(R.id.base_view_area) != null
            ? findViewById(R.id.base_view_area).getHeight() : 0;
        String alignment = mManager.getSelectedAlignment(hnThemeInfo.getType(), true).intern();

        int dateWidth = decorateBitmap.getWidth();
        int dateHeight = decorateBitmap.getHeight();
        int signatureWidth = 0;
        int signatureHeight = 0;
        // With no signature bitmaps, one canvas holding only the decoration is returned, and zeros
        // are recorded as size and height for index 0.
        if (signatureList.isEmpty()) {
            HnLog.i(TAG, "signature is null:" + hnThemeInfo.getType());
            Bitmap empty = Bitmap.createBitmap(dateWidth, dateHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(empty);
            canvas.save();
            float left = getSignatureLeft(dateWidth, baseViewHeight, signatureWidth, alignment);
            float top = getSignatureTop(baseViewHeight, signatureHeight) + backBoardLayoutTop;
            canvas.drawBitmap(decorateBitmap, 0.0f, 0.0f, null);
            canvas.restore();
            updateTopLeft(0, left, top, 0, alignment);
            updatePictureSize(0, 0, 0);

            bitmapList.add(empty);
            return bitmapList;
        }

        for (Bitmap signature : signatureList) {
            // Gives the signature the decoration's density so both bitmaps share one density when
            // drawn onto the canvas.
            signature.setDensity(decorateBitmap.getDensity());
            signatureWidth = signature.getWidth();
            signatureHeight = signature.getHeight();

            Bitmap result = Bitmap.createBitmap(dateWidth, dateHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.save();
            float left = getSignatureLeft(dateWidth, baseViewHeight, signatureWidth, alignment);
            float top = getSignatureTop(baseViewHeight, signatureHeight) + backBoardLayoutTop;
            canvas.drawBitmap(signature, left, top, null);
            canvas.drawBitmap(decorateBitmap, 0.0f, 0.0f, null);
            canvas.restore();
            updateTopLeft(signatureList.indexOf(signature), left, top, signatureHeight, alignment);
            updatePictureSize(signatureList.indexOf(signature), signatureWidth, signatureHeight);
            bitmapList.add(result);
        }
        return bitmapList;
    }

    /**
     * The base left is baseViewHeight plus the scaled distance, or 0 when baseViewHeight is 0.
     * Vertical middle gives 0.5 * (left + width) + 0.5 * dateWidth - width; for example, left 100,
     * width 50 and dateWidth 400 give 225. Vertical left keeps the base, both right alignments
     * align to the right edge, landscape left uses 0, and any other value centers: (400 - 50) / 2
     * = 175.
     */
    private float getSignatureLeft(int dateWidth, int baseViewHeight, int signatureWidth,
            String alignment) {
        float left;

        float scale = ArtSignatureConstValues.getScale(null);
        float distance = ArtSignatureImageUtils.getDistance(mPreviewHolder.getHnThemeInfo()) * scale;
        if (baseViewHeight == 0) {
            left = 0;
        } else {
            left = baseViewHeight + distance;
        }
        switch (alignment) {
            case VERTICAL_MIDDLE:
                left = HALF * (left + signatureWidth) + HALF * dateWidth - signatureWidth;
                break;
            case VERTICAL_LEFT:
                break;
            case VERTICAL_RIGHT:
            case LANDSCAPE_RIGHT:
                left = dateWidth - signatureWidth;
                break;
            case LANDSCAPE_LEFT:
                left = 0;
                break;
            default:
                left = (dateWidth - signatureWidth) * HALF;
                break;
        }
        return left;
    }

    /**
     * Centers the scaled base height, scaled distance and signature height within the canvas
     * height. For example, canvas 1000, base 200, distance 40, scale 1 and signature 100 give 0.5
     * * 660 = 330. The cast to int truncates toward zero.
     */
    private float getSignatureTop(int baseViewHeight, int signatureHeight) {
        int canvasHeight = ArtSignatureConstValues.getHeight(null);
        float scale = ArtSignatureConstValues.getScale(null);
        float top = HALF
            * (canvasHeight
            - (baseViewHeight * scale
            + ArtSignatureImageUtils.getDistance(mPreviewHolder.getHnThemeInfo())
            * scale + signatureHeight));
        int topSize = (int) top;
        return topSize;
    }

    /**
     * For vertical alignments the stored point is the draw position shifted left by the scaled
     * distance and down by the portrait padding. For other alignments x is 0 and y lies below the
     * signature plus the distance. Index 0 is flagged as the first entry.
     */
    private void updateTopLeft(int index, float left, float top, int signatureHeight, String alignment) {
        float signatureLeft;
        float signatureTop;

        float scale = ArtSignatureConstValues.getScale(null);
        float distance = ArtSignatureImageUtils.getDistance(mPreviewHolder.getHnThemeInfo()) * scale;
        float padding = getResources().getDimension(R.dimen.art_signature_date_padding_top_portrait);
        switch (alignment) {
            case VERTICAL_LEFT:
            case VERTICAL_RIGHT:
            case VERTICAL_MIDDLE:
                signatureLeft = left - distance;
                signatureTop = top + padding;
                break;
            default:
                signatureLeft = 0;
                signatureTop = top + signatureHeight + distance;
                break;
        }

        ArtSignatureImageUtils.addTopLeft(index == 0, new PointF(signatureLeft, signatureTop));
    }

    /**
     * Stores the signature size for this index, again flagging index 0 as the first entry.
     */
    private void updatePictureSize(int index, int signatureWidth, int signatureHeight) {
        ArtSignatureImageUtils.addImageSize(index == 0, new PointF(signatureWidth, signatureHeight));
    }

    /**
     * Walks the style list and marks only the item equal to the selected one as confirmed. For
     * that item it reports event 210 with the old and new style and the date and battery flags,
     * sets the settings entry image when its theme info exists, and stores the chosen theme and
     * preferences. Every other item is marked unconfirmed.
     */
    private void setMainChosenThemeInfo() {
        AdapterItemInfo chosenItem = mRecycleViewAdpter.getSelectedAdapterItemInfo();
        HnThemeInfo presetThemeInfo;
        for (AdapterItemInfo itemInfo : mRecycleViewAdpter.getItemInfoList()) {
            if (itemInfo.equals(chosenItem)) {
                presetThemeInfo = itemInfo.getHnThemeInfo();
                if (presetThemeInfo != null) {
                    String newStyleName = presetThemeInfo.getStyleName();
                    boolean showDate = presetThemeInfo.isShowDate();
                    boolean showBattery = presetThemeInfo.isShowBattery();
                    ArrayMap<String, String> eventArrayMap = new ArrayMap<>();
                    putArrayMap(showDate, showBattery, newStyleName, eventArrayMap);
                    BigDataReporter.report(getApplicationContext(), 210,
                        eventArrayMap);
                    BitmapUtils.setSettingsEntryImage(this, chosenItem.getHnThemeInfo());
                }
                itemInfo.setIsConfirmed(true);
                ThemeParserUtils.setChosenThemeInfo(chosenItem.getHnThemeInfo());
                AodPreferenceManager.getInstance(this)
                        .setSharePreferences(chosenItem.getHnThemeInfo(), this, false);
            } else {
                itemInfo.setIsConfirmed(false);
            }
        }
    }

    /**
     * Fills the report map with the previous style name from sItemStyleName, the new style name,
     * and the date and battery flags encoded as "1" or "0".
     */
    private void putArrayMap(boolean showDate, boolean showBattery, String newStyleName,
            ArrayMap<String, String> eventArrayMap) {
        if (eventArrayMap == null) {
            return;
        }
        eventArrayMap.put("OldStyleType", sItemStyleName);
        eventArrayMap.put("NewStyleType", newStyleName);

        if (showDate) {
            eventArrayMap.put("ShowDate", "1");
        } else {
            eventArrayMap.put("ShowDate", "0");
        }

        if (showBattery) {
            eventArrayMap.put("ShowBattery", "1");
        } else {
            eventArrayMap.put("ShowBattery", "0");
        }
    }

    /**
     * Color names are the decimal resource ids built in initFromXml, so a digit-only name is
     * parsed back into the selected color id. Any other name leaves the color unchanged, but the
     * preview is still refreshed.
     */
    void takeBitmapDirectFromAlgorithm(String objectName) {
        HnLog.i(TAG, "takeBitmapDirectFromAlgorithm colorName=" + objectName);
        int styleType = mPreviewHolder.getHnThemeInfo().getType();
        if (TextUtils.isDigitsOnly(objectName)) {
            mManager.setSelectedColorId(styleType, Integer.parseInt(objectName));
        }
        basicChanged();
    }

    /**
     * After the base class switches item, this restores the normal decoration title, rebinds and
     * updates the scroll title, reattaches the editor click path, redraws decorations with type 0
     * and drops edit focus.
     */
    @Override
    public void update(AdapterItemInfo info) {
        super.update(info);
        if (info == null) {
            return;
        }
        HnThemeInfo hnThemeInfo = info.getHnThemeInfo();
        if (hnThemeInfo == null) {
            return;
        }
        HnLog.i(TAG, "info.getHnThemeInfo()=" + hnThemeInfo.getStyleName());
        if (mDecorateTitle != null) {
            mDecorateTitle.setText(R.string.preview_item_signature_decorative_element);
            mDecorateTitle.setTextColor(
                    ContextCompat.getColor(this, R.color.magic_color_text_primary_dark));
        }
        if (mScrollView != null) {
            mScrollView.setTitleTextView(mArtStyleRecyclerTitle);
            mScrollView.updateTitle();
        }
        if (mEditorView != null) {
            mEditorView.setListener(() -> {
                onClick(mEditorView);
            });
            mEditorView.drawDecorate(0);
        }
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }

    /**
     * Once the base class animation ends, every widget is reloaded for the style now selected.
     */
    @Override
    protected void afterAnimation() {
        super.afterAnimation();
        freshAllView();
    }

    void updateChildItem() {
        HnLog.i(TAG, "updateLayoutItem child style name=" + mPreviewHolder.getHnThemeInfo().getStyleName());
        updateIconAndListIcon();
    }

    private void updateIconAndListIcon() {
        updateWithoutAnim(mPreviewHolder.getHnThemeInfo());
    }

    /**
     * Pending debounce messages are removed first so basicChanged cannot run after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        HnLog.i(TAG, "onDestroy");
        mUpdateHandler.removeCallbacksAndMessages(null);
        mManager.clear(mViewListener);
        super.onDestroy();
    }

    /**
     * The manager is told that the style changed before the preview is redrawn, so the redraw
     * reads the new style's settings.
     */
    @Override
    public void updateAnimationBg(HnThemeInfo hnThemeInfo) {
        super.updateAnimationBg(hnThemeInfo);
        if (hnThemeInfo == null) {
            HnLog.w(TAG, "hnThemeInfo is null");
            return;
        }
        mManager.onStyleClicked(hnThemeInfo.getType());
        basicChanged();
    }

    @Override
    protected void onContentViewFadingAnimationEnd(boolean fadingOut) {
        super.onContentViewFadingAnimationEnd(fadingOut);
        if (mContentView == null) {
            return;
        }
        updateIconAndListIcon();
    }

    /**
     * Fades the editor view from its current alpha to 1 when fadingOut is true and to 0 otherwise,
     * over FULLSCREEN_ANIM_DURATION.
     */
    @Override
    protected void animationStart(boolean fadingOut) {
        super.animationStart(fadingOut);
        if (mContentView == null) {
            return;
        }
        float curAlpha = mEditorView.getAlpha();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mEditorView, "alpha", curAlpha, fadingOut ? 1.0f : 0.0f);
        alphaAnim.setInterpolator(new FastOutSlowInInterpolator());
        alphaAnim.setDuration(FULLSCREEN_ANIM_DURATION);
        alphaAnim.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mManager.clear(mViewListener);
    }

    /**
     * When the keyboard appears, the content view is offset by scroll bottom - keyboard height -
     * edit box height and scrolled to the edit box; for example, 2000 - 800 - 150 gives 1050. When
     * it hides, the offset returns to 0.
     */
    @Override
    public void keyboardChange(boolean isShow, int keyboardHeight) {
        HnLog.i(TAG, "keyboard change: " + isShow + " height: " + keyboardHeight);
        if (isShow) {
            HnLog.i(TAG, "it has focus");
            if (mScrollView != null && mEditText != null) {
                float translateY = mScrollView.getBottom() - keyboardHeight - mEditText.getHeight();
                findViewById(R.id.content).setTranslationY(translateY);
                mScrollView.scrollTo(mEditText.getLeft(), mEditText.getTop());
            }
        } else {
            findViewById(R.id.content).setTranslationY(0);
        }
    }

    /**
     * check input
     *
     * @param inputText input text
     * @param oldText old text
     * @param start start
     * @param count count
     * @return check result
     */
    private int checkInput(String inputText, String oldText, int start, int count) {
        // The full new text is tried first; a result of 0 means the manager accepted it, and
        // nothing needs trimming.
        int checkResult = mManager.setInputText(mPreviewHolder.getHnThemeInfo().getType(), inputText);

        if (checkResult == 0) {
            return checkResult;
        }
        if (mEditText == null) {
            HnLog.w(TAG, "mEditText is null");
            return checkResult;
        }
        // Rebuilds the old text without the replaced range, where count is the number of old
        // characters replaced. For example, old "abcd", start 1 and count 2 give "a" and "d".
        String starText = start <= oldText.length()
            ? oldText.substring(0, start)
            : oldText;
        String endText = start + count <= oldText.length()
            ? oldText.substring(start + count)
            : "";
        String newText = starText + endText;
        String resultText = newText;
        // Tracing an append: old "ab", input "abXYZ" and a limit of four characters give "abX" and
        // "abXY" accepted, then "abXYZ" rejected. The loop stops with newText "abXY" and location
        // 5. If location reaches the input length first, resultText is kept.
        int location = start;
        // add the inserted characters one by one until the text is rejected
        while (true) {
            if (location >= inputText.length()) {
                HnLog.w(TAG, "start:" + start + "location: " + location + "length: " + inputText.length());
                newText = resultText;
                break;
            }
            location++;
            String tempText = starText + inputText.substring(start, location) + endText;
            checkResult = mManager.setInputText(mPreviewHolder.getHnThemeInfo().getType(), tempText);
            if (checkResult != 0) {
                break;
            }
            resultText = newText;
            newText = tempText;
        }
        // Writes the trimmed text back into the edit box and places the caret at location - 1,
        // which is 4 in that example, just after the last accepted character.
        mEditText.setText(newText);
        mEditText.setSelection(location - 1);
        return checkResult;
    }
}
