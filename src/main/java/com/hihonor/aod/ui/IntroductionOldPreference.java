/*
 * Preference that binds an introduction image row and, once setHeight gives a non-zero height,
 * resizes the image's parent container to full width and that height. setHeight stores the value
 * and calls notifyChanged, so the row is bound again and onBindView applies it. With height 0 the
 * layout's own size is kept; the row is made non-clickable in both cases.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.aod.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class IntroductionOldPreference extends Preference {
    private HwImageView mImage;
    private int mHeight = 0;
    private RelativeLayout mImageContainer;

    public IntroductionOldPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IntroductionOldPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntroductionOldPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        if (view == null) {
            return;
        }
        super.onBindView(view);
        view.setClickable(false);
        if (mHeight == 0) {
            return;
        }
        mImage = (HwImageView) view.findViewById(R.id.introduction_old);
        if (mImage != null) {
            mImageContainer = (RelativeLayout) mImage.getParent();
            // Replaces the container's layout params with plain ViewGroup params; the parent must
            // be a RelativeLayout, or the cast above throws ClassCastException.
            mImageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        }
    }

    public void setHeight(int height) {
        mHeight = height;
        notifyChanged();
    }
}
