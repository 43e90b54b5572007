/*
 * Vertical letter index shown beside the app list. refreshLetters fills the text with the distinct
 * first characters of the apps, one per line, in the order the apps are listed. Touches along the
 * strip are turned into one of those letters for the registered listener. The letters list is the
 * state shared by both steps, so refreshLetters must run before a touch can select anything.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrefen.openlauncher.model.App;
import com.huyanh.base.view.TextViewExt;

import java.util.ArrayList;

import app.popup.AppManager;

public class FastScrollView extends TextViewExt {
    /**
     * The index last reported to the listener; -1 means nothing has been reported since the last
     * press.
     */
    private int selectedIndex = -1;
    private final ArrayList<String> letters = new ArrayList<>();
    private FastScrollListener listener;

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshLetters() {
        letters.clear();
        StringBuilder builder = new StringBuilder();
        for (App app : AppManager.getInstance(getContext()).getApps()) {
            if (!letters.contains(app.getFirstChar())) {
                letters.add(app.getFirstChar());
                if (builder.length() != 0) {
                    builder.append("\n");
                }
                builder.append(app.getFirstChar());
            }
        }
        setText(builder.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedIndex = -1;
        }
        // Touches above or below the view are consumed but select nothing.
        if (event.getY() < 0 || event.getY() > getHeight()) {
            return true;
        }
        // Each letter gets an equal slice of the height: with 520 px and 26 letters each slice is
        // 20 px, so y = 95 gives index 4.
        float itemHeight = (float) getHeight() / letters.size();
        int index = (int) (event.getY() / itemHeight);
        // Moves within the same slice are dropped, so the listener hears each letter once per
        // change; ACTION_DOWN resets this so a fresh tap reports again.
        if (index == selectedIndex) {
            return true;
        }

        // This bound check covers a touch exactly on the bottom edge, where the index equals the
        // list size.
        if (listener != null && letters.size() > index) {
            selectedIndex = index;
            listener.onLetterChanged(letters.get(index));
        }
        return true;
    }

    public void setFastScrollViewListener(FastScrollListener listener) {
        this.listener = listener;
    }

    public interface FastScrollListener {
        void onLetterChanged(String letter);
    }
}
