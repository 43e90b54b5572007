/*
 * Controls the torch of the first camera that has a flash, keeping its on/off state in a static
 * flag. setTorch writes the flag after a successful setTorchMode call. The torch callback,
 * registered once by the first checkFlashState call that finds a torch camera, overwrites the flag
 * whenever the system reports a change. Until that callback exists, the flag reflects only this
 * class's own calls, so checkFlashState should run before the state is relied on.
 */
package app.popup;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import utils.Logger;

/**
 * Switches the camera torch through CameraManager. The torch state is kept from CameraManager's
 * torch callback, registered on the first check, so a torch switched by another app is seen too.
 */
public class FlashlightHelper {
    /**
     * Shared by all callers; it stays false until the callback or setTorch changes it.
     */
    private static boolean flashOn = false;
    private static CameraManager.TorchCallback torchCallback;

    /**
     * Reports the torch state on the main thread. The report is posted, so on the first call it
     * comes after the state the system sends when the torch callback is registered.
     */
    public static void checkFlashState(Context context, FlashStateListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String torchId = getTorchCameraId(cameraManager);
            // Registered only once per process. A failure, or a device with no flash, leaves it
            // null, so a later call tries again.
            if (torchCallback == null && torchId != null) {
                torchCallback = new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(String cameraId, boolean enabled) {
                        // Events for other cameras are ignored.
                        if (cameraId.equals(torchId)) {
                            flashOn = enabled;
                        }
                    }
                };
                // The handler runs the callback on the main looper, ahead of the report posted
                // below.
                cameraManager.registerTorchCallback(torchCallback, handler);
            }
        } catch (Exception e) {
            Logger.e("checkFlashState", e);
        }
        // Posted even when the lookup failed, so the listener always gets an answer, which may be
        // the last known flag.
        handler.post(() -> listener.onFlashState(flashOn));
    }

    public static void turnOn(Context context) {
        setTorch(context, true);
    }

    public static void turnOff(Context context) {
        setTorch(context, false);
    }

    private static void setTorch(Context context, boolean on) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String torchId = getTorchCameraId(cameraManager);
            if (torchId != null) {
                // When setTorchMode throws, for example because the camera is in use, the catch
                // leaves flashOn unchanged.
                cameraManager.setTorchMode(torchId, on);
                flashOn = on;
            }
        } catch (Exception e) {
            Logger.e("setTorch", e);
        }
    }

    /**
     * The first camera that has a flash unit, or null when there is none.
     */
    private static String getTorchCameraId(CameraManager cameraManager) throws Exception {
        for (String id : cameraManager.getCameraIdList()) {
            // The characteristic may be null, and Boolean.TRUE.equals treats null as no flash.
            Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }
}
