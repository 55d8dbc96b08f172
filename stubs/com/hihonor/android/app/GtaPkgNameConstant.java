package com.hihonor.android.app;

/**
 * Stand-in for the vendor's package-name constant: the vendor word in lower case, as the
 * app's own package names spell it (com.hihonor.aod).
 */
public class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = "hihonor";

    private GtaPkgNameConstant() {
    }
}
