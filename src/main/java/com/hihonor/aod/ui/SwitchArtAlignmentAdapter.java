/*
 * Shows alignment choices as a row of image tiles and tracks which one is selected. Each tile's
 * background layers the choice's icon over a frame, which is the light variant when the choice is
 * selected. A shared touch listener highlights a tile while it is pressed. On release it reports
 * the tile's child name to the listener, marks matching entries selected and rebinds every tile.
 * swapData fills the list but does not notify RecyclerView.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.LinkedList;
import java.util.List;

class SwitchArtAlignmentAdapter extends RecyclerView.Adapter<SwitchArtAlignmentAdapter.AlignmentHolder> {
    private static final String TAG = "SwitchArtAlignmentAdapter";

    private static final int POSITION_ALIGN_LEFT = 0;

    private static final int POSITION_ALIGN_CENTER = 1;

    private static final int POSITION_ALIGN_RIGHT = 2;

    private static final int SHOW_COUNT = 6;

    private static final int PADDING_COUNT = 2;

    /**
     * The adapter's own list of entries. swapData replaces its contents, and the touch listener
     * rewrites every entry's selected flag.
     */
    private final List<AdapterAlignmentInfo> infos = new LinkedList<>();

    private LayoutInflater inflater;

    private AdapterListener listener;

    private Context context;

    /**
     * Always returns true, so it consumes every event it receives, including events it ignores.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == null || !(view instanceof HwImageView)) {
                return true;
            }
            if (motionEvent == null) {
                return true;
            }
            int action = motionEvent.getAction();
            // DOWN and MOVE show the press image over the layered background; UP, CANCEL and any
            // other action clear it.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                ((HwImageView) view).setImageResource(R.drawable.ic_bg_aglin_press);
            } else {
                ((HwImageView) view).setImageBitmap(null);
            }
            // Only UP counts as a click, so a cancelled gesture never reaches the code below.
            if (action != MotionEvent.ACTION_UP) {
                return true;
            }
            view.performClick();
            Object tag = view.getTag();
            if (!(tag instanceof AdapterAlignmentInfo)) {
                return true;
            }
            // The listener hears of the choice before the selection flags change. Every entry
            // equal to the tapped tag becomes selected and all others are cleared, then the whole
            // list is rebound.
            if (listener != null) {
                listener.onClicked(((AdapterAlignmentInfo) tag).getChildName());
            }
            for (AdapterAlignmentInfo info : infos) {
                info.setSelected(info.equals(tag));
            }
            notifyDataSetChanged();
            return true;
        }
    };

    SwitchArtAlignmentAdapter(Context context, AdapterListener listener) {
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    interface AdapterListener {
        void onClicked(String childName);
    }

    /**
     * Copies the given elements into the adapter's own list without notifying RecyclerView. The
     * screen only changes after a notify method is called.
     */
    void swapData(List<AdapterAlignmentInfo> infos) {
        this.infos.clear();
        this.infos.addAll(infos);
    }

    @Override
    public AlignmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.style_item_alignment, parent, false);
        if (viewType == 0 || infos.size() == 0) {
            return new AlignmentHolder(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return new AlignmentHolder(view);
        }
        view.setLayoutParams(params);
        return new AlignmentHolder(view);
    }

    @Override
    public void onBindViewHolder(AlignmentHolder viewHolder, int position) {
        // An out-of-range position or a null entry leaves the holder as it was last bound.
        if (position < 0 || position >= infos.size()) {
            HnLog.w(TAG, "position is out of range");
            return;
        }
        AdapterAlignmentInfo info = infos.get(position);
        if (info == null) {
            HnLog.w(TAG, "info is null");
            return;
        }
        // The tag is what the touch listener reads to learn which entry was tapped.
        viewHolder.image.setTag(info);
        int bgImage = info.isSelected() ? R.drawable.ic_bg_aglin_light : R.drawable.ic_bg_aglin;
        int foreImage = info.isSelected() ? info.getLightBitmapId() : info.getBitmapId();
        // A zero icon id returns before the background, the touch listener and the content
        // description are set.
        if (foreImage == 0) {
            HnLog.w(TAG, "image is null");
            return;
        }
        Drawable bg = ContextCompat.getDrawable(context, bgImage);
        Drawable bitmap = ContextCompat.getDrawable(context, foreImage);
        // LayerDrawable draws layers in array order, so the icon sits on top of the frame.
        viewHolder.image.setBackground(new LayerDrawable(new Drawable[] {bg, bitmap}));
        viewHolder.image.setOnTouchListener(onTouchListener);
        // Only the first three positions receive spoken descriptions.
        if (position == POSITION_ALIGN_LEFT) {
            viewHolder.image.setContentDescription(context.getResources().getString(R.string.position_align_left));
        } else if (position == POSITION_ALIGN_CENTER) {
            viewHolder.image.setContentDescription(context.getResources().getString(R.string.position_align_center));
        } else if (position == POSITION_ALIGN_RIGHT) {
            viewHolder.image.setContentDescription(context.getResources().getString(R.string.position_align_right));
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Using the position as the view type means RecyclerView never reuses a holder created for one
     * position at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class AlignmentHolder extends RecyclerView.ViewHolder {
        private final HwImageView image;

        AlignmentHolder(View view) {
            super(view);
            image = view.findViewById(R.id.alignment_image);
        }
    }
}
