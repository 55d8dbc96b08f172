/*
 * Keeps the AOD entrance's picture of the interaction display service: which instances exist and
 * which one ranks first for showing. init registers an AOD entrance with capsule shape, and the
 * service then calls back on the main looper with connect, create, update, remove and ranking
 * events. These events fill a map from instance id to InteractionDisplayInfoWrapper and a rank
 * list of ids whose first element is the top instance. Whenever a handler decides the top changed,
 * each registered InteractionDisplayCallback gets the new top (null for nothing to show) and a
 * reason code. mLock guards the map, the rank list, the listener list and the registration flag,
 * and callers report back through onDisplayShowed and onDisplayHidden.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.android.interaction.display.InteractionRegisterListener;
import com.hihonor.android.interaction.display.Shape;
import com.hihonor.android.interaction.display.SystemEntrance;
import com.hihonor.android.interaction.display.SystemEntranceInfo;
import com.hihonor.aod.doze.aphosdata.HosDataReport;
import com.hihonor.aod.screendisplay.InteractionDisplayInfoWrapper;
import com.hihonor.aod.utils.HnLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 多实例相关事件监视器
 */
public class InteractionDisplayMonitor {
    /**
     * Reason codes handed to onTopDisplayChange; each event handler below passes its own fixed
     * code.
     */
    public static final int TOP_CHANGE_REASON_UNKNOWN = 0;
    public static final int TOP_CHANGE_REASON_ON_CONNECT = 1;
    public static final int TOP_CHANGE_REASON_ON_CREATE = 2;
    public static final int TOP_CHANGE_REASON_ON_UPDATE = 3;
    public static final int TOP_CHANGE_REASON_ON_REMOVE = 4;
    public static final int TOP_CHANGE_REASON_ON_RANK_UPDATE = 5;

    // 触发TOP Display更改的原因
    @Retention(RetentionPolicy.SOURCE)
    @interface TopChangeReason {
    }

    private static final String TAG = "InteractionDisplayMonitor";
    /**
     * Created by the first getInstance call, which fixes mContext; contexts passed to later calls
     * are ignored.
     */
    private static InteractionDisplayMonitor sInstance;
    private final Context mContext;
    private final Object mLock = new Object();
    /**
     * True only after registerEntrance returned 0; read and written only while mLock is held.
     */
    private boolean mHasRegistered = false;
    /**
     * Instance id to the wrapper built from its latest accepted info; an id can sit here without
     * being in the rank list, for example after an update for an unknown id that is not flagged as
     * top.
     */
    private final HashMap<String, InteractionDisplayInfoWrapper> mDisplayInfosMap = new HashMap<>();
    /**
     * Instance ids in display order, index 0 being the top; not final because a ranking update
     * swaps in a fresh copy of the service's list.
     */
    private LinkedList<String> mDisplayIdRank = new LinkedList<>();
    private final HosDataReport mHosDataReport;
    private final List<InteractionDisplayCallback> mListeners = new ArrayList<>();

    private InteractionDisplayMonitor(Context context) {
        mContext = context;
        mHosDataReport = HosDataReport.getInstance(mContext);
    }

