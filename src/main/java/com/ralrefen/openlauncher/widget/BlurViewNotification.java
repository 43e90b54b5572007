/*
 * Plain View with only the inflation constructor, so it is created from layouts; it draws nothing
 * beyond the background it is given.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frosted panel drawn behind a notification card and the media card; its look is the
 * background the layout gives it. A custom icon pack takes it out and draws its own background.
 */
public class BlurViewNotification extends View {
    public BlurViewNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
