/*
 * Reports whether the active network is Wi-Fi or mobile and is connected or connecting.
 */
package tordarex.celockne.wlockface.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConfige {
    boolean connected = false;
    ConnectivityManager connectivityManager;
    String netStrength;

    Context context;

    public NetworkConfige(Context context) {
        this.context = context;
    }



    public boolean isNetwork() {

        try {
            connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);



            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Reset on every call so that a true result from an earlier call does not carry over.
            connected = false;
            if (networkInfo != null) {
                // Only Wi-Fi and mobile count, so other active network types, such as Ethernet,
                // give false.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting()) {
                    connected = true;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnectedOrConnecting()) {
                    connected = true;
                }
            } else {
                connected = false;
            }


            return connected;
        } catch (Exception e) {
            return connected;
        }
    }




}
