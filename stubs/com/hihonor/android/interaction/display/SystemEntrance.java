package com.hihonor.android.interaction.display;

/**
 * Stand-in for the system entrances of the vendor's interaction display service.
 */
public enum SystemEntrance {
    AOD
}
