/*
 * Builds a square control-center tile that holds either a themed icon (type 0) or a
 * RingProgressView (types 1 and 2). It can also run a three-step countdown over the ring before
 * calling a StartListener. Icon and ring views are created in posted runnables because they copy
 * the tile's width and height, which are still zero while the tile is being built. startCountdown
 * adds a centred number that fades in and out once per step through updateCount until the count
 * reaches zero. resetRecorder cancels that chain and returns the ring and background to idle, and
 * with a custom icon pack the backgrounds come from the pack's theme config.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.ralrefen.openlauncher.theme.IconPackManager;
import com.huyanh.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import app.popup.StartListener;

import utils.Logger;

public class CCItemDb extends RelativeLayout {
    private TextView countText;
    private int count;
    public RingProgressView ringView;
    /**
     * 0 shows an icon via setImageResource, and 1 and 2 show a ring; only type 1 swaps between the
     * idle and enabled backgrounds.
     */
    private int type = 0;
    /**
     * Index into the theme's 1x1 backgrounds; -1 means none.
     */
    private int backgroundIndex = -1;

    /**
     * Length of each fade, so every number is on screen for about 1000 ms and a full countdown
     * takes about 3 s.
     */
    private final int animDuration = 500;

    private StartListener listener;

    /**
     * Ends the ring's counting state and plays the recorder animation, as the end of a countdown
     * does, but without calling the listener.
     */
    public void stopAnimation() {
        if (ringView != null) {
            ringView.counting = false;
            ringView.invalidate();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder);
            ringView.startAnimation(animation);
        }
    }

    public void startCountdown(StartListener listener) {
        this.listener = listener;
        // Posted so the count view is sized after layout; the new listener replaces any earlier
        // one.
        post(this::addCountView);
    }

    /**
     * Each call shows one number. At zero or below it fires the listener, stops the ring and, for
     * type 1, sets the enabled background.
     */
    private void updateCount() {
        if (count <= 0) {
            if (listener != null)
                listener.onStart();

            if (ringView != null) {
                ringView.counting = false;
                ringView.invalidate();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder);
                ringView.startAnimation(animation);
            }

            if (type == 1)
                setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);

        } else {
            if (ringView != null) {
                ringView.counting = true;
                ringView.invalidate();
            }

            countText.setText("" + count);
            countText.animate().setDuration(animDuration).alpha(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The same listener handles both fades. Alpha 1 means the fade-in ended, so a
                    // fade-out starts; otherwise the fade-out ended, so the count drops and the
                    // next number begins. Trace: "3" fades in and out, count becomes 2, and so on
                    // until "1" fades out, count becomes 0 and the listener fires.
                    if (countText.getAlpha() == 1f) {
                        countText.animate().setDuration(animDuration).alpha(0f).setListener(this).start();
                    } else {
                        count--;
                        updateCount();
                    }
                }
            }).start();
        }
    }


    /**
     * Attributes are read before applyTheme because the themed background depends on
     * backgroundIndex.
     */
    public CCItemDb(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CCItemDb);
            setAttributes(ta);
            ta.recycle();
        }

        applyTheme();

    }

    /**
     * Changes nothing unless a custom icon pack is active and the background index is
     * non-negative.
     */
    private void applyTheme() {
        if (IconPackManager.get().customIconPack()) {
            if (backgroundIndex >= 0) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_11(backgroundIndex).getDrawableBg());
            }
        }
    }

    private void addIconView(int res) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen._14sdp);
        imageView.setPadding(padding, padding, padding, padding);
        // With icon_style 0 the icon is tinted: the four listed drawables take the selected
        // colour, and every other icon takes the normal colour.
        if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
            if (res == R.drawable.control_center_ic_dark
                    || res == R.drawable.control_center_ic_rotate_lock
                    || res == R.drawable.control_center_ic_silent_enable
                    || res == R.drawable.control_center_ic_flash_on)
                imageView.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
            else imageView.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
        }
        // Sized from the tile's current size, so this must run after layout, as the posted call in
        // setImageResource ensures.
        LayoutParams layoutParams = new LayoutParams(getWidth(), getHeight());
        imageView.setLayoutParams(layoutParams);
        // Clearing the children makes repeated calls replace the icon rather than stack a second
        // one.
        removeAllViews();
        addView(imageView, layoutParams);
        imageView.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(res));
    }


    private void addRingView() {

        ringView = new RingProgressView(getContext());
        ringView.setWillNotDraw(false);
        LayoutParams layoutParams = new LayoutParams(getWidth(), getHeight());
        ringView.setLayoutParams(layoutParams);
        // Replacing all children also removes any count text, leaving only the ring.
        removeAllViews();
        addView(ringView, layoutParams);
        ringView.postInvalidate();
    }

    private void addCountView() {
        if (ringView != null) {
            ringView.counting = true;
            ringView.invalidate();
        }
        // The count view of an earlier countdown goes before a new one takes its place.
        removeView(countText);
        countText = new TextView(getContext());
        countText.setTextColor(Color.WHITE);
        countText.setAlpha(0f);
        countText.setGravity(Gravity.CENTER);
        countText.setTypeface(BaseTypeface.STYLE.Roboto.getRegular());
        countText.setPadding(0, 0, 0, 6);
        // The number box is the tile size divided by 2.3 and centred; a 230 px tile gives a 100 px
        // box.
        LayoutParams layoutParams = new LayoutParams((int) (getWidth() / 2.3f), (int) (getHeight() / 2.3f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        countText.setLayoutParams(layoutParams);
        addView(countText, layoutParams);
        // The text autosizes from 1 to 100 sp in steps of 1.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(countText, 1, 100, 1, TypedValue.COMPLEX_UNIT_SP);
        // Every countdown starts at 3, however far an earlier one had got.
        count = 3;
        updateCount();
    }

    private void setAttributes(TypedArray a) {

        // The background index stays -1, meaning no themed background, when the attribute is
        // absent.
        if (a.hasValue(R.styleable.CCItemDb_ccBackgroundIndex)) {
            backgroundIndex = a.getInt(R.styleable.CCItemDb_ccBackgroundIndex, -1);
        }
    }

    /**
     * Returns the ring to idle, cancels any running animation, including a countdown's, so its
     * listener no longer starts, and gives type 1 its idle background.
     */
    public void resetRecorder() {
        if (countText != null) {
            countText.animate().setListener(null).cancel();
            countText.setAlpha(0f);
        }

        if (ringView != null) {
            ringView.counting = false;
            ringView.invalidate();
        }
        try {
            if (ringView != null) {
                if (ringView.getAnimation() != null) {
                    ringView.getAnimation().cancel();
                    ringView.getAnimation().reset();
                }

                ringView.clearAnimation();
            }

        } catch (Exception e) {
            Logger.e("ccItemDbRecorder", e);
        }

        // Type 1 returns to the idle background, which a custom pack maps to the indexed theme
        // background.
        if (type == 1) setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
    }

    /**
     * The tile is forced square: the height is set to the measured width, whatever the height spec
     * says.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        // Forwarded so the ring redraws together with the tile.
        if (ringView != null) ringView.postInvalidate();
    }

    /**
     * With a custom icon pack, the idle drawable maps to the indexed theme background (left
     * unchanged when the index is -1), and any other resource maps to the theme's enabled
     * background. Without a pack, the resource is used directly.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (IconPackManager.get().customIconPack()) {
            if (resid == R.drawable.control_center_bg_bt_1x1) {
                if (backgroundIndex >= 0)
                    setBackground(IconPackManager.get().themeConfig.cc.getBackground_11(backgroundIndex).getDrawableBg());
            } else {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_11_enable().getDrawableBg());
            }
        } else
            super.setBackgroundResource(resid);
    }

    public void setImageResource(int res) {
        // Ignored unless type is 0 at the time of the call.
        if (type == 0) post(() -> addIconView(res));
    }

    public void setType(int type) {
        this.type = type;
        // Any other type adds no view.
        switch (type) {
            case 1:
            case 2:
                post(this::addRingView);
                break;
        }
    }

}
