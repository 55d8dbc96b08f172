/*
 * Turns user-entered text into always-on-display bitmaps and checks such text before it is
 * rendered. The handwriting, graffiti and circle styles map each character of each line to
 * drawable resource ids through static lookup tables. Those tables are filled lazily on the first
 * render and handed, as per-line arrays, to SignatureAodParameters.Builder and then to a
 * style-specific renderer whose createAod produces the bitmap. The lazy tables are shared static
 * state, filled only inside the synchronized create methods, and the handwriting x ranges are
 * rescaled in place during that one fill. Graphics and dynamic layouts skip the tables and pass
 * their input straight to their own renderer classes.
 */
package com.hihonor.aod.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.hihonor.aod.R;
import com.hihonor.aod.algorithm.graphicsaod.CircleSignatureAod;
import com.hihonor.aod.algorithm.graphicsaod.DynamicLayoutAod;
import com.hihonor.aod.algorithm.graphicsaod.GraffitiSignatureAod;
import com.hihonor.aod.algorithm.graphicsaod.GraphicsAod;
import com.hihonor.aod.algorithm.graphicsaod.GraphicsElement;
import com.hihonor.aod.algorithm.graphicsaod.HandWritingSignatureAod;
import com.hihonor.aod.algorithm.graphicsaod.SignatureAodParameters;
import com.hihonor.aod.algorithm.graphicsaod.SmartColorGraphicsAod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Function : Aod Tool
 *
 */
public class AodTool {

    /**
     * input string state: empty or blank
     */
    public static final int EMPTY = 0;

    /**
     * graffit type
     */
    public static final int GRAFFITI_AOD = 1;

    /**
     * handwriting type
     */
    public static final int HANDWRITING_AOD = 2;

    /**
     * circle type
     */
    public static final int CIRCLE_AOD = 3;

    /**
     * DYNAMIC_AOD type
     */
    public static final int DYNAMIC_AOD = 4;

    /**
     * A single space, not an empty string. getInputStrState strips it to test for blank input, and
     * the handwriting and graffiti builders put it in place of an empty line so that line still
     * yields one glyph.
     */
    private static final String EMPTY_STRING = " ";

    /**
     * The length-limit result codes are the limit they report, so a caller can show the number
     * directly; e.g. a 101-character graffiti text returns 100.
     */
    public static final int MAX_LENGTH_100 = 100;

    public static final int MAX_LENGTH_50 = 50;

    public static final int MAX_LENGTH_30 = 30;

    /**
     * VALID and HAS_INVALID_CHAR share one int space with EMPTY and the length codes; the values
     * 0, 1, 2, 30, 50 and 100 do not collide, so one return value tells them apart.
     */
    public static final int VALID = 1;

    public static final int HAS_INVALID_CHAR = 2;

    /**
     * Handwriting decoration and ellipsis drawables, passed to the builder alongside the
     * per-character glyph ids.
     */
    private static final int HN_DECORATION_RES_ID = R.drawable.deco;

    private static final int HN_ELLIPSES_RES_ID = R.drawable.hn_ellipsis;

    /**
     * The graffiti ellipsis comes in three layers, matching the main, stroke and background glyph
     * tables below.
     */
    private static final int GA_ELLIPSES_RES_ID = R.drawable.ga_ellipses;

    private static final int GA_STROKE_ELLIPSES_RES_ID = R.drawable.ga_ellipses_s;

    private static final int GA_BACKGROUND_ELLIPSES_RES_ID = R.drawable.ga_ellipses_b;

    /**
     * Line spacing scales are passed unchanged to SignatureAodParameters; graffiti uses a negative
     * value while handwriting and circle use zero.
     */
    private static final float GA_LINE_SPACING_SCALE = -0.5f;

    /**
     * Only the handwriting builder sets a baseline scale.
     */
    private static final float HN_BASE_LINE_SCALE = 0.77f;

    private static final float HN_LINE_SPACING_SCALE = 0.0f;

    private static final float CA_LINE_SPACING_SCALE = 0.0f;

    /**
     * Circle background drawable, set together with the four corner drawables in
     * CA_CORNER_DECORATION_RES_ID.
     */
    private static final int CA_BACKGROUND_DECORATION_RES_ID = R.drawable.ca_bg;

    /**
     * Inclusive start and end code points of each contiguous ASCII range. appendAsciiAndResId
     * walks end - start + 1 keys, so {0x30, 0x39} gives ten keys, and each matching resource array
     * must hold that many ids (and each x-range array that many pairs).
     */
    private static final int[] NUM_ASCII_START_END = new int[]{0x30, 0x39};

    private static final int[] LOWER_CASE_ASCII_START_END = new int[]{0x61, 0x7a};

    private static final int[] UPPER_CASE_ASCII_START_END = new int[]{0x41, 0x5a};

    /**
     * Individual punctuation code points, not a range. Index i pairs with index i of every
     * *_PUNCTUATION_RES_ID array and of HN_PUNCTUATION_X_RANGE, so all these 17-entry lists must
     * stay in the same order.
     */
    private static final int[] PUNCTUATION_ASCII = new int[]{0x20, 0x21, 0x22, 0x23, 0x24, 0x26, 0x27, 0x28, 0x29, 0x2c,
        0x2d, 0x2e, 0x2f, 0x3a, 0x3b, 0x3f, 0x40
    };

    /**
     * Divisor that turns handwriting x ranges into fractions; e.g. the first digit pair 23 and 51
     * becomes about 0.311 and 0.689.
     */
    private static final int HN_RELATED_WIDTH = 74;

    /**
     * Handwriting glyph ids in code-point order: an id's position in the array is its character's
     * offset from the start of the matching ASCII range.
     */
    private static final int[] HN_NUM_RES_ID = new int[]{R.drawable.hn_0, R.drawable.hn_1,
        R.drawable.hn_2, R.drawable.hn_3, R.drawable.hn_4, R.drawable.hn_5,
        R.drawable.hn_6, R.drawable.hn_7, R.drawable.hn_8, R.drawable.hn_9
    };

