/*
 * Lets the user pull colors from a chosen picture to make always-on-display art images. onCreate
 * reads the "styleName" and "image_path" extras and decodes the image, downsampled to the screen
 * size. onResume builds the window and views and binds the button listener. On a click, the
 * listener runs the color algorithm and stores the bitmaps in DataManager, then returns RESULT_OK
 * and finishes. attachBaseContext runs before onCreate and creates the ResourcesOverride that the
 * animation branch reuses.
 */
package com.hihonor.aod.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.aod.R;
import com.hihonor.aod.algorithm.graphicsaod.ResourcesOverride;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.GetColorBitmapFormAlgorithm;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.reflect.Field;

/**
 * Extract color activity.
 * The activity to parse the selected picture's color and generate color aod pictures.
 */
public class ExtractColorActivity extends BaseActivity {
    private static final String TAG = "ExtractColourActivit";

    /**
     * Results are handed back through DataManager's temporary bitmap slots rather than through the
     * result intent, whose bundle is empty.
     */
    View.OnClickListener mExtractColorButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context mContext = getApplicationContext();
            if (mContext == null) {
                HnLog.i(TAG, "add context = null");
                return;
            }

            // This branch passes the bitmap and the resource override to the algorithm and stores
            // nothing in DataManager itself.
            if (isAnimation) {
                GetColorBitmapFormAlgorithm.getDefaultAnimationDrawable(mContext,
                    mResourcesOverride, mExtractImageBitmap);
            } else {
                boolean isDual = MultiDpiUtil.isDual(mContext);
                DataManager dataManager = DataManager.getInstance(mContext);
                String[] mChildStyleNames = dataManager.getChildStyleNames();

                // With no child style names the listener returns before setResult and finish, so
                // the activity stays open.
                if (mChildStyleNames == null || mChildStyleNames.length == 0) {
                    return;
                }
                for (int i = 0; i < mChildStyleNames.length; i++) {
                    // store art main pic
                    String artStyleName = mChildStyleNames[i];
                    // The algorithm and the camera-color store use the suffixed name, while the
                    // child store below keeps the plain name; for example
                    // "artStyleMondrianClockOne" becomes "artStyleMondrianClockOne_dual".
                    if (isDual) {
                        artStyleName = artStyleName + "_dual";
                    }
                    Bitmap mainCanvasBitmap = GetColorBitmapFormAlgorithm
                        .getGraphicsAodFromPicture(mContext, mExtractImageBitmap, artStyleName);

                    // Only the selected style's bitmap becomes the main temporary bitmap. If the
                    // "styleName" extra was absent, the field is null, equals returns false, and
                    // no main bitmap is stored.
                    if (mChildStyleNames[i].equals(mSelecteChildStyleName)) {
                        // The key is chosen by substring. "artStyleMondrianClockOne" goes to the
                        // Mondrian key, and any name without "artStyleMondrianClock" falls to the
                        // Memphis key.
                        if (mSelecteChildStyleName.contains("artStyleMondrianClock")) {
                            dataManager.setArtMainTemporaryBitmap(mainCanvasBitmap,
                                "artStyleMondrianClock");
                        } else {
                            dataManager.setArtMainTemporaryBitmap(mainCanvasBitmap,
                                "artStyleMemphisClock");
                        }
                    }
                    // store child style and camera color pics
                    dataManager.setArtChildTemporaryBitmap(mainCanvasBitmap, mChildStyleNames[i]);
                    dataManager.setCameraColorTemporaryBitmap(mainCanvasBitmap, artStyleName);
                }
            }

            Bundle bundle = new Bundle();
            Intent intent = new Intent(ExtractColorActivity.this, PreviewArtStyleActivity.class);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Decoded once in onCreate; it stays null if decoding fails, and setupViews then leaves the
     * image view empty.
     */
    private Bitmap mExtractImageBitmap = null;

    private HwImageView mExtractImageView = null;
    private HwButton mExtractColorButton = null;

    private ResourcesOverride mResourcesOverride;

