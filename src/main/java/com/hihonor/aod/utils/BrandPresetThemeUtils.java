/*
 * Maps the integer style ids and English display names of always-on-display clocks to internal
 * theme name strings, and groups style ids into category lists. The static initializer fills every
 * map and list once, when the class loads; after that no method here writes to them. Two tables
 * give ids 1 to 17 the same names in different orders, so a caller must pick the right table
 * before looking an id up. A third table covers ids from 18 upward. The public getters hand out
 * the live collections themselves, so every caller shares one copy of this state.
 */
package com.hihonor.aod.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Preset theme names and style ids of the always-on display clocks.
 */
public class BrandPresetThemeUtils {
    /**
     * Log tag passed to HnLog in getBigThemeStyles.
     */
    private static final String TAG = "BrandPresetThemeUtils";

    /**
     * Initial capacities for the collections below; HashMap and ArrayList grow past them, so they
     * do not cap how many entries the init methods add.
     */
    private static final int CAP_BIG_THEME_STYLES = 6;

    private static final int CAP_CHINA_BIRD_STYLES = 1;

    private static final int CAP_HAS_BACKGROUND_STYLES = 3;

    private static final int CAP_NOT_ONLINE_STYLES = 13;

    private static final int CAP_THEME_NAME_ITEM_NUM = 22;

    /**
     * Ids 1 to 17 are keys in both id-to-name tables and also appear as members of the background
     * lists.
     */
    private static final int CONST_NUMBER_1 = 1;

    private static final int CONST_NUMBER_2 = 2;

    private static final int CONST_NUMBER_3 = 3;

    private static final int CONST_NUMBER_4 = 4;

    private static final int CONST_NUMBER_5 = 5;

    private static final int CONST_NUMBER_6 = 6;

    private static final int CONST_NUMBER_7 = 7;

    private static final int CONST_NUMBER_8 = 8;

    private static final int CONST_NUMBER_9 = 9;

    private static final int CONST_NUMBER_10 = 10;

    private static final int CONST_NUMBER_11 = 11;

    private static final int CONST_NUMBER_12 = 12;

    private static final int CONST_NUMBER_13 = 13;

    private static final int CONST_NUMBER_14 = 14;

    private static final int CONST_NUMBER_15 = 15;

    private static final int CONST_NUMBER_16 = 16;

    private static final int CONST_NUMBER_17 = 17;

    /**
     * Ids from 18 upward are keys of sNewStyleThemeNameFromId; most of them are also listed in
     * sNotOnlineStyles.
     */
    private static final int NUM_5G_CLOCK = 18;

    private static final int NUM_NOVA_DIGITAL_LOGO = 19;

    private static final int NUM_NOVA_DIGITAL_CRANE = 20;

    private static final int NUM_NOVA_DIGITAL_DANDELION = 21;

    private static final int NUM_HONOR_DIGITAL_JELLYFISH = 22;

    private static final int NUM_HONOR_DIGITAL_WHALE = 23;

    private static final int NUM_HONOR_DIGITAL_GALAXY = 24;

    private static final int NUM_HONOR_DIGITAL_POWER = 25;

    private static final int NUM_HONOR_DIGITAL_LIXIAN = 26;

    private static final int NUM_HONOR_ANALOG_GOLDEN = 27;

    private static final int NUM_HONOR_ANALOG_RED = 28;

    private static final int NUM_CHINA_BIRD = 29;

    private static final int NUM_CHINA_FISH = 30;

    private static final int NUM_MOONLIGHT_FOREST = 31;

    /**
     * Ids 32 and 33 have no constant here, so the new-style table has no entry for them.
     */
    private static final int NUM_DIGITAL_ICE_BLOCK = 34;

    /**
     * Theme name values that the id tables and big-theme map return; private ones are reachable
     * only through those collections.
     */
    private static final String FIFTH_DIGITAL_CLOCK = "5gDigitalClock";

    private static final String NOVA_DIGITAL_LOGO = "novaDigitalLogo";