    private static final int[] HN_LOWER_CASE_RES_ID = new int[]{R.drawable.hn_l_a, R.drawable.hn_l_b,
        R.drawable.hn_l_c, R.drawable.hn_l_d, R.drawable.hn_l_e, R.drawable.hn_l_f,
        R.drawable.hn_l_g, R.drawable.hn_l_h, R.drawable.hn_l_i, R.drawable.hn_l_j,
        R.drawable.hn_l_k, R.drawable.hn_l_l, R.drawable.hn_l_m, R.drawable.hn_l_n,
        R.drawable.hn_l_o, R.drawable.hn_l_p, R.drawable.hn_l_q, R.drawable.hn_l_r,
        R.drawable.hn_l_s, R.drawable.hn_l_t, R.drawable.hn_l_u, R.drawable.hn_l_v,
        R.drawable.hn_l_w, R.drawable.hn_l_x, R.drawable.hn_l_y, R.drawable.hn_l_z
    };

    private static final int[] HN_UPPER_CASE_RES_ID = new int[]{R.drawable.hn_u_a, R.drawable.hn_u_b,
        R.drawable.hn_u_c, R.drawable.hn_u_d, R.drawable.hn_u_e, R.drawable.hn_u_f,
        R.drawable.hn_u_g, R.drawable.hn_u_h, R.drawable.hn_u_i, R.drawable.hn_u_j,
        R.drawable.hn_u_k, R.drawable.hn_u_l, R.drawable.hn_u_m, R.drawable.hn_u_n,
        R.drawable.hn_u_o, R.drawable.hn_u_p, R.drawable.hn_u_q, R.drawable.hn_u_r,
        R.drawable.hn_u_s, R.drawable.hn_u_t, R.drawable.hn_u_u, R.drawable.hn_u_v,
        R.drawable.hn_u_w, R.drawable.hn_u_x, R.drawable.hn_u_y, R.drawable.hn_u_z
    };

    private static final int[] HN_PUNCTUATION_RES_ID = new int[]{R.drawable.hn_space, R.drawable.hn_exclamation,
        R.drawable.hn_quotation, R.drawable.hn_hashtag, R.drawable.hn_dollar,
        R.drawable.hn_and, R.drawable.hn_apostrophe, R.drawable.hn_open_parenthesis,
        R.drawable.hn_close_parenthesis, R.drawable.hn_comma, R.drawable.hn_minus,
        R.drawable.hn_dot, R.drawable.hn_slash, R.drawable.hn_colon, R.drawable.hn_semicolon,
        R.drawable.hn_question, R.drawable.hn_email_symbol};

    /**
     * Flattened start/end pairs, two floats per character in the same order as the id arrays.
     * putAsciiAndXrange reads indexes 2i and 2i+1 and divides every value by HN_RELATED_WIDTH in
     * place on first use, so after init these arrays hold fractions rather than the literals
     * shown.
     */
    private static final float[] HN_NUM_X_RANGE = new float[]{23f, 51f,
        26f, 48f, 22f, 52f, 22f, 53f, 23f, 52f,
        22f, 53f, 27f, 47f, 25f, 49f, 25f, 49f, 24f, 50f};

    private static final float[] HN_LOWER_CASE_X_RANGE = new float[]{27f, 48f,
        28f, 47f, 27f, 47f, 25f, 49f, 28f, 47f, 29f, 45f, 28f, 46f,
        26f, 48f, 29f, 45f, 32f, 42f, 27f, 47f, 28f, 46f, 21f, 54f,
        25f, 49f, 28f, 46f, 26f, 49f, 29f, 46f, 26f, 48f, 28f, 46f,
        29f, 46f, 26f, 48f, 29f, 45f, 25f, 49f, 26f, 48f, 28f, 46f,
        27f, 47f};

    private static final float[] HN_UPPER_CASE_X_RANGE = new float[]{24f, 50f,
        21f, 53f, 22f, 52f, 20f, 54f, 24f, 51f, 24f, 50f, 21f, 53f,
        23f, 51f, 23f, 51f, 22f, 52f, 19f, 53f, 19f, 55f, 20f, 54f,
        20f, 52f, 21f, 53f, 21f, 53f, 21f, 53f, 18f, 56f, 23f, 51f,
        28f, 46f, 23f, 51f, 25f, 49f, 16f, 58f, 25f, 49f, 22f, 52f,
        24f, 50f};

    /**
     * One {start, end} row per punctuation mark. Each row is scaled in place and the row array
     * itself becomes the map value, so map entries and this field share storage.
     */
    private static final float[][] HN_PUNCTUATION_X_RANGE = new float[][]{{26f, 49f},
        {14f, 61f}, {23f, 51f}, {15f, 59f}, {14f, 60f}, {16f, 59f},
        {28f, 47f}, {18f, 55f}, {19f, 56f}, {24f, 50f}, {22f, 53f},
        {24f, 50f}, {18f, 57f}, {23f, 51f}, {23f, 52f}, {13f, 61f},
        {14f, 60f}};

    /**
     * Lazily filled code-point-to-drawable map; an empty map signals that initialisation has not
     * run yet. Lookups of unmapped characters return SparseIntArray's default of 0.
     */
    private static final SparseIntArray HN_ASCII_RES_ID = new SparseIntArray();

    /**
     * Lazily filled per-character x ranges; SparseArray.get returns null for characters with no
     * entry.
     */
    private static final SparseArray<float[]> HN_ASCII_X_RANGE = new SparseArray<>();

    /**
     * Also divided by HN_RELATED_WIDTH in place, inside the same one-time guard as
     * HN_ASCII_X_RANGE.
     */
    private static final float[] HN_ELLIPSES_X_RANGE = new float[]{24f, 50f};

