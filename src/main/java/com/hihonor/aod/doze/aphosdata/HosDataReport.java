/*
 * Builds analytics records from the report data carried by display cards and hands them to the
 * HosGlobal SDK, which the lazily created singleton initialises once. Every public report method
 * goes through buildRecordInfo, which copies the card's "repoInfo" bundle, adds fixed media entry
 * and form values under its "extra" sub-bundle and wraps it in a RecordInfo with the method's
 * event type id. Receive reports also stamp a position index and check receivedCardList under
 * sLock, so each card instance id is reported as received only once for the life of the singleton.
 */
package com.hihonor.aod.doze.aphosdata;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aod.screendisplay.InteractionDisplayInfoWrapper;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.hos_sdk_java.global.HosGlobal;
import com.hihonor.hos_sdk_java.ipc.model.bean.RecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态卡片上数数据
 */
public class HosDataReport {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile HosDataReport sInstance;
    private static final String TAG = HosDataReport.class.getSimpleName();
    private static final String HOS_REPORT_EXTRA_BUNDLE = "extra";
    private static final String MEDIA_ENTRY_KEY = "mediaEntry";
    private static final String MEDIA_FORM_KEY = "mediaForm";
    private static final String MEDIA_ENTRY_VALUE_AOD = "aod";
    private static final String MEDIA_FORM_VALUE_CAPSULE = "capsule";
    private static final String RECEIVE_INDEX = "index";
    private static final int DEFAULT_RECEIVE_INDEX = 0;

    /**
     * Guards both singleton creation and every read and write of receivedCardList.
     */
    private static final Object sLock = new Object();
    /**
     * Instance ids already reported as received; entries are never removed, so a repeated push of
     * the same card is skipped.
     */
    private final List<String> receivedCardList = new ArrayList<>();

    private HosDataReport(Context context) {
        HosGlobal.getInstance().init(context);
    }

