/*
 * Shows an explanation screen with two actions: the back image finishes the activity, and the open
 * button starts the system accessibility settings screen.
 */
package com.ralrefen.openlauncher.activity.tmp;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/** Explains the accessibility service and opens the system's accessibility settings. */
public class AccessibilityServiceSettingsActivity extends AppCompatActivity {
    @BindView(R.id.activity_settings_accessibility_ivBack)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_accessibility);
        // This call must come after setContentView, because ButterKnife looks up ivBack in the
        // hierarchy that call creates; if it ran earlier, ivBack would stay null when its listener
        // is set.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(v -> finish());
        findViewById(R.id.activity_settings_accessibility_tvOpen).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)));
    }
}
