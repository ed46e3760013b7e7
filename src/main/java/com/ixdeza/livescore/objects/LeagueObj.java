/*
 * Holds a league from the server's list: its ids, image and type, plus names in six languages.
 * getmName picks the name for the language stored in shared preferences under "language".
 */
package com.ixdeza.livescore.objects;

import android.content.Context;

import com.ixdeza.livescore.utilities.MySharedPreferences;

import java.util.Arrays;

/**
 * A league of the drawer. Its name comes in six languages, in the order of LANGUAGES.
 */
public class LeagueObj {
    public static final String[] LANGUAGES = {"en", "fr", "es", "de", "it", "pt"};

    private String mId, mApiId, mImage, mType;
    private String[] mNames;

    public LeagueObj(String id, String apiId, String name, String nameFr, String nameEs, String nameDe,
                     String nameIt, String namePt, String image, String type) {
        mId = id;
        mApiId = apiId;
        // mNames[i] is the name for LANGUAGES[i].
        mNames = new String[]{name, nameFr, nameEs, nameDe, nameIt, namePt};
        mImage = image;
        mType = type;
    }

    public String getmId() {
        return mId;
    }

    public String getmApiId() {
        return mApiId;
    }

    public String getmType() {
        return mType;
    }

    /**
     * The name in the stored language; the English one when that language has none.
     */
    public String getmName(Context context) {
        int index = Arrays.asList(LANGUAGES).indexOf(MySharedPreferences.getInstance().getStringValue(context, "language"));
        // Index 0 is English, and -1 is a language not in LANGUAGES; both give the English name.
        // With "de" stored, index 3 gives name_de unless it is empty.
        return index > 0 && !mNames[index].isEmpty() ? mNames[index] : mNames[0];
    }
}
