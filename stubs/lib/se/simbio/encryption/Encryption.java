// Stand-in for the se.simbio Encryption library, which the app uses to hide its own settings
// address. By the project's rules no working decoder is written here: decryptOrNull deciphers
// nothing and hands the text back unchanged.
package se.simbio.encryption;

public class Encryption {

    private Encryption() {
    }

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decryptOrNull(String data) {
        return data;
    }
}
