package hihonor.android.aod;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AOD display framework's manager that the app reaches by reflection: keeps
 * the touch-panel commands and the screen state it is sent.
 */
public class HwAodManager {
    private static final HwAodManager INSTANCE = new HwAodManager();

    private final List<String> mTpCommands = new ArrayList<>();

    private int mPauseScreenState = -1;

    private HwAodManager() {
    }

    public static HwAodManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a command to the touch panel, kept as "featureId:param".
     */
    public synchronized void sendCommandToTp(int featureId, String param) {
        mTpCommands.add(featureId + ":" + param);
    }

    /**
     * Pauses the AOD for the given screen state.
     */
    public synchronized void pauseAodWithScreenState(int screenState) {
        mPauseScreenState = screenState;
        com.hihonor.android.aod.HwAodManagerEx.pause();
    }

    /**
     * The touch-panel commands so far, oldest first, as "featureId:param".
     */
    public synchronized List<String> getTpCommands() {
        return new ArrayList<>(mTpCommands);
    }

    /**
     * The screen state of the last pauseAodWithScreenState, or -1.
     */
    public synchronized int getPauseScreenState() {
        return mPauseScreenState;
    }
}
