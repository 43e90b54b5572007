/*
 * Draws two drawables as one. The icon is drawn first, over the full bounds. The badge is drawn on
 * top, shrunk to a third and anchored at the bottom-right corner. Sizing comes from the icon
 * alone, while alpha and color filter reach both layers.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A shortcut icon: the shortcut's drawable over the whole bounds and its app's icon as a badge
 * in the bottom-right third.
 */
public class LayeredDrawable extends Drawable {
    private final Drawable icon;
    private final Drawable badge;

    public LayeredDrawable(Drawable icon, Drawable badge) {
        this.icon = icon;
        this.badge = badge;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Both layers take the full bounds (they may be one and the same drawable); draw
        // shrinks the badge with the canvas.
        if (icon != null) icon.setBounds(bounds);
        if (badge != null) badge.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon != null) icon.draw(canvas);
        if (badge != null) {
            Rect bounds = getBounds();
            // Restoring to this saved count undoes the scale, so later drawing on the same canvas
            // is not shrunk.
            int save = canvas.save();
            // Scaling by 1/3 about the bottom-right corner maps the full bounds onto the last
            // third in each direction; for bounds 0,0,90,90 the badge lands at 60,60,90,90.
            canvas.scale(1 / 3f, 1 / 3f, bounds.right, bounds.bottom);
            badge.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size follows the icon only; with no icon, -1 means no intrinsic size.
        return icon != null ? icon.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return icon != null ? icon.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (icon != null) icon.setAlpha(alpha);
        if (badge != null) badge.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (icon != null) icon.setColorFilter(colorFilter);
        if (badge != null) badge.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // This always reports translucent, whatever the layers are, so callers never treat the
        // combined icon as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
