/*
 * Static helpers shared by the screens: switching the language of the resources, keeping the
 * server's banner in shared preferences, and timing a match against the clock.
 */
package com.ixdeza.livescore.configs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixdeza.livescore.objects.MatchObj;
import com.ixdeza.livescore.utilities.DateTimeUtility;
import com.ixdeza.livescore.utilities.MySharedPreferences;

import java.util.Locale;

public class GlobalFunctions {

    /**
     * Switches the app's resources to the given language code, such as "en".
     */
    public static void changeLang(Context context, String lang) {
        // Locale.setDefault also changes the default locale used by date and number formatting
        // across the app, not only by the resources.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only resources reached through this context see the change; views already on screen keep
        // their text until it is set again.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Keeps the banner that the server last gave: its image and the link it opens.
     */
    public static void saveBanner(Context context, String image, String link) {
        MySharedPreferences.getInstance().putStringValue(context, "bannerImage", image);
        MySharedPreferences.getInstance().putStringValue(context, "bannerLink", link);
    }

    /**
     * Seconds since the match's kick-off: negative before it.
     */
    public static long checkMatchTime(MatchObj matchObj) {
        // Both values are in seconds. trim lets a padded value parse, but a non-numeric one throws
        // NumberFormatException. For example, kick-off at 1000 with the clock at 940 gives -60,
        // one minute before.
        return DateTimeUtility.getCurrentTime("second") - Long.parseLong(matchObj.getmTime().trim());
    }
}
