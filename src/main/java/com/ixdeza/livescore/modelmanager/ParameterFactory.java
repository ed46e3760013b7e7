/*
 * Builds the query maps that ModelManager requests send to the score server, one method for each
 * request shape. Composite maps start from a simpler one and add keys, so a knockout map holds
 * leagueId and stageId. The settings and GCM maps carry the device id under "ime". Values are put
 * in as given, with no checks; HashMap keeps a null value as null.
 */
package com.ixdeza.livescore.modelmanager;

import android.content.Context;
import android.provider.Settings;

import com.ixdeza.livescore.configs.GlobalValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the query parameters of the score server's calls. Each map is a new HashMap.
 */
public class ParameterFactory {

    public static Map<String, String> createLeagueIdParams() {
        Map<String, String> parameters = new HashMap<>();
        // GlobalValue.leagueId is read at call time, so switching league later does not change a
        // map already built.
        parameters.put("leagueId", GlobalValue.leagueId);
        return parameters;
    }

    public static Map<String, String> createClubIdParams(String clubId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("clubId", clubId);
        return parameters;
    }

    public static Map<String, String> createRoundIdParams(String roundId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("roundId", roundId);
        return parameters;
    }

    public static Map<String, String> createClubandRoundIdParams(String clubId, String roundId) {
        // Adds roundId to the club map, so the result holds both keys.
        Map<String, String> parameters = createClubIdParams(clubId);
        parameters.put("roundId", roundId);
        return parameters;
    }

    public static Map<String, String> createMatchIdParams(String matchId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("matchId", matchId);
        return parameters;
    }

    public static Map<String, String> createGCMIdParams(Context context, String registrationId) {
        // Adds gcm_id to the settings map, so the map holds both the device id and the
        // registration id.
        Map<String, String> parameters = createGetSettingsParam(context);
        parameters.put("gcm_id", registrationId);
        return parameters;
    }

    public static Map<String, String> createDashboardParams(String startRound, String endRound, String leagueId) {
        Map<String, String> parameters = new HashMap<>();
        // startRound and endRound are sent exactly as given, with no check on their order.
        parameters.put("startRound", startRound);
        parameters.put("endRound", endRound);
        parameters.put("leagueId", leagueId);
        return parameters;
    }

    public static Map<String, String> createRoundParams(String leagueId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("leagueId", leagueId);
        return parameters;
    }

    /**
     * The device is known to the server by its Android id.
     */
    public static Map<String, String> createGetSettingsParam(Context context) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ime", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return parameters;
    }

    public static Map<String, String> createUpdateSettingsParam(Context context, String name, String value) {
        // name and value travel with the device id, so each call carries one setting.
        Map<String, String> parameters = createGetSettingsParam(context);
        parameters.put("name", name);
        parameters.put("value", value);
        return parameters;
    }

    public static Map<String, String> createKnockOutParam(String leagueId, String stageId) {
        // Builds on createRoundParams, so the map holds leagueId as well as stageId.
        Map<String, String> parameters = createRoundParams(leagueId);
        parameters.put("stageId", stageId);
        return parameters;
    }
}