    /**
     * Graffiti glyphs come in three parallel table sets: main, stroke (_s) and background (_b).
     * Each set covers digits, lower case, upper case and punctuation in the same order, so one
     * character indexes all three.
     */
    private static final int[] GA_NUM_RES_ID = new int[]{R.drawable.ga_0,
        R.drawable.ga_1, R.drawable.ga_2, R.drawable.ga_3, R.drawable.ga_4, R.drawable.ga_5,
        R.drawable.ga_6, R.drawable.ga_7, R.drawable.ga_8, R.drawable.ga_9};

    private static final int[] GA_LOWER_CASE_RES_ID = new int[]{R.drawable.ga_l_a, R.drawable.ga_l_b,
        R.drawable.ga_l_c, R.drawable.ga_l_d, R.drawable.ga_l_e, R.drawable.ga_l_f,
        R.drawable.ga_l_g, R.drawable.ga_l_h, R.drawable.ga_l_i, R.drawable.ga_l_j,
        R.drawable.ga_l_k, R.drawable.ga_l_l, R.drawable.ga_l_m, R.drawable.ga_l_n,
        R.drawable.ga_l_o, R.drawable.ga_l_p, R.drawable.ga_l_q, R.drawable.ga_l_r,
        R.drawable.ga_l_s, R.drawable.ga_l_t, R.drawable.ga_l_u, R.drawable.ga_l_v,
        R.drawable.ga_l_w, R.drawable.ga_l_x, R.drawable.ga_l_y, R.drawable.ga_l_z
    };

    private static final int[] GA_UPPER_CASE_RES_ID = new int[]{R.drawable.ga_u_a, R.drawable.ga_u_b,
        R.drawable.ga_u_c, R.drawable.ga_u_d, R.drawable.ga_u_e, R.drawable.ga_u_f,
        R.drawable.ga_u_g, R.drawable.ga_u_h, R.drawable.ga_u_i, R.drawable.ga_u_j,
        R.drawable.ga_u_k, R.drawable.ga_u_l, R.drawable.ga_u_m, R.drawable.ga_u_n,
        R.drawable.ga_u_o, R.drawable.ga_u_p, R.drawable.ga_u_q, R.drawable.ga_u_r,
        R.drawable.ga_u_s, R.drawable.ga_u_t, R.drawable.ga_u_u, R.drawable.ga_u_v,
        R.drawable.ga_u_w, R.drawable.ga_u_x, R.drawable.ga_u_y, R.drawable.ga_u_z
    };

    private static final int[] GA_PUNCTUATION_RES_ID = new int[]{R.drawable.ga_space,
        R.drawable.ga_exclamation, R.drawable.ga_quotation, R.drawable.ga_hashtag,
        R.drawable.ga_dollar, R.drawable.ga_and, R.drawable.ga_apostrophe,
        R.drawable.ga_open_parenthesis, R.drawable.ga_close_parenthesis,
        R.drawable.ga_comma, R.drawable.ga_minus, R.drawable.ga_dot,
        R.drawable.ga_slash, R.drawable.ga_colon, R.drawable.ga_semicolon,
        R.drawable.ga_question, R.drawable.ga_email_symbol};

    private static final int[] GA_STROKE_NUM_RES_ID = new int[]{R.drawable.ga_0_s,
        R.drawable.ga_1_s, R.drawable.ga_2_s, R.drawable.ga_3_s, R.drawable.ga_4_s,
        R.drawable.ga_5_s, R.drawable.ga_6_s, R.drawable.ga_7_s, R.drawable.ga_8_s,
        R.drawable.ga_9_s};

    private static final int[] GA_STROKE_LOWER_CASE_RES_ID = new int[]{R.drawable.ga_l_a_s,
        R.drawable.ga_l_b_s, R.drawable.ga_l_c_s, R.drawable.ga_l_d_s, R.drawable.ga_l_e_s,
        R.drawable.ga_l_f_s, R.drawable.ga_l_g_s, R.drawable.ga_l_h_s, R.drawable.ga_l_i_s,
        R.drawable.ga_l_j_s, R.drawable.ga_l_k_s, R.drawable.ga_l_l_s, R.drawable.ga_l_m_s,
        R.drawable.ga_l_n_s, R.drawable.ga_l_o_s, R.drawable.ga_l_p_s, R.drawable.ga_l_q_s,
        R.drawable.ga_l_r_s, R.drawable.ga_l_s_s, R.drawable.ga_l_t_s, R.drawable.ga_l_u_s,
        R.drawable.ga_l_v_s, R.drawable.ga_l_w_s, R.drawable.ga_l_x_s, R.drawable.ga_l_y_s,
        R.drawable.ga_l_z_s};

    private static final int[] GA_STROKE_UPPER_CASE_RES_ID = new int[]{R.drawable.ga_u_a_s,
        R.drawable.ga_u_b_s, R.drawable.ga_u_c_s, R.drawable.ga_u_d_s, R.drawable.ga_u_e_s,
        R.drawable.ga_u_f_s, R.drawable.ga_u_g_s, R.drawable.ga_u_h_s, R.drawable.ga_u_i_s,
        R.drawable.ga_u_j_s, R.drawable.ga_u_k_s, R.drawable.ga_u_l_s, R.drawable.ga_u_m_s,
        R.drawable.ga_u_n_s, R.drawable.ga_u_o_s, R.drawable.ga_u_p_s, R.drawable.ga_u_q_s,
        R.drawable.ga_u_r_s, R.drawable.ga_u_s_s, R.drawable.ga_u_t_s, R.drawable.ga_u_u_s,
        R.drawable.ga_u_v_s, R.drawable.ga_u_w_s, R.drawable.ga_u_x_s, R.drawable.ga_u_y_s,
        R.drawable.ga_u_z_s
    };

