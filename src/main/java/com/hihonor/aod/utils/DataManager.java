/*
 * Holds one process-wide instance that builds and caches the AdapterItemInfo lists for the AOD
 * style picker, along with scratch state used while a style is being edited. initDatas builds
 * mAllDatas from preset XML themes, falling back to a built-in set when none are added, then
 * appends the applied online theme and the vmall item. doClassify then splits that list by
 * HnThemeInfo category into per-category lists, which getDatasByCategory serves. The remaining
 * members are keyed get/set pairs for temporary bitmaps, extracted color arrays, child selections
 * and style-list change flags, plus revert methods that null them out. The lists stay empty until
 * initDatas has run on the instance returned by getInstance.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.hihonor.aod.ui.AdapterItemInfo;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataManager {
    private static final String TAG = "DataManager";
    private static final boolean DEBUG = false;
    public static final String KEY_STYLE_NAME = "style_name";
    public static final String KEY_STYLE_CATEGORY = "Style_Category";
    /**
     * Sentinel meaning "no category 7 item found" in removeOnlineApplyItem; the removal only
     * happens when the search has replaced it with a real index of zero or more.
     */
    private static final int DEFAULT_INDEX = -1;
    /**
     * Boxed Boolean that stays null until changeStyleListBackgroud is first called, so
     * getIsStyleListChange can return null and callers that unbox it must check for null first.
     */
    private Boolean isStyleListChange;
    private String mStyleListChangeStyleName;
    private Bitmap mStyleListChangedBitmap;

    private Context mContext;
    /**
     * Replaced wholesale by initDatas rather than cleared, so a list obtained earlier from
     * getAllDatas keeps the old items after a rebuild.
     */
    private List<AdapterItemInfo> mAllDatas = new ArrayList<>();
    /**
     * Each per-category list is cleared and refilled in place by doClassify, so a list reference
     * already handed out by getDatasByCategory sees the new contents after the next initDatas.
     */
    private List<AdapterItemInfo> mDigitalClockDatas = new ArrayList<>();
    private List<AdapterItemInfo> mAnalogClockDatas = new ArrayList<>();
    private List<AdapterItemInfo> mArtStyleDatas = new ArrayList<>();
    private List<AdapterItemInfo> mArtSignatureDatas = new ArrayList<>();
    private List<AdapterItemInfo> mPersonalityPictureDatas = new ArrayList<>();
    private List<AdapterItemInfo> mOnlineThemeDatas = new ArrayList<>();
    /**
     * Kept as a private copy: setChildStyleNames copies the given array and getChildStyleNames
     * returns a clone, so callers never share this array.
     */
    private String[] mChildStyleNames;
    private Bitmap mOriginBitmap;
    private Bitmap mUserSetBitmap;
    private Matrix mMatrix;
    private volatile static DataManager sInstance = null;
    /**
     * The four main art bitmaps are keyed in setArtMainTemporaryBitmap: SingleBitmapOne is
     * artStyleMondrianClock, SingleBitmapTwo is artStyleMemphisClock, and the Dual pair holds the
     * matching "_dual" names.
     */
    private Bitmap mArtMainSingleBitmapOne;
    private Bitmap mArtMainSingleBitmapTwo;
    private Bitmap mArtMainDualBitmapOne;
    private Bitmap mArtMainDualBitmapTwo;
    /**
     * Twelve child slots, one per child style name: Mondrian and Memphis, One to Three, each in a
     * plain and a "_dual" form. They are filled by setArtChildTemporaryBitmap and nulled together
     * by revertArtChildBitmap.
     */
    private Bitmap mArtChildMondrianSigleBitmapOne;
    private Bitmap mArtChildMondrianSingleBitmapTwo;
    private Bitmap mArtChildMondrianSingleBitmapThree;
    private Bitmap mArtChildMondrianDualBitmapOne;
    private Bitmap mArtChildMondrianDualBitmapTwo;
    private Bitmap mArtChildMondrianDualBitmapThree;

    private Bitmap mArtChildMemphisSingleBitmapOne;
    private Bitmap mArtChildMemphisSingleBitmapTwo;
    private Bitmap mArtChildMemphisSingleBitmapThree;
    private Bitmap mArtChildMemphisDualBitmapOne;
    private Bitmap mArtChildMemphisDualBitmapTwo;
    private Bitmap mArtChildMemphisDualBitmapThree;

    /**
     * The last child style name recorded for each family by setArtChildTemporarySelected. Each is
     * null before the first set and "" after revertArtChildTemporarySelected.
     */
    private String mArtChildMondrianSelected;
    private String mArtChildMemphisSelected;

    /**
     * Camera color bitmaps use the same twelve-name keying as the child slots, through
     * setCameraColorTemporaryBitmap. They are nulled by revertArtCameraColorBitmap along with the
     * two cake bitmaps below.
     */
    private Bitmap mArtCameraColorDualBitmapThree;
    private Bitmap mArtCameraColorDualBitmapTwo;
    private Bitmap mArtCameraColorDualBitmapOne;
    private Bitmap mArtCameraColorSingleBitmapThree;
    private Bitmap mArtCameraColorSingleBitmapTwo;
    private Bitmap mArtCameraColorSigleBitmapOne;
    private Bitmap mMemphisCameraColorDualBitmapThree;
    private Bitmap mMemphisCameraColorDualBitmapTwo;
    private Bitmap mMemphisCameraColorDualBitmapOne;
    private Bitmap mMemphisCameraColorSingleBitmapThree;
    private Bitmap mMemphisCameraColorSingleBitmapTwo;
    private Bitmap mMemphisCameraColorSigleBitmapOne;
    private Bitmap mMondrianCameraCakeBitmap;
    private Bitmap mMemphisCameraCakeBitmap;
    /**
     * Extracted color arrays keyed by style name in setCameraExtractColors. They are stored as
     * fresh copies and handed out as clones by getCameraColors.
     */
    private int[] mMondrianCameraColorDatas;
    private int[] mMemphisCameraColorDatas;
    private int[] mMemphisCameraColorDatasOne;
    private int[] mMemphisCameraColorDatasTwo;
    private int[] mMemphisCameraColorDatasThree;
    // Whether Diff-picture list need to be updated or not.
    private boolean isUpdatePersonalityPicture = true;

    /**
     * Private so the only way to get an instance is getInstance, which passes in the application
     * context.
     */
    private DataManager(Context context) {
        mContext = context;
    }

    /**
     * get matrix.
     *
     * @return Matrix
     */
    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * refresh matrix.
     *
     * @param matrix Matrix
     */
    public void setMatrix(Matrix matrix) {
        // Stores the caller's Matrix reference as is, so later changes to that same object are
        // visible through getMatrix.
        mMatrix = matrix;
    }

    /**
     * get bitmap.
     *
     * @return bitmap
     */
    public Bitmap getUserSetBitmap() {
        return mUserSetBitmap;
    }

    /**
     * refresh userBitmap.
     *
     * @param userBitmap bitmap
     */
    public void setUserSetBitmap(Bitmap userBitmap) {
        // Keeps the reference only; the bitmap is not copied here.
        mUserSetBitmap = userBitmap;
    }

    /*
     * set camera color temporary bitmap of a style
     */
    public void setCameraColorTemporaryBitmap(Bitmap temporaryBitmap, String styleName) {
        // A null name is ignored. Any name outside the twelve cases falls to default and is also
        // dropped without a log.
        if (styleName == null) {
            return;
        }
        // Each case writes exactly one slot. A null bitmap is accepted and clears that slot; for
        // example, "artStyleMemphisClockTwo_dual" with null empties
        // mMemphisCameraColorDualBitmapTwo only.
        switch (styleName) {
            case "artStyleMondrianClockOne":
                mArtCameraColorSigleBitmapOne = temporaryBitmap;
                break;
            case "artStyleMondrianClockTwo":
                mArtCameraColorSingleBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMondrianClockThree":
                mArtCameraColorSingleBitmapThree = temporaryBitmap;
                break;
            case "artStyleMondrianClockOne_dual":
                mArtCameraColorDualBitmapOne = temporaryBitmap;
                break;
            case "artStyleMondrianClockTwo_dual":
                mArtCameraColorDualBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMondrianClockThree_dual":
                mArtCameraColorDualBitmapThree = temporaryBitmap;
                break;
            case "artStyleMemphisClockOne":
                mMemphisCameraColorSigleBitmapOne = temporaryBitmap;
                break;
            case "artStyleMemphisClockTwo":
                mMemphisCameraColorSingleBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMemphisClockThree":
                mMemphisCameraColorSingleBitmapThree = temporaryBitmap;
                break;
            case "artStyleMemphisClockOne_dual":
                mMemphisCameraColorDualBitmapOne = temporaryBitmap;
                break;
            case "artStyleMemphisClockTwo_dual":
                mMemphisCameraColorDualBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMemphisClockThree_dual":
                mMemphisCameraColorDualBitmapThree = temporaryBitmap;
                break;
            default:
                break;
        }
    }

    /*
     * get camera color temporary bitmap of a style
     */
    public Bitmap getCameraColorTemporaryBitmap(String styleName) {
        // A null name, like any unknown name in the default branch, falls back to the Mondrian
        // single One slot rather than returning null.
        if (styleName == null) {
            return mArtCameraColorSigleBitmapOne;
        }
        switch (styleName) {
            case "artStyleMondrianClockOne":
                return mArtCameraColorSigleBitmapOne;
            case "artStyleMondrianClockTwo":
                return mArtCameraColorSingleBitmapTwo;
            case "artStyleMondrianClockThree":
                return mArtCameraColorSingleBitmapThree;
            case "artStyleMondrianClockOne_dual":
                return mArtCameraColorDualBitmapOne;
            case "artStyleMondrianClockTwo_dual":
                return mArtCameraColorDualBitmapTwo;
            case "artStyleMondrianClockThree_dual":
                return mArtCameraColorDualBitmapThree;
            case "artStyleMemphisClockOne":
                return mMemphisCameraColorSigleBitmapOne;
            case "artStyleMemphisClockTwo":
                return mMemphisCameraColorSingleBitmapTwo;
            case "artStyleMemphisClockThree":
                return mMemphisCameraColorSingleBitmapThree;
            case "artStyleMemphisClockOne_dual":
                return mMemphisCameraColorDualBitmapOne;
            case "artStyleMemphisClockTwo_dual":
                return mMemphisCameraColorDualBitmapTwo;
            case "artStyleMemphisClockThree_dual":
                return mMemphisCameraColorDualBitmapThree;
            default:
                return mArtCameraColorSigleBitmapOne;
        }
    }

    /*
     * set camera color round cake bitmap
     */
    public void setCameraColorRoundCakeBitmap(Bitmap bitmap, String style) {
        // A null bitmap is ignored here, so a cake slot can be emptied only through
        // revertArtCameraColorBitmap.
        if (bitmap == null || style == null) {
            return;
        }
        // Matches only the two family base names exactly. A child name such as
        // "artStyleMondrianClockOne" reaches the else branch, logs, and stores nothing.
        if ("artStyleMondrianClock".equals(style)) {
            mMondrianCameraCakeBitmap = bitmap;
        } else if ("artStyleMemphisClock".equals(style)) {
            mMemphisCameraCakeBitmap = bitmap;
        } else {
            HnLog.i(TAG, "setCameraColorRoundCakeBitmap do nothing");
        }
    }

    /*
     * get camera color round cake bitmap
     */
    public Bitmap getCameraColorRoundCakeBitmap(String style) {
        Bitmap bitmap = null;
        // Unlike the other temporary-bitmap getters, a null or unknown style yields null here
        // instead of a Mondrian fallback.
        if (style == null) {
            return bitmap;
        }
        if ("artStyleMondrianClock".equals(style)) {
            bitmap = mMondrianCameraCakeBitmap;
        } else if ("artStyleMemphisClock".equals(style)) {
            bitmap = mMemphisCameraCakeBitmap;
        } else {
            HnLog.i(TAG, "getCameraColorRoundCakeBitmap do nothing");
        }
        return bitmap;
    }

    public void setArtChildTemporaryBitmap(Bitmap temporaryBitmap, String styleName) {
        // Same twelve-name keying as setCameraColorTemporaryBitmap but writes the child slots. A
        // null bitmap clears the matching slot; null or unknown names change nothing.
        if (styleName == null) {
            return;
        }
        switch (styleName) {
            case "artStyleMondrianClockOne":
                mArtChildMondrianSigleBitmapOne = temporaryBitmap;
                break;
            case "artStyleMondrianClockTwo":
                mArtChildMondrianSingleBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMondrianClockThree":
                mArtChildMondrianSingleBitmapThree = temporaryBitmap;
                break;
            case "artStyleMondrianClockOne_dual":
                mArtChildMondrianDualBitmapOne = temporaryBitmap;
                break;
            case "artStyleMondrianClockTwo_dual":
                mArtChildMondrianDualBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMondrianClockThree_dual":
                mArtChildMondrianDualBitmapThree = temporaryBitmap;
                break;
            case "artStyleMemphisClockOne":
                mArtChildMemphisSingleBitmapOne = temporaryBitmap;
                break;
            case "artStyleMemphisClockTwo":
                mArtChildMemphisSingleBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMemphisClockThree":
                mArtChildMemphisSingleBitmapThree = temporaryBitmap;
                break;
            case "artStyleMemphisClockOne_dual":
                mArtChildMemphisDualBitmapOne = temporaryBitmap;
                break;
            case "artStyleMemphisClockTwo_dual":
                mArtChildMemphisDualBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMemphisClockThree_dual":
                mArtChildMemphisDualBitmapThree = temporaryBitmap;
                break;
            default:
                break;
        }
    }

    public void setArtChildTemporarySelected(String styleName) {
        if (styleName == null) {
            return;
        }
        // Uses contains rather than equals, so "artStyleMondrianClockTwo_dual" is recorded as the
        // Mondrian selection. A name containing neither family string changes nothing.
        if (styleName.contains("artStyleMondrianClock")) {
            mArtChildMondrianSelected = styleName;
        }
        if (styleName.contains("artStyleMemphisClock")) {
            mArtChildMemphisSelected = styleName;
        }
    }

    public String getArtChildTemporarySelected(String styleName) {
        if (styleName == null) {
            return mArtChildMondrianSelected;
        }
        // Lookup is by exact family base name. Null or any other value, including a child name,
        // returns the Mondrian selection.
        if (styleName.equals("artStyleMondrianClock")) {
            return mArtChildMondrianSelected;
        } else if (styleName.equals("artStyleMemphisClock")) {
            return mArtChildMemphisSelected;
        } else {
            return mArtChildMondrianSelected;
        }
    }

    public Bitmap getArtChildTemporaryBitmap(String styleName) {
        if (styleName == null) {
            // Null and unknown names fall back to the Mondrian single One child slot, so the
            // result can be null or a bitmap stored for a different style.
            return mArtChildMondrianSigleBitmapOne;
        }
        switch (styleName) {
            case "artStyleMondrianClockOne":
                return mArtChildMondrianSigleBitmapOne;
            case "artStyleMondrianClockTwo":
                return mArtChildMondrianSingleBitmapTwo;
            case "artStyleMondrianClockThree":
                return mArtChildMondrianSingleBitmapThree;
            case "artStyleMondrianClockOne_dual":
                return mArtChildMondrianDualBitmapOne;
            case "artStyleMondrianClockTwo_dual":
                return mArtChildMondrianDualBitmapTwo;
            case "artStyleMondrianClockThree_dual":
                return mArtChildMondrianDualBitmapThree;
            case "artStyleMemphisClockOne":
                return mArtChildMemphisSingleBitmapOne;
            case "artStyleMemphisClockTwo":
                return mArtChildMemphisSingleBitmapTwo;
            case "artStyleMemphisClockThree":
                return mArtChildMemphisSingleBitmapThree;
            case "artStyleMemphisClockOne_dual":
                return mArtChildMemphisDualBitmapOne;
            case "artStyleMemphisClockTwo_dual":
                return mArtChildMemphisDualBitmapTwo;
            case "artStyleMemphisClockThree_dual":
                return mArtChildMemphisDualBitmapThree;
            default:
                return mArtChildMondrianSigleBitmapOne;
        }
    }

    public void setArtMainTemporaryBitmap(Bitmap temporaryBitmap, String styleName) {
        // Null bitmaps are ignored, so these four slots are emptied only by revertArtBitmap.
        // Unknown names are dropped silently.
        if (temporaryBitmap == null || styleName == null) {
            return;
        }
        switch (styleName) {
            case "artStyleMondrianClock":
                mArtMainSingleBitmapOne = temporaryBitmap;
                break;
            case "artStyleMondrianClock_dual":
                mArtMainDualBitmapOne = temporaryBitmap;
                break;
            case "artStyleMemphisClock":
                mArtMainSingleBitmapTwo = temporaryBitmap;
                break;
            case "artStyleMemphisClock_dual":
                mArtMainDualBitmapTwo = temporaryBitmap;
                break;
            default:
                break;
        }
    }

    public Bitmap getArtMainTemporaryBitmap(String styleName) {
        if (styleName == null) {
            // Null and unknown names both return the Mondrian single slot.
            return mArtMainSingleBitmapOne;
        }
        switch (styleName) {
            case "artStyleMondrianClock":
                return mArtMainSingleBitmapOne;
            case "artStyleMondrianClock_dual":
                return mArtMainDualBitmapOne;
            case "artStyleMemphisClock":
                return mArtMainSingleBitmapTwo;
            case "artStyleMemphisClock_dual":
                return mArtMainDualBitmapTwo;
            default:
                return mArtMainSingleBitmapOne;
        }
    }

    public List<AdapterItemInfo> getAllDatas() {
        // Returns the internal list itself; removeOnlineApplyItem and any caller share and can
        // modify the same object.
        return mAllDatas;
    }

    /**
     * DataManager.getInstance
     *
     * @param  context  Context
     * @return DataManager
     */
    public static DataManager getInstance(Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads from both creating
        // one.
        if (sInstance == null) {
            synchronized (DataManager.class) {
                // A null context on the first call leaves sInstance null and returns null, and a
                // later call with a context still creates it. Once created, the context argument
                // is ignored.
                if (sInstance == null && context != null) {
                    // The application context is stored rather than the caller's, so the
                    // long-lived instance does not hold the caller's own context.
                    sInstance = new DataManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * DataManager.getDatasByCategory
     *
     * @param  category  int
     * @return List<AdapterItemInfo>
     */
    public List<AdapterItemInfo> getDatasByCategory(int category) {
        // The initial empty list is always overwritten. Category 6 and any value not listed fall
        // to default and get the personality picture list, the same list as category 5.
        List<AdapterItemInfo> choseDatas = new ArrayList<>();
        switch (category) {
            case 1:
                choseDatas = mArtStyleDatas;
                break;
            case 2:
                // Category 2 goes through the locale filter in getArtStyleDatas. Every other case
                // returns the internal list itself, not a copy.
                choseDatas = getArtStyleDatas();
                break;
            case 3:
                choseDatas = mAnalogClockDatas;
                break;
            case 4:
                choseDatas = mDigitalClockDatas;
                break;
            case 5:
                choseDatas = mPersonalityPictureDatas;
                break;
            case 7:
                choseDatas = mOnlineThemeDatas;
                break;
            default:
                choseDatas = mPersonalityPictureDatas;
                break;
        }
        return choseDatas;
    }

    private List<AdapterItemInfo> getArtStyleDatas() {
        // Only the language code is compared, so any English or Chinese locale takes the
        // unfiltered branch regardless of region.
        String language = Locale.getDefault().getLanguage();
        // not zh or en
        if (!"en".equals(language) && !"zh".equals(language)) {
            List<AdapterItemInfo> datas = new ArrayList<>();
            // The chosen theme type is read through GlobalContext rather than mContext.
            int selectedType = ThemeParserUtils.getChosenThemeInfo(GlobalContext.getContext()).getType();
            for (AdapterItemInfo info: mArtSignatureDatas) {
                // Keeps items whose type equals the chosen type, plus types 108 and 109. Example:
                // chosen type 120 and signature types [120, 108, 130] give a new list of the 120
                // and 108 items.
                if (info.getHnThemeInfo().getType() == selectedType) {
                    // current theme
                    datas.add(info);
                } else {
                    int otherTheme = info.getHnThemeInfo().getType();
                    // other default theme
                    if (otherTheme == 108 || otherTheme == 109) {
                        datas.add(info);
                    }
                }
            }
            HnLog.i(TAG, "getArtStyleDatas selectedType " + selectedType + ", show data size "
                    + datas.size() + ", origin data size "
                    + mArtSignatureDatas.size() + ", language " + language);
            // A fresh list is returned on this branch, so changes to it do not touch
            // mArtSignatureDatas.
            return datas;
        } else {
            HnLog.i(TAG, "getArtStyleDatas size " + mArtSignatureDatas.size());
            // English and Chinese locales get the internal signature list itself, unfiltered.
            return mArtSignatureDatas;
        }
    }

    /**
     * DataManager.initDatas
     *
     */
    public void initDatas() {
        // The order of these steps fixes the order of mAllDatas: XML items, which start with the
        // online entry when supported, then the applied online theme, then the vmall item last.
        List<AdapterItemInfo> items = new ArrayList<>();
        addItemsFromXml(items);
        // The preset fallback runs only when nothing was added. That happens when the XML yields
        // no themes, or when online is unsupported and every XML theme is filtered out.
        if (items.size() == 0) {
            addPresetItems(items);
        }
        applyOnlineItem(items);
        addVmallCustomItemFromXml(items);
        mAllDatas = items;
        // Runs after the new list is published to mAllDatas and before the category lists are
        // rebuilt from it.
        SerializeUtil.deSerialize(false, true);
        doClassify(items);
    }

    private void doClassify(List<AdapterItemInfo> itemInfos) {
        // Clearing first keeps repeated initDatas calls from leaving duplicate entries in the
        // category lists.
        clearLegacyData();
        for (AdapterItemInfo info : itemInfos) {
            // Items whose category is 6 or any unlisted value stay in mAllDatas but are put in no
            // category list.
            int category = info.getHnThemeInfo().getCategory();
            switch (category) {
                case 1:
                    mArtStyleDatas.add(info);
                    break;
                case 2:
                    mArtSignatureDatas.add(info);
                    break;
                case 3:
                    mAnalogClockDatas.add(info);
                    break;
                case 4:
                    mDigitalClockDatas.add(info);
                    break;
                case 5:
                    mPersonalityPictureDatas.add(info);
                    break;
                case 7:
                    // Category 7 items are kept only when the chosen style name is "onlineClock"
                    // and the AOD name from the theme manager is not a key of getBigThemeStyles.
                    // Both values are re-read for each such item.
                    String styleName = ThemeParserUtils.getStyleNameChosen(mContext);
                    String aodName = AodPreferenceManager.getAodNameFromThemeMgr(mContext);
                    if ("onlineClock".equals(styleName)
                            && (!BrandPresetThemeUtils.getBigThemeStyles().containsKey(aodName))) {
                        mOnlineThemeDatas.add(info);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void clearLegacyData() {
        mArtStyleDatas.clear();
        mArtSignatureDatas.clear();
        mDigitalClockDatas.clear();
        mAnalogClockDatas.clear();
        mPersonalityPictureDatas.clear();
        mOnlineThemeDatas.clear();
    }

    private void addPresetItems(List<AdapterItemInfo> items) {
        // Add online style clock
        addOnlineEntry(items);
        // Along with the optional online entry, the color digital style is the only item in the
        // fallback set.
        HnThemeInfo colorDigitalInfo = ThemeParserUtils.getColorDigitalStyle();
        items.add(new AdapterItemInfo(false, false, colorDigitalInfo));
    }

    private void addItemsFromXml(List<AdapterItemInfo> items) {
        List<HnThemeInfo> themeInfos = ThemeParserUtils.getPresetThemeInfos(mContext);
        // A null or empty theme list returns before even the online entry is added, which leaves
        // items empty so initDatas falls back to the preset set.
        if (themeInfos == null || themeInfos.size() <= 0) {
            return;
        }
        HnLog.i(TAG, "initAdapter(): themeInfos.size()=" + themeInfos.size());
        // Add online style clock
        addOnlineEntry(items);
        int list = themeInfos.size();
        for (int i = 0; i < list; i++) {
            String styleName = themeInfos.get(i).getStyleName();
            if (styleName.equals("porscheClock")) {
                // Add porsche-style clock
                addPorscheEntry(items, themeInfos.get(i));
            } else {
                // Brand-customized themes whose drawables BitmapUtils reports as destroyed are
                // dropped entirely.
                if (!isFailDrawableDestroyCheck(themeInfos.get(i))) {
                    // The three china styles get background and foreground type 1 set on the
                    // parsed HnThemeInfo itself before it is wrapped.
                    if (styleName.equals("chinaBirdClock")) {
                        themeInfos.get(i).setBgType(1);
                        themeInfos.get(i).setFgType(1);
                    } else if (styleName.equals("chinaFishClock")
                            || styleName.equals("chinaButterflyClock")) {
                        themeInfos.get(i).setBgType(1);
                        themeInfos.get(i).setFgType(1);
                    }
                    // Add other style clock
                    items.add(new AdapterItemInfo(false, false, themeInfos.get(i)));
                }
            }
        }
    }

    private void addVmallCustomItemFromXml(List<AdapterItemInfo> items) {
        HnThemeInfo vmallInfo = ThemeParserUtils.getVmallThemeInfo(mContext);
        // No vmall theme means nothing is appended.
        if (vmallInfo == null) {
            return;
        }
        items.add(new AdapterItemInfo(false, false, vmallInfo));
    }

    private boolean isFailDrawableDestroyCheck(HnThemeInfo themeInfo) {
        boolean isFailState = false;
        // Themes that are not brand-customized never fail this check.
        if (themeInfo.getBrandCustomized()) {
            isFailState =  BitmapUtils.isDrawableDestroyed(mContext, themeInfo);
        }
        return isFailState;
    }

    private void addOnlineEntry(List<AdapterItemInfo> items) {
        // The entry is added only when CommonUtils reports online AOD support.
        boolean supportOnline = CommonUtils.isSupportOnlineAod(mContext);
        if (supportOnline) {
            AdapterItemInfo itemInfo = createOnlineStyleAdapterItemInfo();
            items.add(itemInfo);
        }
    }

    private void addPorscheEntry(List<AdapterItemInfo> items, HnThemeInfo themeInfo) {
        // Both conditions must hold: the device product check from CoverCfg and a type accepted by
        // UiUtils.isPorscheStyle.
        if (CoverCfg.isPorscheProduct() && UiUtils.isPorscheStyle(themeInfo.getType())) {
            items.add(new AdapterItemInfo(false, false, themeInfo));
        }
    }

    private void applyOnlineItem(List<AdapterItemInfo> items) {
        AdapterItemInfo itemInfo = createOnlineApplyAdapterItemInfo();
        // A null result means there were no online theme infos, so nothing is appended.
        if (itemInfo != null) {
            items.add(itemInfo);
        }
    }

    private AdapterItemInfo createOnlineStyleAdapterItemInfo() {
        // A synthetic entry built in code: no XML backs it, and the style name "onlineEntry" marks
        // it.
        HnThemeInfo themeInfo = new HnThemeInfo();
        //Set the name of this theme config.
        themeInfo.setName("OnlineDefaultClock");
        //Set preset state, custom style is false.
        themeInfo.setPreseated(false);
        //Set the style name of this theme config
        themeInfo.setStyleName("onlineEntry");
        return new AdapterItemInfo(false, false, themeInfo);
    }

    private AdapterItemInfo createOnlineApplyAdapterItemInfo() {
        // Parsing is requested before the list is read from the same AodPreferenceManager
        // instance.
        AodPreferenceManager.getInstance(mContext).parseOnThemeStyle(false);
        List<HnThemeInfo> onlineInfos = AodPreferenceManager.getInstance(mContext).getHnThemeInfoList();
        AdapterItemInfo info = null;
        if (onlineInfos != null && onlineInfos.size() > 0) {
            // info is reassigned on every pass, so only the last element is wrapped. For example,
            // three online infos yield an item for the third.
            for (HnThemeInfo onlineInfo : onlineInfos) {
                info = new AdapterItemInfo(false, false, onlineInfo);
            }
        }
        return info;
    }

    /**
     * DataManager.removeOnlineApplyItem
     *
     */
    public void removeOnlineApplyItem() {
        if (mAllDatas == null) {
            return;
        }
        int index = DEFAULT_INDEX;
        // Finds the first category 7 item only; the loop breaks there, so at most one item is
        // removed per call.
        for (AdapterItemInfo info : mAllDatas) {
            if (info.getHnThemeInfo().getCategory() == 7) {
                index = mAllDatas.indexOf(info);
                break;
            }
        }
        if (index >= 0) {
            mAllDatas.remove(index);
            // The online category list is emptied only when an item was actually removed from
            // mAllDatas.
            mOnlineThemeDatas.clear(); // clear online theme data
        }
    }

    public void revertArtBitmap() {
        // Nulls all four main art slots, so getArtMainTemporaryBitmap returns null for every name
        // until new bitmaps are set.
        mArtMainSingleBitmapOne = null;
        mArtMainSingleBitmapTwo = null;
        mArtMainDualBitmapOne = null;
        mArtMainDualBitmapTwo = null;
    }

    /**
     * revertArtChildBitmap.
     */
    public void revertArtChildBitmap() {
        // Nulls all twelve child slots; the Mondrian and Memphis selections are reset separately
        // by revertArtChildTemporarySelected.
        mArtChildMondrianSigleBitmapOne = null;
        mArtChildMondrianSingleBitmapTwo = null;
        mArtChildMondrianSingleBitmapThree = null;
        mArtChildMondrianDualBitmapOne = null;
        mArtChildMondrianDualBitmapTwo  = null;
        mArtChildMondrianDualBitmapThree = null;

        mArtChildMemphisSingleBitmapOne = null;
        mArtChildMemphisSingleBitmapTwo = null;
        mArtChildMemphisSingleBitmapThree = null;
        mArtChildMemphisDualBitmapOne = null;
        mArtChildMemphisDualBitmapTwo = null;
        mArtChildMemphisDualBitmapThree = null;
    }

    /**
     * revertArtCameraColorBitmap.
     */
    public void revertArtCameraColorBitmap() {
        // Clears the twelve camera color slots and both cake bitmaps, the only way to empty the
        // cake bitmaps.
        mArtCameraColorDualBitmapThree = null;
        mArtCameraColorDualBitmapTwo = null;
        mArtCameraColorDualBitmapOne = null;
        mArtCameraColorSingleBitmapThree = null;
        mArtCameraColorSingleBitmapTwo = null;
        mArtCameraColorSigleBitmapOne = null;
        mMemphisCameraColorDualBitmapThree = null;
        mMemphisCameraColorDualBitmapTwo = null;
        mMemphisCameraColorDualBitmapOne = null;
        mMemphisCameraColorSingleBitmapThree = null;
        mMemphisCameraColorSingleBitmapTwo = null;
        mMemphisCameraColorSigleBitmapOne = null;
        mMondrianCameraCakeBitmap = null;
        mMemphisCameraCakeBitmap = null;
    }

    public void revertCameraColorDates() {
        // Once these are null, getCameraColors returns null for every style.
        mMondrianCameraColorDatas = null;
        mMemphisCameraColorDatas = null;
        mMemphisCameraColorDatasOne = null;
        mMemphisCameraColorDatasTwo = null;
        mMemphisCameraColorDatasThree = null;
    }


    /**
     * revertArtChildSelected.
     */
    public void revertArtChildTemporarySelected() {
        // Reset to "" rather than null, so getArtChildTemporarySelected returns a non-null empty
        // string afterward, which a null-only check will not catch.
        mArtChildMemphisSelected = "";
        mArtChildMondrianSelected = "";
    }

    /**
     * setCameraExtractColors
     * @param size colorArray real size
     * @param colorArray colorArray
     * @param style style
     */
    public void setCameraExtractColors(int size, int[] colorArray, String style) {
        // TextUtils.isEmpty covers both null and "", logging an error and storing nothing.
        if (TextUtils.isEmpty(style)) {
            HnLog.e(TAG, "setCameraExtractColors get null param");
            return;
        }
        // Only the three Memphis child names and the two family names are stored. Mondrian child
        // names such as "artStyleMondrianClockOne" fall to default and store nothing.
        switch (style) {
            case "artStyleMemphisClockOne":
                // Copies the first size elements into a fresh array. Example: size 3 with a
                // 5-element array keeps elements 0 to 2. A size larger than colorArray's length
                // throws ArrayIndexOutOfBoundsException, a negative size throws
                // NegativeArraySizeException, and size 0 stores an empty array.
                mMemphisCameraColorDatasOne = new int[size];
                for (int i = 0; i < size; i++) {
                    mMemphisCameraColorDatasOne[i] = colorArray[i];
                }
                break;
            case "artStyleMemphisClockTwo":
                mMemphisCameraColorDatasTwo = new int[size];
                for (int i = 0; i < size; i++) {
                    mMemphisCameraColorDatasTwo[i] = colorArray[i];
                }
                break;
            case "artStyleMemphisClockThree":
                mMemphisCameraColorDatasThree = new int[size];
                for (int i = 0; i < size; i++) {
                    mMemphisCameraColorDatasThree[i] = colorArray[i];
                }
                break;
            case "artStyleMondrianClock":
                mMondrianCameraColorDatas = new int[size];
                for (int i = 0; i < size; i++) {
                    mMondrianCameraColorDatas[i] = colorArray[i];
                }
                break;
            case "artStyleMemphisClock":
                mMemphisCameraColorDatas = new int[size];
                for (int i = 0; i < size; i++) {
                    mMemphisCameraColorDatas[i] = colorArray[i];
                }
                break;
            default:
                break;
        }
    }

    /**
     * getCameraColors
     * @param style style
     * @return extract temporary colorArray
     */
    public int[] getCameraColors(String style) {
        // A null or empty style, like an unknown one, yields null.
        if (style == null || style.isEmpty()) {
            return null;
        }
        switch (style) {
            case "artStyleMemphisClockOne":
                if (mMemphisCameraColorDatasOne == null) {
                    return null;
                }
                // A clone is returned so callers cannot change the stored colors through the
                // result.
                return mMemphisCameraColorDatasOne.clone();
            case "artStyleMemphisClockTwo":
                if (mMemphisCameraColorDatasTwo == null) {
                    return null;
                }
                return mMemphisCameraColorDatasTwo.clone();
            case "artStyleMemphisClockThree":
                if (mMemphisCameraColorDatasThree == null) {
                    return null;
                }
                return mMemphisCameraColorDatasThree.clone();
            case "artStyleMondrianClock":
                if (mMondrianCameraColorDatas == null) {
                    return null;
                }
                return mMondrianCameraColorDatas.clone();
            case "artStyleMemphisClock":
                if (mMemphisCameraColorDatas == null) {
                    return null;
                }
                return mMemphisCameraColorDatas.clone();
            default:
                return null;
        }
    }

    /**
     * change StyleListBackgroud.
     *
     * @param isSystemChange boolean
     * @param styleName String
     * @param bitmap  Bitmap
     */
    public void changeStyleListBackgroud(Boolean isSystemChange,
            String styleName, Bitmap bitmap) {
        HnLog.i(TAG, "changeStyleListBackgroud isChange=" + isSystemChange
                + ", styleName=" + styleName);
        // All three fields are overwritten together on each call; passing nulls clears the stored
        // change state.
        this.isStyleListChange = isSystemChange;
        this.mStyleListChangeStyleName = styleName;
        this.mStyleListChangedBitmap = bitmap;
    }

    public Boolean getIsStyleListChange() {
        return isStyleListChange;
    }

    /**
     * Bitmap getStyleListChangeBitmap
     *
     * @return bitmap
     */
    public Bitmap getStyleListChangeBitmap() {
        return mStyleListChangedBitmap;
    }

    /**
     * String getStyleListChangeStyleName
     *
     * @return styleName
     */
    public String getStyleListChangeStyleName() {
        return mStyleListChangeStyleName;
    }

    /**
     * Set or clear child styleNames And remember changes
     * @param styleNames styles
     */
    public void setChildStyleNames(String[] styleNames) {
        // A null argument throws NullPointerException on length. An empty array stores an empty
        // copy, which getChildStyleNames returns as an empty array rather than null.
        mChildStyleNames = new String[styleNames.length];
        for (int i = 0; i < styleNames.length; i++) {
            mChildStyleNames[i] = styleNames[i];
        }
    }

    /**
     * get child styleNames
     * @return child stlyeNames
     */
    public String[] getChildStyleNames() {
        // Null until setChildStyleNames is called. The clone is shallow, which is enough because
        // String values cannot be changed.
        if (mChildStyleNames == null) {
            return null;
        }
        return mChildStyleNames.clone();
    }

    /**
     * set OriginStaticBitmap
     */
    public void setOriginStaticBitmap(Bitmap bitmap) {
        // Stores the reference only; no copy of the bitmap is made.
        mOriginBitmap = bitmap;
    }

    /**
     * get OriginStaticBitmap
     */
    public Bitmap getOriginStaticBitmap() {
        return mOriginBitmap;
    }

    /**
     * set the status of refreshing Personality picture list.
     * @param isUpdate whether need to be refreshed
     */
    public void updatePictureWhenHandleApply(boolean isUpdate) {
        // Defaults to true until the first call; the flag is only stored and read here, nothing in
        // this class acts on it.
        isUpdatePersonalityPicture = isUpdate;
    }

    /**
     * check the status of refreshing Personality picture list.
     * @return the status of refreshing Personality picture list
     */
    public boolean isUpdatePictureWhenHandleApply() {
        return isUpdatePersonalityPicture;
    }
}
