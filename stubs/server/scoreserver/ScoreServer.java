/*
 * Stand-in for the score server (scores.example), which cannot be reached here. It answers every
 * endpoint that ModelManager calls from a small data set of its own: leagues, clubs, rounds,
 * groups, knockout stages, matches played and to come with their goals, line-ups and odds, and
 * each league's news. Match times count from the server's start. Standings and top scorers are
 * computed from the played matches, lists are filtered and paged by the request's parameters,
 * and each device's settings are kept from deviceRegister and updateDeviceSetting. It also serves
 * a placeholder image for every image URL of its data.
 *
 * The app's URLs stay as they are: start() points the JVM's http.proxyHost and http.proxyPort at
 * this server on 127.0.0.1, and the server routes on the path of the absolute request target.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each request goes from handle, which splits the URI into a path and a decoded parameter map, to
 * answer, which chooses an endpoint by the last path segment and builds its reply from the static
 * tables through find, leagueMatches and match. handle then wraps a JSON reply in a status and
 * data envelope, sends RSS text as it is, turns a null reply into a 404 error object, and turns
 * any JSONException or RuntimeException into a 500 carrying the exception text. Kick-off times and
 * played status are reckoned against the start second taken when the instance is built, so each
 * instance shifts every match by its own start. The device map is the only mutable state, and it
 * is read and written only inside the synchronized answer. start is the only way to build an
 * instance, and stop clears the proxy properties before it stops the server.
 */
public class ScoreServer {
    public static final String API = "http://scores.example/leagues/backend/web/index.php/api/";
    public static final String IMAGES = "http://scores.example/leagues/backend/web/images/";
    public static final int PAGE_SIZE = 10;

    // id, api id, English name, French name, type ("1" a league, "2" groups and knockout or a cup)
    private static final String[][] LEAGUES = {
            {"1", "8", "Premier League", "Championnat", "1"},
            {"2", "2", "Champions League", "Ligue des champions", "2"},
            {"3", "34", "FA Cup", "Coupe d'Angleterre", "2"},
    };
    // id, name, stadium, players
    private static final String[][] CLUBS = {
            {"1", "Northbridge FC", "Northbridge Park", "Adams,Baker,Clarke,Dixon,Evans"},
            {"2", "Riverside United", "Riverside Arena", "Foster,Grant,Hughes,Irwin,Jones"},
            {"3", "Eastgate Rovers", "Eastgate Ground", "Knight,Lewis,Moore,Nash,Owen"},
            {"4", "Westford City", "Westford Stadium", "Price,Quinn,Reed,Shaw,Turner"},
            {"5", "Nordhavn BK", "Havnestadion", "Aalto,Berg,Dahl,Eklund,Holm"},
            {"6", "Sierra CF", "Estadio Sierra", "Alonso,Blanco,Castro,Diaz,Garcia"},
    };
    // id, league id, name, knockout ("1") or not ("0")
    private static final String[][] ROUNDS = {
            {"1", "1", "Round 1", "0"}, {"2", "1", "Round 2", "0"}, {"3", "1", "Round 3", "0"},
            {"4", "2", "Group stage", "0"}, {"5", "2", "Semi-finals", "1"}, {"6", "2", "Final", "1"},
            {"7", "3", "Quarter-finals", "1"}, {"8", "3", "Semi-finals", "1"},
    };
    // id, round id, group, home club, away club, kick-off in hours from the start, goals
    // ("minute:club:player;..."), odds (home/draw/away); a match whose kick-off has passed is played
    private static final String[][] MATCHES = {
            {"1", "1", "", "1", "2", "-170", "12:1:Clarke;55:2:Hughes;78:1:Evans", "1.9/3.4/4.0"},
            {"2", "1", "", "3", "4", "-168", "30:4:Quinn", "2.5/3.1/2.8"},
            {"3", "2", "", "2", "3", "-2", "5:2:Hughes;44:2:Jones;60:3:Moore", "2.1/3.3/3.5"},
            {"4", "2", "", "4", "1", "-3", "", "3.0/3.2/2.3"},
            {"5", "3", "", "1", "3", "48", "", "1.7/3.6/4.8"},
            {"6", "3", "", "2", "4", "50", "", "2.2/3.2/3.3"},
            {"7", "4", "Group A", "1", "5", "-100", "20:5:Berg;70:1:Clarke", "2.0/3.4/3.7"},
            {"8", "4", "Group A", "5", "1", "-30", "15:5:Berg;81:5:Holm", "2.4/3.3/2.9"},
            {"9", "4", "Group B", "2", "6", "-99", "9:6:Diaz", "2.6/3.2/2.7"},
            {"10", "4", "Group B", "6", "2", "-29", "33:2:Grant;64:6:Diaz;88:2:Hughes", "2.2/3.3/3.2"},
            {"11", "5", "", "5", "2", "72", "", "2.8/3.3/2.5"},
            {"12", "7", "", "3", "1", "-50", "10:3:Owen;47:1:Evans;90:3:Nash", "3.1/3.3/2.2"},
            {"13", "8", "", "3", "4", "96", "", "2.4/3.2/2.9"},
    };
    // league id, title, hours ago
    private static final String[][] NEWS = {
            {"1", "Northbridge top the table", "5"}, {"1", "Riverside sign a new keeper", "30"},
            {"2", "Group stage draw made", "12"}, {"3", "Quarter-final dates set", "20"},
    };
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNgYGD4DwABBAEAwS2OUAAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final long start = System.currentTimeMillis() / 1000;
    private final Map<String, JSONObject> deviceSettings = new HashMap<>();

