package com.hihonor.keyguard.plugin.clock.view;

/**
 * A clock layout whose views the factories look up and size.
 */
public interface IClockViewContainer {
    /**
     * Looks up the clock's views and sizes them.
     *
     * @param maxWidth layout id the factory passes
     */
    void initView(int maxWidth);

    /**
     * Sets the text sizes and margins.
     */
    void initSize();
}
