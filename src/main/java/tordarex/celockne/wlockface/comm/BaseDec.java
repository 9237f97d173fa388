/*
 * Static helpers. fhdkowi is copied once from FaceCameraView.cnsiwoa when the class loads,
 * encrylauncher hands its three arguments unchanged to Encryption.getDefault, and pri_comm turns
 * Base64 text back into a UTF-8 string.
 */
package tordarex.celockne.wlockface.comm;

import android.util.Base64;

import tordarex.celockne.wlockface.faceprank.View.FaceCameraView;

import se.simbio.encryption.Encryption;

public class BaseDec
{
    public static String fhdkowi;

    /**
     * Runs on first use of the class, so fhdkowi reflects cnsiwoa only as it stood at that moment.
     */
    static
    {
        fhdkowi = FaceCameraView.cnsiwoa;
    }

    public static Encryption encrylauncher(String encrykey, String ivkey, byte[] encrybyte)
    {
         return Encryption.getDefault(encrykey, ivkey, encrybyte);
    }


    public static String pri_comm(String key)
    {

        // Base64.decode sits outside the try, so malformed input throws IllegalArgumentException
        // to the caller instead of returning null.
        byte[] data = Base64.decode(key, Base64.DEFAULT);
        // Stays null, and is returned as null, only if building the UTF-8 string throws.
        String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return text;
    }

}
