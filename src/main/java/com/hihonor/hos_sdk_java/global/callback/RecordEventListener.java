/*
 * Callback contract for a recording request: it receives a request id on success or an int error
 * code on failure.
 */
package com.hihonor.hos_sdk_java.global.callback;

public interface RecordEventListener {
    void onSuccess(String requestId);

    void onFailed(int errorCode);
}
