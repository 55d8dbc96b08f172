/*
 * Turns one input string into several always-on-display text bitmaps, each a different arrangement
 * of the same words. createAods normalizes the text and splits it into words, using NLU word
 * segmentation with a cached reply or a character-class split. It then tries three-module layouts
 * around a short center word, then two-module layouts, and renders the whole text as one module
 * when fewer than two bitmaps resulted. Each layout attempt is a Callable on the shared executor
 * with its own cloned AodLayout and copied statements, and mFutures holds one stage's futures at a
 * time. The tasks only read mWords, mWordTypes and mWordSize, which are filled before submission.
 */
package com.hihonor.aod.algorithm.graphicsaod;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.Display;

import com.hihonor.aod.algorithm.Utils;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.artsignatures.utils.NluApiServiceManager;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.voicekit.nlu.model.ResponseResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to create AOD.
 *
 */
public class DynamicLayoutAod {
    private static final String TAG = "DynamicLayoutAod";

    /**
     * Word type for any word that is neither all Chinese nor all English letters or digits; a
     * single space also gets this type from getWordType.
     */
    private static final int PUNCTUATION_AND_SPECIALCHAR = 3;

    /**
     * Word types returned by getWordType: CHINESE when every char is Chinese, ENGLISH when every
     * char is an English letter or a digit.
     */
    private static final int CHINESE = 1;
    private static final int ENGLISH = 2;
    /**
     * Modes for createTwoModuleAodBitmaps: MERGE cuts at a word boundary chosen by getSplitIndex,
     * SPLIT_EQUALLY cuts the string at its middle char.
     */
    private static final int MERGE = 1;
    private static final int SPLIT_EQUALLY = 2;
    /**
     * Constraint value that computeChildAodLayoutX and computeChildAodLayoutY treat as the parent;
     * a constraint value of 0 means no constraint.
     */
    private static final int PARENT = 1;

    /**
     * StaticLayout line spacing multipliers: 1.5 for single-line text, 0.9 once the text holds a
     * line separator and its bitmap height is doubled.
     */
    private static final float ONE_LINE_SPACING = 1.5f;
    private static final float TWO_LINE_SPACING = 0.9f;

    // Avoid too long to keyworks just in one Bitmap.
    private static final int SINGLE_WORD_MAX_LEN = 15;
    // Avoid too long the whole sentence str.
    private static final int SINGLE_LINE_MAX_LEN = 25;
    /**
     * Center-word limits in createAllThrModuleAodBitmaps: a Chinese center word needs 2 to 4
     * chars, an English or number word fewer than 8.
     */
    private static final int CHINESE_WORD_LEN_THR = 5;
    private static final int ENGLISH_WORD_LEN_THR = 8;
    /**
     * Cap on pending futures in the three-module stage; createThrModuleAodBitmaps stops submitting
     * once mFutures holds 10.
     */
    private static final int MAX_FUTURE_SIZE = 10;

    /**
     * Ratio targets for getSplitIndex as (optimal, max) pairs of longer-to-shorter length: line
     * breaks aim for 1:1 and allow up to 3:1, statement splits aim for 2:1 and allow up to 4:1.
     */
    private static final float MULTILINE_MAX_TIMES = 3.0f;
    private static final float MULTILINE_OPT_TIMES = 1.0f;
    private static final float STATEMENTS_MAX_TIMES = 4.0f;
    private static final float STATEMENTS_OPT_TIMES = 2.0f;
    /**
     * isModulesHeightTooDiff rejects a layout whose tallest child is more than ten times the
     * height of its shortest.
     */
    private static final float MODULES_HEIGHT_MAX_TIMES = 10.0f;

    /**
     * Share of the display width used for the AOD; a 1080-pixel-wide display gives mAodWidth =
     * 918.
     */
    private static final float WIDTH_SCALE = 0.85f;

    /**
     * ResponseResult code that marks a successful segmentation; only replies with this code are
     * cached or parsed.
     */
    private static final int NLU_CODE_SUCCESS = 0;
    /**
     * Extra room on measured text width and height in createTextBitmap; the spare 20% is removed
     * again when the bitmap is cropped to its opaque area.
     */
    private static final float TEXT_SIZE_SCALE = 1.2f;
    /**
     * Wait per future in addAodBitmaps, in milliseconds; futures are awaited one after another, so
     * a stage can wait up to this value times its future count.
     */
    private static final int CREATE_AOD_WAIT_TIME = 1000;
    // Use the line breaks(words splitting) of NLU in Chinese as well as the space in English.
    private final boolean mIsChinaVersion;
    /**
     * With a variation font there are four two-module templates and three one-module weights (300,
     * 600, 1000); without it, two templates and weight 600 only.
     */
    private final boolean mIsVariationFont;
    private final int mAodWidth;
    private final int mMaxHeight;
    /**
     * Colors for every result: one entry recolors the text, more entries draw a linear gradient.
     */
    private final int[] mColors;

    /**
     * Three-module templates, chosen by whether the big center word is the first word, a middle
     * word or the last word. InitAodLayouts fills them in createAods, and they are only cloned,
     * one clone per task.
     */
    private final AodLayout[] mStartBigLayouts;
    private final AodLayout[] middleBigLayouts;
    private final AodLayout[] mEndBigLayouts;
    /**
     * Two-module templates; only the first two are used when the input is longer than 25 chars.
     */
    private final AodLayout[] mTwoModuleLayouts;
    /**
     * Futures of the stage now running; cleared before each later stage so addAodBitmaps only
     * collects that stage's results.
     */
    private final List<Future<Bitmap>> mFutures;

    /**
     * Trimmed, upper-cased input with space runs collapsed, set once in the constructor and used
     * for segmentation, length checks and the one-module render.
     */
    private final String mInputStr;
    /**
     * Segmentation result; mWordTypes is index-aligned with it, and mWordSize is updated after
     * segmentation and again after handleTooLongWord.
     */
    private List<String> mWords;
    private List<Integer> mWordTypes;
    private int mWordSize;

    /**
     * Shared by every instance and built once by createFontTypeface; volatile so a typeface built
     * on one thread is seen by the others.
     */
    private static volatile Typeface sFontTypeface;

    /**
     * Constructor.
     *
     * @param inputStr Text Content.
     * @param colors Colors.
     * @param size display screen size.
     * @param maxHeight max height of region of Aod.
     * @param isChinaVersion languange version.
     * @param isVariationFont need variation font or not.
     */
    public DynamicLayoutAod(String inputStr, int[] colors, Size size, int maxHeight,
        boolean isChinaVersion, boolean isVariationFont) {
        mIsChinaVersion = isChinaVersion;
        mIsVariationFont = isVariationFont;
        // Runs before any rendering, since createTextBitmap reads sFontTypeface.
        createFontTypeface();
        mInputStr = preHandleInputStr(inputStr);
        // Cloned so later changes to the caller's array do not alter the colors used by pending
        // tasks.
        mColors = colors.clone();
        // Truncated to int: a width of 1080 × 0.85 gives 918.
        mAodWidth = (int) (size.getWidth() * WIDTH_SCALE);
        mMaxHeight = maxHeight;
        mStartBigLayouts = new AodLayout[2];
        middleBigLayouts = new AodLayout[3];
        mEndBigLayouts = new AodLayout[2];
        // The array is allocated here at four or two entries and filled by InitAodLayouts in
        // createAods.
        if (isVariationFont) {
            mTwoModuleLayouts = new AodLayout[4];
        } else {
            mTwoModuleLayouts = new AodLayout[2];
        }
        mFutures = new ArrayList<>();
    }

    /**
     * Builds the typeface on the first call across all instances only; when the font file is
     * absent, Typeface.DEFAULT is used and a warning is logged.
     */
    private void createFontTypeface() {
        if (sFontTypeface != null) {
            return;
        }

        File fontFile = ArtSignatureConstValues.getFontFile();
        if (fontFile.exists()) {
            sFontTypeface = new Typeface.Builder(fontFile).build();
        } else {
            sFontTypeface = Typeface.DEFAULT;
            HnLog.w(TAG, "use default font typeface");
        }
    }

