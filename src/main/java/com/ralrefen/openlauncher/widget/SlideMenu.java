package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.settings.SettingsWidgets;

/**
 * Left of the desktop: the widgets of SMChild.
 */
public class SlideMenu extends ScrollView {
    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Its add button opens the widget picker, which then adds to the slide menu.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.slideMenu_tvAddWidget).setOnClickListener(v -> getContext().startActivity(
                new Intent(getContext(), SettingsWidgets.class).putExtra(SettingsWidgets.EXTRA_SLIDE_MENU, true)));
    }

    public SMChild getSmChild() {
        return findViewById(R.id.smChild);
    }
}
