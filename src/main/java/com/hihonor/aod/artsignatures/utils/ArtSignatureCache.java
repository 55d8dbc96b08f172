/*
 * Keeps a process-wide cache of art signature parameters and decoration lists, both keyed by an
 * integer theme, and persists them to one serialized file under the app data directory. The
 * singleton is created lazily and reads that file once, turning each stored entry back into the
 * two static maps. saveData updates one theme in memory and then rewrites the whole file, writing
 * the parameter map before the decoration map. loadData reads them back in that same order. Save
 * and load share one lock, while the getters hand out the live maps.
 */
package com.hihonor.aod.artsignatures.utils;

import android.content.Context;

import com.hihonor.aod.SecureObjectInputStream;
import com.hihonor.aod.artsignatures.ArtSignatureParam;
import com.hihonor.aod.artsignatures.DecorateHolder;
import com.hihonor.aod.utils.ArtSignatureParamUtil;
import com.hihonor.aod.utils.DecorateHolderUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ArtSignatureCache {
    private static final String SERIALIZE_FILE_NAME = "art_signature_serialize_file";

    private static final String SERIALIZE_DIR = "serialize";

    private static final String TAG = "ArtSignatureCache";

    /**
     * Serializes saveData and loadData so a file write never overlaps a read or another write.
     */
    private static final Object LOCK = new Object();

    private static HashMap<Integer, ArtSignatureParam> sParams = new HashMap<>();

    private static HashMap<Integer, LinkedList<DecorateHolder>> sDecorates =
        new HashMap<Integer, LinkedList<DecorateHolder>>();

    /**
     * Runs only once, through ClassHolder, so the file is read on the first getInstance call.
     */
    private ArtSignatureCache() {
        loadData();
    }

    public static ArtSignatureCache getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * Replaces any entry already stored for theme, then writes both complete maps, so a successful
     * write leaves the file holding every cached theme; a failed write is only logged and the
     * in-memory update stays.
     */
    public void saveData(int theme,
            ArtSignatureParam param,
            LinkedList<DecorateHolder> decorates) {
        synchronized (LOCK) {
            Context context = GlobalContext.getContext();
            File file = new File(getDataFilePath(context));
            sParams.put(theme, param);
            sDecorates.put(theme, decorates);
            try (FileOutputStream out = new FileOutputStream(file);
                ObjectOutputStream obj = new ObjectOutputStream(out)) {
                obj.writeObject(sParams);
                obj.writeObject(sDecorates);
            } catch (IOException e) {
                HnLog.w(TAG, "save: IOException");
            }
        }
    }

    /**
     * load data from cache
     */
    private void loadData() {
        synchronized (LOCK) {
            Context context = GlobalContext.getContext();
            File file = new File(getDataFilePath(context));
            // With no file yet, both maps stay empty.
            if (!file.exists()) {
                HnLog.w(TAG, "not save before");
                return;
            }
            try (
                FileInputStream in = new FileInputStream(file);
                SecureObjectInputStream obj = new SecureObjectInputStream(in)) {
                // Reads follow saveData's write order; if the second read fails, the parameters
                // already loaded remain and the decorations stay as they were.
                Object params = obj.readObject();
                if (params instanceof Map) {
                    updateParams((Map) params);
                }
                Object decorates = obj.readObject();
                if (decorates instanceof Map) {
                    updateDecorates((Map) decorates);
                }
            } catch (IOException e) {
                HnLog.w(TAG, "load: IOException");
            } catch (ClassNotFoundException e) {
                HnLog.w(TAG, "load: ClassNotFoundException");
            }
        }
    }

    /**
     * Returns the shared map itself rather than a copy, so callers see later saveData changes.
     */
    public Map<Integer, ArtSignatureParam> getParams() {
        return sParams;
    }

    public Map<Integer, LinkedList<DecorateHolder>> getDecorates() {
        return sDecorates;
    }

    private void updateParams(Map object) {
        // Clearing first means a map with no convertible entries leaves no stale parameters
        // behind.
        sParams.clear();
        if (object == null) {
            HnLog.i(TAG, "is not map");
            return;
        }
        HnLog.i(TAG, "Param length:" + object.size());
        Iterator iterator = object.entrySet().iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (!(obj instanceof Map.Entry)) {
                HnLog.i(TAG, "is not entry");
                continue;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            HnLog.i(TAG, "" + key.getClass() + "/" + value.getClass());
            // Conversion and insertion are delegated: each raw key and value is handed over with
            // sParams as the destination.
            ArtSignatureParamUtil.checkAndConvertData(key, value, sParams);
        }
        HnLog.i(TAG, "Param length:" + sParams.size());
    }

    /**
     * Keeps only entries whose value is a LinkedList and whose key is an Integer; each list passes
     * through DecorateHolderUtil before it is stored.
     */
    private void updateDecorates(Map object) {
        sDecorates.clear();
        if (object == null) {
            return;
        }
        Iterator iterator = object.entrySet().iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (!(obj instanceof Map.Entry)) {
                continue;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            Object value = entry.getValue();
            if (!(value instanceof LinkedList)) {
                continue;
            }
            LinkedList<DecorateHolder> arrayList = DecorateHolderUtil.checkAndConvertData(value);
            Object key = entry.getKey();
            if (key instanceof Integer) {
                sDecorates.put((Integer) key, arrayList);
            }
        }
    }

    /**
     * Builds dataDir/serialize/art_signature_serialize_file and creates the directory on first
     * use; if the directory cannot be made, an empty path is returned.
     */
    private static String getDataFilePath(Context context) {
        String absolutePath = context.getDataDir().getPath();
        File dir = new File(absolutePath, SERIALIZE_DIR);
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return "";
            }
        }
        return new File(dir, SERIALIZE_FILE_NAME).getPath();
    }

    private static class ClassHolder {
        private static final ArtSignatureCache INSTANCE = new ArtSignatureCache();
    }
}
