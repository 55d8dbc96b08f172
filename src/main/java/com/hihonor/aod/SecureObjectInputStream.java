/*
 * Limits Java deserialization to a fixed allow-list of class names. ObjectInputStream calls
 * resolveClass for each class descriptor it reads. This override throws ClassNotFoundException for
 * any name not in SUPPORT_CLASSES before the class is loaded, so readObject fails on any type that
 * is not listed. The list holds two collections, Integer with Number, and three data classes, each
 * under two package prefixes.
 */
package com.hihonor.aod;

import com.hihonor.android.app.GtaPkgNameConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全类加载
 *
 */
public class SecureObjectInputStream extends ObjectInputStream {
    private static final String TAG = "SecureObjectInputStream";

    private static final String HASH_MAP_NAME = "java.util.HashMap";

    private static final String LINKED_LIST_NAME = "java.util.LinkedList";

    /**
     * Integer and its superclass Number are both needed, because a serialized Integer carries a
     * class descriptor for Number as well, and that descriptor is resolved too.
     */
    private static final String INTEGER = "java.lang.Integer";

    private static final String NUMBER = "java.lang.Number";

    // theme info pojo
    private static final String INFO_NAME = "com.hihonor.aod.databean.ThemeInfoExtra";

    // backup theme info pojo
    private static final String INFO_NAME_BACKUP =
            "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
                    + ".aod.databean.ThemeInfoExtra";

    // signature pojo
    private static final String ART_SIGNATURE_PARAM_NAME =
            "com.hihonor.aod.artsignatures.ArtSignatureParam";

    // backup ht ArtSignature
    private static final String ART_SIGNATURE_PARAM_NAME_BACKUP =
            "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
                    + ".aod.artsignatures.ArtSignatureParam";

    // decorate holder pojo
    private static final String DECORATE_HOLDERS_NAME =
            "com.hihonor.aod.artsignatures.DecorateHolder";

    // backup ht DecorateHolders
    private static final String DECORATE_HOLDERS_NAME_BACKUP =
            "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
                    + ".aod.artsignatures.DecorateHolder";

    /**
     * 默认支持类加载安全验证的列表
     */
    private static final List<String> SUPPORT_CLASSES = new ArrayList<>();

    static {
        // Matching is exact string equality on class names. Array types such as Object[] have
        // their own names, which are not listed, so any stream containing arrays is rejected.
        SUPPORT_CLASSES.add(HASH_MAP_NAME);

        SUPPORT_CLASSES.add(INFO_NAME);
        SUPPORT_CLASSES.add(ART_SIGNATURE_PARAM_NAME);

        SUPPORT_CLASSES.add(LINKED_LIST_NAME);
        SUPPORT_CLASSES.add(DECORATE_HOLDERS_NAME);  // decorate holders

        SUPPORT_CLASSES.add(INTEGER);
        SUPPORT_CLASSES.add(NUMBER);

        // The backup entries repeat each data class under the vendor-derived package prefix, so
        // streams whose class names use that prefix still resolve.
        SUPPORT_CLASSES.add(INFO_NAME_BACKUP);

        SUPPORT_CLASSES.add(ART_SIGNATURE_PARAM_NAME_BACKUP);
        SUPPORT_CLASSES.add(DECORATE_HOLDERS_NAME_BACKUP);


    }

    /**
     * 构造InputStream
     *
     * @param in stream
     */
    public SecureObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    /**
     * 过滤类
     *
     * @param desc 类的描述
     *
     * @return 返回允许的类，若不在允许之内，抛出ClassNotFoundException异常
     */
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
        // A null descriptor and an unlisted name both raise a ClassNotFoundException with no
        // message, so the exception alone does not show which case occurred.
        if (desc == null) {
            throw new ClassNotFoundException();
        }
        String name = desc.getName();
        if (!SUPPORT_CLASSES.contains(name)) {
            throw new ClassNotFoundException();
        }
        // The default class lookup runs only after the name has passed the allow-list check.
        return super.resolveClass(desc);
    }
}