    /**
     * The stroke and background punctuation tables reuse the plain space drawable at index 0, so a
     * space has the same id in all three graffiti layers.
     */
    private static final int[] GA_STROKE_PUNCTUATION_RES_ID = new int[]{R.drawable.ga_space,
        R.drawable.ga_exclamation_s, R.drawable.ga_quotation_s, R.drawable.ga_hashtag_s,
        R.drawable.ga_dollar_s, R.drawable.ga_and_s, R.drawable.ga_apostrophe_s,
        R.drawable.ga_open_parenthesis_s, R.drawable.ga_close_parenthesis_s,
        R.drawable.ga_comma_s, R.drawable.ga_minus_s, R.drawable.ga_dot_s,
        R.drawable.ga_slash_s, R.drawable.ga_colon_s, R.drawable.ga_semicolon_s,
        R.drawable.ga_question_s, R.drawable.ga_email_symbol_s};

    private static final int[] GA_BACKGROUND_NUM_RES_ID = new int[]{R.drawable.ga_0_b,
        R.drawable.ga_1_b, R.drawable.ga_2_b, R.drawable.ga_3_b, R.drawable.ga_4_b,
        R.drawable.ga_5_b, R.drawable.ga_6_b, R.drawable.ga_7_b, R.drawable.ga_8_b,
        R.drawable.ga_9_b};

    private static final int[] GA_BACKGROUND_LOWER_CASE_RES_ID = new int[]{R.drawable.ga_l_a_b,
        R.drawable.ga_l_b_b, R.drawable.ga_l_c_b, R.drawable.ga_l_d_b, R.drawable.ga_l_e_b,
        R.drawable.ga_l_f_b, R.drawable.ga_l_g_b, R.drawable.ga_l_h_b, R.drawable.ga_l_i_b,
        R.drawable.ga_l_j_b, R.drawable.ga_l_k_b, R.drawable.ga_l_l_b, R.drawable.ga_l_m_b,
        R.drawable.ga_l_n_b, R.drawable.ga_l_o_b, R.drawable.ga_l_p_b, R.drawable.ga_l_q_b,
        R.drawable.ga_l_r_b, R.drawable.ga_l_s_b, R.drawable.ga_l_t_b, R.drawable.ga_l_u_b,
        R.drawable.ga_l_v_b, R.drawable.ga_l_w_b, R.drawable.ga_l_x_b, R.drawable.ga_l_y_b,
        R.drawable.ga_l_z_b};

    private static final int[] GA_BACKGROUND_UPPER_CASE_RES_ID = new int[]{R.drawable.ga_u_a_b,
        R.drawable.ga_u_b_b, R.drawable.ga_u_c_b, R.drawable.ga_u_d_b, R.drawable.ga_u_e_b,
        R.drawable.ga_u_f_b, R.drawable.ga_u_g_b, R.drawable.ga_u_h_b, R.drawable.ga_u_i_b,
        R.drawable.ga_u_j_b, R.drawable.ga_u_k_b, R.drawable.ga_u_l_b, R.drawable.ga_u_m_b,
        R.drawable.ga_u_n_b, R.drawable.ga_u_o_b, R.drawable.ga_u_p_b, R.drawable.ga_u_q_b,
        R.drawable.ga_u_r_b, R.drawable.ga_u_s_b, R.drawable.ga_u_t_b, R.drawable.ga_u_u_b,
        R.drawable.ga_u_v_b, R.drawable.ga_u_w_b, R.drawable.ga_u_x_b, R.drawable.ga_u_y_b,
        R.drawable.ga_u_z_b
    };

    private static final int[] GA_BACKGROUND_PUNCTUATION_RES_ID = new int[]{R.drawable.ga_space,
        R.drawable.ga_exclamation_b, R.drawable.ga_quotation_b, R.drawable.ga_hashtag_b,
        R.drawable.ga_dollar_b, R.drawable.ga_and_b, R.drawable.ga_apostrophe_b,
        R.drawable.ga_open_parenthesis_b, R.drawable.ga_close_parenthesis_b,
        R.drawable.ga_comma_b, R.drawable.ga_minus_b, R.drawable.ga_dot_b,
        R.drawable.ga_slash_b, R.drawable.ga_colon_b, R.drawable.ga_semicolon_b,
        R.drawable.ga_question_b, R.drawable.ga_email_symbol_b};

    /**
     * All three graffiti maps are filled together by initGraffitiResId, guarded only by
     * GA_ASCII_RES_ID being empty.
     */
    private static final SparseIntArray GA_ASCII_RES_ID = new SparseIntArray();

    private static final SparseIntArray GA_STROKE_ASCII_RES_ID = new SparseIntArray();

    private static final SparseIntArray GA_BACKGROUND_ASCII_RES_ID = new SparseIntArray();

    /**
     * The circle style has no lower-case table; createCircleAod upper-cases the input before
     * lookup so letters still resolve.
     */
    private static final int[] CA_NUM_RES_ID = new int[]{R.drawable.ca_0,
        R.drawable.ca_1, R.drawable.ca_2, R.drawable.ca_3, R.drawable.ca_4, R.drawable.ca_5,
        R.drawable.ca_6, R.drawable.ca_7, R.drawable.ca_8, R.drawable.ca_9};

    private static final int[] CA_UPPER_CASE_RES_ID = new int[]{R.drawable.ca_u_a, R.drawable.ca_u_b,
        R.drawable.ca_u_c, R.drawable.ca_u_d, R.drawable.ca_u_e, R.drawable.ca_u_f,
        R.drawable.ca_u_g, R.drawable.ca_u_h, R.drawable.ca_u_i, R.drawable.ca_u_j,
        R.drawable.ca_u_k, R.drawable.ca_u_l, R.drawable.ca_u_m, R.drawable.ca_u_n,
        R.drawable.ca_u_o, R.drawable.ca_u_p, R.drawable.ca_u_q, R.drawable.ca_u_r,
        R.drawable.ca_u_s, R.drawable.ca_u_t, R.drawable.ca_u_u, R.drawable.ca_u_v,
        R.drawable.ca_u_w, R.drawable.ca_u_x, R.drawable.ca_u_y, R.drawable.ca_u_z
    };

