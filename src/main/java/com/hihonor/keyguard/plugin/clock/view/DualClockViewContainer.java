/*
 * Shows two clocks side by side, a "home" one and a "current" one, each with a location label and
 * icon, a time and a date. initView must run after the layout with these ids is inflated and
 * before any update call. It binds every child view, tags and sets the default font on both time
 * views, then sizes the icons through initSize. The updateXxx setters write into the bound views,
 * and the getters hand the same views to outside code for direct styling.
 */
package com.hihonor.keyguard.plugin.clock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.util.ClockViewUtils;
import com.hihonor.keyguard.plugin.clock.util.ConfigUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class DualClockViewContainer extends LinearLayout implements IClockViewContainer {

    private LinearLayout mClockHome;
    private LinearLayout mClockCur;
    private LinearLayout mDualClock;

    private HwTextView mViewLocationHome;
    private HwImageView mImgLocationHome;
    private HwTextView mViewLocationCur;
    private HwImageView mImgLocationCur;

    private HwTextView mViewTimeHome;
    private HwTextView mViewTimeCur;

    private HwTextView mViewDateHome;
    private HwTextView mViewDateCur;

    public DualClockViewContainer(Context context) {
        this(context, null);
    }

    public DualClockViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DualClockViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(int maxWidth) {
        // These lookups assume this container's layout is already inflated with these ids. The
        // fields stay null until this runs, which is what the null checks in the update methods
        // rely on.
        mDualClock = findViewById(R.id.ll_dual_clock);
        mClockHome = findViewById(R.id.ll_clock_home);
        mClockCur = findViewById(R.id.ll_clock_current);

        mViewLocationHome = findViewById(R.id.txt_location_home);
        mImgLocationHome = findViewById(R.id.img_location_home);
        mViewLocationCur = findViewById(R.id.txt_location_current);
        mImgLocationCur = findViewById(R.id.img_location_current);

        mViewTimeHome = findViewById(R.id.txt_time_home);
        mViewTimeCur = findViewById(R.id.txt_time_current);
        mViewDateHome = findViewById(R.id.txt_date_home);
        mViewDateCur = findViewById(R.id.txt_date_current);

        // Both time views share the tag string that SingleClockViewContainer gives its own time
        // view.
        mViewTimeHome.setTag("view_tag_time");
        mViewTimeCur.setTag("view_tag_time");
        ClockViewUtils.setFontDefault(mViewTimeHome);
        ClockViewUtils.setFontDefault(mViewTimeCur);

        // Sizing runs last because it needs the icon fields bound above.
        initSize();
    }

    @Override
    public void initSize() {
        // Both location icons get one square edge length: the tablet dimension when
        // ConfigUtils.isTablet() is true, otherwise the phone one.
        int size = ConfigUtils.isTablet()
                ? getContext().getResources().getDimensionPixelSize(R.dimen.ic_location_length_tablet)
                : getContext().getResources().getDimensionPixelSize(R.dimen.ic_location_length);
        // The cast requires each icon's parent to be a LinearLayout. The params are edited in
        // place and then set back, because setLayoutParams is what requests a new layout.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mImgLocationHome.getLayoutParams();
        lp1.width = size;
        lp1.height = size;
        mImgLocationHome.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mImgLocationCur.getLayoutParams();
        lp2.width = size;
        lp2.height = size;
        mImgLocationCur.setLayoutParams(lp2);
    }

    public LinearLayout getDualClock() {
        return mDualClock;
    }
    public LinearLayout getClockHome() {
        return mClockHome;
    }
    public LinearLayout getClockCurrent() {
        return mClockCur;
    }

    public HwTextView getViewLocationHome() {
        return mViewLocationHome;
    }

    public HwImageView getImgLocationHome() {
        return mImgLocationHome;
    }

    public HwTextView getViewLocationCur() {
        return mViewLocationCur;
    }

    public HwImageView getImgLocationCur() {
        return mImgLocationCur;
    }

    public HwTextView getViewTimeHome() {
        return mViewTimeHome;
    }

    public HwTextView getViewTimeCur() {
        return mViewTimeCur;
    }

    public HwTextView getViewDateHome() {
        return mViewDateHome;
    }

    public HwTextView getViewDateCur() {
        return mViewDateCur;
    }

    /**
     * Null or empty text is dropped, so the label keeps what it showed before. A call made before
     * initView is ignored because the field is still null.
     */
    public void updateLocationHome(CharSequence location) {
        if (mViewLocationHome == null || TextUtils.isEmpty(location)) {
            return;
        }
        mViewLocationHome.setText(location);
    }

    public void updateTimeHome(CharSequence time) {
        if (mViewTimeHome == null || TextUtils.isEmpty(time)) {
            return;
        }
        mViewTimeHome.setText(time);
    }

    public void updateDateHome(CharSequence date) {
        if (mViewDateHome == null || TextUtils.isEmpty(date)) {
            return;
        }
        mViewDateHome.setText(date);
    }

    /**
     * The current-side setters follow the same rule as the home side: a null view or empty text
     * leaves the label unchanged.
     */
    public void updateLocationCur(CharSequence location) {
        if (mViewLocationCur == null || TextUtils.isEmpty(location)) {
            return;
        }
        mViewLocationCur.setText(location);
    }

    public void updateTimeCur(CharSequence time) {
        if (mViewTimeCur == null || TextUtils.isEmpty(time)) {
            return;
        }
        mViewTimeCur.setText(time);
    }

    public void updateDateCur(CharSequence date) {
        if (mViewDateCur == null || TextUtils.isEmpty(date)) {
            return;
        }
        mViewDateCur.setText(date);
    }
}
