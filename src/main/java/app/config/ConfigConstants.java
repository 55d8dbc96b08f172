/*
 * Holds the delay, in milliseconds, before a pending service bind gives up.
 */
package app.config;

public final class ConfigConstants{
    public static final Long BIND_TIMEOUT_MS = 3000L;
}
