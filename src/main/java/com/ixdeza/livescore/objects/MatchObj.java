/*
 * Carries one match between screens: ParserUtils builds it, and it travels in an Intent as a
 * Parcelable to the not-played screen. The parcel holds the eight fields as strings in constructor
 * order. toString gives the text of the match's row in a list.
 */
package com.ixdeza.livescore.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdeza.livescore.utilities.DateTimeUtility;

/**
 * A match; mTime is its kick-off as a Unix timestamp in seconds, mScore is empty until it is played.
 */
public class MatchObj implements Parcelable {
    private String mMatchId, mTime, mHomeName, mHomeImage, mAwayName, mAwayImage, mStadium, mScore;

    public MatchObj(String matchId, String time, String homeName, String homeImage, String awayName,
                    String awayImage, String stadium, String score) {
        mMatchId = matchId;
        mTime = time;
        mHomeName = homeName;
        mHomeImage = homeImage;
        mAwayName = awayName;
        mAwayImage = awayImage;
        mStadium = stadium;
        mScore = score;
    }

    protected MatchObj(Parcel in) {
        // Reads the fields in the order writeToParcel writes them; changing one order without the
        // other would swap fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
    }

    /**
     * Lets Intent extras rebuild a MatchObj from its parcel.
     */
    public static final Creator<MatchObj> CREATOR = new Creator<MatchObj>() {
        @Override
        public MatchObj createFromParcel(Parcel in) {
            return new MatchObj(in);
        }

        @Override
        public MatchObj[] newArray(int size) {
            return new MatchObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: id, time, home name, home image, away
        // name, away image, stadium, score.
        for (String value : new String[]{mMatchId, mTime, mHomeName, mHomeImage, mAwayName, mAwayImage, mStadium, mScore}) {
            dest.writeString(value);
        }
    }

    public String getmMatchId() {
        return mMatchId;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmHomeName() {
        return mHomeName;
    }

    public String getmHomeImage() {
        return mHomeImage;
    }

    public String getmAwayName() {
        return mAwayName;
    }

    public String getmAwayImage() {
        return mAwayImage;
    }

    public String getmStadium() {
        return mStadium;
    }

    public String getmScore() {
        return mScore;
    }

    /**
     * The match's row in a list: its day and time, then the teams around the score.
     */
    @Override
    public String toString() {
        // A match with no score shows a dash between the team names, after the formatted kick-off;
        // a played match shows "2 - 1" in place of the dash. mScore must be non-null here.
        return DateTimeUtility.convertTimeStampToDate(mTime, "dd/MM HH:mm") + "  " + mHomeName + " "
                + (mScore.isEmpty() ? "-" : mScore) + " " + mAwayName;
    }
}
