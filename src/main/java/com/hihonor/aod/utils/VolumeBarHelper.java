/*
 * Watches system volume and audio-device broadcasts and pushes a snapshot of the current stream's
 * volume state to the always-on display through ReflectUtil.updateAodVolumeInfo. The snapshot
 * holds icon type, max, min, current and protect level. A process-wide singleton caches the last
 * seen stream type, icon type, volume and Bluetooth routing. The receiver compares fresh
 * AudioManager readings against that cache and either pushes at once or posts delayed messages to
 * a handler, which rebuilds the whole snapshot. Monitoring needs both the curved-side property and
 * CommonUtils.isSupportReconstruction, and startMonitorVolumeChange must come before
 * stopMonitorVolumeChange. Static methods compute the pixel rectangles of the volume bar and icon
 * on the left and right screen edges, gated on the property alone.
 */
package com.hihonor.aod.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.R;

import hihonor.android.aod.AodVolumeInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VolumeBarHelper {
    /**
     * Marks "no active stream"; every getter returns 0 for it and getVolumeTypeByStreamType maps
     * it to ICON_DEFAULT.
     */
    public static final int STREAM_DEFAULT = -1;

    private static final String TAG = "VolumeBarHelper";

    private static final int IMAGE_PX_ALIGN = 8;

    /** 色块Bar宽度换算成前向显示有效显示区域的图片宽度 */
    private static final int VOLUME_BAR_IMAGE_WIDTH_DP = 2;

    /**
     * Each dp size becomes pixels by integer multiplication with MultiDpiUtil.REAL_DENSITY. The
     * bar width is then rounded up to a multiple of IMAGE_PX_ALIGN. For example, at a density of
     * 3, 2 dp gives 6 px; 6 % 8 is not 0, so the aligned width is (6 / 8) * 8 + 8 = 8 px, while 16
     * px would stay 16.
     */
    private static final int VOLUME_BAR_IMAGE_WIDTH_PX = VOLUME_BAR_IMAGE_WIDTH_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 对齐算法，原图宽度按8对齐 */
    private static final int VOLUME_BAR_IMAGE_WIDTH_PX_ALIGN = (VOLUME_BAR_IMAGE_WIDTH_PX
            % IMAGE_PX_ALIGN != 0)
            ? ((VOLUME_BAR_IMAGE_WIDTH_PX / IMAGE_PX_ALIGN) * IMAGE_PX_ALIGN + IMAGE_PX_ALIGN)
            : VOLUME_BAR_IMAGE_WIDTH_PX;

    /** 色块Bar高度换算成前向显示有效显示区域的图片高度 */
    private static final int VOLUME_BAR_IMAGE_HEIGHT_DP = 160;

    private static final int VOLUME_BAR_IMAGE_HEIGHT_PX = VOLUME_BAR_IMAGE_HEIGHT_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 音量图标换算成前向显示有效显示区域的图片宽度 */
    private static final int VOLUME_ICON_IMAGE_WIDTH_DP = 24;

    private static final int VOLUME_ICON_IMAGE_WIDTH_PX = VOLUME_ICON_IMAGE_WIDTH_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 音量图标换算成前向显示有效显示区域的图片高度 */
    private static final int VOLUME_ICON_IMAGE_HEIGHT_DP = 24;

    private static final int VOLUME_ICON_IMAGE_HEIGHT_PX = VOLUME_ICON_IMAGE_HEIGHT_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 距离前向显示有效显示区域顶部的距离 */
    private static final int VOLUME_BAR_TO_TOP_DP = 135;

    private static final int VOLUME_BAR_TO_TOP_PX = VOLUME_BAR_TO_TOP_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 距离音量色块Bar底部的距离 */
    private static final int VOLUME_ICON_TOP_TO_BAR_BOTTOM_DP = 20;

    private static final int VOLUME_ICON_TOP_TO_BAR_BOTTOM_PX = VOLUME_ICON_TOP_TO_BAR_BOTTOM_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 音量图标距离左边的边距距离 */
    private static final int VOLUME_ICON_TO_LEFT_DP = 28;

    private static final int VOLUME_ICON_TO_LEFT_PX = VOLUME_ICON_TO_LEFT_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 音量图标距离右边的边距距离 */
    private static final int VOLUME_ICON_TO_RIGHT_DP = 28;

    private static final int VOLUME_ICON_TO_RIGHT_PX = VOLUME_ICON_TO_RIGHT_DP
            * MultiDpiUtil.REAL_DENSITY;

    /** 是否支持逐级提示音量设计 */
    private static final boolean SUPPORT_VOLUME_BAR = !TextUtils.isEmpty(SystemPropertiesEx
            .get("msc.config.curved_side_disp", ""));

    /**
     * Read once at class initialisation and used only to mirror the right-hand bar and icon
     * rectangles.
     */
    private static final int SCREEN_WIDTH = ScreenParaUtils.getTheDefaultWidth();

    /** 安全音量索引除以该值换算为音量值 */
    private static final int VOLUME_INDEX_DIVISOR = 10;

    /**
     * These codes are the values written into AodVolumeInfo.volumeType; ICON_DEFAULT is sent when
     * no stream is active.
     */
    private static final int ICON_DEFAULT = 0;

    /** 通话音量 */
    private static final int ICON_CALL = 1;

    /** 蓝牙通话音量 */
    private static final int ICON_CALL_BLUETOOTH = 2;

    /** 正常音量 */
    private static final int ICON_MUSIC = 3;

    /** 静音音量 */
    private static final int ICON_MUSIC_MUTE = 4;

    /** 音乐走蓝牙通路图标 */
    private static final int ICON_MUSIC_BLUETOOTH = 5;

    /** 音乐走蓝牙通路静音图标 */
    private static final int ICON_MUSIC_BLUETOOTH_MUTE = 6;

    /**
     * Both actions are added to mFilter in the constructor and dispatched by mBroadcastReceiver.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private static final String STREAM_DEVICES_CHANGED_ACTION =
            "android.media.STREAM_DEVICES_CHANGED_ACTION";

    /**
     * Extra carrying the stream whose devices changed; streamDeviceChangeAction reads it with
     * STREAM_DEFAULT as the fallback.
     */
    private static final String EXTRA_VOLUME_STREAM_TYPE =
            "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /** 蓝牙 */
    private static final int STREAM_BLUETOOTH_SCO = 6;

    /**
     * Only these three streams lead to updates from the receiver; broadcasts for any other stream
     * are ignored.
     */
    private static int[] sEffectiveStreamTypes =
            new int[] {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC, STREAM_BLUETOOTH_SCO,};

    /**
     * Created lazily and guarded by the synchronized getInstance.
     */
    private static VolumeBarHelper sInstance = null;

    private AudioManager mAudio = null;

    private IntentFilter mFilter;

    private Context mContext = null;

    /**
     * Overwritten on every getMaxVolume call and read by getProtectVolume as its fallback, so it
     * holds the maximum of whichever stream was queried last.
     */
    private int mMaxVolume = 0;

    /**
     * mStreamType, mVolumeType, mCurrentVolume and mIsRoutedToBluetooth form the cache the
     * receiver compares against; start fills them and stop resets them.
     */
    private int mStreamType = STREAM_DEFAULT;

    private int mVolumeType = 0;

    private int mCurrentVolume = 0;

    /** 音乐走蓝牙通路标记 */
    private boolean mIsRoutedToBluetooth = false;

    /**
     * Volume-value changes are debounced by 500 ms, while icon and routing refreshes wait 100 ms.
     */
    private static final int MIN_UPDATE_DELAY = 500;

    private static final int MIN_UPDATE_ICON_DELAY = 100;

    /**
     * Both codes trigger the same full update; using separate codes lets volumeChangeAction cancel
     * a pending bar update without dropping a pending icon update.
     */
    private static final int MSG_UPDATE_VOLUME = 1008;

    private static final int MSG_UPDATE_VOLUME_BAR = 1009;

    private Handler mHandlerForSensorHub;

    /**
     * Falls back to the given context when getApplicationContext returns null.
     */
    private VolumeBarHelper(Context context) {
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
        mFilter = new IntentFilter();
        mFilter.addAction(STREAM_DEVICES_CHANGED_ACTION);
        mFilter.addAction(VOLUME_CHANGED_ACTION);
        mAudio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // On any thread other than the main one, messages run on a new HandlerThread named after
        // TAG. On the main thread they run on the main looper, so the AOD push then happens on the
        // UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            initHandler(handlerThread.getLooper());
        } else {
            initHandler(Looper.getMainLooper());
        }
    }

    private void initHandler(Looper looper) {
        HnLog.i(TAG, "initHandler");
        mHandlerForSensorHub = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_VOLUME:
                    case MSG_UPDATE_VOLUME_BAR:
                        updateVolumeInfoToSensorHub();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static synchronized VolumeBarHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolumeBarHelper(context);
        }
        return sInstance;
    }

    /**
     * 开始监听系统音量变化广播，并注册
     */
    public void startMonitorVolumeChange() {
        if (!supportVolumeBarDisplay()) {
            return;
        }
        if (!CommonUtils.isSupportReconstruction()) {
            return;
        }
        // The cache is filled before the receiver is registered, so the first broadcast is
        // compared against the state at start rather than against the reset defaults.
        mStreamType = getCurrentStreamType();
        mVolumeType = getVolumeTypeByStreamType(mStreamType);
        mCurrentVolume = getCurrentVolume(mStreamType);
        mIsRoutedToBluetooth = isRoutedToBluetooth(mStreamType);
        mContext.registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * 停止监听系统音量变化广播，并取消注册
     */
    public void stopMonitorVolumeChange() {
        if (!supportVolumeBarDisplay()) {
            return;
        }
        if (!CommonUtils.isSupportReconstruction()) {
            return;
        }
        // Returns the cache to the same defaults it had before start, matching STREAM_DEFAULT.
        mStreamType = STREAM_DEFAULT;
        mVolumeType = 0;
        mCurrentVolume = 0;
        mIsRoutedToBluetooth = false;
        // Unregisters the receiver registered by startMonitorVolumeChange, which therefore has to
        // have run first.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnLog.w(TAG, "mBroadcastReceiver onReceive, the intent is null!");
                return;
            }
            String action = intent.getAction();
            if (STREAM_DEVICES_CHANGED_ACTION.equals(action)) {
                streamDeviceChangeAction(intent);
            } else if (VOLUME_CHANGED_ACTION.equals(action)) {
                volumeChangeAction();
            } else {
                HnLog.i(TAG, "received unknown broadcast.");
            }
        }
    };

    /**
     * 处理音量流信号改变的消息
     *
     * @param intent 音量流设备变化广播
     */
    private void streamDeviceChangeAction(Intent intent) {
        // The broadcast counts only when it names an effective stream equal to the tracked one.
        // For call and SCO streams an icon refresh is always scheduled. For music, a refresh is
        // scheduled only when Bluetooth routing flipped. For example, music on the speaker with
        // cached routing false, then an A2DP headset connects: routing reads true, the cache is
        // updated and a refresh is posted after 100 ms.
        int newStreamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, STREAM_DEFAULT);
        if (isEffectiveStreamType(newStreamType) && newStreamType == mStreamType) {
            if (newStreamType != AudioManager.STREAM_MUSIC) {
                mHandlerForSensorHub.sendEmptyMessageDelayed(MSG_UPDATE_VOLUME,
                        MIN_UPDATE_ICON_DELAY);
                return;
            }
            boolean isRoutedToBlueTooth = isRoutedToBluetooth(newStreamType);
            if (isRoutedToBlueTooth != mIsRoutedToBluetooth) {
                HnLog.i(TAG, "Music stream isRoutedToBlueTooth=" + isRoutedToBlueTooth);
                mIsRoutedToBluetooth = isRoutedToBlueTooth;
                mHandlerForSensorHub.sendEmptyMessageDelayed(MSG_UPDATE_VOLUME,
                        MIN_UPDATE_ICON_DELAY);
            }
        }
    }

    /**
     * 处理音量值改变的消息
     */
    private void volumeChangeAction() {
        // When no music plays and no call is active, the stream is STREAM_DEFAULT, which is not
        // effective; the method then returns and the cached stream is left as it was.
        int newStreamType = getCurrentStreamType();
        if (!isEffectiveStreamType(newStreamType)) {
            return;
        }
        // A stream or icon change is pushed synchronously on the receiver's thread; only a change
        // in the volume value alone goes through the handler.
        if (mStreamType != newStreamType) {
            HnLog.i(TAG, "volumeChangeAction StreamType changed. mStreamType=" + mStreamType
                    + " newStreamType=" + newStreamType);
            mStreamType = newStreamType;
            updateVolumeInfoToSensorHub();
            return;
        }
        int newVolumeType = getVolumeTypeByStreamType(mStreamType);
        if (newVolumeType != mVolumeType) {
            mVolumeType = newVolumeType;
            updateVolumeInfoToSensorHub();
            return;
        }
        int newCurrentVolume = getCurrentVolume(mStreamType);
        if (newCurrentVolume != mCurrentVolume) {
            mCurrentVolume = newCurrentVolume;
            // Dropping the pending bar message and reposting it means a quick run of volume
            // presses produces one push, 500 ms after the last press.
            if (mHandlerForSensorHub.hasMessages(MSG_UPDATE_VOLUME_BAR)) {
                mHandlerForSensorHub.removeMessages(MSG_UPDATE_VOLUME_BAR);
            }
            mHandlerForSensorHub.sendEmptyMessageDelayed(MSG_UPDATE_VOLUME_BAR, MIN_UPDATE_DELAY);
        }
    }

    /**
     * 更新音量数据到前向显示区域
     */
    private void updateVolumeInfoToSensorHub() {
        AodVolumeInfo aodVolumeInfo = new AodVolumeInfo();
        // The stream is read again here rather than taken from mStreamType, so delayed messages
        // send the state at the time they run.
        int streamType = getCurrentStreamType();
        aodVolumeInfo.volumeType = getVolumeTypeByStreamType(streamType);
        // Must run before getProtectVolume, which falls back to the mMaxVolume value this call
        // stores.
        aodVolumeInfo.maxVolume = getMaxVolume(streamType);
        aodVolumeInfo.minVolume = getMinVolume(streamType);
        aodVolumeInfo.currentVolume = getCurrentVolume(streamType);
        aodVolumeInfo.protectVolume = getProtectVolume(streamType);
        HnLog.i(TAG, "updateVolumeInfoToSensorHub success! mVolumeType: " + aodVolumeInfo.volumeType
                + " mMaxVolume: " + aodVolumeInfo.maxVolume + " mMinVolume: "
                + aodVolumeInfo.minVolume + " mCurrentVolume: " + aodVolumeInfo.currentVolume
                + " mProtectVolume: " + aodVolumeInfo.protectVolume);
        ReflectUtil.updateAodVolumeInfo(aodVolumeInfo);
    }

    /**
     * The delay is in milliseconds; calls are not coalesced, so each one posts its own update.
     */
    public void updateVolumeInfoWithDelay(int delay) {
        if (!supportVolumeBarDisplay()) {
            return;
        }
        if (!CommonUtils.isSupportReconstruction()) {
            return;
        }
        mHandlerForSensorHub.sendEmptyMessageDelayed(MSG_UPDATE_VOLUME, delay);
    }

    /**
     * 是否是音量条支持的音量流
     *
     * @param streamType 音量流类型
     */
    private static boolean isEffectiveStreamType(int streamType) {
        for (int effectiveStreamType : sEffectiveStreamTypes) {
            if (streamType == effectiveStreamType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据当前音量流换算成前向显示有效显示区域显示的icon类型
     *
     * @param streamType 音量流类型
     */
    public int getVolumeTypeByStreamType(int streamType) {
        // Call streams map directly to their icons. Any other stream picks among four icons from
        // two facts: whether its volume is zero and whether it is routed to Bluetooth. For
        // example, volume 0 with A2DP routing gives ICON_MUSIC_BLUETOOTH_MUTE (6), and volume 5 on
        // the speaker gives ICON_MUSIC (3).
        if (streamType == STREAM_DEFAULT) {
            return ICON_DEFAULT;
        } else if (streamType ==  AudioManager.STREAM_VOICE_CALL) {
            return ICON_CALL;
        } else if (streamType == STREAM_BLUETOOTH_SCO) {
            return ICON_CALL_BLUETOOTH;
        }
        HnLog.d(TAG, "no thing");
        boolean isRoutedToBlueTooth = isRoutedToBluetooth(streamType);
        int currentVolume = getCurrentVolume(streamType);
        int volumeIconType;
        if (currentVolume != 0 && !isRoutedToBlueTooth) {
            volumeIconType = ICON_MUSIC;
        } else if (currentVolume == 0 && !isRoutedToBlueTooth) {
            volumeIconType = ICON_MUSIC_MUTE;
        } else if (currentVolume != 0) {
            volumeIconType = ICON_MUSIC_BLUETOOTH;
        } else {
            volumeIconType = ICON_MUSIC_BLUETOOTH_MUTE;
        }
        return volumeIconType;
    }

    /**
     * 获取音量最大值
     *
     * @param streamType 音量流类型
     */
    public int getMaxVolume(int streamType) {
        if (streamType == STREAM_DEFAULT) {
            return 0;
        }
        // Read for the stream passed each time, since a call or Bluetooth SCO changes the stream.
        mMaxVolume = mAudio.getStreamMaxVolume(streamType);
        // Also kept in mMaxVolume as a side effect for getProtectVolume.
        return mMaxVolume;
    }

    /**
     * 获取音量最小值
     *
     * @param streamType 音量流类型
     */
    public int getMinVolume(int streamType) {
        if (streamType == STREAM_DEFAULT) {
            return 0;
        }
        // Call and SCO streams report a fixed minimum of 1; every other stream uses
        // AudioManager.getStreamMinVolume.
        if (!isSlientStream(streamType)) {
            return 1;
        } else {
            return mAudio.getStreamMinVolume(streamType);
        }
    }

    /**
     * 获取当前音量值
     *
     * @param streamType 音量流类型
     */
    public int getCurrentVolume(int streamType) {
        if (streamType == STREAM_DEFAULT) {
            return 0;
        }
        return mAudio.getStreamVolume(streamType);
    }

    /**
     * 查询音乐通道走蓝牙的情况
     *
     * @return true 走蓝牙 false 没有走蓝牙
     */
    public boolean isRoutedToBluetooth(int streamType) {
        boolean result = false;
        // Voice call never counts as Bluetooth and SCO always does, with no reflection needed for
        // either.
        if (streamType == AudioManager.STREAM_VOICE_CALL) {
            return false;
        } else if (streamType == STREAM_BLUETOOTH_SCO) {
            return true;
        }
        HnLog.d(TAG, "no thing");
        try {
            Class<?> audioManagerClass = Class.forName("android.media.AudioManager");
            if (audioManagerClass == null) {
                HnLog.e(TAG, "init : getSafeMediaVolumeIndex audioServiceExClass is null.");
                return false;
            }
            // The three A2DP device constants are read by reflection and ORed into one mask. That
            // mask is ANDed with the device bitmask from getDevicesForStream; any shared bit means
            // Bluetooth routing.
            Field deviceOutBluetoothA2dpField =
                    audioManagerClass.getDeclaredField("DEVICE_OUT_BLUETOOTH_A2DP");
            Field deviceOutBluetoothA2dpHeadphones =
                    audioManagerClass.getDeclaredField("DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES");
            Field deviceOutBluetoothA2dpSpeaker =
                    audioManagerClass.getDeclaredField("DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER");
            Method getDevicesForStreamMethod =
                    audioManagerClass.getMethod("getDevicesForStream", int.class);
            int audioDevice = deviceOutBluetoothA2dpField.getInt(mAudio)
                    | deviceOutBluetoothA2dpHeadphones.getInt(mAudio)
                    | deviceOutBluetoothA2dpSpeaker.getInt(mAudio);
            int stream = (int) getDevicesForStreamMethod.invoke(mAudio, streamType);
            result = (stream & audioDevice) != 0;
        } catch (ClassNotFoundException e1) {
            HnLog.e(TAG, "init : ClassNotFoundException = " + e1.getMessage());
        } catch (NoSuchMethodException e2) {
            HnLog.e(TAG, "init : NoSuchMethodException = " + e2.getMessage());
        } catch (IllegalAccessException e3) {
            HnLog.e(TAG, "init : IllegalAccessException = " + e3.getMessage());
        } catch (InvocationTargetException e4) {
            HnLog.e(TAG, "init : InvocationTargetException = " + e4.getMessage());
        } catch (NoSuchFieldException ex) {
            HnLog.e(TAG, "init : NoSuchFieldException = " + ex.getMessage());
        }
        return result;
    }

    /**
     * 获取安全媒体音量索引
     *
     * @param streamType 音量流类型
     */
    private int getSafeMediaVolumeIndex(int streamType) {
        // The index comes from the AudioServiceEx singleton by reflection; any listed failure logs
        // and returns 0, which getProtectVolume treats as unavailable.
        int result = 0;
        Method get;
        try {
            Class<?> audioServiceExClass = Class.forName("com.hihonor.android.media.AudioServiceEx");
            if (audioServiceExClass == null) {
                HnLog.e(TAG, "init : getSafeMediaVolumeIndex audioServiceExClass is null.");
                return 0;
            }
            Method getInstanceMethod = audioServiceExClass.getDeclaredMethod("getInstance");
            Object getInstance = getInstanceMethod.invoke(null);
            get = audioServiceExClass.getMethod("getSafeMediaVolumeIndex", int.class);
            result = (int) get.invoke(getInstance, streamType);
        } catch (ClassNotFoundException e1) {
            HnLog.e(TAG, "init : ClassNotFoundException = " + e1.getMessage());
        } catch (NoSuchMethodException e2) {
            HnLog.e(TAG, "init : NoSuchMethodException = " + e2.getMessage());
        } catch (IllegalAccessException e3) {
            HnLog.e(TAG, "init : IllegalAccessException = " + e3.getMessage());
        } catch (InvocationTargetException e4) {
            HnLog.e(TAG, "init : InvocationTargetException = " + e4.getMessage());
        }
        return result;
    }

    /**
     * 获取保护值
     *
     * @param streamType 音量流类型
     */
    public int getProtectVolume(int streamType) {
        // A nonzero safe index is divided by VOLUME_INDEX_DIVISOR; for example, 100 gives a
        // protect volume of 10. With 0, the cached mMaxVolume is returned, so getMaxVolume should
        // be called for the same stream first.
        if (streamType == STREAM_DEFAULT) {
            return 0;
        }
        int safeMaxVolume = getSafeMediaVolumeIndex(streamType);
        return safeMaxVolume != 0 ? safeMaxVolume / VOLUME_INDEX_DIVISOR : mMaxVolume;
    }

    /**
     * 获取当前音量流
     */
    public int getCurrentStreamType() {
        // Call mode takes precedence over music. For example, music playing during a VoIP call
        // with SCO on yields STREAM_BLUETOOTH_SCO. With neither a call nor active music the result
        // is STREAM_DEFAULT.
        if (!supportVolumeBarDisplay()) {
            return STREAM_DEFAULT;
        }
        int streamType = STREAM_DEFAULT;
        if (mAudio.isMusicActive()) {
            streamType = AudioManager.STREAM_MUSIC;
        }
        int mode = mAudio.getMode();
        if (mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_IN_CALL) {
            if (mAudio.isBluetoothScoOn()) {
                streamType = STREAM_BLUETOOTH_SCO;
            } else {
                streamType = AudioManager.STREAM_VOICE_CALL;
            }
        }
        return streamType;
    }

    /**
     * 支持音量条功能
     */
    public static boolean supportVolumeBarDisplay() {
        // The system property is read once at class load; changing it later has no effect in a
        // running process.
        return SUPPORT_VOLUME_BAR;
    }

    /**
     * The drawable is only checked for presence; its size is not used. The bar is centred
     * horizontally on the left icon. At a density of 3: icon left 84 + 72 / 2 - 8 / 2 = 116, right
     * 124, top 405, bottom 405 + 480 = 885.
     */
    public static Rect getVolumeBarLeftRect(Context context) {
        if (context == null || !supportVolumeBarDisplay()) {
            return new Rect();
        }
        Drawable bgDrawable =
                context.getResources().getDrawableForDensity(R.drawable.ic_bg_volume_bar, SensorHubAodControl.DESIRED_DPI, null);
        if (bgDrawable == null) {
            return new Rect();
        }
        int left = VOLUME_ICON_TO_LEFT_PX + VOLUME_ICON_IMAGE_WIDTH_PX / 2
                - VOLUME_BAR_IMAGE_WIDTH_PX_ALIGN / 2;
        int top = VOLUME_BAR_TO_TOP_PX;
        int right = left + VOLUME_BAR_IMAGE_WIDTH_PX_ALIGN;
        int bottom = top + VOLUME_BAR_IMAGE_HEIGHT_PX;
        return new Rect(left, top, right, bottom);
    }

    /**
     * The icon sits below the left bar with a fixed gap. At a density of 3: left 84, right 156,
     * top 405 + 480 + 60 = 945, bottom 945 + 72 = 1017.
     */
    public static Rect getVolumeIconLeftRect(Context context) {
        if (context == null || !supportVolumeBarDisplay()) {
            return new Rect();
        }
        Drawable fcDrawable = context.getResources().getDrawableForDensity(R.drawable.ic_volume, SensorHubAodControl.DESIRED_DPI, null);
        if (fcDrawable == null) {
            return new Rect();
        }
        int left = VOLUME_ICON_TO_LEFT_PX;
        int top = VOLUME_BAR_TO_TOP_PX + VOLUME_BAR_IMAGE_HEIGHT_PX
                + VOLUME_ICON_TOP_TO_BAR_BOTTOM_PX;
        int right = left + VOLUME_ICON_IMAGE_WIDTH_PX;
        int bottom = top + VOLUME_ICON_IMAGE_HEIGHT_PX;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Mirrors the left bar around the right icon's centre. At a density of 3 with a 1080 px width:
     * right 1080 - 84 + 4 - 36 = 964 and left 956, centred on 960 like the icon spanning 924 to
     * 996.
     */
    public static Rect getVolumeBarRightRect(Context context) {
        if (context == null || !supportVolumeBarDisplay()) {
            return new Rect();
        }
        Drawable bgDrawable =
                context.getResources().getDrawableForDensity(R.drawable.ic_bg_volume_bar, SensorHubAodControl.DESIRED_DPI, null);
        if (bgDrawable == null) {
            return new Rect();
        }
        int top = VOLUME_BAR_TO_TOP_PX;
        int right = SCREEN_WIDTH - VOLUME_ICON_TO_RIGHT_PX + VOLUME_BAR_IMAGE_WIDTH_PX_ALIGN / 2
                - VOLUME_ICON_IMAGE_WIDTH_PX / 2;
        int left = right - VOLUME_BAR_IMAGE_WIDTH_PX_ALIGN;
        int bottom = top + VOLUME_BAR_IMAGE_HEIGHT_PX;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Right edge is the screen width less the right margin; the vertical placement matches
     * getVolumeIconLeftRect.
     */
    public static Rect getVolumeIconRightRect(Context context) {
        if (context == null || !supportVolumeBarDisplay()) {
            return new Rect();
        }
        Drawable bgDrawable =
                context.getResources().getDrawableForDensity(R.drawable.ic_volume, SensorHubAodControl.DESIRED_DPI, null);
        if (bgDrawable == null) {
            return new Rect();
        }
        int top = VOLUME_BAR_TO_TOP_PX + VOLUME_BAR_IMAGE_HEIGHT_PX
                + VOLUME_ICON_TOP_TO_BAR_BOTTOM_PX;
        int right = SCREEN_WIDTH - VOLUME_ICON_TO_RIGHT_PX;
        int left = right - VOLUME_ICON_IMAGE_WIDTH_PX;
        int bottom = top + VOLUME_ICON_IMAGE_HEIGHT_PX;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 是否为静音流
     *
     * @param streamType 音频流类型
     * @return true：静音流、false：非静音流
     */
    private static boolean isSlientStream(int streamType) {
        // True for every stream except voice call and SCO, including STREAM_DEFAULT, which
        // getMinVolume filters out before calling this.
        return streamType != AudioManager.STREAM_VOICE_CALL && streamType != STREAM_BLUETOOTH_SCO;
    }
}