    private static final String NOVA_DIGITAL_CRANE = "novaDigitalCrane";

    private static final String NOVA_DIGITAL_DANDELION = "novaDigitalDandelion";

    private static final String HONOR_DIGITAL_JELLYFISH = "honorDigitalJellyfish";

    private static final String HONOR_DIGITAL_WHALE = "honorDigitalWhale";

    private static final String HONOR_DIGITAL_GALAXY = "honorDigitalGalaxy";

    private static final String HONOR_DIGITAL_POWER = "honorDigitalPower";

    private static final String HONOR_DIGITAL_LIXIAN = "honorDigitalLixian";

    /**
     * Public theme names that other code can compare against the values returned by the lookups.
     */
    public static final String ART_STYLE_CLOCK = "artStyleMondrianClock";

    public static final String ART_STYLE_CLOCK_2 = "artStyleMemphisClock";

    public static final String ART_STYLE_CLOCK_3 = "artStyleMalpositionClock";

    public static final String ART_STYLE_CLOCK_4 = "artStyleMalpositionClock2";

    public static final String ART_STYLE_CLOCK_5 = "artStyleMalpositionClock3";

    public static final String BOUNDARY_CLOCK = "boundaryClock";

    public static final String DYNAMIC_ART_SIGNATURE = "dynamicSignature";

    private static final String PORSCHE_SPEED_CLOCK = "digitAndPorscheSpeedClock";

    public static final String COLOR_DIGITAL_CLOCK = "colorDigitalClock";

    public static final String WHITE_DIGITAL_CLOCK = "whiteDigitalClock";

    private static final String RECONSTRUCTION_CLOCK = "reconstructionClock";

    public static final String DIGITAL_EARTH_CLOCK = "digitAndEarthBackground";

    private static final String DIGITAL_FEATHER_CLOCK = "digitAndFeatherBackground";

    private static final String DIGITAL_ROBOT_CLOCK = "digitAndRobotBackground";

    private static final String DIGITAL_HUMMINGBIRD_CLOCK = "digitAndHummingbirdBackground";

    private static final String GOLDEN_ANALOG_CLOCK = "goldenAnalogClock";

    private static final String WHITE_ANALOG_CLOCK = "whiteAnalogClock";

    private static final String BLUE_ANALOG_CLOCK = "blueAnalogClock";

    private static final String HONOR_ANALOG_GOLDEN = "honorGoldenAnalogClock";

    private static final String HONOR_ANALOG_RED = "honorRedAnalogClock";

    private static final String STEREOSCOPIC_ANALOG_CLOCK = "stereoscopicAnalogClock";

    public static final String PORSCHE_CLOCK = "porscheClock";

    public static final String ONLINE_CLOCK = "onlineClock";

    private static final String STEREO_ANALOG_CLOCK = "stereoAnalogClock";

    private static final String LIGHT_WINGS_CLOCK = "lightWingsClock";

    private static final String STARRY_SKY_CLOCK = "starrySkyClock";

    public static final String AUTUM_POPULUS = "autumnPopulusClock";

    public static final String CHINA_BIRD_DIGITAL = "chinaBirdClock";

    public static final String CHINA_FISH_DIGITAL = "chinaFishClock";

    public static final String CHINA_BUTTERFLY_DIGITAL = "chinaButterflyClock";

    public static final String MOON_LIGHT_DIGITAL = "moonlightForestClock";

    public static final String BEAR_ICE_DIGITAL = "bearOnIceClock";

    private static final String ICE_BLOCK_DIGITAL = "iceBlockDigital";

    public static final String PERSONALITY_PICTURE_CLOCK = "personalityPictureClock";

    public static final String STATIC_FISH_DIGITAL = "staticFishClock";

    public static final String STATIC_BUTTERFLY_DIGITAL = "staticButterflyClock";

    /**
     * Id-to-name table for ids 1 to 17, filled by initPorscheThemeNameFromId; its order differs
     * from sNoPorscheThemeNameFromId.
     */
    private static HashMap<Integer, String> sPorscheThemeNameFromId = new HashMap<>();

