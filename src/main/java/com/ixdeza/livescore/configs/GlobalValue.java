/*
 * Holds app-wide settings as static fields. Through a lazily created single instance, it also
 * holds the current lists of ranked clubs and leagues, with a lookup of a league by id.
 */
package com.ixdeza.livescore.configs;

import com.ixdeza.livescore.objects.LeagueObj;
import com.ixdeza.livescore.objects.RankClubsObj;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class GlobalValue {

    public static String leagueId = "1";

    public static String api_id = "1";
    public static String EUROPA_LEAGUE = "17";
    public static String FA_CUP = "34";
    public static String LEAGUE_CUP = "35";
    public static int vibrateAlarm = 7;
    public static int vibrateOnReminder = 0;

    public static String alarmFileName = "alarm.mp3";
    /**
     * Short name of the device's default time zone in the default locale, computed once when the
     * class loads.
     */
    public static String deviceTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());

    private static GlobalValue instance = null;

    public static GlobalValue getInstance() {
        if (instance == null) {
            synchronized (GlobalValue.class) {
                instance = new GlobalValue();
            }
        }
        return instance;
    }

    private ArrayList<RankClubsObj> arrRankClubs;
    private ArrayList<LeagueObj> arrLeague = new ArrayList<>();

    public ArrayList<RankClubsObj> getArrRankClubs() {
        if (arrRankClubs == null) {
            arrRankClubs = new ArrayList<>();
        }
        return arrRankClubs;
    }

    /**
     * Copies the given items into the held list instead of keeping the caller's list, so later
     * changes to the argument don't show here. A null argument leaves an empty list.
     */
    public void setArrRankClubs(ArrayList<RankClubsObj> arrRankClubs) {
        if (this.arrRankClubs != null) {
            this.arrRankClubs.clear();
        } else {
            this.arrRankClubs = new ArrayList<>();
        }
        if (arrRankClubs != null) {
            this.arrRankClubs.addAll(arrRankClubs);
        }
    }

    public ArrayList<LeagueObj> getArrLeagues() {
        if (arrLeague == null) {
            arrLeague = new ArrayList<>();
        }
        return arrLeague;
    }

    /**
     * Unlike setArrRankClubs, this keeps the passed list itself; null is accepted, and
     * getArrLeagues then replaces it with an empty list.
     */
    public void setArrLeagues(ArrayList<LeagueObj> arrLeague) {
        this.arrLeague = arrLeague;
    }

    /**
     * Linear search for the first league whose getmId equals idLeague. Returns null when none
     * matches or the list is empty or null.
     */
    public LeagueObj getLeaguesById(String idLeague) {
        if (arrLeague != null && arrLeague.size() > 0) {
            for (LeagueObj obj : arrLeague) {
                if (obj.getmId().equals(idLeague)) {
                    return obj;
                }
            }
        }
        return null;
    }
}
