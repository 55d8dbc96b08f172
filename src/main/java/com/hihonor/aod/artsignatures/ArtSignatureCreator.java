package com.hihonor.aod.artsignatures;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ui.ArtSignatureView;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.utils.UiUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * ArtSignature creator class
 */
public abstract class ArtSignatureCreator {
    /**
     * max number of decorate holders
     */
    public static final int MAX_SIZE = 4;

    /**
     * input text is valid
     */
    public static final int VALID_INPUT = 0;

    /**
     * input text is too long
     */
    public static final int TOO_LONG_INPUT = 1;

    /**
     * input text is invalid
     */
    public static final int ILLEGAL_INPUT = 2;

    /**
     * max height of img
     */
    static int MAX_HEIGHT = ArtSignatureImageUtils.getMaxImageHeight(null);

    /**
     * Holds at most MAX_SIZE holders when filled through addDecorateHolder; copyDecorateHolders
     * replaces the contents without checking that cap.
     */
    private final LinkedList<DecorateHolder> mDecorateHolders = new LinkedList<>();

    /**
     * add decorate type
     *
     * @param decorateType decorate type
     * @return add result
     */
    boolean addDecorateHolder(int decorateType) {
        if (mDecorateHolders.size() < MAX_SIZE) {
            // The second argument is the holder's position at insertion, so holders added to an
            // empty list get 0, 1, 2 and 3. After the list is cleared, numbering starts again from
            // 0.
            DecorateHolder decorateHolder = new DecorateHolder(decorateType, mDecorateHolders.size());
            mDecorateHolders.add(decorateHolder);
            return true;
        }
        return false;
    }

    /**
     * get decorate holder list
     *
     * @return decorate holder list
     */
    LinkedList<DecorateHolder> getDecorateHolders() {
        // Returns the live list, not a copy; the manager clears and saves this same list directly.
        return mDecorateHolders;
    }

    /**
     * copy decorate holder list
     *
     * @param decorateHolders decorate holder list
     */
    void copyDecorateHolders(LinkedList<DecorateHolder> decorateHolders) {
        // A null source leaves the current holders in place.
        if (decorateHolders == null) {
            return;
        }
        mDecorateHolders.clear();
        // The list stays this creator's own, but the holder objects are shared with the source
        // list.
        mDecorateHolders.addAll(decorateHolders);
    }

    /**
     * on style clicked click callback method
     */
    void onStyleClicked() {}

    /**
     * get valid result of input text
     *
     * @param splitText input text
     * @return valid result of input text
     */
    abstract int isInputValid(String splitText);

    /**
     * clear art signature bitmaps
     */
    abstract void clear();

    /**
     * get art signature display view
     *
     * @param context context
     * @return art signatures view
     */
    View getArtSignatureDisplayView(Context context) {
        FrameLayout rootView = new ArtSignatureView(context);
        int maxImageWidth = ArtSignatureImageUtils.getMaxImageWidth();
        // The sub display uses its own height dimension. The int cast below truncates, so a 300.8
        // px dimension gives a 300 px layout height.
        float maxImageHeight = UiUtils.getIsSub()
                ? context.getResources().getDimension(R.dimen.art_signature_height_sub)
                : context.getResources().getDimension(R.dimen.art_signature_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxImageWidth, (int) maxImageHeight);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);
        return rootView;
    }

    /**
     * get art signature bitmaps
     *
     * @param activity activity
     * @param view view
     * @param type type
     * @return bitmap list
     */
    abstract List<Bitmap> getBitmaps(Activity activity, View view, int type);

    /**
     * get art signature bitmap
     *
     * @param showParam show param
     * @param targetWidth target width
     * @param targetHeight target height
     * @return bitmap
     */
    abstract Bitmap getBitmap(ArtSignatureParam showParam, int targetWidth, int targetHeight);
}
