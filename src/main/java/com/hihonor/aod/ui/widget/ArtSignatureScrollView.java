/*
 * Keeps a separate title text view in step with the introduction section that has been scrolled
 * past. When scrolling settles, and whenever updateTitle() is called, it finds the last visible
 * introduction text whose bottom is within scrollY plus padding_m. The title then takes that
 * text's words and colors. If no such text exists, the title shows the default style title in the
 * primary dark color. The child views are looked up once, on first use.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ArtSignatureScrollView extends ArtScrollView {
    private HwTextView mTitleTextView;
    /**
     * The ids are scanned in this order, and the scan stops at the first section not yet reached,
     * so they must follow the top-to-bottom layout order.
     */
    private int[] mChildIds = new int[]{
            R.id.editor_introduction_text,
            R.id.color_introduction_text,
            R.id.alignment_introduction,
            R.id.size_introduction,
            R.id.bold_introduction,
            R.id.decorate_introduction
    };

    private HwTextView[] mTextViews = null;

    public ArtSignatureScrollView(Context context) {
        super(context);
    }

    public ArtSignatureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtSignatureScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleTextView(HwTextView titleTextView) {
        mTitleTextView = titleTextView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Replaces the parent's listener dispatch, so an OnScrollChangeListener set on this view is
     * not called. The title is updated directly inside the poll instead of through post.
     */
    @Override
    protected void callListenerScrollChanged() {
        updateTitle(getScrollY());
    }

    /**
     * Lets callers refresh the title without a scroll, for example right after setting the title
     * view.
     */
    public void updateTitle() {
        updateTitle(getScrollY());
    }

    private void updateTitle(int scrollY) {
        // Without a title view nothing happens, and the children are not looked up.
        if (mTitleTextView != null) {
            initParam();
            HwTextView textView = getTextView(scrollY);
            if (textView == null) {
                mTitleTextView.setText(R.string.preview_item_title_style);
                int primaryDarkColor = ContextCompat.getColor(GlobalContext.getContext(),
                        R.color.magic_color_text_primary_dark);
                mTitleTextView.setTextColor(primaryDarkColor);
            } else {
                mTitleTextView.setText(textView.getText());
                mTitleTextView.setTextColor(textView.getTextColors());
            }
        }
    }

    private void initParam() {
        // The lookup runs only once. Any id that is not found stays null in the cache and is
        // skipped during scans.
        if (mTextViews == null) {
            mTextViews = new HwTextView[mChildIds.length];
            for (int i = 0; i < mChildIds.length; i++) {
                mTextViews[i] = findViewById(mChildIds[i]);
            }
        }
    }

    /**
     * Example with a threshold of 16 and scrollY 100: the limit is 116, so sections with bottoms
     * 80 and 110 are both passed and the one at 300 stops the scan, which returns the 110 section.
     * Null or non-visible views are skipped, and a bottom of 0 also stops the scan.
     */
    private HwTextView getTextView(int scrollY) {
        int threshold = (int) GlobalContext.getContext().getResources()
                .getDimension(R.dimen.padding_m);
        HwTextView result = null;
        for (HwTextView textView : mTextViews) {
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                if (textView.getBottom() == 0) {
                    break;
                } else if (scrollY + threshold < textView.getBottom()) {
                    break;
                }
                result = textView;
            }
        }
        return result;
    }
}
