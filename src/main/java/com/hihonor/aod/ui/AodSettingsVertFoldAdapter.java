/*
 * Shows settings pages in a RecyclerView, one row per entry in a list of fold-settings info
 * objects, with each entry's type choosing the page. Type 1 inflates the inner-screen layout and
 * any other type inflates the sub-screen layout. At bind time the holder's stored type routes its
 * root view to the matching method of the init listener, which fills the page in.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.List;

public class AodSettingsVertFoldAdapter extends RecyclerView.Adapter<AodSettingsVertFoldAdapter.TabHolder>
{
    private static final String TAG = "AodSettingsVertFoldAdapter";

    private static final int FULL_SCREEN_TYPE = 1;

    private static final int SUB_SCREEN_TYPE = 2;

    private AodSettingsVertFoldInitListen mSettingsInitListen;

    private LayoutInflater mLayoutInflater;

    /**
     * May be set to null through setSettingsInfo, in which case the count is zero.
     */
    private List<AodSettingsVertFoldInfo> mSettingsInfo = new ArrayList<>();

    public AodSettingsVertFoldAdapter(Context context)
    {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setSettingsInitListen(AodSettingsVertFoldInitListen initListen)
    {
        this.mSettingsInitListen = initListen;
    }

    public void setSettingsInfo(List<AodSettingsVertFoldInfo> infoList)
    {
        // Only swaps the reference; the count and the types are read from the list on each query.
        this.mSettingsInfo = infoList;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = null;
        if (viewType == FULL_SCREEN_TYPE)
        {
            view = mLayoutInflater.inflate(R.layout.aod_inner_screen_setting_layout, parent, false);
        }
        else
        {
            view = mLayoutInflater.inflate(R.layout.aod_subscreen_setting_layout, parent, false);
        }
        // The view type is kept in the holder, and RecyclerView only gives a holder to positions
        // of the same type, so binding can switch on it without reading the list.
        return new TabHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position)
    {
        // Without a listener, binding does nothing and the inflated page stays uninitialized. With
        // one, the listener runs on every bind of the holder.
        if (mSettingsInitListen == null)
        {
            return;
        }
        switch (holder.selectType)
        {
            case FULL_SCREEN_TYPE:
                mSettingsInitListen.initFullScreenView(holder.rootView);
                break;
            case SUB_SCREEN_TYPE:
                mSettingsInitListen.initSubScreenView(holder.rootView);
                break;
            // Types other than 1 and 2 get the sub-screen layout but are only logged, never
            // initialized.
            default:
                HnLog.i(TAG, "viewType is: " + holder.selectType);
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return mSettingsInfo != null ? mSettingsInfo.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The 0 fallback is not reached with a null list, because the count is then zero.
        return mSettingsInfo != null ? mSettingsInfo.get(position).getType() : 0;
    }

    public class TabHolder extends RecyclerView.ViewHolder
    {
        private View rootView;

        private int selectType;

        public TabHolder(View itemView, int selectType)
        {
            super(itemView);
            this.rootView = itemView;
            this.selectType = selectType;
        }
    }
}
