/*
 * Stateless static helpers used across the app. They convert dp to pixels, format clock times and
 * durations, normalise labels for display and matching, copy and read files as UTF-8, check
 * whether a package is installed, open links or store pages, share text, and vibrate. The intent
 * helpers catch a missing handler and log it instead of throwing.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the whole app: units, time text, files, packages and intents.
 */
public class CommonUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 1.5dp at density 3 gives 4.5, which rounds to 5.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        // Multiplies by the display density of the context's resources; for example, 8dp at
        // density 2.75 gives 22.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern in the default time zone.
     */
    public static String formatTime(long timeMillis, String pattern) {
        // A new formatter per call keeps this usable from any thread, since SimpleDateFormat
        // instances are not thread-safe; for example, pattern HH:mm gives 09:05.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern in the given time zone.
     */
    public static String formatTimeInZone(TimeZone timeZone, long timeMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The zone must be set before formatting; the same instant then reads one hour apart in
        // two zones that are one hour apart.
        format.setTimeZone(timeZone);
        return format.format(new Date(timeMillis));
    }

    /**
     * A duration in seconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(int seconds) {
        // Negative input is clamped to 0, which formats as 0:00.
        if (seconds < 0) seconds = 0;
        // Worked example: 3725 gives h=1, m=125/60=2 and s=5, so the result is 1:02:05; 125 gives
        // 2:05.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * An app label on one line, without surrounding blanks.
     */
    public static String formatLabel(String label) {
        if (label == null) return "";
        // Collapses any run of whitespace, line breaks included, into one space before trimming,
        // so "My\n  App " becomes "My App".
        return label.replaceAll("\\s+", " ").trim();
    }

    /**
     * Strips accents (đ/Đ included) for matching; optionally lower-cases and drops blanks.
     */
    public static String normalize(String text, boolean lowerCase, boolean removeSpaces) {
        if (text == null) return "";
        // NFD splits each accented letter into its base letter plus combining marks, and \p{M}
        // then removes the marks, so é becomes e. đ and Đ do not decompose this way, so they are
        // replaced one by one.
        String result = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D');
        // Lower-casing uses the default locale, so the result can differ with the device language,
        // as with the Turkish dotted and dotless i.
        if (lowerCase) result = result.toLowerCase(Locale.getDefault());
        if (removeSpaces) result = result.replaceAll("\\s+", "");
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name counts as not installed without asking the package manager.
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            // Only the package's existence matters; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the stream into the file at path and closes the stream.
     */
    public static void copyStreamToFile(InputStream in, String path) throws IOException {
        // Declaring in as a resource closes it together with the output, even when a read or write
        // throws; any file already at path is overwritten.
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole file is gathered in memory and decoded only at the end, so a multi-byte
            // UTF-8 character split across two reads still comes out whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Replaces the file's content, creating its folder if needed. A failure is logged.
     */
    public static void writeFile(File file, String data) {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // fails and that failure is logged below.
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("writeFile " + file, e);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start an activity from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("openUrl " + url, e);
        }
    }

    /**
     * Opens the package's store page, in the store app when there is one, else in the browser.
     */
    public static void openPackageStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The web fallback goes through openUrl, so even a missing browser ends in a log entry
            // rather than an exception.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void share(Activity activity, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void vibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator service, the method does nothing.
        if (vibrator == null) return;
        // VibrationEffect exists from API 26 on; older releases take the plain millisecond call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
