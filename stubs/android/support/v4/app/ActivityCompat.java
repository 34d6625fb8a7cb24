package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat (served only as an AAR): hands on to the
 * framework's Activity.requestPermissions.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
