package com.hihonor.aod.utils;

import com.hihonor.aod.databean.ThemeInfoExtra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * helper of SerializeUtil
 *
 */
public class SerializeUtilHelper {
    /**
     * check and convert the format of Objects
     *
     * @param target target
     * @param source source
     */
    public static void checkAndConvertData(Map<String, ThemeInfoExtra> target, Object source) {
        // Entries whose value is neither the current class nor the legacy class are dropped.
        // Target keeps whatever it already held.
        if (source instanceof HashMap) {
            HashMap sourceTemp = (HashMap)source;
            if (sourceTemp.size() > 0) {
                Set<String> keys = sourceTemp.keySet();
                // The loop casts every key to String, so the file must hold only string keys.
                for (String key : keys) {
                    if (sourceTemp.get(key) instanceof ThemeInfoExtra) {
                        target.put(key, (ThemeInfoExtra)sourceTemp.get(key));
                    } else if (sourceTemp.get(key) instanceof com.huawei.aod.databean.ThemeInfoExtra) {
                        // convert the legacy serialized class to the current one
                        com.huawei.aod.databean.ThemeInfoExtra legacyExtra =
                            (com.huawei.aod.databean.ThemeInfoExtra)sourceTemp.get(key);
                        target.put(key, legacyExtra.toNewObject());
                    }
                }
            }
        }
    }
}
