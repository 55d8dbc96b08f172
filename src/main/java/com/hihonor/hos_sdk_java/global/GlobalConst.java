/*
 * Groups the string codes for recorded events: click, exposure start and end, add, remove, recall,
 * failure reason, common event, send and receive material, and a call action. A RecordInfo carries
 * one of these codes as its event type.
 */
package com.hihonor.hos_sdk_java.global;

public final class GlobalConst {
    public final class RecordEvent {
        public static final String KEY_REPORT_INFO = "repoInfo";

        public static final String CLICK = "1";
        public static final String EXPOSURE_START = "-1";
        public static final String EXPOSURE_END = "0";

        public static final String ADD = "2";
        public static final String REMOVE = "3";
        public static final String RECALL = "4";
        public static final String FAILURE_REASON = "5";
        public static final String COMMON_EVENT = "6";

        public static final String ACTION_SEND_MATERIAL = "50";
        public static final String ACTION_RECEIVE_MATERIAL = "51";

        public static final String ACTION_DP_CALL = "100";
    }
}
