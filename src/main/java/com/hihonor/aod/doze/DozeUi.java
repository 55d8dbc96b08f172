/*
 * Declares the callbacks a doze screen UI can receive: lifecycle, screen power changes, time
 * ticks, window setup, fingerprint and brightness handling. An implementer overrides only the
 * events it handles. Any query it leaves alone reports false, and the window token is null, so
 * callers see an inactive, windowless UI.
 */
package com.hihonor.aod.doze;

import android.os.Handler;
import android.os.IBinder;

/**
 * Doze UI callbacks; every method has an empty default implementation.
 */
public interface DozeUi {
    /**
     * A null token means there is no window, and callers using it must allow for that.
     */
    default IBinder getWindowToken() {
        return null;
    }

    default void onScreenOn() {

    }

    default void onStart() {

    }

    default void onDestroy() {

    }

    default void setNoAodAndNotSupportStyOff() {

    }

    /**
     * The default setter discards its argument, so isCoveredAwayTimeBelow400Ms keeps returning
     * false unless an implementer overrides both methods.
     */
    default void setIsCoveredAwayTimeBelow400Ms(boolean covered) {
    }

    default boolean foldShowAod() {
        return false;
    }

    default boolean isCoveredAwayTimeBelow400Ms() {
        return false;
    }

    default void updateProtectorPara() {

    }

    default void onScreenOff() {

    }

    default boolean isAodOrFpVisible() {
        return false;
    }

    default void setAODViewVisible(boolean visible) {
    }

    default void updateWindow() {

    }

    default void setupWindow(boolean setupForLock) {
    }

    default void onScreenDoze() {

    }

    default void removeSetupView() {

    }

    default void onScreenDozeSuspend() {

    }

    default void onScreenTimeoutOff() {

    }

    default void onTimeTick() {
    }

    default boolean isFpAuthorizing() {
        return false;
    }

    default void onSuperWallpaperNormalFinish() {
    }

    default void removeAodSubMonitor() {
    }

    /**
     * 获取aod页面位置
     */
    default void getAodPos(boolean isOnlyRecordEvents) {
    }

    /**
     * onCreate, onCreateWallpaper and onCreateAod all receive a Handler and do nothing by default;
     * an implementer may override any subset.
     */
    default void onCreate(Handler mHandler) {
    }

    /**
     * on create方法.
     * <p>
     * @param mHandler 传入黑屏的处理器
     */
    default void onCreateAod(Handler mHandler) {
    }

    default void onCreateWallpaper(Handler mHandler) {
    }

    default void initFoldStateMonitor() {
    }

    default void onBackLightStateChange(boolean isScreenOn) {
    }

    default void clearBrightness() {
    }

    default void clearWallPaper() {
    }

    default boolean isHardWareFpAuthorizing(){
        return false;
    }

    default boolean hasWindowRemovedScreenView(){
        return false;
    }

    default boolean haveJobTodo(){
        return false;
    }

    default void slowDecreaseBrightness(int b){

    }

}