    /**
     * 获取HosDataReport实例。
     *
     * @param context 上下文
     * @return HosDataReport实例
     */
    public static HosDataReport getInstance(Context context) {
        // The context only matters on the first call, when the constructor initialises HosGlobal
        // with it; later calls return the existing instance and ignore their argument.
        if (null == sInstance) {
            synchronized (sLock) {
                //DCL双检查锁
                if (sInstance == null) {
                    sInstance = new HosDataReport(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 曝光开始上报。
     *
     * @param display 展示的卡片
     */
    public void reportExposeStart(InteractionDisplayInfoWrapper display) {
        reportToHos(buildRecordInfo("-1", display, null));
    }

    /**
     * 曝光结束上报。
     *
     * @param display   展示的卡片
     * @param dataScene 上报的dataScene
     */
    public void reportExposeEnd(InteractionDisplayInfoWrapper display, String dataScene) {
        // A null or empty dataScene falls back to the RecordInfo without a data scene, the same
        // form the start report uses.
        reportToHos(buildRecordInfo("0", display, dataScene));
    }

    /**
     * 场景卡片推送时上报列表。
     *
     * @param documents 展示的卡片列表
     */
    public void reportReceive(List<InteractionDisplayInfoWrapper> documents) {
        if (documents == null || documents.isEmpty()) {
            return;
        }
        List<RecordInfo> recordInfoList = new ArrayList<>();
        synchronized (sLock) {
            // index counts only cards actually added, so for [A without report data, B, C] B gets
            // 0 and C gets 1; a second copy of an id in the same list is skipped because the first
            // copy was already marked.
            int index = 0;
            for (InteractionDisplayInfoWrapper document : documents) {
                if (receivedCardList.contains(document.getInstanceId())) {
                    continue;
                }
                // The id is marked only once the record is built. A card without report data is
                // not marked here and can be retried, like the single-card overload.
                RecordInfo recordInfo = buildRecordInfoWithIndex(document, index);
                if (recordInfo != null) {
                    receivedCardList.add(document.getInstanceId());
                    recordInfoList.add(recordInfo);
                    index++;
                }
            }
        }
        if (recordInfoList.isEmpty()) {
            HnLog.i(TAG, "reportReceive failed list is empty!");
            return;
        }
        // The batch goes to the SDK in one recordEvent call outside the lock, while the
        // single-card overload reports while holding it.
        HosGlobal.getInstance().recordEvent(recordInfoList);
    }

    /**
     * 场景卡片推送时上报。
     *
     * @param document 展示的卡片
     */
    public void reportReceive(InteractionDisplayInfoWrapper document) {
        if (document == null) {
            return;
        }
        // Check, build, mark and send run under one lock so two concurrent pushes of the same card
        // cannot both pass the contains test.
        synchronized (sLock) {
            if (receivedCardList.contains(document.getInstanceId())) {
                HnLog.i(TAG, "reportReceive failed hasReported!");
                return;
            }
            RecordInfo recordInfo = buildRecordInfoWithIndex(document, DEFAULT_RECEIVE_INDEX);
            if (recordInfo == null) {
                HnLog.i(TAG, "reportReceive failed recordInfo null!");
                return;
            }
            String instanceId = document.getInstanceId();
            receivedCardList.add(instanceId);
            HnLog.i(TAG, "reportReceive instanceId =" + instanceId);
            reportToHos(recordInfo);
        }
    }

    private RecordInfo buildRecordInfoWithIndex(InteractionDisplayInfoWrapper document, int index) {
        // Receive records always carry event type "6" and data scene "51", so they take the
        // three-argument RecordInfo.
        RecordInfo recordInfo = buildRecordInfo("6", document, "51");
        if (recordInfo == null) {
            return null;
        }
        // The extra sub-bundle is never null here, because buildRecordInfo stores a fresh copy
        // before returning a non-null record; the index is written into that copy, not into the
        // card's own data.
        Bundle bundle = recordInfo.getBundle();
        Bundle extraBundle = bundle.getBundle(HOS_REPORT_EXTRA_BUNDLE);
        extraBundle.putInt(RECEIVE_INDEX, index);
        return recordInfo;
    }

    private RecordInfo buildRecordInfo(String eventTypeId, InteractionDisplayInfoWrapper displayInfo, String dataScene) {
        RecordInfo recordInfo;
        Bundle extraBundle = displayInfo.getExtra();
        if (extraBundle == null) {
            HnLog.i(TAG, "buildRecordInfo failed extra == null");
            return null;
        }
        Bundle reportBundle = extraBundle.getBundle("repoInfo");
        if (reportBundle == null) {
            HnLog.i(TAG, "buildRecordInfo failed reportBundle == null!");
            return null;
        }
        // Bundle.clone is shallow, so the nested extra bundle would still be shared with the card;
        // it is replaced below by a copy so the keys put next never alter the card's report data.
        reportBundle = (Bundle) reportBundle.clone();
        Bundle hosExtraBundle = reportBundle.getBundle(HOS_REPORT_EXTRA_BUNDLE);
        if (hosExtraBundle == null) {
            hosExtraBundle = new Bundle();
        } else {
            hosExtraBundle = new Bundle(hosExtraBundle);
        }
        reportBundle.putBundle(HOS_REPORT_EXTRA_BUNDLE, hosExtraBundle);
        hosExtraBundle.putString(MEDIA_ENTRY_KEY, MEDIA_ENTRY_VALUE_AOD);
        hosExtraBundle.putString(MEDIA_FORM_KEY, MEDIA_FORM_VALUE_CAPSULE);
        // TextUtils.isEmpty treats null and "" alike, so both choose the record without a data
        // scene.
        if (TextUtils.isEmpty(dataScene)) {
            recordInfo = buildRecordInfo(eventTypeId, reportBundle);
        } else {
            recordInfo = buildRecordInfo(eventTypeId, dataScene, reportBundle);
        }
        return recordInfo;
    }

    private void reportToHos(RecordInfo recordInfo) {
        if (recordInfo == null) {
            HnLog.i(TAG, "reportToHos return recordInfo == null");
            return;
        }
        // recordEvent takes a list, so a single record is wrapped in a one-element list.
        List<RecordInfo> recordList = new ArrayList<>();
        recordList.add(recordInfo);
        HosGlobal.getInstance().recordEvent(recordList);
        HnLog.i(TAG, "reportToHos ");
    }

    private RecordInfo buildRecordInfo(String eventId, Bundle bundle) {
        return new RecordInfo(eventId, bundle);
    }

    private RecordInfo buildRecordInfo(String eventId, String dataScene, Bundle bundle) {
        return new RecordInfo(eventId, dataScene, bundle);
    }

}
