/*
 * Builds an unshown dialog offering two choices, take a photo or pick from the gallery, and routes
 * a tap to the matching Listener callback. Returns null when the context or listener is null.
 */
package com.hihonor.aod.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.hihonor.aod.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActionPopup {

    private static final String TAG = "PhotoActionPopup";
    private PhotoActionPopup() {
    }

    /**
     * Callers must check for null and show the returned dialog themselves.
     */
    public static AlertDialog createAlertDialog(Context context, Listener listener) {
        if (context == null || listener == null) {
            return null;
        }
        final List<ChoiceListItem> choices = new ArrayList<>(2);
        String item = context.getString(R.string.preview_select_photo_from_camera);
        choices.add(new ChoiceListItem(ChoiceListItem.ID_TAKE_PHOTO, item));
        item = context.getString(R.string.preview_select_photo_from_gallery);
        choices.add(new ChoiceListItem(ChoiceListItem.ID_PICK_PHOTO, item));
        // ArrayAdapter displays each item's toString, which is its caption, so the item layout
        // must provide a TextView.
        final ListAdapter adapter = new ArrayAdapter<>(context, R.layout.photo_select_dialog_item, choices);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, (dialog, which) -> {
            // Guards the position index; an unknown id does nothing, but the dialog is dismissed
            // in every case.
            if (choices.size() > which) {
                switch (choices.get(which).getId()) {
                    case ChoiceListItem.ID_TAKE_PHOTO:
                        listener.onTakePhotoChosen();
                        break;
                    case ChoiceListItem.ID_PICK_PHOTO:
                        listener.onPickFromGalleryChosen();
                        break;
                    default:
                        break;
                }
            }
            dialog.dismiss();
        });
        // A null listener makes Cancel simply dismiss without a callback.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Pairs an id, used for dispatch, with the caption the adapter shows.
     */
    private static final class ChoiceListItem {
        public static final int ID_TAKE_PHOTO = 0x01;
        public static final int ID_PICK_PHOTO = 0x02;
        private final String mCaption;
        private final int mId;

        ChoiceListItem(int id, String caption) {
            mId = id;
            mCaption = caption;
        }

        /**
         * @see Object#toString()
         */
        @Override
        public String toString() {
            return mCaption;
        }

        public int getId() {
            return mId;
        }
    }

    public interface Listener {
        void onPickFromGalleryChosen();
        void onTakePhotoChosen();
    }
}