    private static final int[] CA_PUNCTUATION_RES_ID = new int[]{R.drawable.ca_space,
        R.drawable.ca_exclamation, R.drawable.ca_quotation, R.drawable.ca_hashtag,
        R.drawable.ca_dollar, R.drawable.ca_and, R.drawable.ca_apostrophe,
        R.drawable.ca_open_parenthesis, R.drawable.ca_close_parenthesis, R.drawable.ca_comma,
        R.drawable.ca_minus, R.drawable.ca_dot, R.drawable.ca_slash, R.drawable.ca_colon,
        R.drawable.ca_semicolon, R.drawable.ca_question, R.drawable.ca_email_symbol};

    private static final SparseIntArray CA_ASCII_RES_ID = new SparseIntArray();

    /**
     * Four corner drawables handed as one array to setCornerDecorationResIds.
     */
    private static final int[] CA_CORNER_DECORATION_RES_ID = new int[]{R.drawable.ca_bg_lefttop,
        R.drawable.ca_bg_righttop, R.drawable.ca_bg_leftbottom, R.drawable.ca_bg_rightbottom};

    /**
     * Static-only utility; the private constructor blocks instantiation.
     */
    private AodTool() {
    }

    /**
     * create Graphics Aod.
     *
     * @param context       context
     * @param type          specify the type that you need to create aod
     * @param graphicsLists the graphics elements with position
     * @param bitmap        Wallpaper bitmap ,null if not support smart color
     * @return The newly created Aod bitmap
     */
    public static Bitmap createGraphicsAod(Context context, int type, List<GraphicsElement> graphicsLists,
        Bitmap bitmap) {
        // The smart-colour subclass is chosen only when a wallpaper bitmap is supplied.
        // computeElementsColor is then called on either class with the bitmap as given, null
        // included, and colour computation runs before createAod.
        GraphicsAod graphicsAod;
        if (bitmap == null) {
            graphicsAod = new GraphicsAod(context, type, graphicsLists);
        } else {
            graphicsAod = new SmartColorGraphicsAod(context, type, graphicsLists);
        }
        graphicsAod.computeElementsColor(bitmap);
        return graphicsAod.createAod();
    }

    /**
     * get input Str State.
     *
     * @param str  The string entered by the user
     * @param type The graphics aod type
     * @return 0:EMPTY; 1:VALID; 2:HAS_INVALID_CHAR; 30:MAX_LENGTH_30 ;
     * 50:MAX_LENGTH_50 ; 100: MAX_LENGTH_100
     */
    public static int getInputStrState(String str, int type) {
        // Delegates with Chinese characters allowed.
        return getInputStrState(str, type, true);
    }

    /**
     * Returns the first state that applies: EMPTY for null, empty or blank input; then a
     * type-specific length or character result; VALID otherwise. Any type other than the four
     * constants reaches VALID without further checks.
     */
    public static int getInputStrState(String str, int type, boolean isSupportChinese) {
        if (str == null || str.isEmpty()) {
            return EMPTY;
        }

        // Blank means nothing is left after removing spaces and line separators. Other whitespace
        // is kept, so a tab-only string is not EMPTY.
        if (str.replace(EMPTY_STRING, "").replace(System.lineSeparator(), "").isEmpty()) {
            return EMPTY;
        }

        switch (type) {
            case GRAFFITI_AOD:
            case HANDWRITING_AOD:
                // Length is checked before characters, so a 101-character string with invalid
                // characters still reports MAX_LENGTH_100.
                if (str.length() > MAX_LENGTH_100) {
                    return MAX_LENGTH_100;
                } else {
                    return isInputStrValid(str, type, isSupportChinese);
                }
            case CIRCLE_AOD:
                // Circle caps at 30 characters; e.g. 31 characters returns 30 without scanning the
                // characters.
                if (str.length() > MAX_LENGTH_30) {
                    return MAX_LENGTH_30;
                } else {
                    return isInputStrValid(str, type, isSupportChinese);
                }
            case DYNAMIC_AOD:
                // Dynamic layout checks characters first, so invalid input reports
                // HAS_INVALID_CHAR even when it is also too long.
                if (isInputStrValid(str, type, isSupportChinese) == HAS_INVALID_CHAR) {
                    return HAS_INVALID_CHAR;
                }

                // Chinese detection is skipped when Chinese is unsupported, and the 50-character
                // limit then applies.
                boolean isChinese = false;
                if (isSupportChinese) {
                    isChinese = Utils.hasChineseChar(str);
                }

                // One Chinese character lowers the whole string's limit from 50 to 30; e.g. a
                // 40-character string containing one returns MAX_LENGTH_30. Lengths count UTF-16
                // chars.
                if (!isChinese && str.length() > MAX_LENGTH_50) {
                    return MAX_LENGTH_50;
                } else if (isChinese && str.length() > MAX_LENGTH_30) {
                    return MAX_LENGTH_30;
                }
                break;
            default:
                break;
        }

        return VALID;
    }

    /**
     * Scans each UTF-16 char and returns HAS_INVALID_CHAR at the first one outside the allowed set
     * for the type, or VALID if none fails. Signature types accept letters, digits and the
     * signature punctuation set. Other types accept English punctuation and extended ASCII as
     * well, plus Chinese characters and punctuation when enabled.
     */
    private static int isInputStrValid(String str, int type, boolean isSupportChinese) {
        boolean isValid;
        int length = str.length();
        for (int index = 0; index < length; index++) {
            char ch = str.charAt(index);
            boolean isEnglish = Utils.isEnglishChar(ch) || Utils.isNumberChar(ch);
            switch (type) {
                case GRAFFITI_AOD:
                case HANDWRITING_AOD:
                case CIRCLE_AOD:
                    isValid = isEnglish || Utils.isSignatureAodPunctuation(ch);
                    break;
                default:
                    isValid = isEnglish || Utils.isEnglishPunctuation(ch) || Utils.isExtendAsciiChar(ch);
                    if (isSupportChinese) {
                        isValid = isValid || Utils.isChineseChar(ch) || Utils.isChinesePunctuation(ch);
                    }
                    break;
            }
            if (!isValid) {
                return HAS_INVALID_CHAR;
            }
        }
        return VALID;
    }

