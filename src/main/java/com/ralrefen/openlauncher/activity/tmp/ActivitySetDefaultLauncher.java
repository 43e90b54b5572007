/*
 * Has no screen of its own: onCreate calls DefaultLauncherHelper.show, maps the result type the
 * listener reports onto setDefault, and then finishes the activity.
 */
package com.ralrefen.openlauncher.activity.tmp;

import android.app.Activity;
import android.os.Bundle;

import app.popup.DefaultLauncherHelper;

public class ActivitySetDefaultLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DefaultLauncherHelper.show(this, new DefaultLauncherHelper.DefaultLauncherListener() {
            @Override
            public void onResult(int type) {
                // Type 1 calls setDefault with true and type 2 with false; any other type calls
                // neither, but the activity still finishes.
                if (type == 1) {
                    DefaultLauncherHelper.setDefault(ActivitySetDefaultLauncher.this, true);
                } else if (type == 2) {
                    DefaultLauncherHelper.setDefault(ActivitySetDefaultLauncher.this, false);
                }
                finish();
            }
        });
    }
}
