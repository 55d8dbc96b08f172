/*
 * Contract for a pluggable doze screen view. It is handed the root and notification containers
 * when the view is created and supplies the protector parameters. It then receives time tick,
 * battery, notification, animation and refresh events until onViewDestroy.
 */
package com.hihonor.aod.doze;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.aod.doze.protector.ProtectorParas;
import com.hihonor.aod.ui.widget.ConfigManager;

/**
 * IDozeUiProvider.
 */
public interface IDozeUiProvider {
    void onViewCreated(Context context, ViewGroup rootView, ViewGroup[] notifyRoot);
    ProtectorParas getProtectorPara(ConfigManager configManager);
    ProtectorParas getPorscheProtectorPara();
    void onViewDestroy();
    /**
     * refreshReason takes one of the REFRESH_REASON_ constants below; as interface fields they are
     * implicitly public static final.
     */
    void onTimeTick(String time, int refreshReason);
    boolean onNewNotification();
    void onBatteryChange();
    void onPlayAnimation(int refreshReason);
    void refreshAod(boolean isUserSwitched);
    void onEnterAod();
    void onStandbyTimeTick(int state);
    void setFaceAnimationFinished(boolean isFinished);
    void setEyesAnimationFinished(boolean isFinished);
    boolean hasAODFinishedDrawn();
    void updateNotificationViewVisible();
    // 刷新原因
    int REFRESH_REASON_COMMON = 1;
    int REFRESH_REASON_TIME_TICK = 2;
    int REFRESH_REASON_ON_ENTER = 3;
    int REFRESH_REASON_FACE_DETECT = 4;
    int REFRESH_REASON_EYES_DETECT = 5;
    int REFRESH_REASON_EYES_NOT_DETECT = 6;
}