    /**
     * Starts false, so the per-style loop runs unless this is set to true.
     */
    private Boolean isAnimation = false;

    /**
     * This default is overwritten in onCreate by the "styleName" extra, which may be null.
     */
    private String mSelecteChildStyleName = "artStyleMondrianClockOne";

    @Override
    protected void attachBaseContext(Context base) {
        // With a null base nothing is attached and mResourcesOverride stays null.
        if (base == null) {
            return;
        }

        mResourcesOverride = new ResourcesOverride(base.getResources(), base.getPackageName());

        Resources resources = base.getResources();
        // Builds a separate configuration context so that the reflective swap below changes only
        // this new context's resources.
        Context context = base.createConfigurationContext(
            new Configuration(resources.getConfiguration()));
        try {
            // getDeclaredField searches only the runtime class itself. If the field is missing or
            // inaccessible, the failure is logged and the context keeps its normal resources.
            Field mResources = context.getClass().getDeclaredField("mResources");
            mResources.setAccessible(true);
            mResources.set(context, mResourcesOverride);
        } catch (NoSuchFieldException e) {
            HnLog.i(TAG, "attachBaseContext NoSuchFieldException");
        } catch (IllegalAccessException e) {
            HnLog.i(TAG, "attachBaseContext IllegalAccessException");
        }
        // super receives the new context whether or not the swap succeeded.
        super.attachBaseContext(context);
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the cursor is null
     * or empty, or when the query throws.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, selection, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            }
        } catch (SQLiteException e1) {
            HnLog.w(TAG, "getImagePath SQLiteException. ");
        } catch (OperationCanceledException e2) {
            HnLog.w(TAG, "getImagePath OperationCanceledException.");
        } catch (SecurityException e3) {
            HnLog.w(TAG, "getImagePath fail for SecurityException.");
        } catch (Exception e) {
            HnLog.w(TAG, "getImagePath fail for exception.");
        } finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Decodes in two passes. The bounds-only pass reads the image size without allocating pixels,
     * then the sample size is computed against the screen size. With inSampleSize 4, a 4000x3000
     * image decodes to 1000x750. The second decode returns null for an unreadable file.
     */
    private Bitmap getBitmapFromPath(String imagePath) {
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = (int) BitmapUtils.calculateSampleSize(options,
                UiUtils.getScreenSize(this));
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imagePath, options);
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    private void initWindowFlags() {
        View decor = getWindow().getDecorView();
        if (decor != null) {
            // Lets content lay out under the status bar. The cutout mode and transparent
            // status-bar color below make the picture extend behind it.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.layoutInDisplayCutoutMode
            = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        getWindow().setAttributes(layoutParams);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        getActionBar().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        // A missing bundle or image path finishes the activity before the action bar is set up, so
        // the later steps assume both are present.
        if (extras == null) {
            HnLog.i(TAG, "extras is illegal.");
            finish();
            return;
        }
        mSelecteChildStyleName = extras.getString("styleName");
        String imagePath = extras.getString("image_path");
        if (imagePath == null) {
            HnLog.i(TAG, "image path is null");
            finish();
            return;
        }
        mExtractImageBitmap = getBitmapFromPath(imagePath);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        initWindowFlags();
        setContentView(R.layout.extract_colour_from_pic);

        if (getActionBar() != null) {
            // Show the Up button in the action bar.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupViews();
    }

    private void setupViews() {
        mExtractImageView = findViewById(R.id.extract_pic);
        // The null checks let a layout without these ids, or a failed decode, skip the binding
        // instead of throwing.
        if ((mExtractImageView != null) && (mExtractImageBitmap != null)) {
            mExtractImageView.setImageBitmap(mExtractImageBitmap);
        }
        mExtractColorButton = findViewById(R.id.extract_color_button);
        if (mExtractColorButton != null) {
            mExtractColorButton.setOnClickListener(mExtractColorButtonListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            // Finishing here skips setResult, so the caller gets Activity's default
            // RESULT_CANCELED.
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
