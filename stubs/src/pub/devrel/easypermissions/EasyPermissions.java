/*
 * Stand-in for the EasyPermissions library (not served by any registry): asks the platform,
 * through the support library, whether permissions are granted and requests the missing ones. The
 * rationale is not shown; the system's own permission dialog is the only prompt.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode,
            String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
}