    /**
     * Other id-to-name table for ids 1 to 17; the same id can name a different clock here, for
     * example id 2 gives blueAnalogClock here but whiteDigitalClock in sPorscheThemeNameFromId.
     */
    private static HashMap<Integer, String> sNoPorscheThemeNameFromId = new HashMap<>();

    /**
     * Id-to-name table for the newer styles numbered 18 and above.
     */
    private static HashMap<Integer, String> sNewStyleThemeNameFromId =
        new HashMap<>(CAP_THEME_NAME_ITEM_NUM);

    /**
     * Keyed by display title rather than by id; several titles share one theme name.
     */
    private static HashMap<String, String> sBigThemeStyles = new HashMap<>(CAP_BIG_THEME_STYLES);

    /**
     * Style ids that are never online clocks: 18 to 29 and 31.
     */
    private static List<Integer> sNotOnlineStyles = new ArrayList<>(CAP_NOT_ONLINE_STYLES);

    private static List<Integer> sHasBackgroundStyles = new ArrayList<>(CAP_HAS_BACKGROUND_STYLES);

    private static List<Integer> sDigitClockHasBackground =
        new ArrayList<>(CAP_HAS_BACKGROUND_STYLES);

    private static List<Integer> sChinaBirdStyles = new ArrayList<>(CAP_CHINA_BIRD_STYLES);

    /**
     * No capacity hint, unlike the other lists; it holds six ids.
     */
    private static List<Integer> sNeedReducePreviewSizeStyles = new ArrayList<>();

    /**
     * Declared after the static block, but as compile-time constant strings they already hold
     * their values when that block runs.
     */
    private static final String LANDSCAPE_CLOCK = "LandscapeClock";

    private static final String VOYAGE_CLOCK = "VoyageClock";

    private static final String SOAR_CLOCK = "SoarClock";

    private static final String MAGIC_CUBE_CLOCK = "MagicCubeClock";

    private static final String AZURE_CLOCK = "AzureClock";

    private static final String PHOENIX_CLOCK = "PhoenixClock";

    private static final String FLOWER_CLUSTERS_CLOCK = "FlowerClock";

    private static final String COTTON_CANDY_CLOCK = "CottonCandyClock";

    private static final String FOLD_CLOCK = "FreeStretchClock";

    private static final String SUNSET_GLARE_CLOCK = "SunsetGlareClock";

    private static final String ROSYCLOUDS_CLOCK = "RosyCloudsForestClock";

    private static final String LIGHTGREEN_CLOCK = "LightGreenForestClock";

    private static final String ASAKA_CLOCK = "asakaForestClock";

    private static final String TRANQUILBLUE_CLOCK = "TranquilBlueForestClock";

    private static final String INFINITE_CLOCK = "InfiniteClock";

    private static final String ANGLEWING_CLOCK = "AngleWingClock";

    private static final String SPACESTATION_CLOCK = "SpaceStationClock";

    private static final String INSIGHT_CLOCK = "Insight";

    private static final String FIRMAMENT_CLOCK = "FirmamentClock";

    private static final String HALO_CLOCK = "HaloClock";

    private static final String OCEAN_REALM_CLOCK = "OceanRealmClock";

    private static final String MISTY_REALM_CLOCK = "MistyRealmClock";

    private static final String DUNE_REALM_CLOCK = "DuneRealmClock";

    /**
     * Private constructor: the class is only a holder of static tables and getters.
     */
    private BrandPresetThemeUtils() {
    }

    static {
        // Each init method fills a separate collection and reads none of the others, so their
        // order does not matter; every collection field is declared above this block, so each is
        // already created when its init method runs.
        initPorscheThemeNameFromId();
        initNoPorscheThemeNameFromId();
        initNewStyleThemeNameFromId();
        initBigThemeStyles();
        initNotOnlineStyles();
        initHasBackgroundStyles();
        initDigitClockHasBackground();
        initChinaBirdStyles();
        initNeedReducePreviewSizeStyles();
    }

