package tordarex.celockne.wlockface.faceprank.View;

/**
 * Holds djsoal, one of the app's hidden settings strings; it stays empty in the source.
 */
public class FaceView {
    public static String djsoal = "";
}
