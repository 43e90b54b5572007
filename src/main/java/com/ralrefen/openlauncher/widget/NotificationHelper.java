package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.widget.Toast;

import com.launcher.launcher2022.R;

/**
 * The hint shown while the system's notification access list opens: which entry to turn on.
 */
public class NotificationHelper {
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void show() {
        Toast.makeText(context.getApplicationContext(),
                context.getString(R.string.notification_helper_msg, context.getString(R.string.app_name)),
                Toast.LENGTH_LONG).show();
    }
}
