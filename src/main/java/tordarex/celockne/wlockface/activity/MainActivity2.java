package tordarex.celockne.wlockface.activity;

import android.content.Context;

import tordarex.celockne.wlockface.LockList.Eta;

/**
 * Shared state read by PhotoDetectActivity and FaceListAdapter. The full-scan mode is never
 * switched on, so etaScansioneCompleta is read only when something sets the mode.
 */
public class MainActivity2 {
    public static Context context;
    public static boolean modalitScansioneCompleta = false;
    public static Eta etaScansioneCompleta;
}
