package tordarex.celockne.wlockface.comm;

/**
 * Request settings; SERVERURL starts empty and, like the others, is a public mutable static.
 */
public class BaseConfig {
    public static String SPLASHA = "app_detail.php";
    public static String SPLA_KEY = "pname";
    public static String SERVERURL = "";

}
