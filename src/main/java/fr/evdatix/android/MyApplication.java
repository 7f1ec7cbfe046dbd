/*
 * Sets up app-wide state when the process starts: it opens the crash reporting session and
 * installs one database helper in DatabaseManager unless one is already there. It also loads three
 * typefaces from assets on demand and works out the language code and Locale from the device's
 * default language. Each result is cached in a static field, so later calls return the same
 * object.
 */
package fr.evdatix.android;

import android.app.Application;
import android.graphics.Typeface;

import com.bugsense.trace.BugSenseHandler;

import fr.evdatix.android.data.DatabaseHelper;
import fr.evdatix.android.data.DatabaseManager;
import fr.evdatix.android.util.Consts;

import java.util.Arrays;
import java.util.Locale;

public class MyApplication extends Application {

    private static Typeface trebuchet;
    private static Typeface trebuchet_bold;
    private static Typeface franklin;
    private static Locale locale;
    private static String localeCode;

    @Override
    public void onCreate() {
        super.onCreate();
        
        // BugSense
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        // The null check keeps any existing helper. Each repository reads the helper in its
        // constructor and calls it right away, so this must run before any repository is built.
        if (DatabaseManager.getHelper() == null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(
                    this,
                    Consts.DATABASE_NAME,
                    Consts.DATABASE_VERSION);

            DatabaseManager.setHelper(databaseHelper);
        }
    }

    public Typeface getTrebuchet() {
        // The typeface is read from assets only on the first call; the other two typeface getters
        // cache the same way.
        if (trebuchet == null)
            trebuchet = Typeface.createFromAsset(getAssets(), Consts.PATH_TYPEFACE_TREBUCHET);
        return trebuchet;
    }

    public Typeface getTrebuchet_bold() {
        if (trebuchet_bold == null)
            trebuchet_bold = Typeface.createFromAsset(getAssets(), Consts.PATH_TYPEFACE_TREBUCHET_BD);
        return trebuchet_bold;
    }

    public Typeface getFranklin() {
        if (franklin == null)
            franklin = Typeface.createFromAsset(getAssets(), Consts.PATH_TYPEFACE_FRANKLIN);
        return franklin;
    }

    public String getLocaleCode () {
        if (localeCode == null) {
            String loc = Locale.getDefault().getLanguage();
            // A device language missing from SUPPORTED_LANGUAGES falls back to DEFAULT_LANGUAGE.
            // The value is cached, so a later change of the device language is not seen.
            if (Arrays.asList(Consts.SUPPORTED_LANGUAGES).contains(loc))
                localeCode = loc;
            else
                localeCode = Consts.DEFAULT_LANGUAGE;
        }

        return localeCode;
    }

    public Locale getLocale () {
        if (locale == null) {
            String loc = Locale.getDefault().getLanguage();
            // This chain is separate from getLocaleCode: "es" and "ca" both get country ES, "de"
            // gets a Locale with no country, and any other language gets DEFAULT_LOCALE.
            if (loc.equals("fr"))
                locale = Locale.FRANCE;
            else if (loc.equals("en"))
                locale = Locale.US;
            else if (loc.equals("de"))
                locale = Locale.GERMAN;
            else if (loc.equals("es"))
                locale = new Locale("es","ES");
            else if (loc.equals("ca"))
                locale = new Locale("ca","ES");
            else
                locale = Consts.DEFAULT_LOCALE;
        }

        return locale;
    }

}