    private ScoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and points the JVM's http proxy at it. */
    public static ScoreServer start() throws IOException {
        ScoreServer scoreServer = new ScoreServer();
        scoreServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(scoreServer.server.getAddress().getPort()));
        return scoreServer;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            if (path.contains("/images/")) {
                body = PNG;
                type = "image/png";
            } else {
                String endpoint = path.substring(path.lastIndexOf('/') + 1);
                Object answer = answer(endpoint, query);
                if (answer == null) {
                    status = 404;
                    answer = new JSONObject().put("status", "error").put("message", "not found");
                } else if (answer instanceof String) {
                    type = "application/rss+xml";
                } else {
                    answer = new JSONObject().put("status", "success").put("data", answer);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer of an endpoint: a JSONArray or JSONObject for "data", RSS text, or null for 404. */
    private synchronized Object answer(String endpoint, Map<String, String> q) throws JSONException {
        String leagueId = q.getOrDefault("leagueId", "");
        switch (endpoint) {
            case "showLeagueList":
                JSONArray leagues = new JSONArray();
                for (String[] l : LEAGUES) {
                    leagues.put(new JSONObject().put("id", l[0]).put("api_id", l[1]).put("name", l[2])
                            .put("name_fr", l[3]).put("image", IMAGES + "league" + l[0] + ".png").put("type", l[4]));
                }
                return leagues;
            case "showLeagueStanding":
                return standing(leagueId, false);
            case "showGroupStanding":
                return standing(leagueId, true);
            case "showTopScores":
                return topScorers(leagueId);
            case "showMatchListByClub":
            case "showMatchListByRound":
            case "showMatchListByClubAndRound":
                JSONArray byClubAndRound = new JSONArray();
                for (String[] m : MATCHES) {
                    boolean club = !q.containsKey("clubId") || q.get("clubId").equals(m[3]) || q.get("clubId").equals(m[4]);
                    boolean round = !q.containsKey("roundId") || q.get("roundId").equals(m[1]);
                    if (club && round) {
                        byClubAndRound.put(match(m));
                    }
                }
                return byClubAndRound;
            case "showMatchListByLeague":
                return matchesByLeague(leagueId, q.getOrDefault("status", "all"), Integer.parseInt(q.getOrDefault("page", "1")));
            case "showDashboard":
                JSONArray dashboard = new JSONArray();
                long from = Long.parseLong(q.get("startRound")), to = Long.parseLong(q.get("endRound"));
                for (String[] m : leagueMatches(leagueId)) {
                    if (time(m) >= from && time(m) <= to) {
                        dashboard.put(match(m));
                    }
                }
                return dashboard;
            case "showKnockoutRound":
                JSONArray knockout = new JSONArray();
                String stageId = q.getOrDefault("stageId", "");
                for (String[] m : leagueMatches(leagueId)) {
                    if (round(m[1])[3].equals("1") && (stageId.isEmpty() || stageId.equals(m[1]))) {
                        knockout.put(match(m));
                    }
                }
                return knockout;
            case "showRound":
                JSONArray rounds = new JSONArray();
                for (String[] r : ROUNDS) {
                    if (r[1].equals(leagueId)) {
                        rounds.put(new JSONObject().put("id", r[0]).put("name", r[2]).put("knockout", r[3]));
                    }
                }
                return rounds;
            case "showClubByLeague":
                JSONArray clubs = new JSONArray();
                for (String[] c : CLUBS) {
                    for (String[] m : leagueMatches(leagueId)) {
                        if (c[0].equals(m[3]) || c[0].equals(m[4])) {
                            clubs.put(new JSONObject().put("id", c[0]).put("name", c[1]).put("stadium", c[2])
                                    .put("image", IMAGES + "club" + c[0] + ".png"));
                            break;
                        }
                    }
                }
                return clubs;
            case "showMatchDetail":
                String[] detail = findMatch(q.get("matchId"));
                return detail == null ? null : match(detail);
            case "showEvents":
                String[] withEvents = findMatch(q.get("matchId"));
                if (withEvents == null) {
                    return null;
                }
                JSONArray events = new JSONArray();
                for (String[] goal : goals(withEvents)) {
                    events.put(new JSONObject().put("minute", goal[0]).put("type", "goal")
                            .put("club", club(goal[1])[1]).put("player", goal[2]));
                }
                return events;
            case "showLineup":
                String[] withLineup = findMatch(q.get("matchId"));
                return withLineup == null ? null : new JSONObject()
                        .put("home", new JSONArray(club(withLineup[3])[3].split(",")))
                        .put("away", new JSONArray(club(withLineup[4])[3].split(",")));
            case "showOddByMatch":
                String[] withOdds = findMatch(q.get("matchId"));
                if (withOdds == null) {
                    return null;
                }
                String[] odds = withOdds[7].split("/");
                return new JSONObject().put("home", odds[0]).put("draw", odds[1]).put("away", odds[2]);
            case "deviceRegister":
                if (!deviceSettings.containsKey(q.get("ime"))) {
                    deviceSettings.put(q.get("ime"), new JSONObject().put("notify", "1"));
                }
                deviceSettings.get(q.get("ime")).put("gcm_id", q.get("gcm_id"));
                return new JSONObject().put("ime", q.get("ime"));
            case "showDeviceSetting":
                return deviceSettings.get(q.get("ime"));
            case "updateDeviceSetting":
                JSONObject settings = deviceSettings.get(q.get("ime"));
                return settings == null ? null : settings.put(q.get("name"), q.get("value"));
            case "showBanner":
                return new JSONObject().put("image", IMAGES + "banner.png").put("link", "http://scores.example/");
            case "showRssByLeague":
                return rss(leagueId);
            default:
                return null;
        }
    }

    private JSONArray matchesByLeague(String leagueId, String status, int page) throws JSONException {
        List<String[]> rows = new ArrayList<>();
        for (String[] m : leagueMatches(leagueId)) {
            if (status.equals("all") || status.equals(played(m) ? "played" : "fixture")) {
                rows.add(m);
            }
        }
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            answer.put(match(rows.get(i)));
        }
        return answer;
    }

    /** Points 3 for a win and 1 for a draw; ties go by goal difference, then goals scored. */
    private JSONArray standing(String leagueId, boolean groups) throws JSONException {
        Map<String, int[]> table = new LinkedHashMap<>(); // group|club -> played, scored, conceded, points
        for (String[] m : leagueMatches(leagueId)) {
            if (round(m[1])[3].equals("1") || m[2].isEmpty() == groups) {
                continue;
            }
            int[] home = table.computeIfAbsent(m[2] + "|" + m[3], k -> new int[4]);
            int[] away = table.computeIfAbsent(m[2] + "|" + m[4], k -> new int[4]);
            if (!played(m)) {
                continue;
            }
            int homeGoals = score(m, m[3]), awayGoals = score(m, m[4]);
            record(home, homeGoals, awayGoals);
            record(away, awayGoals, homeGoals);
        }
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(table.entrySet());
        rows.sort(Comparator.comparing((Map.Entry<String, int[]> e) -> e.getKey().split("\\|")[0])
                .thenComparing(e -> -e.getValue()[3])
                .thenComparing(e -> -(e.getValue()[1] - e.getValue()[2]))
                .thenComparing(e -> -e.getValue()[1]));
        JSONArray answer = new JSONArray();
        String group = null;
        int position = 0;
        for (Map.Entry<String, int[]> row : rows) {
            String[] key = row.getKey().split("\\|");
            position = key[0].equals(group) ? position + 1 : 1;
            group = key[0];
            int[] v = row.getValue();
            answer.put(new JSONObject().put("group", key[0]).put("position", position).put("club_id", key[1])
                    .put("name", club(key[1])[1]).put("played", v[0]).put("goal_difference", v[1] - v[2]).put("points", v[3]));
        }
        return answer;
    }

    private static void record(int[] row, int scored, int conceded) {
        row[0]++;
        row[1] += scored;
        row[2] += conceded;
        row[3] += scored > conceded ? 3 : scored == conceded ? 1 : 0;
    }

    private JSONArray topScorers(String leagueId) throws JSONException {
        Map<String, Integer> goals = new LinkedHashMap<>(); // player|club -> goals
        for (String[] m : leagueMatches(leagueId)) {
            if (played(m)) {
                for (String[] goal : goals(m)) {
                    goals.merge(goal[2] + "|" + goal[1], 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(goals.entrySet());
        rows.sort(Comparator.comparing((Map.Entry<String, Integer> e) -> -e.getValue()).thenComparing(Map.Entry::getKey));
        JSONArray answer = new JSONArray();
        for (Map.Entry<String, Integer> row : rows) {
            String[] key = row.getKey().split("\\|");
            answer.put(new JSONObject().put("name", key[0]).put("club", club(key[1])[1]).put("goals", row.getValue()));
        }
        return answer;
    }

    private String rss(String leagueId) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>News</title>");
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (int i = 0; i < NEWS.length; i++) {
            String[] n = NEWS[i];
            if (n[0].equals(leagueId)) {
                rss.append("<item><title>").append(n[1]).append("</title><link>http://scores.example/news/").append(i + 1)
                        .append("</link><pubDate>").append(format.format(new Date((start - Long.parseLong(n[2]) * 3600) * 1000)))
                        .append("</pubDate><enclosure url=\"").append(IMAGES).append("news").append(i + 1)
                        .append(".png\" type=\"image/png\"/></item>");
            }
        }
        return rss.append("</channel></rss>").toString();
    }

    private JSONObject match(String[] m) throws JSONException {
        String[] home = club(m[3]), away = club(m[4]);
        JSONObject match = new JSONObject().put("id", m[0]).put("time", String.valueOf(time(m)))
                .put("league_id", round(m[1])[1]).put("round_id", m[1]).put("round", round(m[1])[2]).put("group", m[2])
                .put("home_id", home[0]).put("home_name", home[1]).put("home_image", IMAGES + "club" + home[0] + ".png")
                .put("away_id", away[0]).put("away_name", away[1]).put("away_image", IMAGES + "club" + away[0] + ".png")
                .put("stadium", home[2]).put("status", played(m) ? "played" : "fixture");
        if (played(m)) {
            match.put("home_goals", String.valueOf(score(m, home[0]))).put("away_goals", String.valueOf(score(m, away[0])));
        }
        return match;
    }

    private List<String[]> leagueMatches(String leagueId) {
        List<String[]> matches = new ArrayList<>();
        for (String[] m : MATCHES) {
            if (round(m[1])[1].equals(leagueId)) {
                matches.add(m);
            }
        }
        matches.sort(Comparator.comparingLong(this::time));
        return matches;
    }

    private long time(String[] m) {
        return start + Long.parseLong(m[5]) * 3600;
    }

    private boolean played(String[] m) {
        return time(m) < start;
    }

    private static List<String[]> goals(String[] m) {
        List<String[]> goals = new ArrayList<>();
        for (String goal : m[6].split(";")) {
            if (!goal.isEmpty()) {
                goals.add(goal.split(":"));
            }
        }
        return goals;
    }

    private static int score(String[] m, String clubId) {
        int score = 0;
        for (String[] goal : goals(m)) {
            score += goal[1].equals(clubId) ? 1 : 0;
        }
        return score;
    }

    private static String[] findMatch(String id) {
        return find(MATCHES, id);
    }

    private static String[] club(String id) {
        return find(CLUBS, id);
    }

    private static String[] round(String id) {
        return find(ROUNDS, id);
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }
}