    /**
     * Builds the handwriting code-point-to-id map once; later calls see a non-empty map and
     * return. It is called only from the synchronized createHandWritingAod, so two threads never
     * fill it at the same time.
     */
    private static void initHandwritingResId() {
        if (HN_ASCII_RES_ID.size() == 0) {
            appendAsciiAndResId(HN_ASCII_RES_ID, NUM_ASCII_START_END, HN_NUM_RES_ID);
            appendAsciiAndResId(HN_ASCII_RES_ID, LOWER_CASE_ASCII_START_END, HN_LOWER_CASE_RES_ID);
            appendAsciiAndResId(HN_ASCII_RES_ID, UPPER_CASE_ASCII_START_END, HN_UPPER_CASE_RES_ID);
            // Punctuation keys are not contiguous, so they are paired by index rather than by
            // range.
            for (int index = 0; index < PUNCTUATION_ASCII.length; index++) {
                HN_ASCII_RES_ID.append(PUNCTUATION_ASCII[index], HN_PUNCTUATION_RES_ID[index]);
            }
        }
    }

    /**
     * Maps each code point from start to end inclusive to the resId at its offset; e.g. for {0x30,
     * 0x39}, key 0x30 gets resId[0] and 0x39 gets resId[9]. resId needs at least end - start + 1
     * entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static void appendAsciiAndResId(SparseIntArray sparseIntArray, int[] asciiStartEnd, int[] resId) {
        for (int index = 0; index < asciiStartEnd[1] - asciiStartEnd[0] + 1; index++) {
            sparseIntArray.append(asciiStartEnd[0] + index, resId[index]);
        }
    }

    /**
     * Fills the x-range map once. The division by HN_RELATED_WIDTH changes the static arrays
     * themselves, so the empty-map guard is what stops a second call from dividing the same values
     * again.
     */
    private static void initHandwritingXrange() {
        if (HN_ASCII_X_RANGE.size() == 0) {
            putAsciiAndXrange(NUM_ASCII_START_END, HN_NUM_X_RANGE);
            putAsciiAndXrange(LOWER_CASE_ASCII_START_END, HN_LOWER_CASE_X_RANGE);
            putAsciiAndXrange(UPPER_CASE_ASCII_START_END, HN_UPPER_CASE_X_RANGE);
            for (int index = 0; index < PUNCTUATION_ASCII.length; index++) {
                // Punctuation rows are scaled in place and stored directly, so each map value is
                // the same array as its row.
                for (int index1 = 0; index1 < HN_PUNCTUATION_X_RANGE[index].length; index1++) {
                    HN_PUNCTUATION_X_RANGE[index][index1] /= HN_RELATED_WIDTH;
                }
                HN_ASCII_X_RANGE.append(PUNCTUATION_ASCII[index], HN_PUNCTUATION_X_RANGE[index]);
            }

            // The ellipsis range is not in the map but is scaled under the same guard, so it is
            // divided exactly once.
            HN_ELLIPSES_X_RANGE[0] /= HN_RELATED_WIDTH;
            HN_ELLIPSES_X_RANGE[1] /= HN_RELATED_WIDTH;
        }
    }

    /**
     * Scales the flattened pairs in place, then stores a new two-element array per code point
     * taken from positions 2i and 2i+1. E.g. digit index 1 reads 26 and 48, which are stored as
     * about 0.351 and 0.649.
     */
    private static void putAsciiAndXrange(int[] asciiStartEnd, float[] handWritingXrange) {
        for (int index = 0; index < handWritingXrange.length; index++) {
            handWritingXrange[index] /= HN_RELATED_WIDTH;
        }
        for (int index = 0; index < asciiStartEnd[1] - asciiStartEnd[0] + 1; index++) {
            HN_ASCII_X_RANGE.append(asciiStartEnd[0] + index,
                new float[] {handWritingXrange[index + index], handWritingXrange[index + index + 1]});
        }
    }

