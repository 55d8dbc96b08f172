/*
 * Lists the decorative elements named in the decorates array resource and reports the resource id
 * of a tapped one to an AdapterListener. The ids are read once in the constructor, so the item
 * count stays fixed for the adapter's lifetime. The view type is the position, which lets
 * onCreateViewHolder give the first item a start margin and the last item an end margin. Each of
 * these margins is the list padding plus the matching display safe inset.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.LinkedList;
import java.util.List;

class SwitchArtDecorateAdapter extends RecyclerView.Adapter<SwitchArtDecorateAdapter.DecorateHolder> {
    /**
     * Drawable resource ids in array order; an array entry that is not a resource is stored as 0.
     */
    private final List<Integer> resourceIds = new LinkedList<>();

    private LayoutInflater inflater;

    private Context context;

    private AdapterListener listener;

    SwitchArtDecorateAdapter(Context context, AdapterListener listener) {
        this.listener = listener;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        // Without resources the list stays empty and the adapter shows nothing.
        if (resources == null) {
            return;
        }

        TypedArray ta = resources.obtainTypedArray(R.array.decorates);

        try {
            for (int i = 0; i < ta.length(); i++) {
                int resourceId = ta.getResourceId(i, 0);
                resourceIds.add(resourceId);
            }
        } finally {
            // The TypedArray is recycled even if reading it throws.
            ta.recycle();
        }
    }

    @NonNull
    @Override
    public DecorateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.style_item_decorate, parent, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // Margins are only adjusted when the inflated root carries margin-capable layout params.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int paddingLeft = (int) context.getResources().getDimension(R.dimen.rv_padding_left);
            if (viewType == 0) {
                Rect safeInsetRect = DisplayUtil.getDisplaySafeInsets();
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(paddingLeft +
                        MultiDpiUtil.productStandardPxToActualPx(context, safeInsetRect.left));
            }

            // With a single decorate, position 0 is both first and last, so it gets both margins.
            if (viewType == resourceIds.size() - 1) {
                Rect safeInsetRect = DisplayUtil.getDisplaySafeInsets();
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(paddingLeft +
                        MultiDpiUtil.productStandardPxToActualPx(context, safeInsetRect.right));
            }
            inflate.setLayoutParams(layoutParams);
        }
        return new DecorateHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DecorateHolder holder, int position) {
        if (position < 0 || position >= resourceIds.size()) {
            return;
        }

        int id = resourceIds.get(position);
        Drawable drawable = ContextCompat.getDrawable(context, id);
        holder.image.setImageDrawable(drawable);
        holder.image.setContentDescription(context.getResources().getString(
                R.string.preview_item_signature_decorative_element) + position);
        // The id is captured at bind time, so the listener receives the drawable resource id
        // rather than the position.
        holder.image.setOnClickListener(view -> {
            listener.onClicked(id);
        });
    }

    @Override
    public int getItemCount() {
        return resourceIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    interface AdapterListener {
        void onClicked(int id);
    }

    static class DecorateHolder extends RecyclerView.ViewHolder {
        private final HwImageView image;

        DecorateHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.decorate_image);
        }
    }
}
