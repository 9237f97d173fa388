package tordarex.celockne.wlockface.faceact;

import android.app.Activity;

/**
 * The screen Receiver_LockScreen opens when isScreenLockEnabled is set.
 */
public class LockScreen extends Activity {
}
