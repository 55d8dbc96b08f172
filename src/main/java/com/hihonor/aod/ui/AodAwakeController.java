/*
 * Lets the user pick one of three always-on display modes from a settings row. The constructor
 * hooks the row whose key is ways_display_awake_mode, so a click opens a single-choice dialog, and
 * onResume writes the stored mode's title into that row's summary. The dialog lists a tap entry
 * (an intelligent entry when glance is supported), a scheduled entry and an all-day entry, with a
 * summary line only under the first, worded by whether nudge is supported. Picking an entry stores
 * the mode, timer state and display type through the preference manager, updates the hosting
 * settings activity's switches, closes the dialog and refreshes the summary. The stored display
 * mode doubles as the list position, so it must stay within 0 to 2.
 */
package com.hihonor.aod.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.aod.R;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.SwingConfig;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class AodAwakeController implements Preference.OnPreferenceClickListener
{
    private static final String TAG = "AODAwakeController";
    
    private static final String AOD_WAYS_DISPLAY_AWAKE = "ways_display_awake_mode";
    
    private static final String COLON = ":";
    
    /**
     * Checked position handed to the dialog when the list is empty; -1 leaves every item
     * unchecked.
     */
    private static final int DEFAULT_INDEX = -1;
    
    /**
     * Titles in list order; positions 0, 1 and 2 are the same values the click handler stores as
     * the display mode.
     */
    private static final int[] MODE_TITLES = { R.string.ways_display_awake_tap,
        R.string.ways_display_awake_scheduled, R.string.aod_all_day_display };
    
    /**
     * Each summary array has a single entry, so only the first row gets a summary line and the
     * adapter hides it for the other rows.
     */
    private static final int[] MODE_SUMMARIES = { R.string.ways_display_awake_tapinfo };
    
    private static final int[] MODE_SUMMARIES_NONUDGE = { R.string.ways_display_awake_tapnotice };
    
    /**
     * Used instead of MODE_TITLES when SwingConfig reports glance support; only the first title
     * differs.
     */
    private static final int[] SMART_MODE_TITLES = { R.string.aod_ways_display_awake_intelligent,
        R.string.ways_display_awake_scheduled, R.string.aod_all_day_display };
    
    private static final int[] SMART_MODE_SUMMARIES = { R.string.aod_ways_display_awake_intelligent_info };
    
    private static final int[] SMART_MODE_SUMMARIES_NONUDGE =
        { R.string.aod_ways_display_awake_intelligent_notice };
    
    private final PreferenceScreen mPreferenceScreen;
    
    private final Context mContext;
    
    /**
     * Looked up again on every refresh rather than kept from construction.
     */
    private Preference mSelectMethodPreference;
    
    /**
     * The dialog last built, kept so that a dialog already showing is not rebuilt and onDestroy
     * can dismiss it.
     */
    private AlertDialog mUnlockMethodSelectDialog;
    
    private AODPreferenceManager mAodPreferenceManager;
    
    /**
     * Receives item clicks only, with which as the tapped row's position. Every branch calls into
     * the settings activity, so nothing happens unless the context is that activity, and in that
     * case the dialog also stays open.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (null == dialog)
            {
                return;
            }
            if (!(mContext instanceof AODSettingsActivity))
            {
                return;
            }
            switch(which)
            {
                case 0:
                {
                    // Each branch stores the mode equal to its position and resets the timer
                    // switch state to -1. Only this first mode takes its display type from
                    // SwingConfig; the other modes store 0.
                    mAodPreferenceManager.setDisplayMode(0);
                    mAodPreferenceManager.setTimerSwitchState(-1);
                    ((AODSettingsActivity)mContext).aodTimerSwitchOpen(true);
                    mAodPreferenceManager.setDisplayType(SwingConfig.getDisplayModeType());
                    HnLog.i(TAG, "user switch to tap mode");

                    // Only a choice of the first mode sends a usage report.
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("TapMode", Integer.toString(2));
                    BigDataReporter.report(mContext, 101, params);
                    break;
                }
                case 1:
                {
                    mAodPreferenceManager.setDisplayMode(1);
                    mAodPreferenceManager.setTimerSwitchState(-1);
                    ((AODSettingsActivity)mContext).aodTimerSwitchClose();
                    mAodPreferenceManager.setDisplayType(0);
                    HnLog.i(TAG, "user switch to scheduled mode");
                    break;
                }
                case 2:
                {
                    mAodPreferenceManager.setDisplayMode(2);
                    mAodPreferenceManager.setTimerSwitchState(-1);
                    ((AODSettingsActivity)mContext).aodTimerSwitchOpen(false);
                    mAodPreferenceManager.setDisplayType(0);
                    HnLog.i(TAG, "user switch to all day mode");
                    break;
                }
                default:
                    break;
            }
            ((AODSettingsActivity)mContext).updateScheduledSwitchState();
            // These last steps run after any branch, default included, so the activity's switches,
            // the dialog and the summary end up matching what is stored.
            dialog.dismiss();
            // The refresh reads the mode just stored, so the summary shows the new choice.
            refreshSelectedMethodPreference();
        }
    };
    
    /**
     * Only registers the click listener here; the row's summary is first written when onResume
     * calls refreshSelectedMethodPreference.
     */
    public AodAwakeController(Context context, PreferenceScreen preferenceScreen,
        AODPreferenceManager aodPreferenceManager)
    {
        mContext = context;
        mPreferenceScreen = preferenceScreen;
        mAodPreferenceManager = aodPreferenceManager;
        displayPreference();
    }
    
    public void onResume()
    {
        refreshSelectedMethodPreference();
    }
    
    /**
     * The preference argument is not read, and returning true marks the click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        showDialog();
        return true;
    }
    
    /**
     * The dialog is rebuilt whenever it is not showing, so its titles, summaries and the adapter's
     * selected index match the stored mode at the time it opens.
     */
    private void showDialog()
    {
        if (null == mUnlockMethodSelectDialog || !mUnlockMethodSelectDialog.isShowing())
        {
            mUnlockMethodSelectDialog = onCreateDialog();
        }
        if (null != mUnlockMethodSelectDialog && !mUnlockMethodSelectDialog.isShowing())
        {
            mUnlockMethodSelectDialog.show();
        }
    }
    
    /**
     * Picks the titles by glance support and the summaries by nudge support, which gives four
     * combinations. For example, glance without nudge yields SMART_MODE_TITLES with
     * SMART_MODE_SUMMARIES_NONUDGE. The adapter's radio state and the dialog's checked item both
     * come from the stored mode.
     */
    private AlertDialog onCreateDialog()
    {
        int[] titleArray = MODE_TITLES;
        int[] summaryArray = SwingConfig.isSupportNudge() ? MODE_SUMMARIES : MODE_SUMMARIES_NONUDGE;
        if (SwingConfig.isSupportGlance())
        {
            titleArray = SMART_MODE_TITLES;
            summaryArray = SwingConfig.isSupportNudge() ? SMART_MODE_SUMMARIES : SMART_MODE_SUMMARIES_NONUDGE;
        }
        DisplayModeCheckArrayAdapter adapter =
            new DisplayModeCheckArrayAdapter(mContext, titleArray, summaryArray, getSelectIndex());
        return createUnlockMethodDialog(mContext, adapter, mOnClickListener, null);
    }
    
    private AlertDialog createUnlockMethodDialog(Context context, DisplayModeCheckArrayAdapter adapter,
        android.content.DialogInterface.OnClickListener listener,
        android.content.DialogInterface.OnClickListener negativeListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Every title array has three entries, so the count is not zero here and the stored mode
        // becomes the checked item.
        int selectIndex = adapter.getCount() == 0 ? DEFAULT_INDEX : getSelectIndex();
        builder.setTitle(R.string.ways_display_awake_title);
        // A null listener means the cancel button only closes the dialog and stores nothing.
        builder.setNegativeButton(R.string.cancel, negativeListener);
        builder.setSingleChoiceItems(adapter, selectIndex, listener);
        // Cancelable, so the back key also closes the dialog without storing a choice.
        return builder.setCancelable(true).create();
    }
    
    private void refreshSelectedMethodPreference()
    {
        if (mPreferenceScreen != null)
        {
            // The stored mode indexes the three-entry title arrays directly, so it must be 0, 1 or
            // 2. For example, mode 1 gives the scheduled title in either set.
            int selectIndex = getSelectIndex();
            mSelectMethodPreference = mPreferenceScreen.findPreference(AOD_WAYS_DISPLAY_AWAKE);
            if (mSelectMethodPreference != null)
            {
                // The layout and widget resources are set again on each refresh, together with the
                // summary.
                mSelectMethodPreference.setLayoutResource(R.layout.preference_layout_without_divider);
                mSelectMethodPreference.setWidgetLayoutResource(R.layout.preference_widget_layout);
                if (SwingConfig.isSupportGlance())
                {
                    mSelectMethodPreference.setSummary(SMART_MODE_TITLES[selectIndex]);
                }
                else
                {
                    mSelectMethodPreference.setSummary(MODE_TITLES[selectIndex]);
                }
            }
            else
            {
                HnLog.e(TAG, "mSelectMethodPreference is null");
            }
            // The settings activity is updated even when the row is missing.
            if (mContext instanceof AODSettingsActivity)
            {
                ((AODSettingsActivity)mContext).updateScheduledSwitchState();
            }
        }
        else
        {
            HnLog.w(TAG, "mPreferenceScreen is null");
        }
    }
    
    private int getSelectIndex()
    {
        // Mode values and list positions are the same numbers, so no mapping is done.
        return mAodPreferenceManager.getDisplayMode();
    }
    
    private void displayPreference()
    {
        if (mPreferenceScreen != null)
        {
            Preference root = mPreferenceScreen.findPreference(AOD_WAYS_DISPLAY_AWAKE);
            if (root != null)
            {
                root.setOnPreferenceClickListener(this);
            }
            else
            {
                HnLog.e(TAG, "mPreferenceScreen root is null");
            }
        }
    }
    
    /**
     * Dismisses the last dialog built, whether or not it is showing, so it is not left up after
     * the host goes away.
     */
    public void onDestroy()
    {
        if (null != mUnlockMethodSelectDialog)
        {
            mUnlockMethodSelectDialog.dismiss();
        }
    }
    
    /**
     * Supplies the dialog rows. Each row gets a title, gets a summary only where the summary array
     * has an entry, and gets a radio button marked only at the index fixed at construction.
     */
    private static class DisplayModeCheckArrayAdapter extends BaseAdapter
    {
        private Context activity;
        
        private int[] titles;
        
        private int[] summaries;
        
        private int index;
        
        DisplayModeCheckArrayAdapter(Context context, int[] titleArray, int[] summaryArray, int selectIndex)
        {
            activity = context;
            titles = titleArray;
            summaries = summaryArray;
            index = selectIndex;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            HwRadioButton checkBox;
            HwTextView title;
            HwTextView summary;
            // A newly inflated row is tagged with a ViewHolder, so a recycled row skips the view
            // lookups.
            if (view == null)
            {
                LayoutInflater factory = LayoutInflater.from(activity);
                view = factory.inflate(R.layout.aod_dialog_item, parent, false);
                title = view.findViewById(R.id.title);
                summary = view.findViewById(R.id.summary);
                checkBox = view.findViewById(R.id.radioButton);
                ViewHolder holder = new ViewHolder();
                holder.title = title;
                holder.summary = summary;
                holder.radioStatus = checkBox;
                view.setTag(holder);
            }
            else
            {
                Object object = view.getTag();
                // A recycled view without a ViewHolder tag is returned as it is and keeps its old
                // content.
                if (object instanceof ViewHolder)
                {
                    ViewHolder holder = (ViewHolder)object;
                    title = holder.title;
                    summary = holder.summary;
                    checkBox = holder.radioStatus;
                }
                else
                {
                    HnLog.w(TAG, "itemView getTag not ViewHolder");
                    return view;
                }
            }
            title.setText(titles[position]);
            // With one-entry summary arrays, position 0 shows its summary and positions 1 and 2
            // hide it. The text is cleared as well, so a recycled row shows nothing stale.
            if (position < summaries.length)
            {
                summary.setVisibility(View.VISIBLE);
                summary.setText(summaries[position]);
            }
            else
            {
                summary.setVisibility(View.GONE);
                summary.setText(null);
            }
            // Marks the row that matches the stored mode through the selected state, not the
            // checked state.
            checkBox.setSelected(position == index);
            return view;
        }
        
        @Override
        public int getCount()
        {
            // The count follows the titles; the summary array may be shorter.
            return titles.length;
        }
        
        @Override
        public Object getItem(int position)
        {
            // Rows are bound by position straight from the resource arrays, so no item object is
            // returned.
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        private static class ViewHolder
        {
            HwTextView title;
            
            HwTextView summary;
            
            HwRadioButton radioStatus;
        }
    }
}
