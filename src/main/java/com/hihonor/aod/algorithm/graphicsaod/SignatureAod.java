/*
 * Holds the character codes of each text line and builds the glyph bitmaps that subclasses use in
 * createAod. segment splits one line of codes into run lengths. convertCharResIdsToCharBitmaps
 * walks mAllCharResId line by line and calls getBitmapsFromResIds, which decodes the distinct ids
 * in parallel on the shared executor. mAllCharResId is not set by the constructor, so it must be
 * assigned before the conversion runs. mParseResState turns false when a line fails to load.
 */
package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.util.SparseArray;

import com.hihonor.aod.algorithm.BaseAod;
import com.hihonor.aod.algorithm.ResBitmapGetterRunnable;
import com.hihonor.aod.algorithm.ResIdAndBitmap;
import com.hihonor.aod.algorithm.Utils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class SignatureAod extends BaseAod {

    private static final String TAG = "SignatureAod";

    /**
     * Timeout in milliseconds for each decode future; the waits run one after another, so a line
     * with four distinct ids can block for up to four seconds.
     */
    private static final int PARSE_ONE_RES_WAIT_TIME = 1000;

    List<int[]> mAllCharAscii;

    Size mMaxSize;

    int mActualMaxHeight;

    List<int[]> mAllCharResId;

    List<Bitmap[]> mAllCharBitmap;

    float mLineSpacingScale;

    /**
     * False when the constructor returned early or when any line failed to load.
     */
    boolean mParseResState;

    SignatureAod(Context context, Size imageMaxSize, int actualMaxHeight, List<int[]> allCharAscii) {
        super(context);
        // On null input every field keeps its default, including a false mParseResState and a null
        // mAllCharBitmap.
        if (imageMaxSize == null || allCharAscii == null) {
            return;
        }
        mMaxSize = imageMaxSize;
        mActualMaxHeight = actualMaxHeight;
        mAllCharAscii = allCharAscii;
        mLineSpacingScale = 0.0f;
        mAllCharBitmap = new ArrayList<>();
        mParseResState = true;
    }

    /**
     * Segment the Ascii of one line into lists
     * @param allCharAsciiIndex the index of the character line in mAllCharAscii
     * @return the lengths of list in list
     */
    List<Integer> segment(int allCharAsciiIndex) {
        int[] charAscii = mAllCharAscii.get(allCharAsciiIndex);
        List<Integer> segmentList = new ArrayList<>();
        int segmentPositionPrevious = -1;
        boolean isLastCharEnglishOrNumber = true;
        for (int i = 0; i < charAscii.length; i++) {
            // Despite its name, the flag is true for codes that are neither digits nor English
            // letters. Each such code becomes its own segment of 1, while a run of digits and
            // letters is counted as one segment. For example, "ab中c" gives [2,1,1].
            boolean isCurrentCharEnglishOrNumber = !Utils.isNumberChar(charAscii[i])
                    && !Utils.isEnglishChar(charAscii[i]);
            if (isCurrentCharEnglishOrNumber) {
                if (isLastCharEnglishOrNumber) {
                    segmentList.add(i - segmentPositionPrevious);
                } else {
                    segmentList.add(i - 1 - segmentPositionPrevious);
                    segmentList.add(1);
                }
                segmentPositionPrevious = i;
            }
            isLastCharEnglishOrNumber = isCurrentCharEnglishOrNumber;
        }
        // Adds the trailing run of digits and letters, if any. An empty line leaves
        // segmentPositionPrevious at -1, equal to length - 1, so the result is an empty list.
        if (segmentPositionPrevious != charAscii.length - 1) {
            segmentList.add(charAscii.length - 1 - segmentPositionPrevious);
        }
        return segmentList;
    }

    /**
     * Replace the resource ids of every line with Bitmaps, stopping at the first line that fails
     */
    void convertCharResIdsToCharBitmaps() {
        for (int i = 0, size = mAllCharResId.size(); i < size; i++) {
            Bitmap[] bitmaps = getBitmapsFromResIds(mAllCharResId.get(i));
            // Only the first slot is checked, because a failed decode returns an array that is
            // still all null. Lines after the failure are not added, so mAllCharBitmap then holds
            // only the earlier lines.
            if (bitmaps[0] == null) {
                mParseResState = false;
                break;
            }
            mAllCharBitmap.add(bitmaps);
        }
    }

    /**
     * get some bitmaps through resource ID
     * @param resIds resource ID
     * @return the bitmaps getted
     */
    Bitmap[] getBitmapsFromResIds(int[] resIds) {
        Bitmap[] bitmaps = new Bitmap[resIds.length];
        // Deduplicates the ids so each distinct resource is decoded only once.
        Set<Integer> setRes = new HashSet<>();
        for (int t : resIds) {
            setRes.add(t);
        }
        List<Future<ResIdAndBitmap>> futureList = new ArrayList<>();
        for (Integer item : setRes) {
            ResBitmapGetterRunnable runnable = new ResBitmapGetterRunnable(mContext, item);
            futureList.add(GlobalContext.getExecutorService().submit(runnable));
        }
        SparseArray<Bitmap> futureSparseArray = new SparseArray<>();
        final int size = futureList.size();
        HnLog.i(TAG, "getBitmapsFromResIds start for " + size + " future task");
        try {
            for (int i = 0; i < size; i++) {
                // Futures are awaited in order; any exception, interruption or timeout abandons
                // the whole line and returns the array untouched, with every slot null.
                ResIdAndBitmap result = futureList.get(i).get(PARSE_ONE_RES_WAIT_TIME,
                        TimeUnit.MILLISECONDS);
                futureSparseArray.put(result.getResId(), result.getBitmap());
            }
        } catch (ExecutionException e) {
            HnLog.w(TAG, "getBitmapsFromResIds ExecutionException");
            return bitmaps;
        } catch (InterruptedException e) {
            HnLog.w(TAG, "getBitmapsFromResIds InterruptedException");
            return bitmaps;
        } catch (TimeoutException e) {
            HnLog.w(TAG, "getBitmapsFromResIds TimeoutException");
            return bitmaps;
        }
        // Maps the decoded bitmaps back to each position by id, so repeated characters share one
        // Bitmap object.
        for (int i = 0; i < resIds.length; i++) {
            if (bitmaps[i] == null) {
                bitmaps[i] = futureSparseArray.get(resIds[i]);
            }
        }
        return bitmaps;
    }

    /**
     * create bitmap of Aod
     * @return bitmap of Aod
     */
    @Override
    abstract public Bitmap createAod();
}
