/*
 * Keeps the launcher's app list in AppManager current when packages change. Every broadcast except
 * an add that replaces an existing package goes straight to onPackageChanged. For a replaced
 * package that AppManager already lists, the launcher activity is resolved again and compared with
 * the stored one.
 */
package app.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralrefen.openlauncher.model.App;

import utils.Logger;

public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pkgName = intent.getData().getSchemeSpecificPart();
        boolean replacing = false;
        Logger.d("AppUpdateReceiver " + action + " " + pkgName + "    " + intent.getExtras().getBoolean(Intent.EXTRA_REPLACING));
        try {
            // Only an added broadcast with EXTRA_REPLACING set counts as replacing. An exception
            // here is logged and leaves it false, so the broadcast takes the plain
            // onPackageChanged path.
            replacing = intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && intent.getExtras().getBoolean(Intent.EXTRA_REPLACING);
        } catch (Exception e) {
            Logger.e("AppUpdateReceiver", e);
        }
        if (!replacing) {
            AppManager.getInstance(context).onPackageChanged(intent);
        } else {
            App app = AppManager.getInstance(context).findApp(pkgName);
            if (app != null) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.setPackage(pkgName);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ResolveInfo ri = context.getPackageManager().resolveActivity(mainIntent, 0);
                // A null resolution or an unchanged class name leaves the stored entry untouched.
                if (ri != null && !(app.getClassName().equals(ri.activityInfo.name))) {
                    // launcher activity changed: remove the app and add it again
                    intent.setAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
                    AppManager.getInstance(context).updatePackage(intent);
                    intent.setAction(Intent.ACTION_PACKAGE_ADDED);
                    AppManager.getInstance(context).updatePackage(intent);
                }
            }
        }
    }
}
