package com.hihonor.aod.doze.protector;

/**
 * ProtectorParas
 */
public class ProtectorParas {
    /**
     * Package-private so protectors in this package can read the fields directly;
     * VerticalMoveProtector reads mStart.
     */
    ProtectType mType;

    int mStart;

    int mEnd;

    int mStep;

    /**
     * Type of OLED burn proofing.
     */
    public enum ProtectType {
        /**
         * vertical move.
         */
        TYPE_VERTICAL_MOVE,
        /**
         * content transfer.
         */
        TYPE_CONTENT_TRANSFER,
        /**
         * standby protect.
         */
        TYPE_STANDBY_MOVE,
    }

    /**
     * ProtectorParas
     */
    public ProtectorParas() {
        // Start, end and step all stay 0 until they are set.
        this(ProtectType.TYPE_VERTICAL_MOVE);
    }

    /**
     * ProtectorParas
     *
     * @param type type
     */
    public ProtectorParas(ProtectType type) {
        mType = type;
    }

    /**
     * ProtectorParas
     *
     * @param type type
     * @param start start
     * @param end end
     */
    public ProtectorParas(ProtectType type, int start, int end) {
        // Step is left at 0, and with step 0 every move recomputes the same margin, so setStep
        // must follow.
        mType = type;
        mStart = start;
        mEnd = end;
    }

    /**
     * getStep
     *
     * @return return mStep
     */
    public int getStep() {
        return mStep;
    }

    /**
     * setStep
     *
     * @param step step
     */
    public void setStep(int step) {
        mStep = step;
    }

    /**
     * getStart
     *
     * @return mStart
     */
    public int getStart() {
        return mStart;
    }

    /**
     * setStart
     *
     * @param start start
     */
    public void setStart(int start) {
        this.mStart = start;
    }

    /**
     * getEnd
     *
     * @return mEnd
     */
    public int getEnd() {
        return mEnd;
    }

    /**
     * setEnd
     *
     * @param end end
     */
    public void setEnd(int end) {
        this.mEnd = end;
    }

    /**
     * getType
     *
     * @return mType
     */
    public ProtectType getType() {
        return mType;
    }

    /**
     * setType
     *
     * @param type type
     */
    public void setType(ProtectType type) {
        mType = type;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Throws NullPointerException if the type was set to null.
        str.append("movePare -> mType: ").append(mType.toString()).append(", mStart: ")
            .append(mStart).append(", mEnd: ").append(mEnd).append( ", mStep: ")
            .append(mStep);
        return str.toString();
    }
}
