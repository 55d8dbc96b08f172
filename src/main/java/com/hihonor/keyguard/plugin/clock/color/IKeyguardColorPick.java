package com.hihonor.keyguard.plugin.clock.color;

/**
 * Handed in by the keyguard that loads the plug-in: whether it lets the clock pick its colour
 * from the wallpaper.
 */
public interface IKeyguardColorPick {
    /**
     * Is colour pick allowed
     *
     * @return true when the clock colour may follow the wallpaper
     */
    boolean isColorPickAllowed();

    /**
     * Is colour pick by wallpaper type allowed
     *
     * @return true when the colour type may follow the wallpaper
     */
    boolean isTypeColorPickAllowed();
}
