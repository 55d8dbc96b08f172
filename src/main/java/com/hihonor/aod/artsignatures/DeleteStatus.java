package com.hihonor.aod.artsignatures;

import java.util.List;

/**
 * Removes the selected decoration from the list on touch down and notifies the manager.
 */
public class DeleteStatus extends BaseStatus {
    @Override
    public void onDown(List<DecorateHolder> decorateHolders, DecorateHolder selectedDecorate) {
        super.onDown(decorateHolders, selectedDecorate);
        if (decorateHolders != null) {
            decorateHolders.remove(selectedDecorate);
        }
        // The manager is notified even when the list is null and nothing was removed.
        ArtSignatureManager.getInstance().tellChanged();
    }
}
