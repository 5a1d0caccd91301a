/*
 * Reads and writes app settings in the default SharedPreferences: language, language index,
 * favorite, audio autoplay and consent flags. Every key is namespaced by a shared prefix. Getters
 * return fixed defaults for keys never written, and each setter commits at once.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {
    /**
     * Namespaces the keys inside the shared default preferences file, so they can't clash with
     * entries written by other code there.
     */
    public final String keyPrefix = "asi.education.language.learnrussian:";
    private final String favoriteKey = keyPrefix + "favorite";
    public final String autoPlayAudioKey = keyPrefix + "auto_play_audio";
    public final String premiumKey = keyPrefix + "premium";
    public final String showSplashKey = keyPrefix + "showsplash";
    public final String showBannerKey = keyPrefix + "showbanner";
    public final String appVersionKey = keyPrefix + "appversion";
    public final String langKey = keyPrefix + "lang";
    public final String langIndexKey = keyPrefix + "langindex";
    public final String consentKey = keyPrefix + "consent";
    public final String showConsentKey = keyPrefix + "showconsent";
    private SharedPreferences prefs = null;
    /**
     * Created once in the constructor and reused by every setter, which applies only the one value
     * it has just put.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * Returns true when nothing has been stored; this class has no setter for consentKey.
     */
    public boolean isConsentGiven() {
        return prefs.getBoolean(consentKey, true);
    }


    public String getFavorite() {
        return prefs.getString(favoriteKey, null);
    }

    public String getLang() {
        return prefs.getString(langKey, null);
    }

    public int getLangIndex() {
        return prefs.getInt(langIndexKey, 13);
    }

    public boolean isAutoPlayAudio() {
        return prefs.getBoolean(autoPlayAudioKey, true);
    }

    /**
     * Defaults to true, so the consent prompt counts as pending until AdManager's consent flow
     * stores false.
     */
    public boolean isShowConsent() {
        return prefs.getBoolean(showConsentKey, true);
    }


    public AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public void setFavorite(String lang) {
        editor.putString(favoriteKey, lang);
        // commit writes synchronously on the calling thread before returning, and the same holds
        // for the other setters.
        editor.commit();
    }

    public void setLang(String lang) {
        editor.putString(langKey, lang);
        editor.commit();
    }

    public void setLangIndex(int index) {
        editor.putInt(langIndexKey, index);
        editor.commit();
    }

    public void setAutoPlayAudio(boolean value) {
        editor.putBoolean(autoPlayAudioKey, value);
        editor.commit();
    }

    public void setShowConsent(boolean value) {
        editor.putBoolean(showConsentKey, value);
        editor.commit();
    }
}