    /**
     * create Hand Writing Aod .
     *
     * @param context       The context
     * @param inputStrOrg   The string entered by the user.(Multiple lines are separated by the line separator)
     * @param textareaXyxy  The draw text area(xyxy formal)
     * @param renderingSize Device Screen Size
     * @param reviseInfo    revise flags passed to the renderer
     * @return The newly created Aod bitmap
     */
    public static synchronized Bitmap createHandWritingAod(Context context, String inputStrOrg, int[] textareaXyxy,
        Size renderingSize, int reviseInfo) {
        // Null or empty input returns null instead of a bitmap.
        String inputStr = inputStrOrg;
        if (inputStr == null || inputStr.isEmpty()) {
            return null;
        }
        // Both tables must be filled before the per-character lookups below. The method is
        // synchronized, so the one-time fill never overlaps another render's lookups.
        initHandwritingResId();
        initHandwritingXrange();
        List<int[]> handWriterIdList = new ArrayList<>();
        List<float[][]> handWriterXrangeList = new ArrayList<>();
        List<int[]> handWriterUniCodeList = new ArrayList<>();
        // String.split drops trailing empty strings, so trailing line breaks add no lines. An
        // empty line in the middle becomes a single space; e.g. lines ab, empty, cd give three
        // lines, the middle one holding one glyph.
        for (String text : inputStr.split(System.lineSeparator())) {
            String str = text;
            if (str.isEmpty()) {
                str = EMPTY_STRING;
            }
            // Three arrays per line, indexed by character position: drawable id, scaled x range
            // and raw UTF-16 code. Characters absent from the tables get id 0 and a null x range.
            int[] resId = new int[str.length()];
            float[][] allCharInnerXrangeScale = new float[str.length()][2];
            int[] uniCodes = new int[str.length()];
            for (int index = 0; index < str.length(); index++) {
                char charAt = str.charAt(index);
                uniCodes[index] = charAt;
                resId[index] = HN_ASCII_RES_ID.get(charAt);
                allCharInnerXrangeScale[index] = HN_ASCII_X_RANGE.get(charAt);
            }
            handWriterIdList.add(resId);
            handWriterXrangeList.add(allCharInnerXrangeScale);
            handWriterUniCodeList.add(uniCodes);
        }

        // Handwriting passes x ranges, a baseline scale, a decoration and an ellipsis with its own
        // x range; every list holds one entry per line in input order.
        SignatureAodParameters signatureAodParameters = new SignatureAodParameters.Builder(handWriterIdList,
            HN_LINE_SPACING_SCALE, textareaXyxy).setAllCharInnerXrangeScale(handWriterXrangeList)
            .setBaseLineScale(HN_BASE_LINE_SCALE).setDecorationResId(HN_DECORATION_RES_ID)
            .setEllipsisCharResId(HN_ELLIPSES_RES_ID).setEllipsisXrangeScale(HN_ELLIPSES_X_RANGE).build();

        // The renderer receives the raw character codes alongside the ids, one array per line in
        // the same order.
        return new HandWritingSignatureAod(signatureAodParameters, context, renderingSize, reviseInfo,
            handWriterUniCodeList).createAod();
    }

    /**
     * Fills all three graffiti layer maps in one pass. Only GA_ASCII_RES_ID is checked, so the
     * stroke and background maps are taken as filled whenever the main map is.
     */
    private static void initGraffitiResId() {
        if (GA_ASCII_RES_ID.size() == 0) {
            appendAsciiAndResId(GA_ASCII_RES_ID, NUM_ASCII_START_END, GA_NUM_RES_ID);
            appendAsciiAndResId(GA_ASCII_RES_ID, LOWER_CASE_ASCII_START_END, GA_LOWER_CASE_RES_ID);
            appendAsciiAndResId(GA_ASCII_RES_ID, UPPER_CASE_ASCII_START_END, GA_UPPER_CASE_RES_ID);
            for (int index = 0; index < PUNCTUATION_ASCII.length; index++) {
                GA_ASCII_RES_ID.append(PUNCTUATION_ASCII[index], GA_PUNCTUATION_RES_ID[index]);
            }
            appendAsciiAndResId(GA_STROKE_ASCII_RES_ID, NUM_ASCII_START_END, GA_STROKE_NUM_RES_ID);
            appendAsciiAndResId(GA_STROKE_ASCII_RES_ID, LOWER_CASE_ASCII_START_END, GA_STROKE_LOWER_CASE_RES_ID);
            appendAsciiAndResId(GA_STROKE_ASCII_RES_ID, UPPER_CASE_ASCII_START_END, GA_STROKE_UPPER_CASE_RES_ID);
            for (int index = 0; index < PUNCTUATION_ASCII.length; index++) {
                GA_STROKE_ASCII_RES_ID.append(PUNCTUATION_ASCII[index], GA_STROKE_PUNCTUATION_RES_ID[index]);
            }
            appendAsciiAndResId(GA_BACKGROUND_ASCII_RES_ID, NUM_ASCII_START_END, GA_BACKGROUND_NUM_RES_ID);
            appendAsciiAndResId(GA_BACKGROUND_ASCII_RES_ID, LOWER_CASE_ASCII_START_END, GA_BACKGROUND_LOWER_CASE_RES_ID);
            appendAsciiAndResId(GA_BACKGROUND_ASCII_RES_ID, UPPER_CASE_ASCII_START_END, GA_BACKGROUND_UPPER_CASE_RES_ID);
            for (int index = 0; index < PUNCTUATION_ASCII.length; index++) {
                GA_BACKGROUND_ASCII_RES_ID.append(PUNCTUATION_ASCII[index], GA_BACKGROUND_PUNCTUATION_RES_ID[index]);
            }
        }
    }

    /**
     * create Graffiti Aod .
     *
     * @param context       context
     * @param inputStrOrg   The string entered by the user(Multiple lines are separated by the line separator)
     * @param textareaXyxy  The draw text area(xyxy formal)
     * @param renderingSize Device Screen Size
     * @param reviseInfo    revise flags passed to the renderer
     * @return The newly created Aod bitmap
     */
    public static synchronized Bitmap createGraffitiAod(Context context, String inputStrOrg, int[] textareaXyxy,
        Size renderingSize, int reviseInfo) {
        String inputStr = inputStrOrg;
        if (inputStr == null || inputStr.isEmpty()) {
            return null;
        }

        // Runs inside the synchronized method, so the one-time fill cannot race another graffiti
        // render.
        initGraffitiResId();

        List<int[]> graffitiIdList = new ArrayList<>();
        List<int[]> graffitiStrokeIdList = new ArrayList<>();
        List<int[]> graffitiBackgroundIdList = new ArrayList<>();
        List<int[]> handWriterUniCodeList = new ArrayList<>();

        // Same line splitting as handwriting: trailing breaks are dropped and an empty middle line
        // becomes one space. Each line gets four parallel arrays indexed by character position.
        for (String text : inputStr.split(System.lineSeparator())) {
            String str = text;
            if (str.isEmpty()) {
                str = EMPTY_STRING;
            }
            int[] resId = new int[str.length()];
            int[] strokeResID = new int[str.length()];
            int[] backgroundResId = new int[str.length()];
            int[] uniCodes = new int[str.length()];
            for (int index = 0; index < str.length(); index++) {
                char charAt = str.charAt(index);
                uniCodes[index] = charAt;
                // One character looks up all three layers by the same key; a character missing
                // from the tables gets id 0 in each layer.
                resId[index] = GA_ASCII_RES_ID.get(charAt);
                strokeResID[index] = GA_STROKE_ASCII_RES_ID.get(charAt);
                backgroundResId[index] = GA_BACKGROUND_ASCII_RES_ID.get(charAt);
            }
            graffitiIdList.add(resId);
            graffitiStrokeIdList.add(strokeResID);
            graffitiBackgroundIdList.add(backgroundResId);
            handWriterUniCodeList.add(uniCodes);
        }
        // Graffiti passes stroke and background id lists parallel to the main ids, plus an
        // ellipsis in all three layers; it sets no x ranges or baseline scale.
        SignatureAodParameters signatureAodParameters = new SignatureAodParameters.Builder(graffitiIdList,
            GA_LINE_SPACING_SCALE, textareaXyxy).setAllStrokeResId(graffitiStrokeIdList)
            .setAllBackgroundResId(graffitiBackgroundIdList)
            .setEllipsisCharResId(GA_ELLIPSES_RES_ID)
            .setEllipsisStrokeResId(GA_STROKE_ELLIPSES_RES_ID)
            .setEllipsisBackgroudResId(GA_BACKGROUND_ELLIPSES_RES_ID).build();

        // The renderer receives the raw character codes per line alongside the three id lists.
        return new GraffitiSignatureAod(signatureAodParameters, context, renderingSize, reviseInfo,
            handWriterUniCodeList).createAod();
    }

