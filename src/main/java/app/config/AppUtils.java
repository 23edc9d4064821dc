/*
 * Static helpers with no shared state: a permission check that combines the runtime permission
 * with its app-op mode, a read of the current tab from a MainActivity's presenter, query appending
 * for a URL, a short object description written into a StringBuilder, and conversion of a
 * file-scheme Uri to a File. cachedValue is a public mutable string that starts empty.
 */
package app.config;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.mivario.hudsonbay.MainActivity;

import java.io.File;

import kotlin.text.StringsKt;

public class AppUtils {

    public static String cachedValue = "";

    // 0 when granted, -1 when the permission is denied, -2 when the app op is not allowed
    public static int hasPermission(Context context, String permissionName) {
        // The check uses this process's own pid and uid. A denied permission returns -1 before any
        // app op is consulted.
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String pkgName = context.getPackageName();
        int permission = context.checkPermission(permissionName, pid, uid);

        if (permission == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        // Below Android M, and for permissions with no app op, opString stays null, so a granted
        // permission yields 0.
        String opString = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            opString = AppOpsManager.permissionToOp(permissionName);
        }
        if (opString == null) {
            return 0;
        }

        // Without a package name, the first package registered for the uid is used; a uid with no
        // packages counts as denied.
        if (pkgName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages != null && packages.length > 0) {
                pkgName = packages[0];
            } else {
                return -1;
            }
        }

        int opMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opString, pkgName)
            : AppOpsManager.MODE_IGNORED;

        // Any op mode other than MODE_ALLOWED gives -2.
        return opMode == AppOpsManager.MODE_ALLOWED ? 0 : -2;
    }

    public static final int getActivityId(MainActivity argActivity) {
        return argActivity.presenter.currentTab;
    }

    /**
     * The query comes first and the URL second. A null query, or a URL beginning with about:blank
     * (case-sensitive), returns the URL unchanged; otherwise query "a=1" and URL "page" give
     * "page?a=1".
     */
    public static final String appendQueryParam(String argQuery, String argUrl) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(argUrl, "url");
        if (argQuery == null || StringsKt.startsWith(argUrl, "about:blank", false)) {
            return argUrl;
        }
        return argUrl + '?' + argQuery;
    }

    /**
     * Appends "null", or the class's simple name, '{' and the identity hash in hex; no closing
     * brace is added. Anonymous classes have an empty simple name, so the part of the full name
     * after the last dot is used instead.
     */
    public static void appendObjectDescription(Object argObject, StringBuilder argSb) {
        String str;
        if (argObject == null) {
            str = "null";
        } else {
            String simpleName = argObject.getClass().getSimpleName();
            if (simpleName.length() <= 0) {
                simpleName = argObject.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf('.');
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            argSb.append(simpleName);
            argSb.append('{');
            str = Integer.toHexString(System.identityHashCode(argObject));
        }
        argSb.append(str);
    }

    /**
     * The scheme must equal "file" exactly, and the path must be non-null; either failure throws
     * IllegalArgumentException naming the Uri.
     */
    public static final File toFile(Uri uri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "<this>");
        if (!kotlin.jvm.internal.Intrinsics.areEqual(uri.getScheme(), "file")) {
            throw new IllegalArgumentException(("Uri lacks 'file' scheme: " + uri).toString());
        }
        String path = uri.getPath();
        if (path != null) {
            return new File(path);
        }
        throw new IllegalArgumentException(("Uri path is null: " + uri).toString());
    }
}
