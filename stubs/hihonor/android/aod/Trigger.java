package hihonor.android.aod;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AOD display framework's trigger: an event type (or a timer, with an
 * interval in seconds) and the layers it acts on.
 */
public class Trigger {
    private final int mTriggerType;

    private final int mTriggerDataSize;

    private int mTriggerTrivals;

    private List<Layer> mLayerList = new ArrayList<>();

    public Trigger(int triggerType, int triggerDataSize) {
        mTriggerType = triggerType;
        mTriggerDataSize = triggerDataSize;
    }

    public int getTriggerType() {
        return mTriggerType;
    }

    public int getTriggerDataSize() {
        return mTriggerDataSize;
    }

    /**
     * The interval in seconds; 0 for an event trigger.
     */
    public void setmTriggerTrivals(int triggerTrivals) {
        mTriggerTrivals = triggerTrivals;
    }

    public int getmTriggerTrivals() {
        return mTriggerTrivals;
    }

    public void setLayerList(List<Layer> layerList) {
        mLayerList = layerList;
    }

    public List<Layer> getLayerList() {
        return mLayerList;
    }

    @Override
    public String toString() {
        return "{trigger: " + mTriggerType + ", size: " + mTriggerDataSize + ", trivals: "
                + mTriggerTrivals + ", layers: " + mLayerList + "}";
    }
}
