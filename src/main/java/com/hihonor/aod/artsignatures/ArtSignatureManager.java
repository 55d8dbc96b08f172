/*
 * Keeps one ArtSignatureParam and one ArtSignatureCreator for each theme type in a single shared
 * instance, and sends every UI query or edit for a type to that pair. isLegalTypeLocked builds the
 * pairs lazily for types 105 to 110. They are filled from ArtSignatureCache when the instance is
 * built and again on clear. Every public method holds the private lock while it resolves the type
 * and touches the pair, and each setter that changes a param then calls the creator's clear.
 * saveData writes a type's param and decorate list back to the cache, and tellChanged notifies the
 * registered listeners.
 */
package com.hihonor.aod.artsignatures;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.utils.ArtSignatureCache;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * art signature manager class
 */
public class ArtSignatureManager {
    private static final String TAG = "ArtSignatureManager";

    /**
     * Guards paramBoxSparseArray, the listeners list, and the params and creators inside them.
     * Every public method and tellChanged synchronize on it, so creator work such as getBitmaps
     * also runs while it is held.
     */
    private final Object lock = new Object();

    /**
     * Keyed by theme type. It holds at most one ParamBox for each of the types 105 to 110, because
     * only isLegalTypeLocked puts entries into it.
     */
    private final SparseArray<ParamBox> paramBoxSparseArray = new SparseArray<>();

    /**
     * Registered listeners in the order they were added; addListener keeps them free of duplicates
     * as judged by equals.
     */
    private final List<ArtSignatureListener> listeners = new ArrayList<>();

    /**
     * Private, so the instance held by ManagerHolder is the only one. It loads cached params
     * during class initialization, before any other thread can reach the instance, which is why
     * initFromCache runs here without taking the lock.
     */
    private ArtSignatureManager() {
        initFromCache();
    }

    /**
     * get manager instance
     *
     * @return single instance
     */
    public static ArtSignatureManager getInstance() {
        // The holder class is initialized on the first call, so the instance and its cache load
        // are created lazily and only once.
        return ManagerHolder.INSTANCE;
    }

    /**
     * Must be called with lock held. Returns true at once when a box already exists. Otherwise it
     * builds a default param from the type's resource array plus a matching creator and stores
     * them, so a legal type always has a box after this returns true. For example, the first call
     * with 109 stores a CommonCreator paired with second_common or second_common_english, and
     * later calls reuse that box. A type such as 104 stores nothing and returns false.
     */
    private boolean isLegalTypeLocked(int type) {
        if (paramBoxSparseArray.indexOfKey(type) >= 0) {
            return true;
        }
        ArtSignatureParam artSignatureShowParam;
        ArtSignatureCreator artSignatureCreator;
        switch (type) {
            case 105:
                artSignatureShowParam = new ArtSignatureParam(R.array.handwriting);
                artSignatureCreator = new HandWritingCreator();
                break;
            case 106:
                artSignatureShowParam = new ArtSignatureParam(R.array.circle);
                artSignatureCreator = new CircleCreator();
                break;
            case 107:
                artSignatureShowParam = new ArtSignatureParam(R.array.graffiti);
                artSignatureCreator = new GraffitiCreator();
                break;
            case 108:
                artSignatureShowParam = new ArtSignatureParam(R.array.first_common);
                artSignatureCreator = new CommonCreator();
                break;
            case 109:
                // The language is read only when the box is first built, so a later language
                // change does not alter the array of an existing box.
                artSignatureShowParam = CommonUtils.isChineseLanguage()
                        ? new ArtSignatureParam(R.array.second_common)
                        : new ArtSignatureParam(R.array.second_common_english);
                artSignatureCreator = new CommonCreator();
                break;
            case 110:
                // Three-way choice: China version with Chinese language, China version with
                // another language, or the global array whatever the language.
                artSignatureShowParam = CommonUtils.isChinaVersion()
                        ? (CommonUtils.isChineseLanguage()
                                ? new ArtSignatureParam(R.array.dynamic)
                                : new ArtSignatureParam(R.array.dynamic_english))
                        : new ArtSignatureParam(R.array.dynamic_glob);
                artSignatureCreator = new DynamicCreator();
                break;
            default:
                return false;
        }
        paramBoxSparseArray.put(type, new ParamBox(artSignatureShowParam, artSignatureCreator));
        return true;
    }

