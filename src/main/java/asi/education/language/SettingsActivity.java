/*
 * Settings screen. It holds an auto-play switch stored in AppPrefs and a native-language chooser
 * that saves the choice and restarts the app. A consent row is offered only when the consent
 * prompt isn't flagged as shown. There are also links to rate, share, more apps, a social page and
 * the privacy policy. Most rows go through the single onClick switch, keyed on view id. The
 * language dialog's labels and the list built by populateLanguages run in parallel, so one dialog
 * index picks both the saved index and the locale code.
 */
package asi.education.language;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.ads.AdDeviceUtils;
import app.ads.AdManager;
import app.ads.AppPrefs;
import app.ads.InterstitialCallback;

import asi.education.language.learnrussian.R;

import java.util.ArrayList;
import java.util.List;

import app.languages.LanguageItem;

public class SettingsActivity extends BaseSoundActivity implements View.OnClickListener {
    //Facebook
    public static String facebookPageName = "examplepage";
    /**
     * Web address of the page. getFacebookUrl uses it as-is when the page app isn't installed and
     * embeds it in the deep link for newer versions of that app.
     */
    public static String facebookUrl = "https://www.facebook.com/examplepage/";
    /**
     * Preferences holder for the auto-play, language and consent flags. It is created in onCreate
     * before any listener can read it.
     */
    private AppPrefs settingsPrefs;
    /**
     * Filled by populateLanguages when the language row is tapped. Entries must keep the same
     * order as the dialog labels.
     */
    private List<LanguageItem> languages;
    /**
     * Rebuilds the list from scratch on every call, so repeated taps don't duplicate entries. Each
     * entry pairs a locale code with the label at the same position in the dialog; for example,
     * index 38 is "ru", Russian, in both.
     */
    private void populateLanguages() {
        languages = new ArrayList<LanguageItem>();
        languages.add(new LanguageItem("af","Afrikaans"));
        languages.add(new LanguageItem("sq","Albanian"));
        languages.add(new LanguageItem("ar","Arabic"));
        languages.add(new LanguageItem("hy","Armenian"));
        languages.add(new LanguageItem("az","Azeri (Latin)"));
        languages.add(new LanguageItem("be","Belarusian"));
        languages.add(new LanguageItem("bg","Bulgarian"));
        languages.add(new LanguageItem("ca","Catalan"));
        languages.add(new LanguageItem("zh","Chinese"));
        languages.add(new LanguageItem("hr","Croatian"));
        languages.add(new LanguageItem("cs","Czech"));
        languages.add(new LanguageItem("da","Danish"));
        languages.add(new LanguageItem("nl","Dutch"));
        languages.add(new LanguageItem("en","English"));
        languages.add(new LanguageItem("et","Estonian"));
        languages.add(new LanguageItem("fa","Farsi"));
        languages.add(new LanguageItem("fi","Finnish"));
        languages.add(new LanguageItem("fr","French"));
        languages.add(new LanguageItem("ka","Georgian"));
        languages.add(new LanguageItem("de","German"));
        languages.add(new LanguageItem("el","Greek"));
        languages.add(new LanguageItem("he","Hebrew"));
        languages.add(new LanguageItem("hi","Hindi"));
        languages.add(new LanguageItem("hu","Hungarian"));
        languages.add(new LanguageItem("id","Indonesian"));
        languages.add(new LanguageItem("it","Italian"));
        languages.add(new LanguageItem("ja","Japanese"));
        languages.add(new LanguageItem("kn","Kannada"));
        languages.add(new LanguageItem("ko","Korean"));
        languages.add(new LanguageItem("lv","Latvian"));
        languages.add(new LanguageItem("lt","Lithuanian"));
        languages.add(new LanguageItem("mk","Macedonian"));
        languages.add(new LanguageItem("mr","Marathi"));
        languages.add(new LanguageItem("nb","Norwegian (Bokm\u00e5l)"));
        languages.add(new LanguageItem("nn","Norwegian (Nynorsk)"));
        languages.add(new LanguageItem("pl","Polish"));
        languages.add(new LanguageItem("pt","Portuguese"));
        languages.add(new LanguageItem("ro","Romanian"));
        languages.add(new LanguageItem("ru","Russian"));
        languages.add(new LanguageItem("sr","Serbian (Latin)"));
        languages.add(new LanguageItem("sk","Slovak"));
        languages.add(new LanguageItem("sl","Slovenian"));
        languages.add(new LanguageItem("es","Spanish"));
        languages.add(new LanguageItem("sw","Swahili"));
        languages.add(new LanguageItem("sv","Swedish"));
        languages.add(new LanguageItem("ta","Tamil"));
        languages.add(new LanguageItem("tt","Tatar"));
        languages.add(new LanguageItem("te","Telugu"));
        languages.add(new LanguageItem("th","Thai"));
        languages.add(new LanguageItem("tr","Turkish"));
        languages.add(new LanguageItem("uk","Ukrainian"));
        languages.add(new LanguageItem("ur","Urdu"));
        languages.add(new LanguageItem("uz","Uzbek (Latin)"));
        languages.add(new LanguageItem("vi","Vietnamese"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setupToolbar("Settings");

        settingsPrefs = new AppPrefs(this);
        TextView txt_auto_play = findViewById(R.id.tvAutoPlay);
        TextView txt_rate = findViewById(R.id.tvRate);
        TextView txt_share = findViewById(R.id.tvShare);
        TextView tvMore = findViewById(R.id.tvMore);
        Switch autoPlaySwitch = findViewById(R.id.swAuto);
        TextView tvLike = findViewById(R.id.tvLike);
        TextView tvPrivate = findViewById(R.id.tvPrivate);
        TextView tvGdpr = findViewById(R.id.tvGdpr);
        // The consent row is made visible only when isShowConsent is false, and onClick repeats
        // that check.
        if (!settingsPrefs.isShowConsent()) tvGdpr.setVisibility(View.VISIBLE);
        TextView tvLang = findViewById(R.id.tvLang);
        tvGdpr.setOnClickListener(this);
        txt_auto_play.setOnClickListener(this);
        tvLang.setOnClickListener(this);
        txt_rate.setOnClickListener(this);
        txt_share.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        // The switch starts from the stored value and writes every change straight back, so no
        // separate save step is needed.
        autoPlaySwitch.setChecked(settingsPrefs.isAutoPlayAudio());
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsPrefs.setAutoPlayAudio(isChecked);
            }
        });
    }

    /**
     * Picks the link form by the installed version of the app whose package id is queried below.
     * At or above the threshold version code it returns a facewebmodal link wrapping the web URL;
     * below it, a page link by name. If the app is not installed, it returns the plain web URL,
     * which a browser can open.
     */
    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) return "fb://facewebmodal/f?href=" + facebookUrl;
            return "fb://page/" + facebookPageName;
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl;
        }
    }

    /**
     * Finishing and then starting the launch intent rebuilds the UI from scratch. That lets the
     * language code just saved take effect when a new activity sets its locale, as MainActivity
     * does in applyLanguage.
     */
    private void restartApp ()
    {
        finish();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGdpr:
                // When the prompt is already flagged as shown, the tap does nothing.
                if (settingsPrefs.isShowConsent()) break;
                // Both callbacks are empty; only the consent flow itself matters here.
                AdManager.getInstance().gatherConsent(this, new InterstitialCallback() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });
                break;
            case R.id.tvLang:
                // The list is rebuilt before the dialog opens, so languages.get(i) in the callback
                // lines up with the labels passed below.
                populateLanguages();
                AdDeviceUtils.showChoiceDialog(SettingsActivity.this, "Select Native Language",
                        new CharSequence[]{
                                "Afrikaans","Albanian","Arabic","Armenian","Azeri (Latin)","Belarusian","Bulgarian",
                                "Catalan","Chinese","Croatian","Czech","Danish","Dutch","English","Estonian","Farsi",
                                "Finnish","French","Georgian","German","Greek","Hebrew","Hindi","Hungarian","Indonesian",
                                "Italian","Japanese","Kannada","Korean","Latvian","Lithuanian","Macedonian","Marathi",
                                "Norwegian (Bokm\u00e5l)","Norwegian (Nynorsk)","Polish","Portuguese","Romanian","Russian",
                                "Serbian (Latin)","Slovak","Slovenian","Spanish","Swahili","Swedish","Tamil","Tatar",
                                "Telugu","Thai","Turkish","Ukrainian","Urdu","Uzbek (Latin)","Vietnamese"
                         },
                        settingsPrefs.getLangIndex(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Picking Russian stores index 38 and code "ru", then restarts.
                                // Any exception only closes the dialog, with no restart.
                                try {
                                    settingsPrefs.setLangIndex(i);
                                    settingsPrefs.setLang(languages.get(i).getCode());
                                    dialog.dismiss();
                                    restartApp();
                                } catch (Exception e) {
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
                break;
            case R.id.tvRate:
                // Rating and sharing are handed to AdDeviceUtils with the package name and the
                // app's display name.
                AdDeviceUtils.rateApp(this, this.getPackageName());
                break;
            case R.id.tvShare:
                AdDeviceUtils.shareApp(this, this.getString(R.string.app_name));
                break;
            case R.id.tvLike:
                // The catch keeps the screen open when no installed app can handle the chosen
                // link.
                try {
                    Intent likeIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = getFacebookUrl(this);
                    likeIntent.setData(Uri.parse(facebookUrl));
                    startActivity(likeIntent);
                } catch (Exception e) {
                    // nothing at all
                }
                break;
            case R.id.tvMore:
                AdDeviceUtils.openMoreApps(this);
                break;
            case R.id.tvPrivate:
                // Opens the privacy page in whatever app handles web links; the catch covers the
                // case where none can.
                try {
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                    privacyIntent.setData(Uri.parse("https://sites.google.com/site/exampleprivacy/"));
                    startActivity(privacyIntent);
                } catch (Exception e) {
                    // nothing at all
                }
                break;
        }
    }
}