    /**
     * Trims, upper-cases with the English locale, and drops every space that is followed by
     * another space, keeping the last space of each run. Example: "  a   b " trims to "a   b" and
     * upper-cases to "A   B"; the spaces at i = 1 and i = 2 are each followed by a space and are
     * dropped, giving "A B".
     */
    private String preHandleInputStr(String inputStr) {
        // Collapse runs of spaces into a single space.
        String str = inputStr.trim().toUpperCase(Locale.ENGLISH);
        if (str.isEmpty()) {
            return str;
        }
        // The loop stops one char short so charAt(i + 1) stays in range, and the last char is
        // appended after it; the empty check above keeps len from being -1.
        int len = str.length() - 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) != ' ' || str.charAt(i + 1) != ' ') {
                sb.append(str.charAt(i));
            }
        }
        sb.append(str.charAt(len));
        return sb.toString();
    }

    /**
     * Create all AODs.
     *
     * @return AODs bitmap list.
     */
    public List<Bitmap> createAods() {
        // Runs before the input checks, so the templates are set up even when no bitmap is
        // produced.
        InitAodLayouts.initAodLayouts(mStartBigLayouts, middleBigLayouts, mEndBigLayouts, mTwoModuleLayouts);

        List<Bitmap> aodBitmaps = new ArrayList<>();
        // An input that is empty after trimming yields an empty list.
        if (mInputStr.isEmpty()) {
            return aodBitmaps;
        }

        // The order matters: segmentation fills mWords, handleTooLongWord rewrites it and resets
        // mWordSize, and computeWordTypes then builds one type per resulting word.
        segmentInputStr();
        if (mWords == null) {
            return aodBitmaps;
        }

        handleTooLongWord();
        computeWordTypes();

        fillAodBitmapsBySegmentResult(aodBitmaps);

        // Every result, whatever stage produced it, is passed through Utils.matchMaxSize with the
        // AOD width and max height.
        aodBitmaps.replaceAll(bitmap -> Utils.matchMaxSize(bitmap, mAodWidth, mMaxHeight));

        return aodBitmaps;
    }

    /**
     * Runs the stages in order and falls through only while at most one bitmap exists. A
     * two-module stage runs only when the stage before it had every future finish without
     * exception or timeout. The equal split also needs an input over 25 chars, while the
     * one-module stage needs no such success. Example: a 30-char input with no three-module result
     * and one merged two-module bitmap goes on to the equal split, then to one-module renders if
     * the total is still at most one.
     */
    private void fillAodBitmapsBySegmentResult(List<Bitmap> aodBitmaps) {
        HnLog.i(TAG, "fillAodBitmapsByModuleSize mWords:" + mWords);
        // Submits the three-module tasks into mFutures; addAodBitmaps then blocks on each of them
        // in order.
        createAllThrModuleAodBitmaps();
        boolean createThrMuleBmpResult = addAodBitmaps(aodBitmaps);
        HnLog.i(TAG, "createThrMuleBmpResult:" + createThrMuleBmpResult);
        boolean createTwoMuleBmpResult = false;
        if (createThrMuleBmpResult && aodBitmaps.size() <= 1) {
            // Clearing drops the finished three-module futures so the next addAodBitmaps call does
            // not add their bitmaps a second time.
            mFutures.clear();
            createTwoModuleAodBitmaps(MERGE);
            createTwoMuleBmpResult = addAodBitmaps(aodBitmaps);
            HnLog.i(TAG, "createTwoMuleBmpResult:" + createTwoMuleBmpResult);
        }
        // createTwoMuleBmpResult stays false when the merge stage did not run, so the equal split
        // never runs without a completed merge stage.
        if (createTwoMuleBmpResult && aodBitmaps.size() <= 1 && mInputStr.length() > SINGLE_LINE_MAX_LEN) {
            mFutures.clear();
            createTwoModuleAodBitmaps(SPLIT_EQUALLY);
            HnLog.i(TAG, "createTwoMuleBmpEquallyResult:" + addAodBitmaps(aodBitmaps));
        }
        // Counts the bitmaps of all earlier stages together.
        if (aodBitmaps.size() <= 1) {
            addOneModuleAodBitmap(aodBitmaps);
        }
    }

    /**
     * Cuts each word of 15 or more chars into 15-char pieces with a shorter last piece. Example: a
     * 32-char word gives ceil(32 / 15) = 3 pieces of 15, 15 and 2 chars, and a word of exactly 15
     * chars gives one piece equal to itself. mWordSize is reset, so this must run before
     * computeWordTypes.
     */
    private void handleTooLongWord() {
        List<String> wordList = new ArrayList<>();
        for (int idx = 0; idx < mWords.size(); idx++) {
            String word = mWords.get(idx);
            int wordLen = word.length();
            if (wordLen < SINGLE_WORD_MAX_LEN) {
                wordList.add(word);
            } else {
                int wordNum = (int) Math.ceil(wordLen / (float) SINGLE_WORD_MAX_LEN);
                for (int repeatIdx = 0; repeatIdx < wordNum; repeatIdx++) {
                    int startIdx = repeatIdx * SINGLE_WORD_MAX_LEN;
                    int endIdx = repeatIdx == wordNum - 1 ? wordLen : (1 + repeatIdx) * SINGLE_WORD_MAX_LEN;
                    wordList.add(word.substring(startIdx, endIdx));
                }
            }
        }
        this.mWords = wordList;
        this.mWordSize = wordList.size();
    }

    /**
     * Builds mWordTypes index-aligned with mWords; every later step reads both lists with the same
     * word index.
     */
    private void computeWordTypes() {
        mWordTypes = new ArrayList<>();
        for (int idx = 0; idx < mWordSize; idx++) {
            mWordTypes.add(getWordType(mWords.get(idx)));
        }
    }

    /**
     * Tries each word as the big center word of a three-module layout. A word directly followed by
     * a non-space punctuation-type word is not used as a center. Only Chinese words of 2 to 4
     * chars and English or number words under 8 chars qualify: "HELLO" qualifies, while
     * "WONDERFUL" (9 chars) and any one-char Chinese word do not.
     */
    private void createAllThrModuleAodBitmaps() {
        for (int orderWordIdx = 0; orderWordIdx < mWordSize; orderWordIdx++) {
            if (orderWordIdx < mWordSize - 1
                && (!mWords.get(orderWordIdx + 1).equals(" ")
                && mWordTypes.get(orderWordIdx + 1) == PUNCTUATION_AND_SPECIALCHAR)) {
                continue;
            }
            int wordLen = mWords.get(orderWordIdx).length();
            int wordType = mWordTypes.get(orderWordIdx);
            boolean isMeetChineseCondition = wordType == CHINESE && wordLen > 1 && wordLen < CHINESE_WORD_LEN_THR;
            boolean isMeetEnglishCondition = wordType == ENGLISH && wordLen < ENGLISH_WORD_LEN_THR;
            if (isMeetChineseCondition || isMeetEnglishCondition) {
                createThrModuleAodBitmaps(orderWordIdx);
            }
        }
    }

    /**
     * Waits up to 1000 ms for each future in list order and appends every non-null bitmap; a null
     * result means the task rejected its layout. The first exception or timeout stops the loop and
     * returns false, leaving already added bitmaps in the list and the remaining futures unread.
     */
    private boolean addAodBitmaps(List<Bitmap> aodBitmaps) {
        HnLog.i(TAG, "addAodBitmaps start for " + mFutures.size() + " future task");
        for (Future<Bitmap> future : mFutures) {
            try {
                Bitmap bitmap = future.get(CREATE_AOD_WAIT_TIME, TimeUnit.MILLISECONDS);
                if (bitmap != null) {
                    aodBitmaps.add(bitmap);
                }
            } catch (ExecutionException e) {
                HnLog.w(TAG, "addAodBitmaps ExecutionException");
                return false;
            } catch (InterruptedException e) {
                HnLog.w(TAG, "addAodBitmaps InterruptedException");
                return false;
            } catch (TimeoutException e) {
                HnLog.w(TAG, "addAodBitmaps TimeoutException ");
                return false;
            }
        }
        HnLog.i(TAG, "addAodBitmaps end future task,aodBitmaps.size=" + aodBitmaps.size());
        return true;
    }

    /**
     * Renders the whole input as one text block per weight: first at text size 100 to measure,
     * then again at 100 × scale, where scale is the tighter of the width and height ratios.
     * Example: a 1800 × 150 first render with mAodWidth 900 and mMaxHeight 600 gives scale =
     * min(0.5, 4.0) = 0.5 and a second render at size 50.
     */
    private void addOneModuleAodBitmap(List<Bitmap> aodBitmaps) {
        int[] weights = new int[] {300, 600, 1000};
        if (!mIsVariationFont) {
            weights = new int[] {600};
        }
        for (int weight : weights) {
            // The single-module text is laid out with ALIGN_NORMAL.
            Bitmap bitmap = createTextBitmap(mInputStr, weight,
                100.0f, Layout.Alignment.ALIGN_NORMAL);
            float scale = Math.min((float) mAodWidth / bitmap.getWidth(),
                (float) mMaxHeight / bitmap.getHeight());
            bitmap = createTextBitmap(mInputStr, weight,
                scale * 100.0f, Layout.Alignment.ALIGN_NORMAL);
            // One color recolors the text; several draw a repeating linear gradient from the
            // top-right corner to the bottom-left corner.
            if (mColors.length == 1) {
                Utils.changeBitmapColor(bitmap, mColors[0]);
            } else {
                Utils.gradientBitmap(bitmap, new LinearGradient(bitmap.getWidth(), 0,
                    0, bitmap.getHeight(), mColors, null, Shader.TileMode.REPEAT));
            }
            aodBitmaps.add(bitmap);
        }
    }

    /**
     * NLU segmentation is used only on a China version with at least one Chinese char; every other
     * case, and every NLU failure, falls back to segmentInputStrDefault.
     */
    private void segmentInputStr() {
        if (mIsChinaVersion && Utils.hasChineseChar(mInputStr)) {
            // Line separators become spaces, and backslashes and single quotes are escaped,
            // because the text sits inside a single-quoted field of the command string.
            String requestStr = mInputStr.replace(System.lineSeparator(), " ")
                .replace("\\", "\\\\").replace("\'", "\\\'");
            String command = "{text:'" + requestStr + "',type:" + 1 + "}";
            HnLog.i(TAG, "start calling getWordSegment of NLU");
            // The last successful request and its raw response are cached in the theme preferences
            // under "lastRequestStr" and "responseStr".
            SharedPreferences preferences = AodPreferenceManager.getInstance(GlobalContext.getContext())
                .getThemeSharePreferences(GlobalContext.getContext());
            String responseStr = preferences.getString("responseStr", "");
            ResponseResult respResult = null;
            // NLU is skipped when the cached response belongs to this same request, and the
            // cached responseStr is parsed below. When the screen isn't on (STATE_ON), the default
            // split is used.
            if (requestStr.equals(preferences.getString("lastRequestStr", "")) && !TextUtils.isEmpty(responseStr)) {
                // do nothing.
            } else if (UiUtils.getCurrentScreenState(GlobalContext.getContext()) != Display.STATE_ON) {
                // With no cached reply for this text and the screen not on, NLU is not called,
                // nothing is cached, and the default split is used.
                segmentInputStrDefault();
                return;
            } else {
                // Only a reply with the success code is cached, so a failing request is sent again
                // on the next call.
                responseStr = NluApiServiceManager.getInstance().getWordSegment(command);
                respResult = ResponseResult.parserResult(responseStr);
                if (respResult.getCode() == NLU_CODE_SUCCESS) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("responseStr", responseStr);
                    editor.putString("lastRequestStr", requestStr);
                    editor.apply();
                }
            }
            // Reached on a cache hit, where the cached response string still has to be parsed.
            if (respResult == null) {
                respResult = ResponseResult.parserResult(responseStr);
            }
            HnLog.i(TAG, "end calling getWordSegment of NLU respResult = " + respResult);
            if (respResult.getCode() != NLU_CODE_SUCCESS) {
                HnLog.e(TAG, "The code of NLU Failed code: " + respResult.getCode()
                    + ", the message of NLU ResponseResult: "
                    + respResult.getMessage());
                segmentInputStrDefault();
                return;
            }
            String jsonRes = respResult.getJsonRes();
            // A success code without a JSON payload also falls back to the default split.
            if (jsonRes == null) {
                segmentInputStrDefault();
                return;
            }
            // Reads the "words" array of the JSON result in order; a missing key or non-JSON text
            // throws JSONException, and the default split then replaces mWords completely.
            try {
                JSONObject jsonObject = new JSONObject(jsonRes);
                JSONArray jsonArray = jsonObject.getJSONArray("words");
                mWords = new ArrayList<>();
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    mWords.add(jsonArray.getString(i));
                }
                mWordSize = mWords.size();
            } catch (JSONException e) {
                HnLog.w(TAG, "segmentInputStr JSONException");
                segmentInputStrDefault();
            }
        } else {
            segmentInputStrDefault();
        }
    }

    /**
     * Groups each run of Chinese, English and digit chars into one word and makes every other
     * char, space included, a one-char word. Example: "AB, C1" gives ["AB", ",", " ", "C1"].
     * Chinese and Latin chars standing next to each other form one mixed word, which getWordType
     * then marks as punctuation type.
     */
    private void segmentInputStrDefault() {
        mWords = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mInputStr.length(); i++) {
            char ch = mInputStr.charAt(i);
            if (Utils.isChineseChar(ch) || Utils.isEnglishChar(ch)
                || Utils.isNumberChar(ch)) {
                sb.append(ch);
            } else {
                if (sb.length() > 0) {
                    mWords.add(sb.toString());
                    sb.delete(0, sb.length());
                }
                mWords.add(ch + "");
            }
        }
        if (sb.length() > 0) {
            mWords.add(sb.toString());
        }
        mWordSize = mWords.size();
        HnLog.w(TAG, "use segmentInputStrDefault mWordSize = ");
    }

    /**
     * Classifies a word by counting chars: all Chinese gives CHINESE, all English letters or
     * digits gives ENGLISH, anything else PUNCTUATION_AND_SPECIALCHAR. Example: "AB12" is ENGLISH,
     * while " " and "A," are punctuation type. An empty word counts as CHINESE, since its count of
     * 0 equals its length.
     */
    private int getWordType(String word) {
        int chineseNum = 0;
        int otherNum = 0;
        int len = word.length();
        char ch;
        for (int i = 0; i < len; i++) {
            ch = word.charAt(i);
            if (Utils.isChineseChar(ch)) {
                chineseNum++;
            } else if (Utils.isEnglishChar(ch) || Utils.isNumberChar(ch)) {
                otherNum++;
            }
        }
        if (chineseNum == len) {
            return CHINESE;
        } else if (otherNum == len) {
            return ENGLISH;
        } else {
            return PUNCTUATION_AND_SPECIALCHAR;
        }
    }

    /**
     * Builds two statements and submits one task per two-module template. Nothing is submitted
     * when the split yields no statements or an empty one; MERGE yields none when getSplitIndex
     * finds no allowed cut within 4:1. This stage has no future cap, so it adds at most as many
     * tasks as there are templates.
     */
    private void createTwoModuleAodBitmaps(int mergeOrSplit) {
        List<String> statements = new ArrayList<>();
        if (mergeOrSplit == MERGE) {
            mergeWords(statements);
        } else {
            splitStringEqully(statements);
        }
        if (statements.isEmpty()) {
            return;
        }
        for (String statement : statements) {
            if (statement.isEmpty()) {
                return;
            }
        }
        for (int idx = 0; idx < mTwoModuleLayouts.length; idx++) {
            // For input over 25 chars only the first two templates get a task.
            if (mInputStr.length() <= SINGLE_LINE_MAX_LEN || idx < 2) {
                AodLayout aodLayout = mTwoModuleLayouts[idx];
                try {
                    // Each task gets its own clone of the template; a clone that is not an
                    // AodLayout is skipped.
                    Object cloneObj = aodLayout.clone();
                    if (cloneObj instanceof AodLayout) {
                        // A separate list per task keeps tasks from sharing one list object.
                        List<String> cloneStatements = new ArrayList<>(statements);
                        Future<Bitmap> future = GlobalContext.getExecutorService()
                            .submit(
                                new DynamicAodRunnable((AodLayout) cloneObj, cloneStatements)
                            );
                        mFutures.add(future);
                    }
                } catch (CloneNotSupportedException e) {
                    HnLog.w(TAG, "createTwoModuleAodBitmaps CloneNotSupportedException");
                }
            }
        }
    }

    /**
     * Picks the template set by the center word's position (first, last or middle) and submits one
     * task per template, stopping once mFutures holds 10 tasks across all center words. A one-word
     * input has nothing to split and submits no task. subWordsIndexRange is shared by these tasks
     * and only read by them.
     */
    private void createThrModuleAodBitmaps(int centerWordIndex) {
        AodLayout[] aodLayouts;
        if (centerWordIndex == 0) {
            aodLayouts = mStartBigLayouts;
        } else if (centerWordIndex == mWordSize - 1) {
            aodLayouts = mEndBigLayouts;
        } else {
            aodLayouts = middleBigLayouts;
        }
        List<String> statements = new ArrayList<>();
        List<List<Integer>> subWordsIndexRange = new ArrayList<>();
        mergeWords(centerWordIndex, statements, subWordsIndexRange);
        if (statements.isEmpty()) {
            return;
        }
        for (String statement : statements) {
            if (statement.isEmpty()) {
                return;
            }
        }
        for (AodLayout aodLayout : aodLayouts) {
            // The cap counts futures from every center word in this stage, so later center words
            // may get no task.
            if (mFutures.size() >= MAX_FUTURE_SIZE) {
                return;
            }
            try {
                Object cloneObj = aodLayout.clone();
                if (cloneObj instanceof AodLayout) {
                    // Copied per task because chooseStatementToMultiLine replaces an entry of the
                    // list.
                    List<String> cloneStatements = new ArrayList<>(statements);
                    Future<Bitmap> future = GlobalContext.getExecutorService()
                        .submit(
                            new DynamicAodRunnable((AodLayout) cloneObj, cloneStatements,
                                centerWordIndex, subWordsIndexRange)
                        );
                    mFutures.add(future);
                }
            } catch (CloneNotSupportedException e) {
                HnLog.w(TAG, "createThrModuleAodBitmaps CloneNotSupportedException");
            }
        }
    }

    /**
     * Two-module merge: cuts the word list where the longer-to-shorter ratio is nearest 2 and at
     * most 4, then trims each side. Example: ["AB", " ", "CDEF"], total 7: the cut after "AB" is
     * blocked because the next word, a space, is punctuation type; the cut after the space scores
     * 4/3; so the statements are "AB" and "CDEF".
     */
    private void mergeWords(List<String> statements) {
        int splitIndex = getSplitIndex(mWords, mWordTypes, mInputStr.length(), 2, STATEMENTS_MAX_TIMES);
        if (splitIndex == -1) {
            return;
        }
        List<StringBuilder> subStatements = getStringBuilders(mWords, splitIndex);
        statements.add(subStatements.get(0).toString().trim());
        statements.add(subStatements.get(1).toString().trim());
    }

    /**
     * Cuts the raw input at its middle char without regard to word boundaries: a 31-char input
     * gives parts of 15 and 16 chars.
     */
    private void splitStringEqully(List<String> statements) {
        statements.add(mInputStr.substring(0, mInputStr.length() / 2));
        statements.add(mInputStr.substring(mInputStr.length() / 2));
    }

    /**
     * Builds three statements in display order with the center word in its own slot: the first
     * word and two parts of the rest, two parts of the preceding words and the last word, or the
     * preceding text, the center word and the following text. subWordsIndexRange receives three
     * [start, end] word-index ranges in the same order. Both lists stay empty when the split is
     * rejected.
     */
    private void mergeWords(int centerWordIndex, List<String> statements,
        List<List<Integer>> subWordsIndexRange) {
        if (centerWordIndex == 0) {
            // The sublists skip the center word, so the split index found on them is relative to
            // index 1 of mWords.
            List<String> subsequentWords = mWords.subList(centerWordIndex + 1, mWordSize);
            List<Integer> subsequentWordTypes = mWordTypes.subList(centerWordIndex + 1, mWordTypes.size());
            List<StringBuilder> subStatements = splitToTwoStatement(centerWordIndex,
                subsequentWords, subsequentWordTypes, subWordsIndexRange);
            if (subStatements.isEmpty()) {
                return;
            }
            statements.add(mWords.get(centerWordIndex));
            statements.add(subStatements.get(0).toString().trim());
            statements.add(subStatements.get(1).toString().trim());
        } else if (centerWordIndex == mWordSize - 1) {
            List<StringBuilder> subStatements = splitToTwoStatement(centerWordIndex,
                mWords.subList(0, centerWordIndex),
                mWordTypes.subList(0, centerWordIndex),
                subWordsIndexRange);
            if (subStatements.isEmpty()) {
                return;
            }
            statements.add(subStatements.get(0).toString().trim());
            statements.add(subStatements.get(1).toString().trim());
            statements.add(mWords.get(centerWordIndex));
        } else {
            List<StringBuilder> subStatements = splitToTwoStatement(centerWordIndex, subWordsIndexRange);
            if (subStatements.isEmpty()) {
                return;
            }
            statements.add(subStatements.get(0).toString().trim());
            statements.add(mWords.get(centerWordIndex));
            statements.add(subStatements.get(1).toString().trim());
        }
    }

    /**
     * Middle center word: all words before it form one statement and all words after it the other.
     * The split is rejected when either side is empty or more than four times longer than the
     * other, e.g. 10 chars before and 2 after gives 5 > 4. The ranges use global word indexes:
     * center 3 of 6 words gives [0,2], [3,3], [4,5].
     */
    private List<StringBuilder> splitToTwoStatement(int centerWordIndex, List<List<Integer>> subWordsIndexRange) {
        List<StringBuilder> statements = new ArrayList<>(
            Arrays.asList(new StringBuilder(), new StringBuilder()));
        for (int word = 0; word < mWordSize; word++) {
            if (word < centerWordIndex) {
                statements.get(0).append(mWords.get(word));
            } else if (word > centerWordIndex) {
                statements.get(1).append(mWords.get(word));
            }
        }
        float maxLen = Math.max(statements.get(0).length(), statements.get(1).length());
        float minLen = Math.min(statements.get(0).length(), statements.get(1).length());
        if (minLen == 0 || maxLen / minLen > STATEMENTS_MAX_TIMES) {
            return new ArrayList<>();
        }
        subWordsIndexRange.add(Arrays.asList(0, centerWordIndex - 1));
        subWordsIndexRange.add(Arrays.asList(centerWordIndex, centerWordIndex));
        subWordsIndexRange.add(Arrays.asList(centerWordIndex + 1, mWordSize - 1));
        return statements;
    }


    /**
     * Splits the words on one side of a first or last center word, with a length total that leaves
     * out the center word, a target ratio of 2 and a limit of 4. The local split index becomes
     * global ranges: for center 0, local index k covers global words 1 to k + 1, so with 6 words
     * and k = 1 the ranges are [0,0], [1,2], [3,5]. For a last center the preceding words start at
     * global 0 and need no shift.
     */
    private List<StringBuilder> splitToTwoStatement(int centerWordIndex, List<String> subsequentOrAheadWords,
        List<Integer> subsequentOrAheadWordTypes, List<List<Integer>> subWordsIndexRange) {
        int splitIndex = getSplitIndex(subsequentOrAheadWords, subsequentOrAheadWordTypes,
            mInputStr.length() - mWords.get(centerWordIndex).length(),
            STATEMENTS_OPT_TIMES, STATEMENTS_MAX_TIMES);
        if (splitIndex == -1) {
            return new ArrayList<>();
        }
        List<StringBuilder> subStatements = getStringBuilders(subsequentOrAheadWords, splitIndex);
        if (centerWordIndex == 0) {
            subWordsIndexRange.add(Arrays.asList(0, 0));
            subWordsIndexRange.add(Arrays.asList(1, splitIndex + 1));
            subWordsIndexRange.add(Arrays.asList(splitIndex + 2, mWordSize - 1));
        } else {
            subWordsIndexRange.add(Arrays.asList(0, splitIndex));
            subWordsIndexRange.add(Arrays.asList(splitIndex + 1, centerWordIndex - 1));
            subWordsIndexRange.add(Arrays.asList(centerWordIndex, centerWordIndex));
        }
        return subStatements;
    }

    /**
     * Concatenates words 0 to splitIndex into the first builder and the rest into the second, with
     * no separator added, since spaces are words of their own.
     */
    private List<StringBuilder> getStringBuilders(List<String> subsequentOrAheadWords, int splitIndex) {
        List<StringBuilder> statements = new ArrayList<>(
            Arrays.asList(new StringBuilder(), new StringBuilder()));
        for (int word = 0, size = subsequentOrAheadWords.size(); word < size; word++) {
            if (word <= splitIndex) {
                statements.get(0).append(subsequentOrAheadWords.get(word));
            } else {
                statements.get(1).append(subsequentOrAheadWords.get(word));
            }
        }
        return statements;
    }

    /**
     * Tries a cut after each word and keeps the one whose longer-to-shorter length ratio is
     * nearest optTimes. A cut is allowed after a space, after the last word, or before a word that
     * is not punctuation type, so punctuation stays with the word before it. The right side's
     * length is allLength minus the words so far. Returns -1 when no cut was allowed or the best
     * ratio exceeds maxTimes.
     */
    private int getSplitIndex(List<String> subsequentOrAheadWords, List<Integer> subsequentOrAheadWordTypes,
        int allLength, float optTimes, float maxTimes) {
        float ratio;
        float optRatio = Float.MAX_VALUE;
        int len = 0;
        int subsequentOrAheadLen = allLength;
        int splitIndex = 0;
        for (int word = 0, size = subsequentOrAheadWords.size(); word < size; word++) {
            len += subsequentOrAheadWords.get(word).length();
            subsequentOrAheadLen -= subsequentOrAheadWords.get(word).length();
            // A cut that leaves nothing on the right is never scored.
            if (subsequentOrAheadLen != 0) {
                ratio = (float) Math.max(len, subsequentOrAheadLen) / Math.min(len, subsequentOrAheadLen);
                if ((subsequentOrAheadWords.get(word).equals(" ") || word >= size - 1
                    || subsequentOrAheadWordTypes.get(word + 1) != PUNCTUATION_AND_SPECIALCHAR)
                    && Math.abs(ratio - optTimes) < Math.abs(optRatio - optTimes)) {
                    optRatio = ratio;
                    splitIndex = word;
                }
            }
        }
        // optRatio still holds Float.MAX_VALUE when no cut was allowed, so this check also covers
        // that case.
        if (optRatio > maxTimes) {
            return -1;
        }
        return splitIndex;
    }

    /**
     * Two-module task body; center index 0 makes createAodBitmap treat child 0 as the big module.
     */
    private Bitmap createTwoModuleBitmap(AodLayout aodLayout, List<String> statements) {
        return createAodBitmap(aodLayout, 0, statements);
    }

    /**
     * Three-module task body: returns null when children spanning the parent's width exist but
     * none holds the longest statement; otherwise breaks one other statement into two lines and
     * renders the layout.
     */
    private Bitmap createThrModuleBitmap(AodLayout aodLayout, int centerWordIndex,
        List<String> statements, List<List<Integer>> subWordsIndexRange) {
        Bitmap bitmap;
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();

        if (isMaxLenNotBelongToMaxWidth(aodLayout, statements, childAodLayouts)) {
            return null;
        }
        chooseStatementToMultiLine(aodLayout, centerWordIndex, statements, subWordsIndexRange);

        bitmap = createAodBitmap(aodLayout, centerWordIndex, statements);

        return bitmap;
    }

    /**
     * Renders one layout in a fixed order, since each step reads sizes set by the one before: text
     * bitmaps, big module size, brother matching, parent size, parent matching, height check,
     * parent size again, positions, width fit, final render. Returns null when child heights
     * differ by more than ten times. The second round of text bitmaps uses the text size scales
     * gathered by every scaling step, so the text is drawn at its final size rather than
     * stretched.
     */
    private Bitmap createAodBitmap(AodLayout aodLayout, int centerWordIndex, List<String> statements) {
        // 1.build text bitmap for every child
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        createTextBitmaps(statements, childAodLayouts);

        // 2.set big module size
        setBigModuleLayoutSize(aodLayout, centerWordIndex);

        // 3.scale bitmap to match brother module
        scaleBitmapToMatchBrother(aodLayout);

        // 4.compute parent size and scale the remaining modules to match it
        computeAodLayoutSize(aodLayout);

        // Gives children that still have neither width nor height a size from the parent's known
        // width or height.
        scaleBitmapsToMatchParent(aodLayout);

        // 5.check whether the heights of the modules differ too much
        if (isModulesHeightTooDiff(aodLayout)) {
            return null;
        }
        // Runs again because a parent dimension may only be derivable once the remaining children
        // have sizes.
        computeAodLayoutSize(aodLayout);

        // 6.compute the position of every child
        computeChildAodLayoutsPosition(aodLayout);

        // 7.scale the layout to match the aod width
        adjustAodLayoutToMatchAodWidth(aodLayout);

        // 8.rebuild the text bitmaps, draw them and apply the colors
        createTextBitmaps(statements, childAodLayouts);
        // The canvas takes the parent's size after adjustAodLayoutToMatchAodWidth; children are
        // then drawn at their computed positions.
        Bitmap bitmap = Bitmap.createBitmap(aodLayout.getWidth(), aodLayout.getHeight(), Bitmap.Config.ARGB_8888);
        drawChildBitmapsOnCanvas(new Canvas(bitmap), aodLayout);

        if (mColors.length == 1) {
            Utils.changeBitmapColor(bitmap, mColors[0]);
        } else {
            Utils.gradientBitmap(bitmap,
                new LinearGradient(bitmap.getWidth(), 0, 0,
                    bitmap.getHeight(), mColors, null, Shader.TileMode.REPEAT));
        }
        return bitmap;
    }

    /**
     * Statement i is drawn by child i, so the statements list must hold at least as many entries
     * as the layout has children.
     */
    private void createTextBitmaps(List<String> statements, AodLayout[] childAodLayouts) {
        for (int child = 0; child < childAodLayouts.length; child++) {
            childAodLayouts[child].setTextBitmap(
                createTextBitmap(statements.get(child).trim(), childAodLayouts[child]));
        }
    }

    /**
     * Collects the ids of children whose left and right edges both attach to the parent, and the
     * id of the child with the longest statement (the first on ties). Returns true, rejecting the
     * layout, when such full-width children exist but the longest statement is in none of them,
     * and false when no child spans the width. Example: child 1 spans the width and statements
     * have 3, 8 and 4 chars, so child 1 is longest and the layout is kept.
     */
    private boolean isMaxLenNotBelongToMaxWidth(AodLayout aodLayout,
        List<String> statements,
        AodLayout[] childAodLayouts) {
        Set<Integer> statementInParent = new HashSet<>();
        int maxLenChildAodId = 0;
        int maxStatementLen = Integer.MIN_VALUE;
        for (int child = 0; child < childAodLayouts.length; child++) {
            if (childAodLayouts[child].getLeftToLeftOf() == aodLayout.getId()
                && childAodLayouts[child].getRightToRightOf() == aodLayout.getId()) {
                statementInParent.add(childAodLayouts[child].getId());
            }
            if (statements.get(child).length() > maxStatementLen) {
                maxStatementLen = statements.get(child).length();
                maxLenChildAodId = childAodLayouts[child].getId();
            }
        }
        if (!statementInParent.isEmpty()
            && !statementInParent.contains(maxLenChildAodId)) {
            return true;
        }
        return false;
    }

    /**
     * Among children that neither span the parent's width nor hold the big center word, picks the
     * longest statement (the first on ties) and replaces it with a two-line version built from its
     * own word range. Nothing changes when every child is excluded.
     */
    private void chooseStatementToMultiLine(AodLayout aodLayout, int centerWordIndex,
        List<String> statements, List<List<Integer>> subWordsIndexRange) {
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        int maxLenChild = -1;
        int maxLen = 0;
        for (int child = 0; child < childAodLayouts.length; child++) {
            if (childAodLayouts[child].getLeftToLeftOf() == aodLayout.getId()
                && childAodLayouts[child].getRightToRightOf() == aodLayout.getId()
                || child == getBigModuleIndex(centerWordIndex)) {
                continue;
            }
            if (maxLen < statements.get(child).length()) {
                maxLen = statements.get(child).length();
                maxLenChild = child;
            }
        }

        if (maxLenChild != -1) {
            // Break the longest module that neither spans the parent's width nor is the big module.
            statements.set(maxLenChild,
                multiLineStatement(statements.get(maxLenChild).length(), subWordsIndexRange.get(maxLenChild)));
        }
    }

    /**
     * Rejoins the words in the given global range with one line separator after the best cut,
     * aiming at equal halves and allowing up to 3:1. Example: ["ABCD", " ", "EFG"] with maxLen 8:
     * the cut after "ABCD" is blocked because the following space is punctuation type, the cut
     * after the space scores 5/3, so the result is "ABCD " + separator + "EFG".
     */
    private String multiLineStatement(int maxLen, List<Integer> subWordsIndexRange) {
        List<String> subsequentWords = mWords.subList(
            subWordsIndexRange.get(0), subWordsIndexRange.get(1) + 1);
        List<Integer> subsequentWordTypes = mWordTypes.subList(
            subWordsIndexRange.get(0), subWordsIndexRange.get(1) + 1);
        int splitIndex = getSplitIndex(subsequentWords, subsequentWordTypes, maxLen,
            MULTILINE_OPT_TIMES, MULTILINE_MAX_TIMES);
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = subsequentWords.size(); i < size; i++) {
            // A splitIndex of -1 means no allowed cut, so the words are joined without a
            // separator.
            if (-1 != splitIndex && i == splitIndex + 1) {
                sb.append(System.lineSeparator());
            }
            sb.append(subsequentWords.get(i));
        }
        return sb.toString();
    }

    /**
     * Text size is the layout's base size times its accumulated text size scale, so every scaling
     * step changes the size used by the next render.
     */
    private Bitmap createTextBitmap(String text, AodLayout aodLayout) {
        float textSize = aodLayout.getPreTextSize() * aodLayout.getTextSizeScale();
        return createTextBitmap(text, aodLayout.getWeight(), textSize, aodLayout.getAlignment());
    }

    /**
     * Draws white text into a bitmap sized from the paint metrics with 20% extra width and height,
     * then crops it to its opaque area. Text holding a line separator gets double height and 0.9
     * line spacing; any other text gets 1.5. The uncropped bitmap is returned when no opaque area
     * is found.
     */
    private Bitmap createTextBitmap(String text, int weight, float textSize, Layout.Alignment alignment) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(sFontTypeface);
        // Sets the font's 'wght' axis to the given weight, e.g. "'wght' 600".
        textPaint.setFontVariationSettings("'wght' " + weight);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Example: a measured width of 400 at size 100 gives a 480-wide bitmap; an ascent plus
        // descent of 120 gives a height of 144, or 288 for two lines.
        int textWith = (int) (textPaint.measureText(text) * TEXT_SIZE_SCALE);
        int textHeight = (int) ((Math.abs(textPaint.descent()) + Math.abs(textPaint.ascent())) * TEXT_SIZE_SCALE);
        float lineSpacingMultiplier = ONE_LINE_SPACING;
        if (text.contains(System.lineSeparator())) {
            textHeight *= 2;
            lineSpacingMultiplier = TWO_LINE_SPACING;
        }

        Bitmap bitmap = Bitmap.createBitmap(textWith, textHeight, Bitmap.Config.ARGB_8888);
        StaticLayout.Builder builder =
            StaticLayout.Builder.obtain(text, 0, text.length(),
                textPaint, bitmap.getWidth());

        final StaticLayout staticLayout =
            builder.setAlignment(alignment)
                .setLineSpacing(0, lineSpacingMultiplier)
                .setIncludePad(true)
                .build();

        Canvas canvas = new Canvas(bitmap);
        staticLayout.draw(canvas);

        // Crop the bitmap to its opaque part.
        Rect opaqueRect = getOpaqueRect(bitmap);
        if (opaqueRect.width() <= 0 || opaqueRect.height() <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, opaqueRect.left, opaqueRect.top, opaqueRect.width(), opaqueRect.height());
    }

    /**
     * Measures opaque bounds on a copy scaled to fit mAodWidth × mMaxHeight when the bitmap is
     * larger, then divides the bounds by that scale back into the original's coordinates; the
     * compound divisions truncate to int. Example: a 2000 × 200 bitmap with mAodWidth 900 and
     * mMaxHeight 400 is measured at min(0.45, 2.0) = 0.45, and a left edge of 90 maps back to 200.
     */
    private Rect getOpaqueRect(Bitmap bitmap) {
        float aodDisplayScale = 1.0f;
        Bitmap displayBitmap = bitmap;
        if (displayBitmap.getWidth() > mAodWidth || displayBitmap.getHeight() > mMaxHeight) {
            aodDisplayScale = Math.min(
                (float) mAodWidth / displayBitmap.getWidth(),
                (float) mMaxHeight / displayBitmap.getHeight());
            displayBitmap = Utils.scaleBitmap(displayBitmap, aodDisplayScale);
        }

        Rect opaqueRect = Utils.computeOpaqueRect(displayBitmap);
        // A width change shows that the scaled copy was measured; otherwise the bounds already fit
        // the original.
        if (displayBitmap.getWidth() != bitmap.getWidth()) {
            opaqueRect.left /= aodDisplayScale;
            opaqueRect.right /= aodDisplayScale;
            opaqueRect.top /= aodDisplayScale;
            opaqueRect.bottom /= aodDisplayScale;
        }
        return opaqueRect;
    }

    /**
     * Position of the center word among the three statements: the first word is child 0, the last
     * word child 2, any other word child 1, matching the order built by mergeWords. Two-module
     * tasks pass 0.
     */
    private int getBigModuleIndex(int centerWordIndex) {
        return centerWordIndex == 0 ? 0 : (centerWordIndex == mWordSize - 1 ? 2 : 1);
    }

    /**
     * Only the big module takes its layout size from its own text bitmap here, which gives the
     * brother and parent matching a first known size.
     */
    private void setBigModuleLayoutSize(AodLayout aodLayout, int centerWordIndex) {
        int bigLayoutIndex = getBigModuleIndex(centerWordIndex);
        aodLayout.getChildAodLayouts()[bigLayoutIndex].setBitmapSizeToLayout();
    }

    /**
     * Visits children round-robin: a child whose left and right edges both attach to a brother is
     * scaled to that brother's bitmap width, and one whose top and bottom attach to a brother to
     * its height. Each scaling also multiplies the child's text size scale. The loop ends once as
     * many consecutive visits as there are children pass without a change. Example: a brother
     * bitmap 300 wide and a child bitmap 200 wide give scale 1.5.
     */
    private void scaleBitmapToMatchBrother(AodLayout aodLayout) {
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        Set<AodLayout> scaleFinishedChildModules = new HashSet<>();
        boolean hasChanged;
        int idleTimes = 0;
        int child = 0;
        while (idleTimes < childAodLayouts.length) {
            hasChanged = false;
            AodLayout changeAodLayout = childAodLayouts[child];
            for (int brother = 0; brother < childAodLayouts.length; brother++) {
                if (child != brother) {
                    float scale = 0;
                    AodLayout brotherAodLayout = childAodLayouts[brother];
                    int brotherId = brotherAodLayout.getId();
                    if (changeAodLayout.getLeftToLeftOf() == brotherId
                        && changeAodLayout.getRightToRightOf() == brotherId) {
                        scale = brotherAodLayout.getTextBitmap().getWidth()
                            / (float) changeAodLayout.getTextBitmap().getWidth();
                    } else if (changeAodLayout.getTopToTopOf() == brotherId
                        && changeAodLayout.getBottomToBottomOf() == brotherId) {
                        scale = brotherAodLayout.getTextBitmap().getHeight()
                            / (float) changeAodLayout.getTextBitmap().getHeight();
                    }
                    // Skips brothers without shared edges and matches already reached by a child
                    // scaled before; a child's first match is applied even at scale 1, so its size
                    // is still set.
                    if (scale == 0 || scale == 1 && scaleFinishedChildModules.contains(changeAodLayout)) {
                        continue;
                    }
                    hasChanged = true;
                    idleTimes = 0;
                    changeAodLayout.setTextBitmap(Utils.scaleBitmap(changeAodLayout.getTextBitmap(), scale));
                    changeAodLayout.setTextSizeScale(changeAodLayout.getTextSizeScale() * scale);
                    // A width or height stays 0 while the brother has none, so later passes still
                    // treat that dimension as unknown.
                    int width = brotherAodLayout.getWidth() != 0 ? changeAodLayout.getTextBitmap().getWidth() : 0;
                    int height = brotherAodLayout.getHeight() != 0 ? changeAodLayout.getTextBitmap().getHeight() : 0;
                    changeAodLayout.setWidth(width);
                    changeAodLayout.setHeight(height);
                    scaleFinishedChildModules.add(changeAodLayout);
                }
            }
            if (!hasChanged) {
                idleTimes++;
            }
            child++;
            child %= childAodLayouts.length;
        }
    }

    /**
     * Each dimension is computed only while it is still 0.
     */
    private void computeAodLayoutSize(AodLayout aodLayout) {
        // get width
        if (aodLayout.getWidth() == 0) {
            computeAodLayoutWidth(aodLayout);
        }
        // get height
        if (aodLayout.getHeight() == 0) {
            computeAodLayoutHeight(aodLayout);
        }
    }

    /**
     * Takes the first sized child that yields a height: a child attached to the parent's top and
     * bottom gives its height plus both margins, otherwise getHeight sums a vertical chain to the
     * other edge. Example: A at the top with marginTop 10, height 100 and marginBottom 0, and B
     * below it with height 50 and marginBottom 5 attached to the bottom, give 10 + 100 + 0 + 50 +
     * 5 = 165. The height stays 0 when no child yields one.
     */
    private void computeAodLayoutHeight(AodLayout aodLayout) {
        for (AodLayout childAodLayout : aodLayout.getChildAodLayouts()) {
            if (childAodLayout.getHeight() == 0) {
                continue;
            }
            int height = childAodLayout.getMarginTop() + childAodLayout.getHeight() + childAodLayout.getMarginBottom();
            if (childAodLayout.getTopToTopOf() == aodLayout.getId()
                && childAodLayout.getBottomToBottomOf() == aodLayout.getId()) {
                aodLayout.setHeight(height);
                return;
            }
            height = getHeight(aodLayout, childAodLayout, height);
            if (height != 0) {
                aodLayout.setHeight(height);
                return;
            }
        }
    }

    /**
     * Walks from the child toward the opposite parent edge: a bottom-attached child walks up
     * through topToBottomOf adding each module's height and top margin, a top-attached child walks
     * down through bottomToTopOf adding height and bottom margin. Returns the sum on reaching a
     * module attached to the far edge, or 0 when the child touches neither edge, a link is
     * missing, or a module has no height yet.
     */
    private int getHeight(AodLayout aodLayout, AodLayout childAodLayout, int height) {
        if (childAodLayout.getTopToTopOf() != aodLayout.getId()) {
            if (childAodLayout.getBottomToBottomOf() == aodLayout.getId()) {
                AodLayout topAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getTopToBottomOf());
                while (topAodLayout != null && topAodLayout.getHeight() != 0) {
                    height += topAodLayout.getHeight() + topAodLayout.getMarginTop();
                    if (topAodLayout.getTopToTopOf() == aodLayout.getId()) {
                        return height;
                    }
                    topAodLayout = aodLayout.findChildAodLayoutById((topAodLayout.getTopToBottomOf()));
                }
            }
            return 0;
        }
        AodLayout bottomAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getBottomToTopOf());
        while (bottomAodLayout != null && bottomAodLayout.getHeight() != 0) {
            height += bottomAodLayout.getHeight() + bottomAodLayout.getMarginBottom();
            if (bottomAodLayout.getBottomToBottomOf() == aodLayout.getId()) {
                return height;
            }
            bottomAodLayout = aodLayout.findChildAodLayoutById(bottomAodLayout.getBottomToTopOf());
        }
        return 0;
    }

    /**
     * Horizontal counterpart of computeAodLayoutHeight. Example: A at the left with marginLeft 20,
     * width 300 and marginRight 0, and B with width 500 and marginRight 30 attached to the right
     * edge, give 20 + 300 + 0 + 500 + 30 = 850.
     */
    private void computeAodLayoutWidth(AodLayout aodLayout) {
        for (AodLayout childAodLayout : aodLayout.getChildAodLayouts()) {
            if (childAodLayout.getWidth() == 0) {
                continue;
            }
            int width = childAodLayout.getMarginLeft() + childAodLayout.getWidth() + childAodLayout.getMarginRight();
            if (childAodLayout.getLeftToLeftOf() == aodLayout.getId()
                && childAodLayout.getRightToRightOf() == aodLayout.getId()) {
                aodLayout.setWidth(width);
                return;
            }
            int width2 = getWidth(aodLayout, childAodLayout, width);
            if (width2 != 0) {
                aodLayout.setWidth(width2);
                return;
            }
        }
    }

    /**
     * Horizontal counterpart of getHeight: a right-attached child walks left through leftToRightOf
     * adding width and left margin, a left-attached one walks right through rightToLeftOf adding
     * width and right margin.
     */
    private int getWidth(AodLayout aodLayout, AodLayout childAodLayout, int width) {
        if (childAodLayout.getLeftToLeftOf() != aodLayout.getId()) {
            if (childAodLayout.getRightToRightOf() == aodLayout.getId()) {
                AodLayout leftAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getLeftToRightOf());
                while (leftAodLayout != null && leftAodLayout.getWidth() != 0) {
                    width += leftAodLayout.getWidth() + leftAodLayout.getMarginLeft();
                    if (leftAodLayout.getLeftToLeftOf() == aodLayout.getId()) {
                        return width;
                    }
                    leftAodLayout = aodLayout.findChildAodLayoutById((leftAodLayout.getLeftToRightOf()));
                }
            }
            return 0;
        }
        AodLayout rightAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getRightToLeftOf());
        while (rightAodLayout != null && rightAodLayout.getWidth() != 0) {
            width += rightAodLayout.getWidth() + rightAodLayout.getMarginRight();
            if (rightAodLayout.getRightToRightOf() == aodLayout.getId()) {
                return width;
            }
            rightAodLayout = aodLayout.findChildAodLayoutById(rightAodLayout.getRightToLeftOf());
        }
        return 0;
    }

    /**
     * Visits children round-robin, skips those that already have a width or height, and scales the
     * rest to fill the parent's known width, then its known height. idleTimes starts at the number
     * of sized children and grows by the number of modules each call scales; the loop ends once it
     * reaches the child count. A child with no edge on the parent scales nothing in a visit.
     */
    private void scaleBitmapsToMatchParent(AodLayout aodLayout) {
        int scaledWidthsHeightsNum = 0;
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        for (AodLayout childAodLayout : childAodLayouts) {
            if (childAodLayout.getWidth() != 0 || childAodLayout.getHeight() != 0) {
                scaledWidthsHeightsNum++;
            }
        }
        int idleTimes = scaledWidthsHeightsNum;
        int child = 0;
        while (idleTimes < childAodLayouts.length) {
            AodLayout changeAodLayout = childAodLayouts[child];
            child++;
            child %= childAodLayouts.length;
            // Children sized by a brother, by the big-module step or by an earlier chain are
            // skipped.
            if (changeAodLayout.getWidth() != 0 || changeAodLayout.getHeight() != 0) {
                continue;
            }
            if (aodLayout.getWidth() != 0) {
                idleTimes += getScaledCountWithWidth(changeAodLayout, aodLayout);
                if (idleTimes >= childAodLayouts.length) {
                    break;
                }
            }
            if (aodLayout.getHeight() != 0) {
                idleTimes += getScaledCountWithHeight(changeAodLayout, aodLayout);
                if (idleTimes >= childAodLayouts.length) {
                    break;
                }
            }
        }
    }

    /**
     * Finds the scale that makes a row of modules fill the parent width. A child spanning the
     * parent uses (parent width − its margins) / its bitmap width. A child on one parent edge
     * walks toward the other edge adding each module's bitmap width and outer margin, and the
     * whole row shares one scale. Example: parent 1000, A at the left with bitmap 300 and margins
     * 20 and 0, B with bitmap 500 and marginRight 30 at the right: (1000 − 50) / 800 = 1.1875.
     */
    private int getScaledCountWithWidth(AodLayout changeAodLayout, AodLayout aodLayout) {
        int width = changeAodLayout.getTextBitmap().getWidth();
        int widthToParent = changeAodLayout.getMarginLeft() + changeAodLayout.getMarginRight();
        float scale;
        List<AodLayout> subsequentChildAodLayouts = new ArrayList<>();
        subsequentChildAodLayouts.add(changeAodLayout);
        AodLayout childAodLayout;
        if (changeAodLayout.getLeftToLeftOf() == aodLayout.getId()
            && changeAodLayout.getRightToRightOf() == aodLayout.getId()) {
            scale = (aodLayout.getWidth() - widthToParent) / (float) width;
        } else if (changeAodLayout.getLeftToLeftOf() == aodLayout.getId()
            || changeAodLayout.getRightToRightOf() == aodLayout.getId()) {
            if (changeAodLayout.getLeftToLeftOf() == aodLayout.getId()) {
                childAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getRightToLeftOf());
            } else {
                childAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getLeftToRightOf());
            }
            // Walks module to module toward the opposite parent edge; a missing link discards the
            // whole row with scale 0 and an empty list.
            while (true) {
                if (childAodLayout == null) {
                    subsequentChildAodLayouts.clear();
                    scale = 0.0f;
                    break;
                } else {
                    width += childAodLayout.getTextBitmap().getWidth();
                    widthToParent += changeAodLayout.getLeftToLeftOf() == aodLayout.getId()
                        ? childAodLayout.getMarginRight()
                        : childAodLayout.getMarginLeft();
                    subsequentChildAodLayouts.add(childAodLayout);
                    if (changeAodLayout.getLeftToLeftOf() == aodLayout.getId()
                        && childAodLayout.getRightToRightOf() == aodLayout.getId()
                        || changeAodLayout.getRightToRightOf() == aodLayout.getId()
                        && childAodLayout.getLeftToLeftOf() == aodLayout.getId()) {
                        scale = (aodLayout.getWidth() - widthToParent) / (float) width;
                        break;
                    }
                    if (changeAodLayout.getLeftToLeftOf() == aodLayout.getId()) {
                        childAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getRightToLeftOf());
                    } else {
                        childAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getLeftToRightOf());
                    }
                }
            }
        } else {
            scale = 0.0f;
            subsequentChildAodLayouts.clear();
        }
        return scaleBitmapsAndSetSize(scale, subsequentChildAodLayouts);
    }

    /**
     * Vertical counterpart of getScaledCountWithWidth, filling the parent height along a column
     * linked through bottomToTopOf or topToBottomOf.
     */
    private int getScaledCountWithHeight(AodLayout changeAodLayout, AodLayout aodLayout) {
        int height = changeAodLayout.getTextBitmap().getHeight();
        int heightToParent = changeAodLayout.getMarginTop() + changeAodLayout.getMarginBottom();
        float scale;
        List<AodLayout> subsequentChildAodLayouts = new ArrayList<>();
        subsequentChildAodLayouts.add(changeAodLayout);
        AodLayout childAodLayout;
        if (changeAodLayout.getTopToTopOf() == aodLayout.getId()
            && changeAodLayout.getBottomToBottomOf() == aodLayout.getId()) {
            scale = (aodLayout.getHeight() - heightToParent) / (float) height;
        } else if (changeAodLayout.getTopToTopOf() == aodLayout.getId()
            || changeAodLayout.getBottomToBottomOf() == aodLayout.getId()) {
            if (changeAodLayout.getTopToTopOf() == aodLayout.getId()) {
                childAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getBottomToTopOf());
            } else {
                childAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getTopToBottomOf());
            }
            while (true) {
                if (childAodLayout == null) {
                    scale = 0.0f;
                    subsequentChildAodLayouts.clear();
                    break;
                } else {
                    height += childAodLayout.getTextBitmap().getHeight();
                    heightToParent += changeAodLayout.getTopToTopOf() == aodLayout.getId()
                        ? childAodLayout.getMarginBottom() :
                        childAodLayout.getMarginTop();
                    subsequentChildAodLayouts.add(childAodLayout);
                    if (changeAodLayout.getTopToTopOf() == aodLayout.getId()
                        && childAodLayout.getBottomToBottomOf() == aodLayout.getId()
                        || changeAodLayout.getBottomToBottomOf() == aodLayout.getId()
                        && childAodLayout.getTopToTopOf() == aodLayout.getId()) {
                        scale = (aodLayout.getHeight() - heightToParent) / (float) height;
                        break;
                    }
                    if (changeAodLayout.getTopToTopOf() == aodLayout.getId()) {
                        childAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getBottomToTopOf());
                    } else {
                        childAodLayout = aodLayout.findChildAodLayoutById(childAodLayout.getTopToBottomOf());
                    }
                }
            }
        } else {
            subsequentChildAodLayouts.clear();
            scale = 0.0f;
        }
        return scaleBitmapsAndSetSize(scale, subsequentChildAodLayouts);
    }

    /**
     * Applies one scale to every module in the list, multiplies its text size scale and copies the
     * new bitmap size to its layout; the returned count tells the caller how many children became
     * sized. An empty list returns 0.
     */
    private int scaleBitmapsAndSetSize(float scale, List<AodLayout> subsequentChildAodLayouts) {
        int scaledCount = 0;
        for (int i = 0, size = subsequentChildAodLayouts.size(); i < size; i++) {
            AodLayout changeAodLayout = subsequentChildAodLayouts.get(i);
            changeAodLayout.setTextBitmap(Utils.scaleBitmap(changeAodLayout.getTextBitmap(), scale));
            changeAodLayout.setTextSizeScale(changeAodLayout.getTextSizeScale() * scale);
            changeAodLayout.setBitmapSizeToLayout();
            scaledCount++;
        }
        return scaledCount;
    }

    /**
     * Rejects a layout when any child still has height 0 or the tallest child is more than ten
     * times the shortest. Example: heights 20 and 250 give 12.5 > 10, so createAodBitmap returns
     * null.
     */
    private boolean isModulesHeightTooDiff(AodLayout aodLayout) {
        int maxHeight = Integer.MIN_VALUE;
        int minHeight = Integer.MAX_VALUE;
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        for (AodLayout childAodLayout : childAodLayouts) {
            if (maxHeight < childAodLayout.getHeight()) {
                maxHeight = childAodLayout.getHeight();
            }
            if (minHeight > childAodLayout.getHeight()) {
                minHeight = childAodLayout.getHeight();
            }
        }
        if (minHeight == 0 || (float) maxHeight / minHeight > MODULES_HEIGHT_MAX_TIMES) {
            return true;
        }
        return false;
    }

    /**
     * Places the parent at (0, 0) and resolves child coordinates round-robin, computing only those
     * still at -1. idleTimes counts resolved coordinates, so the loop ends once every child has
     * both an X and a Y, two per child. A coordinate that depends on an unplaced module returns 0
     * and is retried on a later visit.
     */
    private void computeChildAodLayoutsPosition(AodLayout aodLayout) {
        aodLayout.setX(0);
        aodLayout.setY(0);
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        int idleTimes = 0;
        int child = 0;
        while (idleTimes < childAodLayouts.length * 2) {
            AodLayout changeAodLayout = childAodLayouts[child];
            if (changeAodLayout.getX() == -1) {
                idleTimes += computeChildAodLayoutX(aodLayout, changeAodLayout);
            }
            if (changeAodLayout.getY() == -1) {
                idleTimes += computeChildAodLayoutY(aodLayout, changeAodLayout);
            }
            child++;
            child %= childAodLayouts.length;
        }
    }

    /**
     * Resolves X from the horizontal constraints, where 0 means none and PARENT means the parent.
     * leftToLeftOf wins when set, then rightToRightOf, leftToRightOf and rightToLeftOf. Example:
     * rightToRightOf PARENT with parent width 900, child width 300 and marginRight 20 gives 580;
     * leftToRightOf a module at x 0 with width 400, plus marginLeft 10, gives 410. Returns 1 when
     * X was set and 0 otherwise.
     */
    private int computeChildAodLayoutX(AodLayout aodLayout, AodLayout changeAodLayout) {
        int x;
        if (changeAodLayout.getLeftToLeftOf() == 0) {
            if (changeAodLayout.getRightToRightOf() != 0) {
                if (changeAodLayout.getRightToRightOf() == PARENT) {
                    x = aodLayout.getWidth() - changeAodLayout.getWidth() - changeAodLayout.getMarginRight();
                } else {
                    AodLayout rightAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getRightToRightOf());
                    if (rightAodLayout.getX() == -1) {
                        x = -1;
                    } else {
                        x = rightAodLayout.getX() + rightAodLayout.getWidth()
                            - changeAodLayout.getWidth() - changeAodLayout.getMarginRight();
                    }
                }
            } else if (changeAodLayout.getLeftToRightOf() != 0) {
                AodLayout leftAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getLeftToRightOf());
                if (leftAodLayout.getX() == -1) {
                    x = -1;
                } else {
                    x = leftAodLayout.getX() + leftAodLayout.getWidth() + changeAodLayout.getMarginLeft();
                }
            } else if (changeAodLayout.getRightToLeftOf() != 0) {
                AodLayout rightToLeftAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getRightToLeftOf());
                if (rightToLeftAodLayout.getX() == -1) {
                    x = -1;
                } else {
                    x = rightToLeftAodLayout.getX() - changeAodLayout.getMarginRight() - changeAodLayout.getWidth();
                }
            } else {
                // no horizontal constraint, nothing to compute
                return 0;
            }
        } else {
            if (changeAodLayout.getLeftToLeftOf() == PARENT) {
                x = changeAodLayout.getMarginLeft();
            } else {
                AodLayout leftToLeftAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getLeftToLeftOf());
                if (leftToLeftAodLayout.getX() != -1) {
                    x = leftToLeftAodLayout.getX() + changeAodLayout.getMarginLeft();
                } else {
                    x = -1;
                }
            }
        }
        if (x != -1) {
            changeAodLayout.setX(x);
            return 1;
        }
        return 0;
    }

    /**
     * Vertical counterpart of computeChildAodLayoutX: topToTopOf wins, then bottomToBottomOf,
     * topToBottomOf and bottomToTopOf. Example: topToBottomOf a module at y 0 with height 120,
     * plus marginTop 8, gives 128.
     */
    private int computeChildAodLayoutY(AodLayout aodLayout, AodLayout changeAodLayout) {
        int y;
        if (changeAodLayout.getTopToTopOf() == 0) {
            if (changeAodLayout.getBottomToBottomOf() != 0) {
                if (changeAodLayout.getBottomToBottomOf() == PARENT) {
                    y = aodLayout.getHeight() - changeAodLayout.getHeight() - changeAodLayout.getMarginBottom();
                } else {
                    AodLayout bottomAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getBottomToBottomOf());
                    if (bottomAodLayout.getY() == -1) {
                        y = -1;
                    } else {
                        y = bottomAodLayout.getY() + bottomAodLayout.getHeight()
                            - changeAodLayout.getHeight() - changeAodLayout.getMarginBottom();
                    }
                }
            } else if (changeAodLayout.getTopToBottomOf() != 0) {
                AodLayout topAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getTopToBottomOf());
                if (topAodLayout.getY() == -1) {
                    y = -1;
                } else {
                    y = topAodLayout.getY() + topAodLayout.getHeight() + changeAodLayout.getMarginTop();
                }
            } else if (changeAodLayout.getBottomToTopOf() != 0) {
                AodLayout bottomToTopAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getBottomToTopOf());
                if (bottomToTopAodLayout.getY() == -1) {
                    y = -1;
                } else {
                    y = bottomToTopAodLayout.getY() - changeAodLayout.getMarginBottom() - changeAodLayout.getHeight();
                }
            } else {
                // no vertical constraint, nothing to compute
                return 0;
            }
        } else {
            if (changeAodLayout.getTopToTopOf() == PARENT) {
                y = changeAodLayout.getMarginTop();
            } else {
                AodLayout topToTopAodLayout = aodLayout.findChildAodLayoutById(changeAodLayout.getTopToTopOf());
                if (topToTopAodLayout.getY() != -1) {
                    y = topToTopAodLayout.getY() + changeAodLayout.getMarginTop();
                } else {
                    y = -1;
                }
            }
        }
        if (y != -1) {
            changeAodLayout.setY(y);
            return 1;
        }
        return 0;
    }

    /**
     * Scales the parent and every child's size, position and text size scale by one factor so the
     * parent width equals mAodWidth. Example: mAodWidth 918 and a parent 612 wide give 1.5, so a
     * child at x 100 moves to 150. Text bitmaps are not scaled here; createAodBitmap renders them
     * again from the new text size scales.
     */
    private void adjustAodLayoutToMatchAodWidth(AodLayout aodLayout) {
        float scale = mAodWidth / (float) aodLayout.getWidth();
        aodLayout.setWidth((int) (aodLayout.getWidth() * scale));
        aodLayout.setHeight((int) (aodLayout.getHeight() * scale));
        for (AodLayout childAodLayout : aodLayout.getChildAodLayouts()) {
            childAodLayout.setWidth((int) (childAodLayout.getWidth() * scale));
            childAodLayout.setHeight((int) (childAodLayout.getHeight() * scale));
            childAodLayout.setX((int) (childAodLayout.getX() * scale));
            childAodLayout.setY((int) (childAodLayout.getY() * scale));
            childAodLayout.setTextSizeScale(childAodLayout.getTextSizeScale() * scale);
        }
    }

    /**
     * Draws each child's text bitmap at its position, moved left or up when it would cross the
     * parent's right or bottom edge. Example: parent width 900, x 700 and a 250-wide bitmap draw
     * at x 650.
     */
    private void drawChildBitmapsOnCanvas(Canvas canvas, AodLayout aodLayout) {
        AodLayout[] childAodLayouts = aodLayout.getChildAodLayouts();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (AodLayout childAodLayout : childAodLayouts) {
            int x = childAodLayout.getX();
            int y = childAodLayout.getY();
            if (childAodLayout.getTextBitmap().getWidth() + x > aodLayout.getWidth()) {
                x = aodLayout.getWidth() - childAodLayout.getTextBitmap().getWidth();
            }
            if (childAodLayout.getTextBitmap().getHeight() + y > aodLayout.getHeight()) {
                y = aodLayout.getHeight() - childAodLayout.getTextBitmap().getHeight();
            }
            canvas.drawBitmap(childAodLayout.getTextBitmap(), x, y, paint);
        }
    }

    /**
     * Callable for one layout attempt on the shared executor; whether an index-range list is
     * present decides between a three-module and a two-module render. Its result, null for a
     * rejected layout, is collected by addAodBitmaps.
     */
    private class DynamicAodRunnable implements Callable<Bitmap> {
        private final List<String> mStatements;
        private final AodLayout mAodLayout;
        private final List<List<Integer>> mSubWordsIndexRange;
        /**
         * Index of the big center word; 0 for two-module tasks.
         */
        private final int mTextSizeBiggestIndex;

        /**
         * Two module Aod DynamicAodRunnable.
         *
         * @param aodLayout dynamic layout text inner parameters.
         * @param statements text statement.
         */
        DynamicAodRunnable(AodLayout aodLayout, List<String> statements) {
            // A null range list marks this task as two-module in call().
            this(aodLayout, statements, 0, null);
        }

        /**
         * Three module Aod DynamicAodRunnable.
         *
         * @param aodLayout dynamic layout text inner parameters.
         * @param statements text statement.
         * @param textSizeBiggestIndex biggest text statement index
         * @param subWordsIndexRange text statement index range.
         */
        DynamicAodRunnable(AodLayout aodLayout, List<String> statements,
            int textSizeBiggestIndex, List<List<Integer>> subWordsIndexRange) {
            mAodLayout = aodLayout;
            mStatements = statements;
            mTextSizeBiggestIndex = textSizeBiggestIndex;
            mSubWordsIndexRange = subWordsIndexRange;
        }

        @Override
        public Bitmap call() {
            if (mSubWordsIndexRange != null) {
                return createThrModuleBitmap(mAodLayout, mTextSizeBiggestIndex, mStatements, mSubWordsIndexRange);
            }
            return createTwoModuleBitmap(mAodLayout, mStatements);
        }
    }
}
