/*
 * Singleton that turns settings-change notifications into callbacks keyed by ContentEvent.
 * listen() creates at most one DbObserver per event and registers it with the content resolver
 * when the first callback arrives. The observer then passes each change on to every callback it
 * holds. stopListen() only detaches callbacks and leaves observers registered, while destroy()
 * unregisters all observers and empties the map. The observer map is guarded by its own lock, and
 * each observer's callback list by another.
 */
package com.hihonor.aod.framework.dal;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.aod.framework.dal.DBAccessorData.ContentEvent;
import com.hihonor.aod.framework.dal.DBAccessorData.Event;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * DB Content change listener
 *
 */
public class DBEventAccessor
        implements IEventAccessor<ContentEvent, DBEventAccessor.IOnContentChange> {
    private static final String TAG = DBEventAccessor.class.getSimpleName();

    // DB change observers init capacity
    private static final int OBSERVER_INIT_CAPACITY = 3;

    // content event observers
    private final Map<ContentEvent, DbObserver> mObservers =
            new HashMap<ContentEvent, DbObserver>(OBSERVER_INIT_CAPACITY);

    private static DBEventAccessor sInstance = null;

    /*
     * callback
     */
    public interface IOnContentChange {
        void onChange(ContentEvent event, boolean selfChange);
    }

    private Context mContext;

    /*
     * create instance
     */
    private DBEventAccessor(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Method-level synchronization ensures a single instance. The context from the first call is
     * kept as its application context, and contexts passed later are ignored.
     */
    public static synchronized DBEventAccessor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DBEventAccessor.class) {
                sInstance = new DBEventAccessor(context);
            }
        }
        return sInstance;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void listen(ContentEvent[] eventIds, IOnContentChange callback) {
        // A null or empty array, or a null callback, rejects the whole call; null entries inside
        // the array are skipped one by one.
        if (eventIds == null || eventIds.length == 0 || callback == null) {
            HnLog.w(TAG, "listen() get invalid parameters.");
            return;
        }

        for (ContentEvent id : eventIds) {
            if (id == null) {
                continue;
            }
            // The per-event result is not passed back, so a failed registration shows only in the
            // log.
            addCallback(id, callback);
        }
    }

    /**
     * Reuses the event's observer if one exists; otherwise it creates one with a null handler, so
     * onChange runs on whichever thread delivers the notification.
     */
    private boolean addCallback(ContentEvent event, IOnContentChange callback) {
        boolean optRet = false;

        synchronized (mObservers) {
            DbObserver observer = mObservers.get(event);
            if (observer == null) {
                observer = new DbObserver(mContext, event, null);
                optRet = observer.listen(callback);
                if (optRet) {
                    mObservers.put(event, observer);
                }
            } else {
                optRet = observer.listen(callback);
            }
        }

        return optRet;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean stopListen(ContentEvent[] eventIds, IOnContentChange callback) {
        // A null callback is accepted and removes nothing; any non-empty array yields true,
        // whatever the per-event results.
        if (eventIds == null || eventIds.length == 0) {
            HnLog.w(TAG, "stopListen() get invalid parameters.");
            return false;
        }

        for (ContentEvent id : eventIds) {
            if (id == null) {
                continue;
            }

            removeCallback(id, callback);
        }
        return true;
    }

    /**
     * Looks the observer up under the map lock but removes the callback outside it, relying on the
     * observer's own list lock. Returns true for an event never listened to. The observer stays
     * registered and mapped even after its last callback goes.
     */
    private boolean removeCallback(ContentEvent event, IOnContentChange callback) {
        DbObserver observer = null;

        synchronized (mObservers) {
            observer = mObservers.get(event);
        }

        if (observer == null) {
            return true;
        }

        return observer.stopListen(false, callback);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Unregisters each observer and clears its callbacks before dropping all entries, so a
        // later listen() builds fresh observers.
        synchronized (mObservers) {
            for (DbObserver observer : mObservers.values()) {
                if (observer == null) {
                    continue;
                }
                observer.stopListen(true, null);
            }
            mObservers.clear();
        }
    }

    /*
     * Content change observer
     */
    private static class DbObserver extends ContentObserver {
        private static final int CALLBACK_INIT_CAPACITY = 3;

        private final List<IOnContentChange> mCallbacks = new ArrayList<IOnContentChange>(
                CALLBACK_INIT_CAPACITY);

        private Context mContext;

        private ContentEvent mEvent;

        private boolean mIsListening;

        public DbObserver(Context context, ContentEvent event, Handler handler) {
            super(handler);
            this.mContext = context;
            this.mEvent = event;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Callbacks run while the list lock is held, so listen or stopListen from other
            // threads waits until every callback returns.
            synchronized (mCallbacks) {
                for (IOnContentChange callback : mCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    callback.onChange(mEvent, selfChange);
                }
            }
        }

        boolean listen(IOnContentChange callback) {
            // If registration throws, the flag stays false but the callback is still added, so the
            // next listen() tries to register again.
            if (!mIsListening) {
                Event event = DBAccessorData.getEventMap().get(mEvent.getEventId());
                if (event == null) {
                    HnLog.e(TAG, "event " + mEvent + " is not register in DBAccessorData.EVENT_MAP");
                    return false;
                }
                HnLog.i(TAG, "listen() register event " + mEvent + ", observer: " + this
                        + ", uri: " + event.getUri());

                try {
                    mContext.getContentResolver().registerContentObserver(event.getUri(),
                            event.isNotifyDescendants(), this);
                    mIsListening = true;
                } catch (NoExtAPIException e) {
                    HnLog.w(TAG, "registerContentObserver NoExtAPIException.");
                } catch (IllegalArgumentException e) {
                    HnLog.w(TAG, "registerContentObserver IllegalArgumentException.");
                } catch (Exception e) {
                    HnLog.w(TAG, "registerContentObserver exception.");
                }
            }

            // Runs whether or not registration succeeded, so the result reflects only whether the
            // callback was non-null.
            boolean optRet = addCallback(callback);
            HnLog.i(TAG, "addCallback event: " + mEvent + " optRet: " + optRet);

            return optRet;
        }

        private boolean addCallback(IOnContentChange callback) {
            if (callback == null) {
                HnLog.e(TAG, "addCallback() get null callback.");
                return false;
            }

            synchronized (mCallbacks) {
                // A duplicate is ignored but still reported as success.
                if (!mCallbacks.contains(callback)) {
                    mCallbacks.add(callback);
                }
            }

            return true;
        }

        boolean stopListen(boolean isRemoveAll, IOnContentChange callback) {
            synchronized (mCallbacks) {
                boolean optRet = true;
                // Full removal acts only while registered; if registration never succeeded, the
                // callbacks added anyway are kept.
                if (isRemoveAll) {
                    if (mIsListening) {
                        mContext.getContentResolver().unregisterContentObserver(this);
                        mCallbacks.clear();
                        mIsListening = false;
                    }
                } else {
                    if (callback != null) {
                        // Returns false when the callback was not in the list.
                        optRet = mCallbacks.remove(callback);
                    }
                }
                return optRet;
            }
        }
    }
}
