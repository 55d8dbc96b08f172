package hihonor.android.aod;

/**
 * Stand-in for the AOD display framework's volume bar data.
 */
public class AodVolumeInfo {
    public int volumeType;

    public int maxVolume;

    public int minVolume;

    public int currentVolume;

    public int protectVolume;
}
