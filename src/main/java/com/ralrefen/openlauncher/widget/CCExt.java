/*
 * Shows a thin strip in its own overlay window at the right edge of the screen. A leftward drag on
 * it opens OverlayService's shared controlCenter panel, and after a long press the strip can be
 * moved up and down. initWindow sizes the strip, centres it vertically and binds its child views;
 * onTouchEvent drives everything else from raw screen coordinates. A press schedules
 * runnableLongClick, and each move then cancels it, moves the window while longPressed is set, or
 * pushes drag progress to the panel. The touch handler and the runnable share layoutParams and
 * longPressed, and every updateViewLayout call needs the strip already added to windowManager.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import base.BaseApplication;

import app.weather.PanelConfig;

import utils.CommonUtils;
import utils.Logger;

public class CCExt extends FrameLayout {
    /**
     * Kept as a field because the long-press runnable and the touch handler change its width and y
     * and push it back through updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams = null;

    @BindView(R.id.view_ccext_line0)
    View line0;
    @BindView(R.id.view_ccext_line1)
    View line1;
    @BindView(R.id.ivMove)
    ImageView ivMove;

    private WindowManager windowManager;

    public CCExt(Context context) {
        super(context);
        initWindow();
    }

    private void initWindow() {
        windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        // Android O and later reject TYPE_PHONE for overlays and need TYPE_APPLICATION_OVERLAY.
        // Both branches build the same 12sdp by 100sdp translucent window that never takes focus,
        // so key input stays with the windows below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            layoutParams = new WindowManager.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen._12sdp),
                    getResources().getDimensionPixelSize(R.dimen._100sdp),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        else
            layoutParams = new WindowManager.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen._12sdp),
                    getResources().getDimensionPixelSize(R.dimen._100sdp),
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

        // With RIGHT gravity, x is measured from the right edge, so x = 0 pins the strip flush
        // against it.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = 0;
        // vertically centred on the screen
        layoutParams.y = BaseApplication.getInstance().getScreenHeight() / 2 - getResources().getDimensionPixelSize(R.dimen._100sdp) / 2;
        setLayoutParams(layoutParams);

        // Inflated without a parent, then added to fill the whole strip.
        View view = FrameLayout.inflate(getContext(), R.layout.view_ccext, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Binding runs after inflation so that line0, line1 and ivMove exist before any touch
        // event or the runnable reads them.
        ButterKnife.bind(this, view);
    }

    /**
     * The window y and the finger position are captured on ACTION_DOWN, and every later move is
     * measured from them.
     */
    private int startY;
    private float touchStartY;
    private float touchStartX;
    private boolean longPressed = false;
    /**
     * Runs once the finger has stayed down long enough: it vibrates, widens the strip to 60sdp,
     * shows the move handle and highlights line0, which switches ACTION_MOVE into repositioning.
     * Errors are only logged, so a failed layout update leaves the strip narrow.
     */
    private Runnable runnableLongClick = new Runnable() {
        @Override
        public void run() {
            try {
                CommonUtils.vibrate(getContext(), 24);
                longPressed = true;
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen._60sdp);
                windowManager.updateViewLayout(CCExt.this, layoutParams);
                ivMove.setVisibility(View.VISIBLE);
                line0.setBackgroundResource(R.drawable.ccext_bg_selected);
            } catch (Exception e) {
                Logger.e("runnableLongClick", e);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = layoutParams.y;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                longPressed = false;
                removeCallbacks(runnableLongClick);
                // Any pending callback is removed first so one press never has two runs queued.
                // The delay is twice the system long-press timeout, e.g. 1000 ms for a 500 ms
                // timeout.
                postDelayed(runnableLongClick, ViewConfiguration.getLongPressTimeout() * 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                removeCallbacks(runnableLongClick);

                // A visible handle means the long press widened the strip. It returns to 12sdp,
                // and line0 is hidden and then shown again 200 ms later by showLine0.
                if (ivMove.getVisibility() != View.GONE) {
                    ivMove.setVisibility(View.GONE);
                    line0.setVisibility(View.GONE);
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen._12sdp);
                    windowManager.updateViewLayout(this, layoutParams);
                    line0.setBackgroundResource(R.drawable.ccext_bg);
                    postDelayed(() -> showLine0(), 200);
                }


                // The panel stays open only if the drag has brought its alpha to at least 0.2;
                // otherwise it closes.
                if (OverlayService.overlayService != null)
                    if (OverlayService.overlayService.controlCenter != null) {
                        if (OverlayService.overlayService.controlCenter.getAlpha() >= 0.2f) {
                            OverlayService.overlayService.controlCenter.setPanelVisible(true);
                        } else {
                            OverlayService.overlayService.controlCenter.setPanelVisible(false);
                        }
                    }
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getRawX() - touchStartX;
                if (!longPressed) {
                    // Horizontal travel of 40 px or more before the long press fires cancels it,
                    // so a swipe towards the panel never turns into a move.
                    if (Math.abs(dX) >= 40) {
                        removeCallbacks(runnableLongClick);
                    }
                }
                if (longPressed) {
                    float dY = event.getRawY() - touchStartY;
                    // The window follows the vertical finger travel from its starting y, with no
                    // clamping to the screen: starting at y 850 and dragging 120 px up gives y
                    // 730.
                    layoutParams.y = (int) (startY + dY);
                    windowManager.updateViewLayout(CCExt.this, layoutParams);
                }

                if (OverlayService.overlayService != null) {
                    RelativeLayout controlCenter = OverlayService.overlayService.controlCenter;
                    if (controlCenter != null) {
                        // A drag to the right, or no horizontal drag at all, hides the panel and
                        // resets its progress to zero.
                        if (dX >= 0) {
                            if (controlCenter.getVisibility() != View.GONE)
                                OverlayService.overlayService.controlCenter.setVisibility(View.GONE);
                            OverlayService.overlayService.controlCenter.setDragProgress(0f, 0f);
                        } else {
                            if (controlCenter.getVisibility() != View.VISIBLE)
                                OverlayService.overlayService.controlCenter.setVisibility(View.VISIBLE);
                            // A leftward drag gives progress width / dragDistance, capped at 1.
                            // With dragDistance 600, dX -300 gives 0.5; dX -900 gives 1 while
                            // width stays 900.
                            float width = -(dX);
                            float progress = Math.min(width / PanelConfig.dragDistance, 1f);
                            OverlayService.overlayService.controlCenter.setDragProgress(progress, width);
                        }
                    }
                }

                break;
        }
        // Every event is consumed so the strip keeps receiving the rest of the gesture.
        return true;
    }

    private void showLine0() {
        line0.setVisibility(View.VISIBLE);
    }


}
