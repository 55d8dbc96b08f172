package com.hihonor.android.widget.columnsystem;

import android.content.Context;

/**
 * Stand-in for the vendor framework's HwColumnSystem: the same column grid as the widget kit's.
 */
public class HwColumnSystem extends com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem {
    public HwColumnSystem(Context context, int columnType) {
        super(context, columnType);
    }
}
