/*
 * Static helpers that read facts about the app and the device from PackageManager, Settings and
 * Build, check a downloaded APK against the installed app, and hand an APK to the installer. The
 * package lookups turn NameNotFoundException into a default (0, "" or false) instead of throwing.
 * installAPK checks nothing itself, so a caller that wants the signature check runs
 * isSignedAsThisApp first.
 */
package learning.com.learning.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Arrays;

public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * @return the device's ANDROID_ID, "" when it has none (it goes into a request header)
     */
    public static String getAndid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read, so any real positive version code compares
        // greater.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Flags 0 asks for no extra details, which is enough for versionCode and versionName.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * @return whether the app of that package is installed
     */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        try {
            // Only existence matters here; an unknown package throws NameNotFoundException, which
            // becomes false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return whether a downloaded APK is this app, signed with the same certificates as the
     * installed one
     */
    public static boolean isSignedAsThisApp(Context context, File file) {
        try {
            PackageManager manager = context.getPackageManager();
            // getPackageArchiveInfo gives null for a file it can't parse as an APK; the apk !=
            // null test catches that.
            PackageInfo apk = manager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The APK must name this package and carry an equal signature array, compared element
            // by element in order. Requiring at least one installed signature stops two empty or
            // null arrays from passing as a match.
            return apk != null && context.getPackageName().equals(apk.packageName) && own.signatures != null
                    && own.signatures.length > 0 && Arrays.equals(own.signatures, apk.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands a downloaded APK to the package installer.
     */
    public static void installAPK(Activity activity, File file) {
        // getUriForFile throws IllegalArgumentException when no FileProvider with this authority
        // covers the file. A content URI is used so the installer reads the file through the
        // provider.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Without this grant the installer can't open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
