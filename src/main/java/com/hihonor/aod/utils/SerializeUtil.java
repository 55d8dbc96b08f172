/*
 * Keeps a process-wide map from style name to ThemeInfoExtra, writes it to a file under the app
 * data dir with Java serialization, and restores it into the theme infos held by DataManager.
 * addItem fills the map and serialize writes it. deSerialize clears the map, reloads it through
 * SerializeUtilHelper.checkAndConvertData and, when asked, pushes each entry onto the matching
 * HnThemeInfo through syncExtraInfo and reloads the saved picture. Every method that touches the
 * map directly synchronizes on ITEM_EXTRAS_LOCK. The other methods build paths under the data dir,
 * creating the sub dir on demand and returning an empty string on a null context or a failed
 * mkdir.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.hihonor.aod.SecureObjectInputStream;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.ui.AdapterItemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * temporary file helper
 *
 */
public class SerializeUtil {
    private static final String TAG = "SerializeUtil";
    private static final String SERIALIZE_DIR = "serialize";
    private static final String SERIALIZE_FILE_NAME = "serialize_file";
    private static final String BITMAP_DIR = "bitmap";
    private static final String ART_COLOR_BITMAP_DIR = "color_bitmap";
    private static final String ART_COLOR_BITMAP_DIR_TEMPORARY = "art_temporary_bitmap";
    private static final String BITMAP_FILE_NAME = "personality_bitmap";
    private static final String GIF_FILE_NAME = "personality_gif.gif";
    /**
     * Both live photo dirs sit two levels deep, and File.mkdir creates only the last level, so
     * making them succeeds only once the bitmap dir exists, for example after getGifSaveDir or any
     * getDataFilePath call with BITMAP_DIR.
     */
    private static final String LIVE_PHOTO_DIR = "bitmap/live_frames";
    private static final String LIVE_PHOTO_DIR_CACHE = "bitmap/live_frames_cache";

    private static final String LIVE_PHOTO_FILE_NAME = "personality_live_photo.jpg";
    private static final String ORIGIN_NORMAL_FILE_NAME = "personality_bitmap_origin";

    private static final boolean DEBUG = true;
    /**
     * The leading slash is needed because getFormattedLivePhotoCacheDir appends this name straight
     * onto a dir path string.
     */
    private static final String FORMATTED_LIVE_PHOTO_CACHE_FILE = "/Format_live_photo_cache.temp";
    /**
     * Keyed by style name, this map is the single object that serialize writes and that
     * deSerialize clears and refills.
     */
    private static Map<String, ThemeInfoExtra> sItemExtras = new HashMap<>();
    /**
     * Monitor guarding sItemExtras; Java monitors are reentrant, so deSerialize can reach
     * getItemExtras and printItems through syncExtraInfo while already holding it.
     */
    private static final Object ITEM_EXTRAS_LOCK = new Object();

    /**
     * Only static members exist, so no instance is ever needed.
     */
    private SerializeUtil() {

    }

    /**
     * add item
     *
     * @param name name
     * @param itemInfo item info
     */
    public static void addItem(String name, ThemeInfoExtra itemInfo) {
        synchronized (ITEM_EXTRAS_LOCK) {
            // A second put for the same name replaces the earlier extra.
            sItemExtras.put(name, itemInfo);
        }
    }

    /**
     * get item infos
     *
     * @return map <name, item>
     */
    public static Map<String, ThemeInfoExtra> getItemExtras() {
        synchronized (ITEM_EXTRAS_LOCK) {
            // Hands back the shared map itself rather than a copy, so later addItem or deSerialize
            // calls change what the caller holds.
            return sItemExtras;
        }
    }

