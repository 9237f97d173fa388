package tordarex.celockne.wlockface.LockList;

/**
 * One "more apps" entry from the stored settings: its name and the URL of its logo.
 */
public class ModelList {
    private String app_name;
    private String logo;

    public ModelList(String app_name, String logo) {
        this.app_name = app_name;
        this.logo = logo;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getLogo() {
        return logo;
    }
}