    /**
     * The Porsche table ends with PORSCHE_CLOCK at 12, followed by five online ids.
     */
    private static void initPorscheThemeNameFromId() {
        sPorscheThemeNameFromId.put(CONST_NUMBER_1, COLOR_DIGITAL_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_2, WHITE_DIGITAL_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_3, DIGITAL_EARTH_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_4, DIGITAL_FEATHER_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_5, DIGITAL_ROBOT_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_6, DIGITAL_HUMMINGBIRD_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_7, BLUE_ANALOG_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_8, GOLDEN_ANALOG_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_9, WHITE_ANALOG_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_10, STEREOSCOPIC_ANALOG_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_11, STEREO_ANALOG_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_12, PORSCHE_CLOCK);
        // Ids 13 to 17 all map to the same onlineClock name, so a reverse lookup by name cannot
        // recover a single id.
        sPorscheThemeNameFromId.put(CONST_NUMBER_13, ONLINE_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_14, ONLINE_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_15, ONLINE_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_16, ONLINE_CLOCK);
        sPorscheThemeNameFromId.put(CONST_NUMBER_17, ONLINE_CLOCK);
    }

    /**
     * Same set of clock names as the Porsche table minus PORSCHE_CLOCK, so the online block starts
     * one id earlier, at 12.
     */
    private static void initNoPorscheThemeNameFromId() {
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_1, COLOR_DIGITAL_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_2, BLUE_ANALOG_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_3, GOLDEN_ANALOG_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_4, WHITE_ANALOG_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_5, WHITE_DIGITAL_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_6, DIGITAL_EARTH_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_7, DIGITAL_FEATHER_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_8, DIGITAL_ROBOT_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_9, STEREOSCOPIC_ANALOG_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_10, STEREO_ANALOG_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_11, DIGITAL_HUMMINGBIRD_CLOCK);
        // Here ids 12 to 17 all give onlineClock; an id outside 1 to 17 gives null from get.
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_12, ONLINE_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_13, ONLINE_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_14, ONLINE_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_15, ONLINE_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_16, ONLINE_CLOCK);
        sNoPorscheThemeNameFromId.put(CONST_NUMBER_17, ONLINE_CLOCK);
    }

    /**
     * Each put replaces any earlier value for the same key, so the last put for an id decides what
     * get returns.
     */
    private static void initNewStyleThemeNameFromId() {
        // 5G clock style id 18
        sNewStyleThemeNameFromId.put(NUM_5G_CLOCK, FIFTH_DIGITAL_CLOCK);

        // Digital style for Nova id from 19
        sNewStyleThemeNameFromId.put(NUM_NOVA_DIGITAL_LOGO, NOVA_DIGITAL_LOGO);
        sNewStyleThemeNameFromId.put(NUM_NOVA_DIGITAL_CRANE, NOVA_DIGITAL_CRANE);
        sNewStyleThemeNameFromId
                .put(NUM_NOVA_DIGITAL_DANDELION, NOVA_DIGITAL_DANDELION);

        // Digital style for HONOR id 22
        sNewStyleThemeNameFromId
                .put(NUM_HONOR_DIGITAL_JELLYFISH, HONOR_DIGITAL_JELLYFISH);
        sNewStyleThemeNameFromId.put(NUM_HONOR_DIGITAL_WHALE, HONOR_DIGITAL_WHALE);
        sNewStyleThemeNameFromId
                .put(NUM_HONOR_DIGITAL_GALAXY, HONOR_DIGITAL_GALAXY);
        sNewStyleThemeNameFromId.put(NUM_HONOR_DIGITAL_POWER, HONOR_DIGITAL_POWER);
        sNewStyleThemeNameFromId.put(NUM_HONOR_DIGITAL_LIXIAN, HONOR_DIGITAL_LIXIAN);
        // Ids 27 and 28 are analog styles inside the otherwise digital range that starts at 18.
        sNewStyleThemeNameFromId.put(NUM_HONOR_ANALOG_GOLDEN, HONOR_ANALOG_GOLDEN);
        sNewStyleThemeNameFromId.put(NUM_HONOR_ANALOG_RED, HONOR_ANALOG_RED);
        sNewStyleThemeNameFromId.put(NUM_CHINA_BIRD, CHINA_BIRD_DIGITAL);
        sNewStyleThemeNameFromId.put(NUM_CHINA_FISH, CHINA_FISH_DIGITAL);
        sNewStyleThemeNameFromId.put(NUM_CHINA_FISH, CHINA_BUTTERFLY_DIGITAL);
        sNewStyleThemeNameFromId.put(NUM_MOONLIGHT_FOREST, MOON_LIGHT_DIGITAL);
        // Id 34 maps to iceBlockDigital but is not in sNotOnlineStyles.
        sNewStyleThemeNameFromId.put(NUM_DIGITAL_ICE_BLOCK, ICE_BLOCK_DIGITAL);
    }

    /**
     * Lookups need the exact title, including case, spaces and the "(dynamic)" suffix; for example
     * "Halo" gives HaloClock, while "halo" or "Halo (dynamic)" gives null.
     */
    private static void initBigThemeStyles() {
        sBigThemeStyles.put("Autumn Populus", AUTUM_POPULUS);
        sBigThemeStyles.put("Boundary", BOUNDARY_CLOCK);
        sBigThemeStyles.put("Starry Sky", STARRY_SKY_CLOCK);
        sBigThemeStyles.put("Light Wings", LIGHT_WINGS_CLOCK);
        sBigThemeStyles.put("Reconstruction", RECONSTRUCTION_CLOCK);
        sBigThemeStyles.put("Racing", PORSCHE_SPEED_CLOCK);
        sBigThemeStyles.put("Insight", INSIGHT_CLOCK);
        sBigThemeStyles.put("Firmament", FIRMAMENT_CLOCK);
        sBigThemeStyles.put("Halo", HALO_CLOCK);
        sBigThemeStyles.put("Ocean Realm", OCEAN_REALM_CLOCK);
        sBigThemeStyles.put("Misty Realm", MISTY_REALM_CLOCK);
        sBigThemeStyles.put("Dune Realm", DUNE_REALM_CLOCK);
        // Two titles share FreeStretchClock, so the lookup cannot tell which of them was chosen.
        sBigThemeStyles.put("Free Stretch (dynamic)", FOLD_CLOCK);
        sBigThemeStyles.put("Flexible Flow (dynamic)", FOLD_CLOCK);
        sBigThemeStyles.put("Asaka", ASAKA_CLOCK);
        sBigThemeStyles.put("Tranquil Blue", TRANQUILBLUE_CLOCK);
        sBigThemeStyles.put("Rosy Clouds", ROSYCLOUDS_CLOCK);
        sBigThemeStyles.put("Light Green", LIGHTGREEN_CLOCK);
        // Five titles share SunsetGlareClock, and four titles further down share AzureClock.
        sBigThemeStyles.put("Golden Frost", SUNSET_GLARE_CLOCK);
        sBigThemeStyles.put("Emerld Crytsal", SUNSET_GLARE_CLOCK);
        sBigThemeStyles.put("Sunset Glare", SUNSET_GLARE_CLOCK);
        sBigThemeStyles.put("Crytal Glaze", SUNSET_GLARE_CLOCK);
        sBigThemeStyles.put("Coolish Dawning", SUNSET_GLARE_CLOCK);
        sBigThemeStyles.put("Cotton Candy (dynamic)", COTTON_CANDY_CLOCK);
        sBigThemeStyles.put("Flower (dynamic)", FLOWER_CLUSTERS_CLOCK);
        sBigThemeStyles.put("Phoenix (dynamic)", PHOENIX_CLOCK);
        sBigThemeStyles.put("Azure", AZURE_CLOCK);
        sBigThemeStyles.put("Infinite (dynamic)", INFINITE_CLOCK);
        sBigThemeStyles.put("Landscape (dynamic)", LANDSCAPE_CLOCK);
        sBigThemeStyles.put("Cyan Jade", AZURE_CLOCK);
        sBigThemeStyles.put("Ethereal", AZURE_CLOCK);
        sBigThemeStyles.put("Rhythmic Ink", AZURE_CLOCK);
        sBigThemeStyles.put("Soar (dynamic)", SOAR_CLOCK);
        sBigThemeStyles.put("Magic Cube", MAGIC_CUBE_CLOCK);
        sBigThemeStyles.put("Voyage (dynamic)", VOYAGE_CLOCK);
        sBigThemeStyles.put("Angle Wing (dynamic)", ANGLEWING_CLOCK);
        sBigThemeStyles.put("Space Station (dynamic)", SPACESTATION_CLOCK);
    }

    /**
     * Thirteen ids, matching CAP_NOT_ONLINE_STYLES; id 30 and id 34 are left out.
     */
    private static void initNotOnlineStyles() {
        sNotOnlineStyles.add(NUM_5G_CLOCK);
        sNotOnlineStyles.add(NUM_NOVA_DIGITAL_LOGO);
        sNotOnlineStyles.add(NUM_NOVA_DIGITAL_CRANE);
        sNotOnlineStyles.add(NUM_NOVA_DIGITAL_DANDELION);
        sNotOnlineStyles.add(NUM_HONOR_DIGITAL_JELLYFISH);
        sNotOnlineStyles.add(NUM_HONOR_DIGITAL_WHALE);
        sNotOnlineStyles.add(NUM_HONOR_DIGITAL_GALAXY);
        sNotOnlineStyles.add(NUM_HONOR_DIGITAL_POWER);
        sNotOnlineStyles.add(NUM_HONOR_DIGITAL_LIXIAN);
        sNotOnlineStyles.add(NUM_HONOR_ANALOG_GOLDEN);
        sNotOnlineStyles.add(NUM_HONOR_ANALOG_RED);
        sNotOnlineStyles.add(NUM_CHINA_BIRD);
        sNotOnlineStyles.add(NUM_MOONLIGHT_FOREST);
    }

    /**
     * Holds ids 11, 13 to 16, 18, and the larger ids 102, 1021 and 103 to 110; contains uses
     * equals on the boxed values, so the order of adds has no effect.
     */
    private static void initHasBackgroundStyles() {
        sHasBackgroundStyles.add(CONST_NUMBER_11);
        sHasBackgroundStyles.add(CONST_NUMBER_13);
        sHasBackgroundStyles.add(NUM_5G_CLOCK);
        sHasBackgroundStyles.add(CONST_NUMBER_14);
        sHasBackgroundStyles.add(CONST_NUMBER_16);
        sHasBackgroundStyles.add(CONST_NUMBER_15);
        // These larger ids are not keys in any id-to-name table here; they exist only in the
        // category lists.
        sHasBackgroundStyles.add(102);
        sHasBackgroundStyles.add(1021);
        sHasBackgroundStyles.add(103);
        sHasBackgroundStyles.add(104);
        sHasBackgroundStyles.add(105);
        sHasBackgroundStyles.add(106);
        sHasBackgroundStyles.add(107);
        sHasBackgroundStyles.add(108);
        sHasBackgroundStyles.add(109);
        sHasBackgroundStyles.add(110);
    }

    /**
     * Each id added here also appears in sHasBackgroundStyles; ids 11, 13 and 18 are in that list
     * but not in this one.
     */
    private static void initDigitClockHasBackground() {
        sDigitClockHasBackground.add(CONST_NUMBER_14);
        sDigitClockHasBackground.add(CONST_NUMBER_16);
        sDigitClockHasBackground.add(CONST_NUMBER_15);
        sDigitClockHasBackground.add(102);
        sDigitClockHasBackground.add(1021);
        sDigitClockHasBackground.add(103);
        sDigitClockHasBackground.add(104);
        sDigitClockHasBackground.add(105);
        sDigitClockHasBackground.add(106);
        sDigitClockHasBackground.add(107);
        sDigitClockHasBackground.add(108);
        sDigitClockHasBackground.add(109);
        sDigitClockHasBackground.add(110);
    }

    /**
     * Holds only id 101, which has no entry in any id-to-name table here.
     */
    private static void initChinaBirdStyles() {
        sChinaBirdStyles.add(101);
    }

    /**
     * Ids 101 and 1000 are here but not in either background list, while 105 to 110 are in the
     * background lists but not here.
     */
    private static void initNeedReducePreviewSizeStyles() {
        sNeedReducePreviewSizeStyles.add(102);
        sNeedReducePreviewSizeStyles.add(1021);
        sNeedReducePreviewSizeStyles.add(103);
        sNeedReducePreviewSizeStyles.add(104);
        sNeedReducePreviewSizeStyles.add(101);
        sNeedReducePreviewSizeStyles.add(1000);
    }

    /**
     * getNeedReducePreviewSizeStyles.
     *
     * @return sNeedReducePreviewSizeStyles
     */
    public static List<Integer> getNeedReducePreviewSizeStyles() {
        // Returns the shared list itself, so an add or remove by any caller changes what
        // isNeedReducePreviewSizeStyle reports from then on.
        return sNeedReducePreviewSizeStyles;
    }

    /**
     * isNeedReducePreviewSizeStyle.
     *
     * @param style int
     * @return boolean
     */
    public static boolean isNeedReducePreviewSizeStyle(int style) {
        // Boxes the style and scans the list with equals, for example 1021 gives true, 105 gives
        // false, and 0 gives false.
        return getNeedReducePreviewSizeStyles().contains(Integer.valueOf(style));
    }

    /**
     * getNewStyleThemeNameFromId.
     *
     * @return map
     */
    public static HashMap<Integer, String> getNewStyleThemeNameFromId() {
        // Returns the live map; get on an id with no entry, such as 32, gives null.
        return sNewStyleThemeNameFromId;
    }

    /**
     * getNoPorscheThemeNameFromId.
     *
     * @return map
     */
    public static HashMap<Integer, String> getNoPorscheThemeNameFromId() {
        // Returns the live map, which covers ids 1 to 17 only.
        return sNoPorscheThemeNameFromId;
    }

    /**
     * getPorscheThemeNameFromId.
     *
     * @return map
     */
    public static HashMap<Integer, String> getPorscheThemeNameFromId() {
        // Returns the live map; the caller must choose between this table and
        // getNoPorscheThemeNameFromId, because the same id names different clocks in each.
        return sPorscheThemeNameFromId;
    }

    /**
     * getBigThemeStyles.
     *
     * @return sBigThemeStyles
     */
    public static HashMap<String, String> getBigThemeStyles() {
        // Logs the whole map, all titles and names, on every call before returning the shared
        // instance.
        HnLog.i(TAG, "sBigThemeStyles = " + sBigThemeStyles);
        return sBigThemeStyles;
    }

    /**
     * getNotOnlineStyles.
     *
     * @return sNotOnlineStyles
     */
    public static List<Integer> getNotOnlineStyles() {
        // Returns the shared list; a caller that changes it changes the result for every later
        // caller.
        return sNotOnlineStyles;
    }

    /**
     * getHasBackgroundStyles.
     *
     * @return sHasBackgroundStyles
     */
    public static List<Integer> getHasBackgroundStyles() {
        // Returns the shared list of ids with a background, a superset of
        // getDigitClockHasBackground.
        return sHasBackgroundStyles;
    }

    /**
     * getDigitClockHasBackground.
     *
     * @return sDigitClockHasBackground
     */
    public static List<Integer> getDigitClockHasBackground() {
        // Returns the shared list of digital clock ids with a background.
        return sDigitClockHasBackground;
    }

    /**
     * getChinaBirdStyles.
     *
     * @return sChinaBirdStyles
     */
    public static List<Integer> getChinaBirdStyles() {
        // Returns the shared one-element list holding 101.
        return sChinaBirdStyles;
    }
}
