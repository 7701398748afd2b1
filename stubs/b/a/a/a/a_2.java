// Replacement for the runtime-permission helper the home screens call by its shrunk names: asks for the
// dangerous permissions the manifest requests and calls the screen's method annotated for the outcome.
package b.a.a.a;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * One permission request: a(activity).a(requestCode).a() asks for what is missing, and the
 * activity hands its onRequestPermissionsResult to a(activity, requestCode, permissions,
 * grantResults). The outcome calls the activity's method annotated @b.a.a.a.a.b_2 (all granted)
 * or @b.a.a.a.a.a_2 (not all granted) whose element a equals the request code.
 */
public class a_2 {
    private final Activity activity;
    private int requestCode;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** Starts a request for the given activity. */
    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** Sets the request code and returns this request. */
    public a_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Asks for the dangerous permissions of the manifest that are not granted yet. When none is
     * missing, the success method runs at once.
     */
    public void a() {
        String[] missing = missingPermissions(activity);
        if (missing.length == 0) {
            call(activity, b.a.a.a.a.b_2.class, requestCode);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing, requestCode);
    }

    /**
     * Dispatches a permission result. An empty result (the request was cancelled) counts as not
     * granted.
     */
    public static void a(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        call(activity, granted ? b.a.a.a.a.b_2.class : b.a.a.a.a.a_2.class, requestCode);
    }

    private static String[] missingPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        String[] requested;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            requested = null;
        }
        if (requested == null) {
            return new String[0];
        }
        for (String permission : requested) {
            if (isDangerous(pm, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not define is not one the user grants at run time.
            return false;
        }
    }

    /**
     * Calls every method of the activity's class (and its parents) that carries the annotation
     * with the request code.
     */
    private static void call(Activity activity, Class<? extends Annotation> type, int requestCode) {
        HashSet<String> seen = new HashSet<>();
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                // A method a subclass overrides runs once, through the subclass.
                if (annotation == null || method.getParameterTypes().length != 0 || !seen.add(method.getName())) {
                    continue;
                }
                int code = annotation instanceof b.a.a.a.a.b_2
                        ? ((b.a.a.a.a.b_2) annotation).a() : ((b.a.a.a.a.a_2) annotation).a();
                if (code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }
}
