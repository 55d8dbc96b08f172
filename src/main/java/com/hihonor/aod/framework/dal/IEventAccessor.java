/*
 * Contract for subscribing one callback to an array of event ids, unsubscribing it, and releasing
 * all subscriptions at once.
 */
package com.hihonor.aod.framework.dal;

interface IEventAccessor<T, V> {
    void listen(T[] eventIds, V callback);

    boolean stopListen(T[] eventIds, V callback);

    void destroy();
}
