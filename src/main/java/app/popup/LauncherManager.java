/*
 * A lazily created singleton whose two methods both end by starting OverlayService from the
 * Application context. reset runs the Application's resetApp first, so the service starts against
 * the rebuilt state.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.OverlayService;

/**
 * Brings the launcher's running parts up before Home opens: start() launches the overlay service
 * (lock screen, control center, notification center) once setup has its permissions; reset()
 * rebuilds what a new style, font or icon pack changes (typefaces, Home, the overlays) and then
 * starts them the same way. Starting a service that runs already changes nothing.
 */
public class LauncherManager {
    private static LauncherManager instance;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized LauncherManager getInstance() {
        if (instance == null) instance = new LauncherManager();
        return instance;
    }

    public void start() {
        Context context = Application.getInstance();
        // The Application context is used, so starting the service does not depend on any activity
        // being alive.
        context.startService(new Intent(context, OverlayService.class));
    }

    public void reset() {
        Application.getInstance().resetApp();
        start();
    }
}
