package com.hihonor.aod.utils;

import com.hihonor.aod.artsignatures.ArtSignatureParam;

import java.util.HashMap;

/**
 * Defines the {@link ArtSignatureParamUtil} class.
 */
public class ArtSignatureParamUtil {
    /**
     * Check and convert artsignature param
     *
     * @param key   resId
     * @param value value
     * @param artSignatureParrm artsignature param
     */
    public static void checkAndConvertData(Object key, Object value,
            HashMap<Integer, ArtSignatureParam> artSignatureParrm) {
        if (key instanceof Integer && value instanceof ArtSignatureParam) {
            artSignatureParrm.put((Integer) key, (ArtSignatureParam) value);
        }

        // Values of the com.huawei type are converted with toNewObject before storing. Any other
        // value type, or a key that is not an Integer, is dropped without notice.
        if (key instanceof Integer && value instanceof com.huawei.aod.artsignatures.ArtSignatureParam) {
            ArtSignatureParam param = ((com.huawei.aod.artsignatures.ArtSignatureParam) value).toNewObject();
            artSignatureParrm.put((Integer) key, param);
        }
    }
}
