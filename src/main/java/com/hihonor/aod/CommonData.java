/*
 * Picks the content-provider authority string used to reach the theme app's provider, choosing
 * among three string resources. initThemeAuthority sets the public sThemeAuthority from a package
 * name the caller passes in. getThemeAuthorityString works on its own: it checks which theme
 * packages are installed as system apps once, then caches the answer. The two values live in
 * separate fields, and neither method reads the other's.
 */
package com.hihonor.aod;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.PackageSupport;

/**
 * CommonData
 *
 */
public class CommonData {
    /**
     * theme app package name
     */
    public static final String THEME_PKG_NAME = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.thememanager";

    /**
     * theme app settings package name
     */
    public static final String SETTINGS_THEME_PACKAGE_NAME =
            "com.android.settings.thememanager";

    /**
     * ht theme app package name
     */
    public static final String HONOR_THEME_PACKAGE_NAME =
            "com.hihonor.android.thememanager";

    /**
     * theme content provider authorities.
     */
    public static String sThemeAuthority;
    /**
     * Cache for getThemeAuthorityString. It is null until the first call, and after that the
     * package check is not repeated.
     */
    private static volatile String sThemeAuthorityString;

    private static final String TAG = "CommonData";

    /**
     * inits theme authority
     *
     * @param pkgname package name of theme.
     */
    public static void initThemeAuthority(String pkgname) {
        // A null name maps to theme_authority, the settings package to theme_authority_uninstall,
        // and the second hard-coded package to theme_authority_hihonor. Any other name leaves
        // sThemeAuthority at its previous value (null if it was never set), and the log line below
        // prints that value.
        if (pkgname == null) {
            sThemeAuthority = GlobalContext.getContext().getResources()
                    .getString(R.string.theme_authority);
        } else if (pkgname.equals(SETTINGS_THEME_PACKAGE_NAME)) {
            sThemeAuthority = GlobalContext.getContext().getResources()
                    .getString(R.string.theme_authority_uninstall);
        } else if (pkgname.equals(HONOR_THEME_PACKAGE_NAME)) {
            sThemeAuthority = GlobalContext.getContext().getResources()
                    .getString(R.string.theme_authority_hihonor);
        }
        HnLog.i(TAG, "init theme authority: " + sThemeAuthority);
    }

    private static String initThemeAuthorityString() {
        // The order of checks decides the result: the vendor-derived package is tried first, then
        // the second fixed package. A package counts only if it is both installed and a system
        // app. If neither qualifies, the uninstall authority is the fallback.
        if (PackageSupport.isPackageInstalled(GlobalContext.getContext(),
                THEME_PKG_NAME) && PackageSupport.isSystemApp(
                GlobalContext.getContext(), THEME_PKG_NAME)) {
            return GlobalContext.getContext().getResources()
                    .getString(R.string.theme_authority);
        } else if (PackageSupport.isPackageInstalled(GlobalContext.getContext(),
                HONOR_THEME_PACKAGE_NAME) && PackageSupport.isSystemApp(
                GlobalContext.getContext(), HONOR_THEME_PACKAGE_NAME)) {
            return GlobalContext.getContext().getResources()
                    .getString(R.string.theme_authority_hihonor);
        } else {
            return GlobalContext.getContext().getResources()
                    .getString(R.string.theme_authority_uninstall);
        }
    }

    /**
     * get theme content provider authorities.
     *
     * @return authorities
     */
    public static String getThemeAuthorityString() {
        // The package check runs only on the first call. Because the field is volatile, the stored
        // string is visible to other threads afterwards.
        if (sThemeAuthorityString == null) {
            sThemeAuthorityString = initThemeAuthorityString();
        }
        return sThemeAuthorityString;
    }
}
