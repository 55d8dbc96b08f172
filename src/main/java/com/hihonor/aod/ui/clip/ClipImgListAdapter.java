/*
 * Feeds a RecyclerView with one image row per ClipImgEntry, optionally framed by a caller-supplied
 * header view at position 0 and a footer view at the last position. getItemViewType sorts each
 * position into one of the three kinds. onCreateViewHolder wraps the single header or footer
 * instance instead of inflating, and inflates clip_img_item for entries. At bind time the header
 * and footer become transparent, full-height spacers sized by the widths from updateHeadAndFoot.
 * Entry positions are shifted back by one when a header exists.
 */
package com.hihonor.aod.ui.clip;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/**
 * Clip Img List Adapter
 */
public class ClipImgListAdapter extends RecyclerView.Adapter<ClipImgListAdapter.BaseViewHolder> {
    /**
     * Single view instance placed at position 0 while non-null; it is wrapped, not inflated, by
     * onCreateViewHolder.
     */
    private View mHeaderView;

    private View mFooterView;

    private static final int TYPE_NORMAL = 0;

    private static final int TYPE_HEADER = 1;

    private static final int TYPE_FOOTER = 2;

    private List<ClipImgEntry> mClipImgEntries;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Widths in pixels for the header and footer spacers; both stay zero until updateHeadAndFoot
     * is called.
     */
    private int mHeadWidth;

    private int mFootWidth;

    public ClipImgListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(mFooterView);
        } else {
            View middleItem = mInflater.inflate(R.layout.clip_img_item, parent, false);
            return new ImageHolder(middleItem);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // Layout params are replaced on every bind, so widths stored by updateHeadAndFoot take
            // effect the next time the spacer is bound.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mHeadWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mFootWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        if (holder instanceof ImageHolder) {
            ImageHolder normalHolder = (ImageHolder)holder;
            // With a header, adapter position 1 maps to entry 0 (position 3 reads entry 2); the
            // footer returns earlier, so the index stays within the list.
            position = (mHeaderView != null) ? position - 1 : position;
            ClipImgEntry entry = mClipImgEntries.get(position);
            normalHolder.mColorImage.setImageBitmap(entry.getScaledBitmap());
        }
    }

    @Override
    public int getItemCount() {
        // Entries plus one for each non-null spacer, e.g. 5 entries with header and footer give 7.
        return (mClipImgEntries == null ? 0 : mClipImgEntries.size())
            + ((mHeaderView == null) ? 0 : 1)
            + ((mFooterView == null) ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer position follows the count, so with 7 items position 6 is the footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * reset data
     *
     * @param clipImgEntries data list
     */
    public void resetData(List<ClipImgEntry> clipImgEntries) {
        // A null or empty list is ignored, and the previous entries stay shown.
        if (clipImgEntries != null && clipImgEntries.size() > 0) {
            mClipImgEntries = clipImgEntries;
            notifyDataSetChanged();
        }
    }

    private class ImageHolder extends BaseViewHolder {
        private final HwImageView mColorImage;

        public ImageHolder(View itemView) {
            super(itemView);
            mColorImage = itemView.findViewById(R.id.img_frame);
        }
    }

    /**
     * Only stores the widths; nothing is redrawn until the header or footer is bound again.
     */
    public void updateHeadAndFoot(int headWidth, int footWidth) {
        mHeadWidth = headWidth;
        mFootWidth = footWidth;
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        notifyItemInserted(0);
    }

    public void setFooterView(View view) {
        mFooterView = view;
        // getItemCount already counts the new footer here, so the last index is where it was
        // inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    protected class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