    /**
     * serialize
     */
    public static void serialize() {
        synchronized (ITEM_EXTRAS_LOCK) {
            Context context = GlobalContext.getContext();
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;

            try {
                // When getDataFilePath returns an empty string, opening the stream below throws
                // FileNotFoundException, an IOException, which the catch only logs.
                String storageFilePath = getDataFilePath(context, SERIALIZE_DIR, SERIALIZE_FILE_NAME);
                File file = new File(storageFilePath);
                // Opening without append truncates the file, so each call replaces the whole
                // stored snapshot.
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                // Writes the whole HashMap in one object; a value that is not Serializable raises
                // NotSerializableException, also an IOException, so it ends in the same catch.
                oos.writeObject(sItemExtras);
            } catch (IOException e) {
                HnLog.w(TAG, "serialize IOException");
            } finally {
                // Closing the object stream first flushes its buffered bytes and also closes fos;
                // the second close on fos then has no further effect.
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e1) {
                        HnLog.w(TAG, "close oos IOException");
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                        HnLog.w(TAG, "close inputStream IOException");
                    }
                }
            }

            // Logged whether or not the write succeeded.
            HnLog.i(TAG, "serialize finish");
        }
    }

    /**
     * deserialize from data file
     *
     * @param applyClicked apply click
     * @param needUpdateForAod update for apply
     */
    public static void deSerialize(boolean applyClicked, boolean needUpdateForAod) {
        synchronized (ITEM_EXTRAS_LOCK) {
            Context context = GlobalContext.getContext();
            SecureObjectInputStream objectInputStream = null;
            FileInputStream inputStream = null;
            // Clearing before reading means a missing, unreadable or foreign file leaves the map
            // empty rather than holding entries from an earlier load.
            sItemExtras.clear();
            File file = new File(getDataFilePath(context, SERIALIZE_DIR, SERIALIZE_FILE_NAME));
            DataManager dataManager = DataManager.getInstance(context);
            if (file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                    objectInputStream = new SecureObjectInputStream(inputStream);
                    Object obj = objectInputStream.readObject();
                    // Only a HashMap is accepted; checkAndConvertData keeps entries whose values
                    // are ThemeInfoExtra, converts the legacy class through toNewObject, and drops
                    // any other value.
                    if (obj instanceof HashMap) {
                        SerializeUtilHelper.checkAndConvertData(sItemExtras, obj);
                    }
                } catch (IOException e) {
                    HnLog.w(TAG, "deSerialize IOException");
                } catch (ClassNotFoundException e) {
                    HnLog.w(TAG, "deSerialize ClassNotFoundException");
                } finally {
                    if (objectInputStream != null) {
                        try {
                            objectInputStream.close();
                        } catch (IOException e1) {
                            HnLog.w(TAG, "close ois IOException");
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                            HnLog.w(TAG, "close inputStream IOException");
                        }
                    }
                }
                // With needUpdateForAod false only the map is reloaded and the theme infos in
                // DataManager stay untouched.
                if (needUpdateForAod) {
                    syncExtraInfo(dataManager.getAllDatas(), applyClicked);
                    String storageFilePath = getPersonalityPicPath(context);
                    file = new File(storageFilePath);
                    if (file.exists()) {
                        // Reloads the saved picture only when its file exists; an empty path gives
                        // a File whose exists() is false, so the bitmap is then left as it was.
                        Bitmap savedBitmap = BitmapFactory.decodeFile(storageFilePath);
                        dataManager.setUserSetBitmap(savedBitmap);
                    }
                }
            } else {
                // No stored file: the map stays empty, extras are reset, and the personality item
                // still gets its animation flags from the fresh extra that clearOldExtraInfo just
                // put on it.
                if (needUpdateForAod) {
                    List<AdapterItemInfo> originalDatas = dataManager.getAllDatas();
                    clearOldExtraInfo(originalDatas);
                    for (AdapterItemInfo adapterItemInfo : originalDatas) {
                        AodPreferenceManager.HnThemeInfo hnThemeInfo = adapterItemInfo.getHnThemeInfo();
                        if ("personalityPictureClock".equals(hnThemeInfo.getStyleName())
                            && hnThemeInfo.getInfoExtra() != null) {
                            syncInfoForUserCustomBg(applyClicked, hnThemeInfo, hnThemeInfo.getInfoExtra());
                        }
                    }
                }

                HnLog.w(TAG, "serialize not init yet");
            }
        }
    }

    /**
     * sync extra info for AodPreferenceManager
     *
     * @param originalDatas adapter data
     * @param applyClicked if apply clicked
     */
    public static void syncExtraInfo(List<AdapterItemInfo> originalDatas, boolean applyClicked) {
        // A null or empty list returns before any extra is reset.
        if (originalDatas == null || originalDatas.isEmpty()) {
            HnLog.w(TAG, "syncExtraInfo no original datas");
            return;
        }
        // Resetting first ensures items with no saved entry do not keep an extra from a previous
        // sync.
        clearOldExtraInfo(originalDatas);
        Map<String, ThemeInfoExtra> map = SerializeUtil.getItemExtras();

        // DEBUG is a constant true, so every entry is logged on each sync.
        if (DEBUG) {
            printItems();
        }

        for (AdapterItemInfo adapterItemInfo : originalDatas) {
            AodPreferenceManager.HnThemeInfo hnThemeInfo = adapterItemInfo.getHnThemeInfo();
            String styleName = hnThemeInfo.getStyleName();
            // Matching is by style name: with a saved key "personalityPictureClock", that item
            // receives the saved extra; items sharing a style name all receive the same instance.
            if (map.containsKey(styleName)) {
                ThemeInfoExtra itemInfo = map.get(styleName);
                hnThemeInfo.setInfoExtra(itemInfo);
                syncInfoForUserCustomBg(applyClicked, hnThemeInfo, itemInfo);
            }
        }

        if (DEBUG) {
            HnLog.i(TAG, "syncExtraInfo finish");
        }
    }

    /**
     * Acts only on the personalityPictureClock style and only when the sync was not triggered by
     * the apply button; otherwise the entity's animation fields stay as they are.
     */
    private static void syncInfoForUserCustomBg(boolean applyClicked, AodPreferenceManager.HnThemeInfo infoEntity,
        ThemeInfoExtra itemInfo) {
        if (!"personalityPictureClock".equals(infoEntity.getStyleName())) {
            HnLog.w(TAG, "syncInfoForUserCustomBg not user custom bg style");
            return;
        }

        if (applyClicked) {
            HnLog.w(TAG, "syncInfoForUserCustomBg user trigger apply btn, keep it");
            return;
        }

        // Read from itemInfo, so a null extra passed in here would fail on this call; the callers
        // pass either a map value or a non-null extra.
        int imageType = itemInfo.getImageType();
        HnLog.i(TAG, " syncExtraInfo animation num=" + itemInfo.getAnimationNum()
            + ",oneframeduration=" + itemInfo.getOneFrameDuration() + ", imageType " + imageType);
        // image types 1 and 3 are animated
        if (imageType == 1 || imageType == 3) {
            infoEntity.setAnimationable(true);
            // The count is stored as text by string concatenation, so 12 frames become "12".
            infoEntity.setAnimationNum(itemInfo.getAnimationNum() + "");
            infoEntity.setOneAnimationDuration(itemInfo.getOneFrameDuration());
        } else {
            // Any other type, for example 2 or 0, only turns animation off; the previous count and
            // frame duration are left in place.
            infoEntity.setAnimationable(false);
        }
    }

    /**
     * Only items that already carry an extra get a new ThemeInfoExtra built from their own theme
     * info; items whose extra is null keep null.
     */
    private static void clearOldExtraInfo(List<AdapterItemInfo> originalDatas) {
        for (AdapterItemInfo adapterItemInfo : originalDatas) {
            AodPreferenceManager.HnThemeInfo infoEntity = adapterItemInfo.getHnThemeInfo();
            if (infoEntity.getInfoExtra() != null) {
                infoEntity.setInfoExtra(new ThemeInfoExtra(infoEntity));
            }
        }
    }

    private static void printItems() {
        synchronized (ITEM_EXTRAS_LOCK) {
            // Iterates under the lock so entries are not added or cleared mid-loop by other
            // synchronized callers.
            Iterator<Map.Entry<String, ThemeInfoExtra>> it = sItemExtras.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ThemeInfoExtra> entry = it.next();
                String key = entry.getKey();
                ThemeInfoExtra value = entry.getValue();
                HnLog.i(TAG, "printItems key " + key + ", value " + value);
            }
        }
    }

    /**
     * get a file path inside the app data dir, creating the sub dir if needed
     *
     * @param context context
     * @param fileDir file dir
     * @param fileName file name
     * @return absolute file dir and file name contact
     */
    public static String getDataFilePath(Context context, String fileDir, String fileName) {
        // Any null argument yields an empty string instead of a path.
        if (context == null || fileDir == null || fileName == null) {
            return "";
        }
        // getDataDir is the app's private data directory, so all paths built here are app-private.
        File cacheDir = context.getDataDir();
        File cacheFile = new File(cacheDir.getPath(), fileDir);
        if (!cacheFile.exists()) {
            // mkdir makes only one level, so a fileDir containing a slash works only when its
            // parent already exists.
            if (!cacheFile.mkdir()) {
                return "";
            }
        }
        File realFile = new File(cacheFile, fileName);
        // Only the path is built; the file itself is not created here.
        return realFile.getPath();
    }

    /**
     * get personality pic cache file path
     *
     * @param context context
     * @return personality pic path
     */
    public static String getPersonalityPicPath(Context context) {
        if (context == null) {
            return "";
        }
        // Resolves to <dataDir>/bitmap/personality_bitmap, the file deSerialize decodes into the
        // user bitmap.
        return getDataFilePath(context, BITMAP_DIR, BITMAP_FILE_NAME);
    }

    /**
     * get gif file path
     *
     * @param context context
     * @return gif file path
     */
    public static String getGifSavePath(Context context) {
        if (context == null) {
            return "";
        }
        return getDataFilePath(context, BITMAP_DIR, GIF_FILE_NAME);
    }

    /**
     * get livephoto file path
     *
     * @param context context
     * @return livephoto file path
     */
    public static String getLivePhotoSavePath(Context context) {
        if (context == null) {
            return "";
        }
        return getDataFilePath(context, BITMAP_DIR, LIVE_PHOTO_FILE_NAME);
    }

    /**
     * get normal pic cache file path
     *
     * @param context context
     * @return normal pic path
     */
    public static String getNormalPicSavePath(Context context) {
        if (context == null) {
            return "";
        }
        return getDataFilePath(context, BITMAP_DIR, ORIGIN_NORMAL_FILE_NAME);
    }

    /**
     * get gif file dir
     *
     * @param context context
     * @return gif dir
     */
    public static String getGifSaveDir(Context context) {
        if (context == null) {
            return "";
        }
        // Same steps as getDataFilePath but returns the bitmap dir itself and logs a failed mkdir.
        File cacheDir = context.getDataDir();
        File cacheFile = new File(cacheDir.getPath(), BITMAP_DIR);
        if (!cacheFile.exists()) {
            if (!cacheFile.mkdir()) {
                HnLog.w(TAG, "getGifSaveDir mkdir error");
                return "";
            }
        }
        return cacheFile.getPath();
    }

    /**
     * get livephoto frames file dir
     *
     * @param context context
     * @return livephoto frames dir
     */
    public static String getLivePhotoFramesSaveDir(Context context) {
        if (context == null) {
            return "";
        }
        File cacheDir = context.getDataDir();
        // Two levels deep: mkdir fails unless <dataDir>/bitmap already exists, and the method then
        // returns an empty string.
        File cacheFile = new File(cacheDir.getPath(), LIVE_PHOTO_DIR);
        if (!cacheFile.exists()) {
            if (!cacheFile.mkdir()) {
                HnLog.w(TAG, "getLivePhotoSaveDir mkdir error");
                return "";
            }
        }
        return cacheFile.getPath();
    }

    /**
     * get livephoto cache dir
     *
     * @param context context
     * @return livephoto frames dir
     */
    public static String getLivePhotoFramesSaveCacheDir(Context context) {
        if (context == null) {
            return "";
        }
        File cacheDir = context.getDataDir();
        File cacheFile = new File(cacheDir.getPath(), LIVE_PHOTO_DIR_CACHE);
        // Stays empty when the dir cannot be made.
        String result = "";
        if (!cacheFile.exists()) {
            if (!cacheFile.mkdir()) {
                HnLog.w(TAG, "getLivePhotoSaveDir mkdir error");
                return result;
            }
        }
        try {
            // The canonical form resolves symbolic links and relative parts; if that lookup
            // throws, the plain path is used instead.
            result = cacheFile.getCanonicalPath();
        } catch (IOException iExp) {
            HnLog.w(TAG, "getLivePhotoFramesSaveCacheDir CanonicalPath failed ,use getPath instead");
            result = cacheFile.getPath();
        }
        return result;
    }

    /**
     * get the save path of livephoto which is decompressed and formatted
     *
     * @param context context
     * @return formatted livephoto path
     */
    public static String getFormattedLivePhotoCacheDir(Context context) {
        // Returns a file path, not a dir: for example
        // <dataDir>/bitmap/live_frames_cache/Format_live_photo_cache.temp, or an empty string when
        // the cache dir could not be made.
        String dir = getLivePhotoFramesSaveCacheDir(context);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir + FORMATTED_LIVE_PHOTO_CACHE_FILE;
    }

    /**
     * get art item picture path
     *
     * @param context context
     * @param fileName file name
     * @return art item bitmap path
     */
    public static String getArtItemBitmapPath(Context context, String fileName) {
        if (context == null) {
            return "";
        }
        // A null fileName makes getDataFilePath return an empty string.
        return getDataFilePath(context, ART_COLOR_BITMAP_DIR, fileName);
    }

    /**
     * get art item temporary pics path
     *
     * @param context context
     * @param fileName file name
     * @return art item temporary bitmap path
     */
    public static String getArtItemTemporaryBitmapPath(Context context, String fileName) {
        if (context == null) {
            return "";
        }
        // Same as getArtItemBitmapPath but under art_temporary_bitmap.
        return getDataFilePath(context, ART_COLOR_BITMAP_DIR_TEMPORARY, fileName);
    }

    /**
     * set main interface child control icon
     *
     * @param styleName style name
     */
    public static void setMainStyleArtBitmap(String styleName) {
        if (styleName == null) {
            HnLog.w(TAG, "styleName is null");
            return;
        }
        Context context = GlobalContext.getContext();
        // In dual mode the saved file name gets a suffix, so "artStyleMemphisClock" becomes
        // "artStyleMemphisClock_dual", while the temporary lookup below still uses the plain style
        // name.
        final boolean isDualMode = MultiDpiUtil.isDual(context);
        DataManager dataManager = DataManager.getInstance(context);
        String saveFileName;
        if (isDualMode) {
            saveFileName = styleName + "_dual";
        } else {
            saveFileName = styleName;
        }
        //try to get temporary bitmap
        Bitmap childBitmap = dataManager.getArtChildTemporaryBitmap(styleName);
        HnLog.i(TAG, "setMainStyleArtBitmap bitmap=" + childBitmap);
        if (null == childBitmap) { // if null,then get formal art bitmap
            // Falls back to the saved art file under color_bitmap; if it is missing too,
            // childBitmap stays null and null is still handed to DataManager.
            String childBitmapPath = SerializeUtil.getArtItemBitmapPath(context, saveFileName);
            File file = new File(childBitmapPath);
            if (file.exists()) {
                childBitmap = BitmapFactory.decodeFile(childBitmapPath);
            }
        }
        // A substring test, so any style name containing the Memphis name goes to the Memphis slot
        // and every other name, including unknown ones, goes to the Mondrian slot.
        if (styleName.contains("artStyleMemphisClock")) {
            dataManager.setArtMainTemporaryBitmap(childBitmap, "artStyleMemphisClock");
        } else {
            dataManager.setArtMainTemporaryBitmap(childBitmap, "artStyleMondrianClock");
        }
    }
}
