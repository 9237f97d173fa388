/*
 * Wraps one private SharedPreferences file named after the app's package, with a getter and setter
 * for each stored value. Most values are strings that default to an empty string, while isopen and
 * ischeck are booleans that default to false. Every setter saves with commit(), and clear()
 * removes all keys at once. Callers such as Mybannerads read ad unit ids here and treat an empty
 * string as not set.
 */
package tordarex.celockne.wlockface.comm;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtility {
    public Context context;
    SharedPreferences sharedPreferences;
    /**
     * These fields hold the preference key names, not the values; changing one leaves data already
     * saved under the old name unreachable.
     */
    String video_code = "video_code";
    String qureurl = "qureurl";

    String q_large_img = "q_large_img";
    String q_small_img = "q_small_img";
    String Interstialads_id = "Interstialads_id";
    /**
     * The key stored is "banner_ad", not the field's name, so existing data lives under
     * "banner_ad".
     */
    String Bannerads_id = "banner_ad";
    String afs_1 = "afs_1";
    String decrypted = "decrypted";
    String myresult = "myresult";
    String nativead = "nativead";
    String isopen = "isopen";
    String privacy_link = "privacy_link";
    String ad_fail = "ad_fail";
    String display_ad_type = "display_ad_type";
    String native_banner = "native_banner";
    String is_banner = "is_banner";
    String is_full = "is_full";
    String is_native = "is_native";
    String is_native_banner = "is_native_banner";
    String ischeck = "ischeck";
    String isadsplash = "isadsplash";

    //Facebook ads
    String fb_banner = "fb_banner";
    String fb_inr = "fb_inr";
    String fb_native = "fb_native";



    public PreferenceUtility(Context context) {
        this.context = context;
        // The file name is the package name, so every instance in the app reads and writes the
        // same data.
        sharedPreferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setQ_large_img(String q_large_img_url) {
        // commit() writes to disk synchronously and blocks the calling thread until it finishes;
        // its boolean result is ignored here.
        sharedPreferences.edit().putString(q_large_img, q_large_img_url).commit();
    }

    public String getQ_large_img() {
        // Returns an empty string until a value has been stored.
        return sharedPreferences.getString(q_large_img, "");
    }
    public void setVideo_code(String video) {
        sharedPreferences.edit().putString(video_code, video).commit();
    }
    public String getVideo_code() {
        return sharedPreferences.getString(video_code, "");
    }



    /**
     * The Videourl argument is saved under the "qureurl" key.
     */
    public void setQureurl(String Videourl) {
        sharedPreferences.edit().putString(qureurl, Videourl).commit();
    }
    public String getQureurl() {
        return sharedPreferences.getString(qureurl, "");
    }

    public void setAfs_1(String afs) {
        sharedPreferences.edit().putString(afs_1, afs).commit();
    }
    public String getAfs_1() {
        return sharedPreferences.getString(afs_1, "");
    }

    public void setQ_small_img(String q_small_img_url) {
        sharedPreferences.edit().putString(q_small_img, q_small_img_url).commit();
    }

    public String getQ_small_img() {
        return sharedPreferences.getString(q_small_img, "");
    }

    public void setFb_banner(String afs) {
        // Read back by Mybannerads.adfbbanner, where an empty value stops the banner.
        sharedPreferences.edit().putString(fb_banner,afs).commit();
    }
    public String getFb_banner() {
        return sharedPreferences.getString(fb_banner, "");
    }

    public void setFb_inr(String afs) {
        sharedPreferences.edit().putString(fb_inr, afs).commit();
    }
    public String getFb_inr() {
        return sharedPreferences.getString(fb_inr, "");
    }

    public void setFb_native(String afs) {
        sharedPreferences.edit().putString(fb_native, afs).commit();
    }
    public String getFb_native() {
        return sharedPreferences.getString(fb_native, "");
    }

    public void setIs_banner(String afs) {
        sharedPreferences.edit().putString(is_banner, afs).commit();
    }
    /**
     * The is_ flags are stored as strings, so callers have to compare text rather than test a
     * boolean.
     */
    public String getIs_banner() {
        return sharedPreferences.getString(is_banner, "");
    }

    public void setIsadsplash(String afs) {
        sharedPreferences.edit().putString(isadsplash, afs).commit();
    }
    public String getIsadsplash() {
        return sharedPreferences.getString(isadsplash, "");
    }

    public void setIs_full(String afs) {
        sharedPreferences.edit().putString(is_full, afs).commit();
    }
    public String getIs_full() {
        return sharedPreferences.getString(is_full, "");
    }

    public void setIs_native(String afs) {
        sharedPreferences.edit().putString(is_native, afs).commit();
    }
    public String getIs_native() {
        return sharedPreferences.getString(is_native, "");
    }

    public void setIs_native_banner(String afs) {
        sharedPreferences.edit().putString(is_native_banner, afs).commit();
    }
    public String getIs_native_banner() {
        return sharedPreferences.getString(is_native_banner, "");
    }




    public boolean getIsopen() {
        // Defaults to false until setIsopen has stored a value.
        return sharedPreferences.getBoolean(isopen, false);
    }

    public void setIsopen(Boolean isopenad) {
        // The boxed Boolean is unboxed for putBoolean, so passing null throws
        // NullPointerException.
        sharedPreferences.edit().putBoolean(isopen, isopenad).commit();
    }


    public String getAd_fail() {
        return sharedPreferences.getString(ad_fail, "");
    }

    public void setAd_fail(String ad_fail_key) {
        sharedPreferences.edit().putString(ad_fail, ad_fail_key).commit();
    }


    public String getNative_banner() {
        return sharedPreferences.getString(native_banner, "");
    }

    public void setNative_banner(String native_banner_key) {
        sharedPreferences.edit().putString(native_banner, native_banner_key).commit();
    }



    public String getNativead() {
        return sharedPreferences.getString(nativead, "");
    }

    public void setNativead(String native_id) {
        sharedPreferences.edit().putString(nativead, native_id).commit();
    }

    public String getDisplay_ad_type() {
        return sharedPreferences.getString(display_ad_type, "");
    }

    public void setDisplay_ad_type(String display_ad_type_key) {
        sharedPreferences.edit().putString(display_ad_type, display_ad_type_key).commit();
    }


    public void clear() {
        // Removes every key, ad ids and flags included, so each getter returns its default
        // afterwards.
        sharedPreferences.edit().clear().commit();
    }


    public void setdecrypted(String decryptedkey) {
        // Stored like any other string, under the "decrypted" key.
        sharedPreferences.edit().putString(decrypted, decryptedkey).commit();
    }

    public String getdecrypted() {
        return sharedPreferences.getString(decrypted, "");
    }
    public String getInterstialads_id() {
        return sharedPreferences.getString(Interstialads_id, "");
    }

    public void setInterstialads_id(String final_result) {
        sharedPreferences.edit().putString(Interstialads_id, final_result).commit();
    }

    public String getBannerads_id() {
        // Read by Mybannerads.adadmobbanner, which builds no AdMob banner while this returns an
        // empty string.
        return sharedPreferences.getString(Bannerads_id, "");
    }

    public String getMyresult() {
        return sharedPreferences.getString(myresult, "");
    }

    public void setMyresult(String result) {
        sharedPreferences.edit().putString(myresult, result).commit();
    }

    public void setBannerads_id(String banner) {
        sharedPreferences.edit().putString(Bannerads_id, banner).commit();
    }

    public String getPrivacy_link() {
        return sharedPreferences.getString(privacy_link, "");
    }

    public void setPrivacy_link(String privacy_link_url) {
        sharedPreferences.edit().putString(privacy_link, privacy_link_url).commit();
    }

    public boolean getIscheck() {
        // Defaults to false until setIscheck has stored a value.
        return sharedPreferences.getBoolean(ischeck, false);
    }

    public void setIscheck(boolean ischeck_data) {
        sharedPreferences.edit().putBoolean(ischeck, ischeck_data).commit();
    }

}
