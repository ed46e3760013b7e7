/*
 * Turns the score server's JSON answers into objects for the lists and screens: each public parser
 * reads the "data" array through getData and builds one object per item. Any JSONException stops
 * the parse and is printed, but the rows read before it are kept, so a bad item in third place
 * gives a list of the first two. Required fields are read with getString or getInt and throw when
 * missing. Optional ones use optString and become "" instead.
 */
package com.ixdeza.livescore.json.utils;

import com.ixdeza.livescore.objects.LeagueObj;
import com.ixdeza.livescore.objects.MatchObj;
import com.ixdeza.livescore.objects.RankClubsObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the score server's answers, which carry their rows under "data". An answer that is not
 * such JSON gives an empty list (or null for one match).
 */
public class ParserUtils {

    private static JSONArray getData(String json) throws JSONException {
        // Throws when the text is not a JSON object or has no "data" array; every caller turns
        // that into an empty result.
        return new JSONObject(json).getJSONArray("data");
    }

    public static ArrayList<LeagueObj> parserLeagues(String json) {
        ArrayList<LeagueObj> leagues = new ArrayList<>();
        try {
            JSONArray data = getData(json);
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // The names from name_fr to name_pt are optional and become "" when absent, which
                // LeagueObj.getmName treats as having no name in that language.
                leagues.add(new LeagueObj(item.getString("id"), item.getString("api_id"), item.getString("name"),
                        item.optString("name_fr"), item.optString("name_es"), item.optString("name_de"),
                        item.optString("name_it"), item.optString("name_pt"), item.optString("image"),
                        item.getString("type")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return leagues;
    }

    private static MatchObj parserMatch(JSONObject item) throws JSONException {
        // Only a "played" match gets a score: home_goals 2 and away_goals 1 give "2 - 1". Any
        // other status gives "", which MatchObj reads as not yet played.
        String score = "played".equals(item.optString("status"))
                ? item.getString("home_goals") + " - " + item.getString("away_goals") : "";
        return new MatchObj(item.getString("id"), item.getString("time"), item.getString("home_name"),
                item.optString("home_image"), item.getString("away_name"), item.optString("away_image"),
                item.optString("stadium"), score);
    }

    public static ArrayList<MatchObj> parserMatches(String json) {
        ArrayList<MatchObj> matches = new ArrayList<>();
        try {
            JSONArray data = getData(json);
            for (int i = 0; i < data.length(); i++) {
                matches.add(parserMatch(data.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return matches;
    }

    /**
     * The one match of showMatchDetail, or null when the answer holds none.
     */
    public static MatchObj parserMatchDetail(String json) {
        try {
            // Here "data" is a single object, not an array.
            return parserMatch(new JSONObject(json).getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The rows of a league's standing, or of its groups' standings, in the server's order.
     */
    public static ArrayList<RankClubsObj> parserStanding(String json) {
        ArrayList<RankClubsObj> rows = new ArrayList<>();
        try {
            JSONArray data = getData(json);
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // "group" is optional, so a league's standing gets "" and RankClubsObj then shows
                // no group label.
                rows.add(new RankClubsObj(item.optString("group"), item.getInt("position"), item.getString("name"),
                        item.getInt("played"), item.getInt("goal_difference"), item.getInt("points")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * A row for each scorer: the player, the club and the goals.
     */
    public static ArrayList<String> parserTopScorers(String json) {
        ArrayList<String> rows = new ArrayList<>();
        try {
            JSONArray data = getData(json);
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // The rank is the item's place in the answer, counted from 1: the first item with
                // 12 goals starts with "1. " and ends with "  12".
                rows.add((i + 1) + ". " + item.getString("name") + " (" + item.getString("club") + ")  "
                        + item.getInt("goals"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
