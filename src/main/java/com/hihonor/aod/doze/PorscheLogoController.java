/*
 * Shows a logo view on the doze screen, shifts it over time through a vertical move protector, and
 * hides it while the fingerprint view would cover it. onCreate must run first: it finds the view
 * and builds the protector that onGetProtectorPara configures and onTimeTick drives. The
 * fingerprint controller supplies the fingerprint view's screen rectangle. Visibility changes of
 * that view arrive through onVisibilityChange, which fades the logo out or back in over 200 ms
 * using the chosen theme info.
 */
package com.hihonor.aod.doze;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.R;
import com.hihonor.aod.doze.fp.FingerPrintController;
import com.hihonor.aod.doze.fp.IFingerController;
import com.hihonor.aod.doze.protector.ProtectorParas;
import com.hihonor.aod.doze.protector.VerticalMoveProtector;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Arrays;

public class PorscheLogoController implements FingerPrintController.IOnViewStatusChange {
    private static final String TAG = PorscheLogoController.class.getSimpleName();
    private IFingerController mFingerController;
    private Context mContext;
    private HwImageView mPorscheLogo;
    private VerticalMoveProtector mMoveProtector;
    public PorscheLogoController(Context context, IFingerController fingerPrintController) {
        mContext = context;
        mFingerController = fingerPrintController;
    }

    public void onCreate(ViewGroup rootView){
        if (rootView == null) {
            return;
        }
        mPorscheLogo = rootView.findViewById(R.id.porsche_logo);
        if (mPorscheLogo != null) {
            mPorscheLogo.setVisibility(View.VISIBLE);
        }
        // The protector wraps the view found above, and setMoveAlignment(1) sets its alignment
        // before any move happens.
        mMoveProtector = new VerticalMoveProtector(mPorscheLogo);
        mMoveProtector.setMoveAlignment(1);
    }

    public void onGetProtectorPara(ProtectorParas protectorParas){
        // Parameters are dropped if onCreate has not built the protector yet.
        if (mMoveProtector != null) {
            mMoveProtector.setPolicyParameter(protectorParas);
        }
    }

    @Override
    public void onVisibilityChange(int oldVisibility, int newVisibility) {
        HnLog.i(TAG, "onFingerViewVisibilityChanged " + oldVisibility + ", newVisibility: " + newVisibility);
        if (mPorscheLogo == null){
            return;
        }
        // 如果指纹动效的范围覆盖了logo的范围，需要隐藏logo，待指纹隐藏时，logo恢复显示
        if (newVisibility == View.VISIBLE) {
            // The logo fades out only when the newly shown fingerprint view overlaps it.
            if (isPorscheLogoOverlapFP()) {
                AodPreferenceManager.HnThemeInfo hnThemeInfo = ThemeParserUtils.getChosenThemeInfo(mContext);
                int duration = 200;
                UiUtils.showOrHidePorscheLogo(mContext, mPorscheLogo, false, duration, hnThemeInfo);
            }
        } else {
            // Restores the logo only when it is not already visible, so a logo that was never
            // hidden is not animated again.
            if (mPorscheLogo.getVisibility() == View.VISIBLE) {
                return;
            }
            AodPreferenceManager.HnThemeInfo hnThemeInfo = ThemeParserUtils.getChosenThemeInfo(mContext);
            int duration = 200;
            UiUtils.showOrHidePorscheLogo(mContext, mPorscheLogo, true, duration, hnThemeInfo);
        }
    }

    private boolean isPorscheLogoOverlapFP() {
        Rect fpLocation = mFingerController.getFpViewLocation();
        if (fpLocation == null) {
            HnLog.e(TAG, "isPorscheLogoOverlapFP null.");
            return false;
        }
        int[] location = new int[2];
        mPorscheLogo.getLocationOnScreen(location);
        HnLog.i(TAG, "onFingerViewVisibilityChanged location[]: " + Arrays.toString(location)
                + ", fpLocation: " + fpLocation);
        // Only the logo's top edge on screen is compared, inclusively, with the fingerprint
        // rectangle. With a rectangle from 1800 to 2000, a top at 1900 overlaps and a top at 1700
        // does not, even if the logo reaches below 1800.
        return location[1] >= fpLocation.top && location[1] <= fpLocation.bottom;
    }

    public void onTimeTick() {
        if(mPorscheLogo != null){
            // Checking the view is enough: whenever onCreate found the view, it also built the
            // protector.
            mMoveProtector.onMove();
        }
    }

    public void setPorscheLogoVisiblity(boolean isShowAOD) {
        if(mPorscheLogo != null) {
            // Overlap wins over the requested state and keeps the logo INVISIBLE.
            if (isPorscheLogoOverlapFP()) {
                mPorscheLogo.setVisibility(View.INVISIBLE);
            } else {
                mPorscheLogo.setVisibility(isShowAOD ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