    private static void initCircleResId() {
        if (CA_ASCII_RES_ID.size() == 0) {
            appendAsciiAndResId(CA_ASCII_RES_ID, NUM_ASCII_START_END, CA_NUM_RES_ID);
            appendAsciiAndResId(CA_ASCII_RES_ID, UPPER_CASE_ASCII_START_END, CA_UPPER_CASE_RES_ID);
            for (int index = 0; index < PUNCTUATION_ASCII.length; index++) {
                CA_ASCII_RES_ID.append(PUNCTUATION_ASCII[index], CA_PUNCTUATION_RES_ID[index]);
            }
        }
    }

    /**
     * create Circle Aod.
     *
     * @param context       The context
     * @param inputStrOrg   The string entered by the user(Multiple lines are separated by the line separator)
     * @param textareaXyxy  The draw text area(xyxy formal)
     * @param renderingSize Device Screen Size
     * @param reviseInfo    revise flags passed to the renderer
     * @return The newly created Aod bitmap
     */
    public static synchronized Bitmap createCircleAod(Context context, String inputStrOrg, int[] textareaXyxy,
        Size renderingSize, int reviseInfo) {
        // Null or empty input returns null instead of a bitmap.
        String inputStr = inputStrOrg;
        if (inputStr == null || inputStr.isEmpty()) {
            return null;
        }

        initCircleResId();

        // Upper-cased with Locale.ROOT because the circle table holds only digits, upper case and
        // punctuation; e.g. 'i' becomes 'I' whatever the device locale.
        String trim = inputStr.toUpperCase(Locale.ROOT);
        List<int[]> circleIdList = new ArrayList<>();
        List<int[]> uniCodeList = new ArrayList<>();
        // Unlike the other styles, each line is trimmed and blank lines are dropped. So ' ab '
        // becomes AB, and text made only of blank lines yields empty id and code lists.
        for (String str : trim.split(System.lineSeparator())) {
            String trimStr = str.trim();
            if (trimStr.isEmpty()) {
                continue;
            }
            // Ids and codes are sized to the trimmed line. Characters outside the table, such as
            // any non-ASCII letter, get id 0.
            int[] uniCodes = new int[trimStr.length()];
            int[] circleIds = new int[trimStr.length()];
            for (int index = 0; index < uniCodes.length; index++) {
                char charAt = trimStr.charAt(index);
                uniCodes[index] = charAt;
                circleIds[index] = CA_ASCII_RES_ID.get(charAt);
            }
            uniCodeList.add(uniCodes);
            circleIdList.add(circleIds);
        }

        // Circle passes a background and four corner decorations instead of ellipsis or x-range
        // data.
        SignatureAodParameters parameters = new SignatureAodParameters.Builder(circleIdList, CA_LINE_SPACING_SCALE,
            textareaXyxy).setBackgroundDecorationResId(CA_BACKGROUND_DECORATION_RES_ID)
            .setCornerDecorationResIds(CA_CORNER_DECORATION_RES_ID).build();

        return new CircleSignatureAod(parameters, context, renderingSize, reviseInfo, uniCodeList).createAod();
    }

    /**
     * create dynamic layout aod bitmaps.
     *
     * @param inputStrOrg      The string entered by the user
     * @param textareaXyxy     The draw text area(xyxy formal)
     * @param renderingSize    Device Screen Size
     * @param reviseInfo       revise flags passed to the renderer
     * @param showWeekDay      Whether to show the weekday
     * @param showTimeGapArray Whether to show the time gap
     * @return The newly created Aod bitmaps, empty if the input is missing
     */
    public static synchronized List<Bitmap> createDynamicLayoutAod(String inputStrOrg, int[] textareaXyxy,
        Size renderingSize, int reviseInfo, boolean showWeekDay, boolean showTimeGapArray) {
        // Missing text, area or size returns an empty list rather than null, unlike the
        // single-bitmap methods above.
        String inputStr = inputStrOrg;
        if (TextUtils.isEmpty(inputStr) || textareaXyxy == null || renderingSize == null) {
            return new ArrayList<>();
        }

        // No Context or lookup tables are used here; DynamicLayoutAod receives the raw string and
        // flags and returns the bitmap list.
        DynamicLayoutAod dynamicAod = new DynamicLayoutAod(inputStr, textareaXyxy, renderingSize, reviseInfo, showWeekDay,
            showTimeGapArray);
        return dynamicAod.createAods();
    }
}
