/*
 * Checks under Robolectric that OkHttpconn.myOkRespose sends no request and returns null while the
 * connectivity manager reports a connected VPN network. A MockWebServer with one queued "{}" reply
 * is the target, so any request that did get through would be answered and counted.
 */
package tordarex.celockne.wlockface.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OkHttpconnTest {

    @Test
    public void sendsNothingWhileAVpnIsUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        // Registers network 7 as a connected, available network of type TYPE_VPN with subtype 0,
        // which is the only network state this test sets up.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(
                ShadowNetwork.newInstance(7),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));

        String answer = new OkHttpconn(context).myOkRespose(server.url("/app_detail.php").toString(),
                new ArrayList<>(Arrays.asList("pname")), new ArrayList<>(Arrays.asList(context.getPackageName())));
        assertNull(answer);
        // A count of 0 shows the null answer came without the server ever being reached, not from
        // a failed or empty reply.
        assertEquals(0, server.getRequestCount());
        server.shutdown();
    }
}
