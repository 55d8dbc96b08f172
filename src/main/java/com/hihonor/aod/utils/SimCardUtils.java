package com.hihonor.aod.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * sim card lock state helper
 *
 */
public class SimCardUtils {
    /**
     * index of the first sim card slot
     */
    public static final int SLOT0 = 0;
    /**
     * index of the second sim card slot
     */
    public static final int SLOT1 = 1;
    private static final String TAG = "SimCardUtils";

    private SimCardUtils() {

    }

    /**
     * whether has card lock or network unlock
     *
     * @param phonein phone
     * @param contextin context
     * @return ture if has card lock
     */
    public static boolean hasCardLock(TelephonyManager phonein, Context contextin) {
        // The given manager is used first. Without one it is fetched from the context and may stay
        // null, which reads as SIM_STATE_UNKNOWN for each slot.
        TelephonyManager phone = phonein;
        if (phone == null) {
            if (contextin == null) {
                return false;
            }
            Object phoneServer = contextin.getSystemService(Context.TELEPHONY_SERVICE);
            phone = (phoneServer instanceof TelephonyManager) ? (TelephonyManager)phoneServer : null;
        }
        List<SubscriptionInfo> list = null;
        // A null context returns false even when a manager was passed.
        if (contextin == null) {
            return false;
        }
        Object subscription = contextin.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionManager sm = (subscription instanceof SubscriptionManager)
            ? (SubscriptionManager)subscription : null;
        if (sm != null) {
            list = sm.getActiveSubscriptionInfoList();
        }
        // With at most one active subscription, a lock on either slot counts. With two or more,
        // both slots must be locked.
        if (list == null || list.size() <= 1) {
            boolean slot0 = isCardLock(phone, SLOT0);
            boolean slot1 = isCardLock(phone, SLOT1);
            if (slot0 || slot1) {
                return true;
            }
        } else {
            HnLog.i(TAG, "Active Sub List size: " + list.size());
            boolean slot0 = isCardLock(phone, SLOT0);
            boolean slot1 = isCardLock(phone, SLOT1);
            if (slot0 && slot1) {
                return true;
            }
        }
        return false;
    }

    /**
     * judge sim card state, if is locked will return true
     *
     * @param phone phone
     * @param slot card slot 0 or 1
     * @return ture if  card is locked
     */
    public static boolean isCardLock(TelephonyManager phone, int slot) {
        int simState = getSimStateBySlot(phone, slot);
        return (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED) // network lock
            || (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) // pin is required
            || (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED); // puk is required
    }

    /**
     * get sim card state by slot 0 or 1
     *
     * @param phone phone
     * @param slot card slot 0 or 1
     * @return card state
     */
    public static int getSimStateBySlot(TelephonyManager phone, int slot) {
        // UNKNOWN is the result for a null manager or an IllegalStateException, and isCardLock
        // treats it as not locked.
        int result = TelephonyManager.SIM_STATE_UNKNOWN;
        if (phone == null) {
            return result;
        }
        try {
            result = phone.getSimState(slot);
        } catch (IllegalStateException e) {
            HnLog.w(TAG, "getSimStateBySlot:phones illegal state exception");
        }
        return result;
    }
}
