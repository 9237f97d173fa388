/*
 * Static configuration strings: SPLASHA and SPLA_KEY name a script and a request parameter, and
 * FACEURL with FACE_KEY set up the face detection service.
 */
package tordarex.celockne.wlockface.comm;

public class BaseConfig {
    public static String SPLASHA = "app_detail.php";
    public static String SPLA_KEY = "pname";
    public static String SERVERURL = "";
    // The face detection service that PhotoDetectActivity asks.
    public static String FACEURL = "https://westus.api.cognitive.microsoft.com/face/v1.0/";
    public static String FACE_KEY = "YOUR_FACE_API_KEY";

}
