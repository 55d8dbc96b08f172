package hihonor.android.aod;

import android.os.Bundle;

/**
 * Stand-in for the AOD display framework's action: one instruction a layer runs when its
 * trigger fires. Subclasses set mActionType and give their data size and options.
 */
public class Action {
    protected int mActionType;

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    /**
     * Bytes of instruction data after the type; none here.
     */
    public int getActionSize() {
        return 0;
    }

    /**
     * The options of this action; subclasses add their own to this one.
     */
    public Bundle dumpOpts() {
        Bundle opts = new Bundle();
        opts.putInt("actionType", getActionType());
        return opts;
    }

    @Override
    public String toString() {
        return "{action: " + getActionType() + "}";
    }
}
