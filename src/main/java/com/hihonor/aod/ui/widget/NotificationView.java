/*
 * Holds a single notification icon inside a frame. The image view is looked up once inflation
 * finishes, and updateView puts the given drawable into it.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.aod.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 展示一个通知图标
 *
 */
public class NotificationView extends FrameLayout {

    private HwImageView mNotificationIcon;

    public NotificationView(Context context) {
        super(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        mNotificationIcon = findViewById(R.id.notification_id);
    }

    /**
     * 设置ICON图标
     *
     * @param drawable drawable
     */
    public void updateView(Drawable drawable) {
        // Looks the image up again in case updateView runs before onFinishInflate has set the
        // field.
        if (mNotificationIcon == null) {
            initViews();
        }
        // A null drawable leaves the previous image in place.
        if (mNotificationIcon != null && drawable != null) {
            mNotificationIcon.setImageDrawable(drawable);
        }
    }
}
