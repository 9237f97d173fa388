package tordarex.celockne.wlockface.LockList;

/**
 * An age in whole years. riwpq is one of the app's hidden settings strings and stays empty in
 * the source.
 */
public class Eta {
    public static String riwpq = "";

    public int etaAnni;
}
