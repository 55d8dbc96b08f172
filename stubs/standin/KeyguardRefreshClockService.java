package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.systemui.keyguard.INotifyKeyguardRefreshClockService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for SystemUI's keyguard clock refresh service, which the clock plugin's
 * NotifyClockStyleChange binds: it counts the refresh requests it receives.
 */
public class KeyguardRefreshClockService extends Service {
    /**
     * How many times the keyguard was asked to refresh its clock.
     */
    public final AtomicInteger refreshCount = new AtomicInteger();

    private final INotifyKeyguardRefreshClockService.Stub mBinder = new INotifyKeyguardRefreshClockService.Stub() {
        @Override
        public void sendMessageToRefreshClock() {
            refreshCount.incrementAndGet();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
