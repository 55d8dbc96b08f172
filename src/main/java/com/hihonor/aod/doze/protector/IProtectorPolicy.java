package com.hihonor.aod.doze.protector;

import android.graphics.Rect;

/**
 * IProtectorPolicy
 */
public interface IProtectorPolicy {

    /**
     * setPolicyParameter
     *
     * @param para parameter
     */
    void setPolicyParameter(ProtectorParas para);

    /**
     * setMoveAlignment
     *
     * @param alignment alignment
     */
    void setMoveAlignment(int alignment);

    /**
     * setNextMoveCoordinate
     *
     * @param y next move y
     */
    void setNextMoveCoordinate(int y);

    /**
     * onMove
     */
    void onMove();

    /**
     * setFpViewVisible
     *
     * @param visible visible
     */
    void setFpViewVisible(int visible);

    /**
     * setFpViewLocation
     *
     * @param location location
     */
    void setFpViewLocation(Rect location);

    /**
     * getAodPos
     *
     * @param aodPos aodPos
     */
    void getAodPos(int[] aodPos);
}