    /**
     * Synchronized on the class so concurrent first calls build only one instance.
     */
    public synchronized static InteractionDisplayMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InteractionDisplayMonitor(context);
        }
        return sInstance;
    }

    /**
     * 多实例事件变化回调函数
     */
    public interface InteractionDisplayCallback {
        /**
         * TOP Display信息显示/更改时回调
         *
         * @param displayInfo displayInfo，为null时代表不显示内容
         * @param changeReason 显示TOP Display的原因
         */
        void onTopDisplayChange(InteractionDisplayInfoWrapper displayInfo,
            @TopChangeReason int changeReason);
    }

    /**
     * 是否注册到多实例服务
     */
    private boolean hasRegisteredLocked() {
        return mHasRegistered;
    }

    /**
     * 初始化，注册到多实例服务
     */
    public void init() {
        HnLog.i(TAG, "init");
        // Holding mLock makes the check and the registration one step, so a second init after
        // success does nothing, while one after a failed registration tries again.
        synchronized (mLock) {
            registerToInteractionDisplayLocked();
        }
    }

    /**
     * 注销监听，去注册多实例服务，清除数据
     */
    public void deInit() {
        HnLog.i(TAG, "deInit");
        synchronized (mLock) {
            unregisterToInteractionDisplayLocked();
            // Local data is cleared even when unregistering fails, which leaves the flag set while
            // the map and rank are empty.
            mDisplayInfosMap.clear();
            mDisplayIdRank.clear();
        }
    }

    private void registerToInteractionDisplayLocked() {
        if (hasRegisteredLocked()) {
            return;
        }
        // The same AOD entrance and CAPSULE shape are passed back in onDisplayShowed and
        // onDisplayHidden.
        SystemEntranceInfo entranceInfo = new SystemEntranceInfo(SystemEntrance.AOD);  // 注册AOD入口
        entranceInfo.addCapsule();  // 支持CAPSULE形态

        // 监听器回调在主线程执行
        int result = InteractionDisplayManager.registerEntrance(entranceInfo,
            new InteractionRegisterListener(new Handler(Looper.getMainLooper())) {
                @Override
                public void onConnected(SystemEntrance systemEntrance,
                    List<InteractionDisplayInfo> displayInfos) {
                    onInteractionDisplayConnected(displayInfos);
                }

                @Override
                public void onCreate(InteractionDisplayInfo displayInfo) {
                    onInteractionDisplayCreate(displayInfo);
                }

                @Override
                public void onUpdate(InteractionDisplayInfo displayInfo) {
                    onInteractionDisplayUpdate(displayInfo);
                }

                @Override
                public void onRemove(InteractionDisplayInfo displayInfo) {
                    onInteractionDisplayRemove(displayInfo);
                }

                @Override
                public void onRankingUpdate(SystemEntrance systemEntrance, Shape shape,
                    List<String> instanceIds) {
                    onInteractionDisplayRankingUpdate(instanceIds);
                }
            });

        // Any non-zero result counts as failure; the flag stays false so the next init retries.
        if (result != 0) {
            HnLog.e(TAG, "registerToInteractionDisplay fail(" + result + ")");
            return;
        }
        mHasRegistered = true;  // 注册到多实例服务成功
    }

    private void unregisterToInteractionDisplayLocked() {
        if (!hasRegisteredLocked()) {
            return;
        }
        int result = InteractionDisplayManager.unregisterEntrance();
        // On a non-zero result the flag stays true, so a later deInit attempts the unregistration
        // again.
        if (result != 0) {
            HnLog.e(TAG, "unregisterToInteractionDisplay fail(" + result + ")");
            return;
        }
        mHasRegistered = false;
    }

    /**
     * 注册监听器
     */
    public void registerListener(InteractionDisplayCallback callback) {
        if (callback == null) {
            HnLog.e(TAG, "registerListener callback null");
            return;
        }
        synchronized (mLock) {
            // No duplicate check: adding the same callback twice makes it fire twice per change,
            // and remove drops only one copy.
            mListeners.add(callback);
        }
    }

    /**
     * 注销监听器
     */
    public void unregisterListener(InteractionDisplayCallback callback) {
        if (callback == null) {
            HnLog.e(TAG, "unregisterListener callback null");
            return;
        }
        synchronized (mLock) {
            mListeners.remove(callback);
        }
    }

    /**
     * 当前是否有内容可显示
     */
    public boolean haveContentToDisplay() {
        synchronized (mLock) {
            // Reflects the rank list, not the map, so ids held only in the map do not count.
            return !mDisplayIdRank.isEmpty();
        }
    }

    /**
     * 获取排在最前/显示优先级最高的显示信息
     *
     * @return displayInfo，为null时代表不显示内容
     */
    public InteractionDisplayInfoWrapper getTopDisplayInfo() {
        synchronized (mLock) {
            if (mDisplayIdRank.isEmpty()) {
                return null;
            }

            // After a ranking update the ranking check guarantees every rank id is a map key.
            return mDisplayInfosMap.get(mDisplayIdRank.get(0));
        }
    }

    /**
     * Infos lacking an instance id, which is the map key, or capsule info are dropped by every
     * handler that receives infos.
     */
    private boolean isValidDisplayInfo(InteractionDisplayInfo displayInfo) {
        return displayInfo != null && displayInfo.getInstanceId() != null
                && displayInfo.getCapsuleInfo() != null;
    }

    private void onInteractionDisplayConnected(List<InteractionDisplayInfo> displayInfos) {
        if (displayInfos == null || displayInfos.isEmpty()) {
            HnLog.w(TAG, "onConnected empty displayInfos");
            return;
        }
        HnLog.i(TAG, "onConnected,topDisplayInfo=" + displayInfos.get(0));

        List<InteractionDisplayInfoWrapper> wrapperList = new ArrayList<>();
        synchronized (mLock) {
            // Valid infos are appended in the order received, so with an empty rank beforehand the
            // first valid entry becomes the top; e.g. [invalid, A, B] gives rank [A, B] and top A.
            for (InteractionDisplayInfo displayInfo : displayInfos) {
                // 过滤无效数据
                if (!isValidDisplayInfo(displayInfo)) {
                    HnLog.w(TAG, "onConnected invalid displayInfo,id=" + (displayInfo == null
                            ? "null" : displayInfo.getInstanceId()));
                    continue;
                }

                InteractionDisplayInfoWrapper displayInfoWrapper =
                        new InteractionDisplayInfoWrapper(mContext, displayInfo);
                wrapperList.add(displayInfoWrapper);
                mDisplayInfosMap.put(displayInfo.getInstanceId(), displayInfoWrapper);
                mDisplayIdRank.offerLast(displayInfo.getInstanceId());
            }

            // Nothing to show when every info was invalid and no earlier data exists, so listeners
            // and the data report are skipped.
            if (mDisplayInfosMap.isEmpty()) {
                return;
            }
            notifyTopDisplayChangeToListeners(getTopDisplayInfo(), TOP_CHANGE_REASON_ON_CONNECT);
            // Only the wrappers built in this call are reported.
            mHosDataReport.reportReceive(wrapperList);
        }
    }

    private void onInteractionDisplayCreate(InteractionDisplayInfo displayInfo) {
        // 过滤无效数据
        if (!isValidDisplayInfo(displayInfo)) {
            HnLog.w(TAG, "onCreate invalid displayInfo,id=" + (displayInfo == null
                    ? "null" : displayInfo.getInstanceId()));
            return;
        }
        HnLog.i(TAG, "onCreate,displayInfo=" + displayInfo);

        InteractionDisplayInfoWrapper displayInfoWrapper =
                new InteractionDisplayInfoWrapper(mContext, displayInfo);
        String newDisplayId = displayInfo.getInstanceId();
        synchronized (mLock) {
            // Captured before the rank changes so the comparison below sees the previous top.
            InteractionDisplayInfoWrapper oldDisplayInfo = getTopDisplayInfo();
            // 如果重复创建了，先将其在旧的位置删掉，后续将其插入最前
            if (mDisplayInfosMap.containsKey(newDisplayId)) {
                HnLog.w(TAG, "onCreate but already exist");
                mDisplayIdRank.remove(newDisplayId);
            }

            mDisplayInfosMap.put(newDisplayId, displayInfoWrapper);
            // A created instance always becomes the top; e.g. rank [A, B] plus create C gives [C,
            // A, B].
            mDisplayIdRank.offerFirst(newDisplayId);
            // Judged by the wrapper's equals: recreating the current top with equal content moves
            // nothing and neither notifies nor reports, while any other create notifies listeners
            // and reports the wrapper.
            if (!Objects.equals(oldDisplayInfo, displayInfoWrapper)) {
                notifyTopDisplayChangeToListeners(displayInfoWrapper, TOP_CHANGE_REASON_ON_CREATE);
                mHosDataReport.reportReceive(displayInfoWrapper);
            }
        }
    }

    private void onInteractionDisplayUpdate(InteractionDisplayInfo displayInfo) {
        // 过滤无效数据
        if (!isValidDisplayInfo(displayInfo)) {
            HnLog.w(TAG, "onUpdate invalid displayInfo,id=" + (displayInfo == null
                    ? "null" : displayInfo.getInstanceId()));
            return;
        }
        HnLog.i(TAG, "onUpdate,displayInfo=" + displayInfo);

        InteractionDisplayInfoWrapper displayInfoWrapper =
                new InteractionDisplayInfoWrapper(mContext, displayInfo);
        String instanceId = displayInfo.getInstanceId();
        synchronized (mLock) {
            InteractionDisplayInfoWrapper oldDisplayInfo = mDisplayInfosMap.get(instanceId);
            // An id not yet in the map gives a null old value, so its info is always stored.
            if (Objects.equals(oldDisplayInfo, displayInfoWrapper)) {
                return; // 更新后的信息不变，忽略
            }

            mDisplayInfosMap.put(instanceId, displayInfoWrapper);
            // Only an update flagged as top moves the id to the front and notifies; other updates
            // just replace the stored wrapper, which getTopDisplayInfo then returns without any
            // callback if that id is already first.
            if (displayInfo.isTop()) {
                mDisplayIdRank.remove(instanceId);
                mDisplayIdRank.offerFirst(instanceId);
                notifyTopDisplayChangeToListeners(displayInfoWrapper, TOP_CHANGE_REASON_ON_UPDATE);
            }
        }
    }

    private void onInteractionDisplayRemove(InteractionDisplayInfo displayInfo) {
        // 过滤无效数据
        if (!isValidDisplayInfo(displayInfo)) {
            HnLog.w(TAG, "onRemove invalid displayInfo,id=" + (displayInfo == null
                    ? "null" : displayInfo.getInstanceId()));
            return;
        }
        HnLog.i(TAG, "onRemove,displayInfo=" + displayInfo);

        String instanceId = displayInfo.getInstanceId();
        synchronized (mLock) {
            // An id the monitor never stored is ignored and the rank is left as is.
            InteractionDisplayInfoWrapper oldDisplayInfo = mDisplayInfosMap.remove(instanceId);
            if (oldDisplayInfo == null) {
                return;
            }

            // The old top is read before removal, and listeners hear only when the removed id was
            // top; e.g. [A, B] remove A notifies B, remove B notifies nothing, and removing the
            // last id notifies null.
            String previousDisplayId = mDisplayIdRank.peek();
            mDisplayIdRank.remove(instanceId);
            if (instanceId.equals(previousDisplayId)) {
                notifyTopDisplayChangeToListeners(getTopDisplayInfo(), TOP_CHANGE_REASON_ON_REMOVE);
            }
        }
    }

    private void onInteractionDisplayRankingUpdate(List<String> ranking) {
        HnLog.i(TAG, "onRankingUpdate,ranking=" + ranking);
        synchronized (mLock) {
            // 校验排序更新后的顺序是否合法
            if (!checkRankValidLocked(ranking)) {
                // 异常，清空本地数据
                mDisplayInfosMap.clear();
                mDisplayIdRank.clear();
                notifyTopDisplayChangeToListeners(null, TOP_CHANGE_REASON_ON_RANK_UPDATE);
                return;
            }

            InteractionDisplayInfoWrapper oldDisplayInfo = getTopDisplayInfo();
            InteractionDisplayInfoWrapper newDisplayInfo = null;
            // Given the size check, an empty ranking passes only when the map is empty as well.
            if (ranking.size() == 0) { // 当前所有instance都被隐藏，清空本地rank表
                mDisplayIdRank.clear();
            } else { // 更新本地rank表
                newDisplayInfo = mDisplayInfosMap.get(ranking.get(0));
                // Copying detaches the rank from the service's list; e.g. rank [A, B] and ranking
                // [B, A] makes B the top and notifies with reason 5, while ranking [A, B] keeps
                // the top and notifies nothing.
                mDisplayIdRank = new LinkedList<>(ranking);
            }
            if (Objects.equals(oldDisplayInfo, newDisplayInfo)) {
                return; // TOP INSTANCE未发生变化，不通知
            }
            notifyTopDisplayChangeToListeners(newDisplayInfo,
                    TOP_CHANGE_REASON_ON_RANK_UPDATE);
        }
    }

    /**
     * Valid means the ranking holds exactly as many ids as the map and each id is a map key; a
     * null ranking counts as size 0.
     */
    private boolean checkRankValidLocked(List<String> instanceIds) {
        int rankSize;
        if (instanceIds == null) {
            rankSize = 0;
        } else {
            rankSize = instanceIds.size();
        }
        int currDisplaySize = mDisplayInfosMap.size();
        if (rankSize != currDisplaySize) {
            HnLog.e(TAG, "checkRankValid rank size(" + rankSize + ") not equal to local info size("
                    + currDisplaySize + ")");
            return false;
        }
        if (rankSize == 0) {
            return true;
        }

        for (String instanceId : instanceIds) {
            if (!mDisplayInfosMap.containsKey(instanceId)) {
                HnLog.e(TAG, "checkRankValid instanceId " + instanceId + " not exist");
                return false;
            }
        }
        return true;
    }

    private void notifyTopDisplayChangeToListeners(InteractionDisplayInfoWrapper displayInfo,
            @TopChangeReason int changeReason) {
        // Java monitors are reentrant, so taking mLock here is harmless when callers already hold
        // it; listeners run on the calling thread while the lock is held.
        synchronized (mLock) {
            HnLog.i(TAG, "notifyTopDisplayChangeToListeners size=" + mListeners.size()
                    + ",displayInfo=" + displayInfo + ",changeReason=" + changeReason);
            for (InteractionDisplayCallback listener : mListeners) {
                listener.onTopDisplayChange(displayInfo, changeReason);
            }
        }
    }

    /**
     * 通知框架，displayInfo的场景已显示
     */
    public void onDisplayShowed(InteractionDisplayInfoWrapper displayInfo) {
        if (displayInfo == null) {
            return;
        }
        // A mismatch with the current top is only logged; the framework is still notified for the
        // given instance.
        InteractionDisplayInfoWrapper topDisplayInfo = getTopDisplayInfo();
        if (topDisplayInfo != null && !displayInfo.equals(topDisplayInfo)) {
            HnLog.w(TAG, "not show top displayInfo,id=" + displayInfo.getInstanceId());
        }

        InteractionDisplayManager.notifyDisplayShowed(displayInfo.getInstanceId(),
                SystemEntrance.AOD, Shape.CAPSULE);
    }

    /**
     * 通知框架，displayInfo的场景已隐藏
     */
    public void onDisplayHidden(InteractionDisplayInfoWrapper displayInfo) {
        if (displayInfo == null) {
            return;
        }
        // Unlike onDisplayShowed, no comparison with the top is made here.
        InteractionDisplayManager.notifyDisplayHidden(displayInfo.getInstanceId(),
                SystemEntrance.AOD, Shape.CAPSULE);
    }
}