    /**
     * get input introduce
     *
     * @param type theme type
     * @return input introduce
     */
    public String getInputIntroduce(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return "";
            }
            return paramBoxSparseArray.get(type).artSignatureParam.getInputIntroduce();
        }
    }

    /**
     * get input text
     *
     * @param type theme type
     * @return input text
     */
    public String getInputText(int type) {
        synchronized (lock) {
            // The legality check runs before the lookup, so an absent box is created first; the
            // null check then only catches an illegal type.
            boolean isLegal = isLegalTypeLocked(type);
            ParamBox paramBox = paramBoxSparseArray.get(type);
            if (!isLegal || paramBox == null) {
                return "";
            }
            return paramBox.artSignatureParam.getInputText();
        }
    }

    /**
     * set input text
     *
     * @param type theme type
     * @param inputText input text
     * @return valid result of input text
     */
    public int setInputText(int type, String inputText) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return ArtSignatureCreator.ILLEGAL_INPUT;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            ArtSignatureCreator artSignatureCreator = paramBox.artSignatureCreator;
            // Validation is left to the type's creator. On any non-zero code, such as
            // TOO_LONG_INPUT or ILLEGAL_INPUT, the stored text stays unchanged and the code is
            // returned as is.
            int validResult = artSignatureCreator.isInputValid(inputText);
            if (validResult != ArtSignatureCreator.VALID_INPUT) {
                return validResult;
            }
            paramBox.artSignatureParam.setInputText(inputText);
            // As in the other setters, clear follows the accepted change, so the creator is reset
            // only after the param holds the new value.
            artSignatureCreator.clear();
            return ArtSignatureCreator.VALID_INPUT;
        }
    }

    /**
     * get single line property
     *
     * @param type theme type
     * @return single line property
     */
    public boolean isSingleLine(int type) {
        synchronized (lock) {
            // The && short-circuits, so an illegal type yields false without touching the array.
            return isLegalTypeLocked(type) && paramBoxSparseArray.get(type).artSignatureParam.isSingle();
        }
    }

    /**
     * get color id
     *
     * @param type theme type
     * @return id
     */
    public int getSelectedColorId(int type) {
        synchronized (lock) {
            // Falls back to 0 when the type is illegal.
            return isLegalTypeLocked(type) ? paramBoxSparseArray.get(type).artSignatureParam.getColorResourceId() : 0;
        }
    }

    /**
     * set color id
     *
     * @param type theme type
     * @param colorId color id
     */
    public void setSelectedColorId(int type, int colorId) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            // The color id is handed to setColorResourceName, and the creator is cleared after it
            // like in every other setter.
            paramBox.artSignatureParam.setColorResourceName(colorId);
            paramBox.artSignatureCreator.clear();
        }
    }

    /**
     * get alignment property
     *
     * @param type theme type
     * @return alignment property
     */
    public boolean isSupportAlignment(int type) {
        synchronized (lock) {
            return isLegalTypeLocked(type) && paramBoxSparseArray.get(type).artSignatureParam.isSupportAlignment();
        }
    }

    /**
     * get selected alignment
     *
     * @param previewType key in paramBoxSparseArray
     * @param isHorizontal is horizontal or vertical
     * @return selected alignment
     */
    public String getSelectedAlignment(int previewType, boolean isHorizontal) {
        synchronized (lock) {
            boolean isLegal = isLegalTypeLocked(previewType);
            ParamBox paramBox = paramBoxSparseArray.get(previewType);
            if (!isLegal || paramBox == null) {
                return "";
            }
            return paramBox.artSignatureParam.getSelectedAlignment(isHorizontal);
        }
    }

    /**
     * clean bitmaps
     *
     * @param previewType key in paramBoxSparseArray
     */
    public void cleanBitmaps(int previewType) {
        synchronized (lock) {
            // The box is read before the legality check. If it did not exist yet,
            // isLegalTypeLocked creates it but paramBox stays null, so clear is skipped and the
            // newly built creator is left as created.
            ParamBox paramBox = paramBoxSparseArray.get(previewType);
            if (isLegalTypeLocked(previewType) && paramBox != null) {
                paramBox.artSignatureCreator.clear();
            }
        }
    }

    /**
     * set selected alignment
     *
     * @param type theme type
     * @param selectAlignment select alignment
     */
    public void setSelectedAlignment(int type, String selectAlignment) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            paramBox.artSignatureParam.setSelectedAlignment(selectAlignment);
            paramBox.artSignatureCreator.clear();
        }
    }

    /**
     * get size change support property
     *
     * @param type theme type
     * @return size change support property
     */
    public boolean isSupportSizeChange(int type) {
        synchronized (lock) {
            return isLegalTypeLocked(type) && paramBoxSparseArray.get(type).artSignatureParam.isSupportSizeChange();
        }
    }

    /**
     * get selected front size
     *
     * @param type theme type
     * @return selected front size
     */
    public float getSelectedFrontSize(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return 0;
            }
            return paramBoxSparseArray.get(type).artSignatureParam.getSelectedFrontSize();
        }
    }

    /**
     * set selected front size
     *
     * @param type theme type
     * @param selectSize selected front size
     */
    public void setSelectedFrontSize(int type, float selectSize) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            paramBox.artSignatureParam.setSelectedFrontSize(selectSize);
            paramBox.artSignatureCreator.clear();
        }
    }

    /**
     * get front weight support property
     *
     * @param type theme type
     * @return front weight support property
     */
    public boolean isSupportWeightChange(int type) {
        synchronized (lock) {
            return isLegalTypeLocked(type) && paramBoxSparseArray.get(type).artSignatureParam.isSupportWeightChange();
        }
    }

    /**
     * get selected front weight
     *
     * @param type theme type
     * @return selected front weight
     */
    public int getSelectedFrontWeight(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return 0;
            }
            return paramBoxSparseArray.get(type).artSignatureParam.getSelectedFrontWeight();
        }
    }

    /**
     * set selected front weight
     *
     * @param type theme type
     * @param selectWeight select weight
     */
    public void setSelectedFrontWeight(int type, float selectWeight) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            // The caller's float is rounded to the nearest int before it is stored. For example,
            // 399.5 becomes 400 and 399.4 becomes 399, so getSelectedFrontWeight later returns the
            // rounded value.
            paramBox.artSignatureParam.setSelectedFrontWeight(Math.round(selectWeight));
            paramBox.artSignatureCreator.clear();
        }
    }

    /**
     * get date color
     *
     * @param type theme type
     * @param isDayMode is day mode
     * @return color
     */
    public int getDateColor(int type, boolean isDayMode) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return 0;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            if (null == paramBox) {
                return 0;
            }
            return paramBox.artSignatureParam.getDateColor(isDayMode);
        }
    }

    /**
     * get notification color
     *
     * @param type theme type
     * @param isDayMode is day mode
     * @return color
     */
    public int getNotificationColor(int type, boolean isDayMode) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return 0;
            }
            // With high text contrast on, white overrides the theme's notification color for every
            // legal type, because this check comes before the box lookup; an illegal type still
            // returns 0.
            if (DisplayUtil.isHighTextContrast(GlobalContext.getContext())) {
                return Color.WHITE;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            if (null == paramBox) {
                return 0;
            }
            return paramBox.artSignatureParam.getNotificationColor(isDayMode);
        }
    }

    /**
     * reset settings and remove decorates
     *
     * @param previewType preview type
     */
    public void aboundSettings(int previewType) {
        // Resets the param through its own aboundSettings, clears the creator, then empties the
        // live decorate list, so the decorate condition checked by isLikeOriginal holds
        // afterwards.
        synchronized (lock) {
            if (!isLegalTypeLocked(previewType)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(previewType);
            paramBox.artSignatureParam.aboundSettings();
            paramBox.artSignatureCreator.clear();
            paramBox.artSignatureCreator.getDecorateHolders().clear();
        }
    }

    /**
     * get isLikeOriginal
     *
     * @param previewType previewType
     * @return result
     */
    public boolean isLikeOriginal(int previewType) {
        synchronized (lock) {
            if (!isLegalTypeLocked(previewType)) {
                return false;
            }
            ParamBox paramBox = paramBoxSparseArray.get(previewType);
            boolean isLikeOriginal = paramBox.artSignatureParam.isLikeOriginal();
            boolean isEmpty = paramBox.artSignatureCreator.getDecorateHolders().isEmpty();
            // Both conditions are needed: a param that matches the original still counts as
            // changed while any decorate has been added.
            return isLikeOriginal && isEmpty;
        }
    }

    /**
     * get bitmaps
     *
     * @param activity activity
     * @param type theme type
     * @param rootView target view
     * @return bitmaps
     */
    public List<Bitmap> getBitmaps(Activity activity, int type, View rootView) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                HnLog.e(TAG, "illegal type:" + type);
                return new ArrayList<>(0);
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            if (paramBox == null) {
                HnLog.e(TAG, "param is miss type:" + type);
                return new ArrayList<>(0);
            }
            // The creator's list is copied into a new ArrayList, so callers can add or remove
            // entries without changing the creator's list; the Bitmap objects themselves are
            // shared.
            return new ArrayList<>(paramBox.artSignatureCreator.getBitmaps(activity, rootView, type));
        }
    }

    /**
     * get bitmap
     *
     * @param themeInfo theme info
     * @return bitmap
     */
    public Bitmap getBitmap(AodPreferenceManager.HnThemeInfo themeInfo) {
        synchronized (lock) {
            // A null themeInfo or a type outside 105 to 110 yields null before any resources are
            // read.
            if (themeInfo == null || !isLegalTypeLocked(themeInfo.getType())) {
                return null;
            }

            Resources resources = GlobalContext.getContext().getResources();
            if (resources == null) {
                return null;
            }
            // Width comes from a call without arguments, while height is worked out from
            // themeInfo, so the same type can render at different heights for different theme
            // infos.
            int targetWidth = ArtSignatureImageUtils.getMaxImageWidth();
            int targetHeight = ArtSignatureImageUtils.getMaxImageHeight(themeInfo);

            ParamBox paramBox = paramBoxSparseArray.get(themeInfo.getType());
            if (paramBox == null) {
                HnLog.e(TAG, "box of type " + themeInfo.getType() + " is null");
                return null;
            }

            ArtSignatureParam artSignatureShowParam = paramBox.artSignatureParam;
            if (artSignatureShowParam == null) {
                HnLog.e(TAG, "param is null");
                return null;
            }

            // Unlike getBitmaps, the param and the target size are passed to the creator
            // explicitly.
            return paramBox.artSignatureCreator.getBitmap(artSignatureShowParam, targetWidth, targetHeight);
        }
    }

    /**
     * get art signature show param
     *
     * @param type theme type
     * @return art signature show param
     */
    public Optional<ArtSignatureParam> getArtSignatureShowParam(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return Optional.empty();
            }
            if (paramBoxSparseArray.get(type) == null) {
                return Optional.empty();
            }
            // The returned param is the live object in the box. Changes made through it show up in
            // later getters and in saveData without going through the setters' clear calls.
            return Optional.of(paramBoxSparseArray.get(type).artSignatureParam);
        }
    }

    /**
     * on style clicked click callback method
     *
     * @param type theme type
     */
    public void onStyleClicked(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            // ArtSignatureCreator's own onStyleClicked is empty, so this has an effect only for
            // creators that override it.
            paramBox.artSignatureCreator.onStyleClicked();
        }
    }

    /**
     * add decorate type
     *
     * @param type theme type
     * @param decorateType decorate type
     * @return add success
     */
    public boolean addDecorate(int type, int decorateType) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return false;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            // Returns false once the creator already holds MAX_SIZE (4) decorates. Each new holder
            // gets the current list size as its index, so holders are numbered 0 to 3 in the order
            // they were added.
            return paramBox.artSignatureCreator.addDecorateHolder(decorateType);
        }
    }

    /**
     * get decorate list
     *
     * @param type theme type
     * @return decorate holder list
     */
    public List<DecorateHolder> getDecorate(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return new ArrayList<>(0);
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            if (paramBox == null) {
                return new ArrayList<>(0);
            }
            // Returns the creator's live list rather than a copy, so any change the caller makes
            // to it shows up in isLikeOriginal and in what saveData stores.
            return paramBox.artSignatureCreator.getDecorateHolders();
        }
    }

    /**
     * get art signature display view
     *
     * @param context context
     * @param type theme type
     * @return art signature display view
     */
    public Optional<View> getArtSignatureDisplayView(Context context, int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return Optional.empty();
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            if (paramBox == null) {
                return Optional.empty();
            }
            // The base creator builds a new ArtSignatureView on each call, sized to the max image
            // width and a sub- or main-screen height, and centered.
            return Optional.ofNullable(paramBox.artSignatureCreator.getArtSignatureDisplayView(context));
        }
    }

    /**
     * add listener
     *
     * @param listener to add
     */
    public void addListener(ArtSignatureListener listener) {
        synchronized (lock) {
            // Duplicates are ignored, so a listener added twice is still notified once per
            // tellChanged.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Calls onChanged on each listener in registration order while holding the lock. A listener's
     * onChanged must not add or remove listeners on this manager, because the list is being
     * iterated at that moment.
     */
    void tellChanged() {
        synchronized (lock) {
            for (ArtSignatureListener artSignatureListener : listeners) {
                artSignatureListener.onChanged();
            }
        }
    }

    /**
     * remove listener and reload data from cache
     *
     * @param listener to remove
     */
    public void clear(ArtSignatureListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
            // After the listener is removed, every box is dropped and rebuilt from the cache. Any
            // edit not yet written with saveData is therefore lost for all types, not just the one
            // in use.
            initFromCache();
        }
    }

    /**
     * Caller must hold the lock or be the constructor. Clears all boxes, then handles each cached
     * param whose key also has a decorate entry and is a legal type: isLegalTypeLocked builds a
     * fresh default box, and the cached param and decorates are copied into it. Entries with a
     * null key, no decorate entry, an illegal type or a null param are logged and skipped, so that
     * type is built with defaults on first use.
     */
    private void initFromCache() {
        paramBoxSparseArray.clear();
        Map<Integer, ArtSignatureParam> paramMap = ArtSignatureCache.getInstance().getParams();
        Map<Integer, LinkedList<DecorateHolder>> decorates = ArtSignatureCache.getInstance().getDecorates();
        for (Map.Entry<Integer, ArtSignatureParam> entry : paramMap.entrySet()) {
            if (entry == null) {
                HnLog.i(TAG, "is not Map.Entry");
                continue;
            }
            Integer key = entry.getKey();
            if (key == null) {
                HnLog.w(TAG, "key is null");
                continue;
            }
            if (!decorates.containsKey(key)) {
                HnLog.w(TAG, "decorate miss");
                continue;
            }

            // This call creates the box for the key, and the copy below relies on it; the null
            // check that follows guards that assumption.
            if (!isLegalTypeLocked(key)) {
                HnLog.w(TAG, "illegal type:" + key);
                continue;
            }
            ArtSignatureParam param = entry.getValue();
            LinkedList<DecorateHolder> decorateHolders = decorates.get(key);
            if (param == null) {
                HnLog.w(TAG, "param is null");
                continue;
            }
            if (paramBoxSparseArray.get(key) == null) {
                HnLog.w(TAG, "paramBoxSparseArray does not contain key:" + key);
                continue;
            }
            paramBoxSparseArray.get(key).artSignatureParam.copy(param);
            // copyDecorateHolders returns early on a null list, leaving the fresh empty list in
            // place.
            paramBoxSparseArray.get(key).artSignatureCreator.copyDecorateHolders(decorateHolders);
        }
    }

    /**
     * save param and decorates of the type to cache
     *
     * @param type theme type
     */
    public void saveData(int type) {
        synchronized (lock) {
            if (!isLegalTypeLocked(type)) {
                return;
            }
            ParamBox paramBox = paramBoxSparseArray.get(type);
            ArtSignatureParam artSignatureParam = paramBox.artSignatureParam;
            LinkedList<DecorateHolder> decorateHolders = paramBox.artSignatureCreator.getDecorateHolders();
            // The live param and decorate list are handed to the cache; a later clear, or a new
            // instance, restores them through initFromCache.
            ArtSignatureCache.getInstance().saveData(type, artSignatureParam, decorateHolders);
        }
    }

    /**
     * Holder idiom: the JVM initializes this class once, on first access from getInstance.
     */
    private static class ManagerHolder {
        private static final ArtSignatureManager INSTANCE = new ArtSignatureManager();
    }

    /**
     * Pairs a type's settings with the creator that draws them. Both fields are final, so a type
     * keeps the same pair until initFromCache clears the array and builds new boxes.
     */
    private static class ParamBox {
        private final ArtSignatureParam artSignatureParam;
        private final ArtSignatureCreator artSignatureCreator;

        private ParamBox(ArtSignatureParam artSignatureParam, ArtSignatureCreator artSignatureCreator) {
            this.artSignatureParam = artSignatureParam;
            this.artSignatureCreator = artSignatureCreator;
        }
    }
}
