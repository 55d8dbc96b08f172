/*
 * A black-backed view, added to the window manager, that holds an InfoView from the info_view
 * layout. create adds the view to the window once, guarded by a flag that dismiss clears after
 * removal, so create and dismiss must alternate for the view to be added again. show and hide
 * change only the InfoView's visibility while the container stays visible, and refresh forwards to
 * the InfoView.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;

public class DefaultClockView extends AODBaseClockView
{
    private static final String TAG = "DefaultClockView";

    /**
     * True between a successful create and the next dismiss; create does nothing while it is set.
     */
    private boolean mIsViewExisted;

    private InfoView mInfoView;

    public DefaultClockView(Context context, int displayType)
    {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void create()
    {
        if (!mIsViewExisted)
        {
            if (mWindowManager == null)
            {
                Object systemServiceObj = getContext().getSystemService(Context.WINDOW_SERVICE);
                // Without a window manager nothing is added and the flag stays false, so a later
                // create tries again.
                if (!(systemServiceObj instanceof WindowManager))
                {
                    HnLog.i(TAG, "get getSystemService failed");
                    return;
                }
                mWindowManager = (WindowManager)systemServiceObj;
            }
            // A window token means the view is still attached, so it is removed first, since
            // adding a view that is already added would throw.
            if (null != this.getWindowToken())
            {
                mWindowManager.removeViewImmediate(this);
            }
            inflateLayout();
            setVisibility(View.VISIBLE);
            mWindowManager.addView(this, createLayoutParams());
            addFakeView();
            mIsViewExisted = true;
        }
    }

    public void inflateLayout()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (null == layoutInflater)
        {
            return;
        }
        // Inflates into this view and then hides the InfoView, so nothing shows until show() is
        // called. The layout of an earlier create is removed first, so the lookup finds this one.
        removeAllViews();
        layoutInflater.inflate(R.layout.info_view, this);
        mInfoView = (InfoView)findViewById(com.hihonor.aod.R.id.info_view);
        hide();
    }

    @Override
    public void dismiss()
    {
        if (mIsViewExisted)
        {
            HnLog.i(TAG, "dismiss GONE");
            setVisibility(View.GONE);
            // Removal exceptions are only logged and the flag is still cleared, so a later create
            // adds the view afresh.
            try
            {
                mWindowManager.removeViewImmediate(this);
            }
            catch (IllegalStateException e)
            {
                HnLog.e(TAG, "dismiss exception: " + e.toString());
            }
            catch (IllegalArgumentException e)
            {
                HnLog.e(TAG, "dismiss exception: " + e.toString());
            }
            mIsViewExisted = false;
        }
    }

    @Override
    public void show()
    {
        HnLog.i(TAG, "show View.VISIBLE");
        if (null != mInfoView)
        {
            mInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide()
    {
        // Keeps the black container visible and hides only the InfoView, so the view still covers
        // its window area.
        setVisibility(View.VISIBLE);
        HnLog.i(TAG, "hide View.INVISIBLE");
        if (null != mInfoView)
        {
            HnLog.i(TAG, "E7.INVISIBLE");
            mInfoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh(int refreshType)
    {
        // Does nothing until inflateLayout has found the InfoView; the refresh type is passed
        // through with the second argument fixed to true.
        if (null != mInfoView)
        {
            HnLog.i(TAG, "refresh light=" + refreshType);
            mInfoView.refresh(refreshType, true);
        }
    }
}
