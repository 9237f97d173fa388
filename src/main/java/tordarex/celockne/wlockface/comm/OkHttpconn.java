/*
 * Sends a blocking form-encoded POST and returns the response body as text. It returns null when
 * isVpnActive reports a VPN, when the status is not successful, or when anything throws.
 * myOkRespose builds a new OkHttpClient for each call and runs it synchronously, so it must run
 * off Android's main thread, where network calls throw NetworkOnMainThreadException. isVpnActive
 * looks for a VPN-type network on API 21 and up and for an active interface named tun0 on older
 * versions.
 */
package tordarex.celockne.wlockface.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpconn {
    String text;
    Context context;

    public OkHttpconn(Context context) {
        this.context = context;
    }

    public String myOkRespose(String url, ArrayList<String> param_key, ArrayList<String> param_value) {


        try {

            // Requests are only sent when no VPN is active.
            if (!isVpnActive()) {
                FormBody.Builder formBuilder = new FormBody.Builder();


                // Keys and values are paired by index. param_value must be at least as long as
                // param_key, or the resulting IndexOutOfBoundsException is caught and null is
                // returned; extra values are ignored.
                for (int i = 0; i < param_key.size(); i++) {
                    formBuilder.add(param_key.get(i), param_value.get(i));
                }

                // Only spaces are escaped: "a b.php" becomes "a%20b.php".
                String url_new = url.replace(" ", "%20");

                RequestBody requestBody = formBuilder.build();
                Request.Builder builder = new Request.Builder();
                builder.url(url_new);
                builder.post(requestBody);


                Request request = builder.build();


                // Connect, read and write each allow up to one minute, so one call can block for
                // several minutes in the worst case.
                OkHttpClient.Builder newBuilder = new OkHttpClient.Builder()
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES);
                Response response = newBuilder.build().newCall(request).execute();
                if (response.isSuccessful()) {

                    // string() reads the whole body into memory and closes the response.
                    return response.body().string();


                } else {
                    // Closes the failed response so its connection is released before returning
                    // null.
                    response.close();
                    return null;
                }
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    private boolean isVpnActive() {

        boolean isVpnon = false;
        try {


            // Collects only the networks that are connected or connecting, which are the only ones
            // checked for a VPN below.
            List<NetworkInfo> networks = new ArrayList<>();

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                for (Network network : connectivityManager.getAllNetworks()) {

                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

                    if (networkInfo.isConnectedOrConnecting()) {
                        networks.add(networkInfo);
                    }
                }
            } else {
                for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                    if (networkInfo.isConnectedOrConnecting()) {
                        networks.add(networkInfo);
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean vpnInUse = false;
                for (NetworkInfo networkInfo : networks) {
                    // The OR keeps the flag true once any collected network is a VPN, even if
                    // others come after it.
                    vpnInUse |= (networkInfo.getType() == ConnectivityManager.TYPE_VPN);

                }
                isVpnon = vpnInUse;
            } else {
                List<String> networkList = new ArrayList<>();
                try {

                    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {

                        if (intf.isUp()) networkList.add(intf.getName());
                    }

                } catch (Exception ignored) {
                }


                // Matches only an active interface whose name is exactly "tun0".
                isVpnon = networkList.contains("tun0");
            }

        } catch (Exception f) {

        }
        return isVpnon;
    }


}
