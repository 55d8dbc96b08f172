/*
 * Exposes a singleton facade that third parties use to reach the platform service. init stores the
 * application context on the shared HostEventReporter. recordEvent passes lists of records to that
 * reporter, but only once it reports itself initialized. destroy unbinds the AIDL client from the
 * service.
 */
package com.hihonor.hos_sdk_java.global;

import android.content.Context;
import android.util.Log;

import app.host.HostEventReporter;
import app.ipc.AidlClientManager;

import com.hihonor.hos_sdk_java.ipc.model.bean.RecordInfo;

import java.util.List;

/**
 * 暴露给第三方使用的外观者类，第三方通过本类与平台服务进行交互
 */
public class HosGlobal {
    public static final String TAG = "HosGlobal";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final HosGlobal hosGlobal = new HosGlobal();

    private HosGlobal() {
    }

    public static HosGlobal getInstance() {
        return hosGlobal;
    }

    /**
     * 初始化，第三方需要进行初始化后才能使用本SDK
     */
    public void init(Context context) {
        if (contextIsNull(context)) {
            Log.e(TAG, "init context is null return!");
            return;
        }
        // Stores the application context rather than the caller's context, so the reporter does
        // not keep an Activity alive. A null context leaves the reporter unchanged.
        HostEventReporter.instance.context = context.getApplicationContext();
        Log.i("InnerHosGlobal->", "init");
    }

    /**
     * 销毁实例，释放资源
     */
    public void destroy(Context context) {
        if (contextIsNull(context)) {
            Log.e(TAG, "destroy context is null return!");
            return;
        }
        // Unbinding uses the application context, matching the context that init stored.
        context = context.getApplicationContext();
        AidlClientManager.instance.unbindService(context);
    }

    /**
     * 行为单、曝光单生成的入口，由外部统一调用，进行上报事件
     *
     * @param recordList 上报的行为单、曝光单数据
     */
    public void recordEvent(List<RecordInfo> recordList) {
        // Records are dropped, with only a log line, until the reporter says it is initialized.
        // Nothing reports the loss back to the caller.
        if (!hasInit()) {
            Log.e(TAG, "recordPatchEvent, SDK is Not Init return!");
            return;
        }
        if (isEmptyRecordList(recordList)) {
            Log.i(TAG, "recordPatchEvent, recordList is null or empty return!");
            return;
        }
        // Hands the list off without waiting, so this method returns before any report is sent.
        HostEventReporter.instance.reportEventsAsync(recordList);
        Log.i(TAG, "recordPatchEvent");
    }

    private boolean isEmptyRecordList(List<RecordInfo> recordList) {
        return recordList == null || recordList.isEmpty();
    }

    private boolean hasInit() {
        return HostEventReporter.instance.isInitialized();
    }

    private boolean contextIsNull(Context context) {
        return context == null;
    }
}
