// Stand-in for the AutoStarter library's AutoStartPermissionHelper: opens the phone maker's
// auto-start settings page, for the handful of makers whose settings screens are listed below.
package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class AutoStartPermissionHelper {

    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAutoStartPermissionAvailable(Context context) {
        return findSettingsIntent(context) != null;
    }

    public boolean getAutoStartPermission(Context context) {
        Intent intent = findSettingsIntent(context);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The first of this maker's settings pages that the phone can open, or null when none. */
    private Intent findSettingsIntent(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        PackageManager packageManager = context.getPackageManager();
        for (String[] page : settingsPages(maker)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(page[0], page[1]));
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }

    /** Package and activity names of the auto-start settings screens on this maker's phones. */
    private static String[][] settingsPages(String maker) {
        switch (maker) {
            case "xiaomi":
            case "redmi":
                return new String[][] {
                        {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"}
                };
            case "oppo":
                return new String[][] {
                        {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                        {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
                        {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"}
                };
            case "vivo":
                return new String[][] {
                        {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
                        {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
                        {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"}
                };
            case "huawei":
            case "honor":
                return new String[][] {
                        {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                        {"com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"},
                        {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"}
                };
            case "letv":
                return new String[][] {
                        {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"}
                };
            case "asus":
                return new String[][] {
                        {"com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"},
                        {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"}
                };
            // Makers outside this list get no settings page, so isAutoStartPermissionAvailable and
            // getAutoStartPermission both return false for them; the real library also covers
            // other makers, such as Samsung and OnePlus.
            default:
                return new String[0][];
        }
    }
}
