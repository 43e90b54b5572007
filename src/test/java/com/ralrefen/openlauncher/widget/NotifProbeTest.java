package com.ralrefen.openlauncher.widget;

import static org.robolectric.Shadows.shadowOf;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifProbeTest {
    @Test
    public void probe() {
        MediaSession session = new MediaSession(RuntimeEnvironment.getApplication(), "p");
        final String[] got = {"none"};
        session.setCallback(new MediaSession.Callback() {
            @Override public void onPause() { got[0] = "pause"; }
            @Override public void onSkipToNext() { got[0] = "next"; }
        });
        session.setActive(true);
        MediaController c = session.getController();
        System.out.println("PROBE controller " + c + " token " + c.getSessionToken());
        try {
            c.getTransportControls().pause();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("PROBE after pause " + got[0]);
        } catch (Throwable t) { System.out.println("PROBE pause threw " + t); }
        MediaController c2 = new MediaController(RuntimeEnvironment.getApplication(), session.getSessionToken());
        try {
            c2.getTransportControls().skipToNext();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("PROBE after next " + got[0]);
        } catch (Throwable t) { System.out.println("PROBE next threw " + t); }
    }
}
