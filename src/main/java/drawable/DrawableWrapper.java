/*
 * Passes drawing, bounds, alpha and color filter through to one inner drawable, so it can stand in
 * wherever a Drawable is expected. Every method works even when the inner drawable is null.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An app icon as the launcher draws it: the wrapped drawable stretched over this drawable's
 * bounds, keeping its intrinsic size.
 */
public class DrawableWrapper extends Drawable {
    private final Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Forwarding the bounds is what stretches the inner drawable over this one; without it,
        // the inner drawable would draw at whatever bounds it had before.
        if (drawable != null) drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable value for "no intrinsic size", returned when nothing is wrapped.
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // With nothing wrapped, nothing is drawn, so the drawable reports itself as transparent.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
