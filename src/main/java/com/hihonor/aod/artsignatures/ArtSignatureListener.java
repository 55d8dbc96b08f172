package com.hihonor.aod.artsignatures;

/**
 * art signature listener
 */
public interface ArtSignatureListener {
    /**
     * on changed
     */
    void onChanged();
}
