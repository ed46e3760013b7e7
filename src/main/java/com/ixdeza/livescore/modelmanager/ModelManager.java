/*
 * Fetches league, club, match, feed and device-setting data from a remote scores API and hands the
 * response text to a ModelManagerListener, using a local response cache when the device is offline
 * or a request fails. Most read methods follow one pattern: build a parameter map, turn it into a
 * cache key with getUrl, and answer from CacheManager and return at once if NetworkUtility reports
 * no network. Otherwise they start an HttpGet whose success callback delivers the body and then
 * stores it, and whose null-response and error callbacks try the cache. A cached value that is
 * null or empty counts as a miss and ends in onError. getDashboard keeps its result through
 * DatabaseUtility instead, while postRegistrationId, updateSettings and getBanner read and write
 * no store at all.
 */
package com.ixdeza.livescore.modelmanager;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixdeza.livescore.caches.CacheManager;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.database.DatabaseUtility;
import com.ixdeza.livescore.objects.APIObj;
import com.ixdeza.livescore.utilities.NetworkUtility;
import com.ixdeza.livescore.volley.HttpError;
import com.ixdeza.livescore.volley.HttpGet;
import com.ixdeza.livescore.volley.HttpListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Every public method here is static and starts one request. Each branch inside a method ends in
 * at most one onSuccess or onError call, so callers must handle both callbacks to learn the
 * outcome.
 */
public class ModelManager {

    /**
     * Log tag used only by getDashboard for its database insert and update messages.
     */
    public static String TAG = ModelManager.class.getSimpleName();

    /**
     * Loads league standings for the league chosen by ParameterFactory.createLeagueIdParams.
     * Unlike most methods here, it gives HttpGet the already-built urlString with a null parameter
     * map, so the URL requested and the cache key are the same string.
     */
    public static void getClubs(final Context context, boolean showDialog, final ModelManagerListener modelManagerListener) {
        // The map's iteration order fixes the order of the query pairs in urlString, and so the
        // cache key. If the same entries came back in a different order, the earlier cache entry
        // would be missed.
        final Map<String, String> parameters = ParameterFactory.createLeagueIdParams();
        // This is computed before the network check because the offline branch and all three
        // callbacks use it as the cache key. It is final so the anonymous callbacks can capture
        // it.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showLeagueStanding", parameters);
        // Offline path: the listener is answered from the cache while this method is still
        // running, and no request is made. showDialog plays no part on this path.
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            // Both null and empty count as a miss, so a stored empty body is reported through
            // onError rather than passed to onSuccess.
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            // Without this return the method would go on to start a network request too, and the
            // listener would be called twice.
            return;
        }
        // showDialog goes to HttpGet unchanged. From here on, the listener is called only from
        // HttpGet's two callbacks.
        new HttpGet(context, urlString, null, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                // A null response is handled like a failure and served from the cache instead of
                // being passed on.
                if (response != null) {
                    // The listener gets the fresh body before it is cached. If onSuccess throws,
                    // putCacheAPI on the next line never runs and the older cached copy stays.
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    // The same cache lookup as the offline branch, so a null response and a
                    // missing network give the same result.
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                // Any VolleyError, whatever its cause, falls back to the last cached body for this
                // URL. The error object is neither inspected nor passed to the listener.
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Loads group standings for the current league with the same offline-first and cache-fallback
     * flow as getClubs. The difference is that HttpGet receives the bare endpoint plus the map,
     * while the cache key comes from getUrl over that same map.
     */
    public static void getClubsGroup(final Context context, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createLeagueIdParams();
        // urlString here is only the cache key. The request itself is built by HttpGet from the
        // base string and the parameter map on the call below.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showGroupStanding", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        // Both the cache key and the request come from the one parameters map, so a change to the
        // factory's entries affects both alike.
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showGroupStanding", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // The body is stored under the getUrl key, not under whatever URL HttpGet
                    // actually requested.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                // When offline, a null response and an error all read the same key, so whichever
                // path runs, the caller sees the same last good copy.
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Top-scorer list for the current league. It uses the same league-id map as getClubs and
     * getClubsGroup, but a different endpoint base, so the cache keys of the three methods never
     * clash.
     */
    public static void getTopScorer(final Context context, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createLeagueIdParams();
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showTopScores", parameters);
        // An offline device with no earlier successful fetch for this key gets onError straight
        // away.
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showTopScores", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    // response.toString() is called once for the listener and once for the cache.
                    // With a String response, both calls give the same text.
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Matches for one club. clubId goes into the map through createClubIdParams, so each distinct
     * clubId value gets its own cache entry. clubId is passed to the factory without any check
     * here.
     */
    public static void getMatchesByClub(final Context context, final String clubId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createClubIdParams(clubId);
        // The clubId becomes part of the key text. Two ids that differ only in characters getUrl
        // does not encode still produce different keys.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showMatchListByClub", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        // The endpoint base is repeated as a literal rather than reusing urlString, so HttpGet
        // sees the base and the map separately.
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showMatchListByClub", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                // When the request fails, the last good match list for this club comes back with
                // no sign that it is stale.
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Matches for one round. The cache entry is keyed by the query built from roundId, and offline
     * and failure behaviour match getMatchesByClub.
     */
    public static void getMatchesByRound(final Context context, final String roundId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createRoundIdParams(roundId);
        // Each roundId gets its own key, so caching a round never overwrites another round's
        // stored list.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showMatchListByRound", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showMatchListByRound", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // The cache is refreshed only on a non-null response, so a null response never
                    // erases an older good copy.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Combines clubId and roundId in one map. The cache key therefore holds two query pairs,
     * joined by '&' in the map's iteration order. If that order changed between calls, an earlier
     * cached result would no longer be found.
     */
    public static void getMatchesByClubAndRound(final Context context, final String clubId, final String roundId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createClubandRoundIdParams(clubId, roundId);
        // Example: a map iterating a=1 then b=2 gives the key base + "?a=1&b=2". With the reverse
        // order, the key is base + "?b=2&a=1", a different cache entry.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showMatchListByClubAndRound", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showMatchListByClubAndRound", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Detail for a single match. It builds its map with createMatchIdParams like getEventsByMatch,
     * getLineUpsByMatch and getOddsByMatch, but the endpoint base differs, so their cache keys
     * never clash even for the same matchId.
     */
    public static void getMatchById(final Context context, final String matchId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createMatchIdParams(matchId);
        // The key pairs this endpoint base with the match-id query, and it is what lets the
        // offline branch find a detail fetched earlier.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showMatchDetail", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showMatchDetail", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // Stored only after the listener has the fresh detail, so a slow or failing
                    // cache write cannot delay or block delivery.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Event list for a match. The cache entry is replaced on every non-null response, so offline
     * callers see the events as they stood at the last successful fetch.
     */
    public static void getEventsByMatch(final Context context, final String matchId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createMatchIdParams(matchId);
        // Because the same matchId is used, a detail call and an events call for one match still
        // write to separate keys through their different bases.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showEvents", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showEvents", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                // If the request fails and there is no cached copy, the result is onError, exactly
                // as in the offline branch.
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Lineups for a match, following the same offline-first rule. An offline device that has never
     * fetched this match gets onError.
     */
    public static void getLineUpsByMatch(final Context context, final String matchId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createMatchIdParams(matchId);
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showLineup", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showLineup", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // The cache write follows delivery, as in the other readers, so the listener's
                    // handling runs before the new lineup is stored.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Sends a device registration id with parameters from createGCMIdParams(context,
     * registrationId). It has no offline check and no cache, always passes false as the dialog
     * flag, and accepts a null listener, in which case the result is simply dropped.
     */
    public static void postRegistrationId(Context context, String registrationId, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createGCMIdParams(context, registrationId);
        // Logs only the endpoint at error level, not the id or the parameter map.
        Log.e("REGISTRATION ID", "http://scores.example/leagues/backend/web/index.php/api/deviceRegister");
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/deviceRegister", parameters, false, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                // Unlike the read methods, the raw response object goes to onSuccess with no null
                // check and no toString, so the listener may receive null here.
                if (modelManagerListener != null)
                    modelManagerListener.onSuccess(response);
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                // The VolleyError is discarded, and the listener learns only that the call failed.
                if (modelManagerListener != null)
                    modelManagerListener.onError();
            }
        });
    }

    /**
     * List of all leagues. The map is empty, so getUrl returns the base unchanged and that bare
     * URL is the cache key. The whole list shares one cache entry.
     */
    public static void getLeagues(final Context context, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = new HashMap<>();
        // An empty map means the loop in getUrl never runs, so urlString holds the same text as
        // the literal passed to HttpGet below.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showLeagueList", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showLeagueList", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * RSS feed list for the current league, cached under the league-id query. The flow matches
     * getClubsGroup.
     */
    public static void getFeeds(final Context context, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createLeagueIdParams();
        // This key shares its query with getClubs, getTopScorer and getClubLeague, and differs
        // from theirs only by endpoint base.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showRssByLeague", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showRssByLeague", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Fetches whatever URL the caller supplies. With an empty map the cache key is feedUrl itself,
     * so each distinct feedUrl string gets its own entry. feedUrl is passed to HttpGet unchanged,
     * including any query string it already has.
     */
    public static void getFeedContent(final Context context, String feedUrl, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = new HashMap<>();
        // feedUrl already carries any query it needs, so an empty map keeps getUrl from appending
        // '?' to it.
        final String urlString = getUrl(feedUrl, parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, feedUrl, parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // Stored under feedUrl, so a later offline call with the same string returns
                    // this body.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Dashboard data for a league and a round range. Unlike the other readers it has no offline
     * branch and no cache fallback: a request error or a null response always ends in onError. It
     * keeps a database row keyed by a URL built only from leagueId, so calls for the same league
     * with different startRound and endRound values update the same row.
     */
    public static void getDashboard(final Context context,String startRound, String endRound, String leagueId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        // leagueId is joined onto the string as given, and the query key here is spelled leagueID.
        // This url is only the database key; the request uses the parameter map.
        final String url = "http://scores.example/leagues/backend/web/index.php/api/showDashboard" + "?" + "leagueID=" + leagueId;
        // The row is inserted only the first time a url is seen. Later calls skip the insert and
        // only update the stored result on success. A failed insert just means the log line is not
        // written.
        if (!DatabaseUtility.checkExistsApi(context, url)) {
            APIObj apiObj = new APIObj();
            apiObj.setmApi(url);
            if (DatabaseUtility.insertApi(context, apiObj)) {
                Log.e(TAG, "INSERT successfully");
            }
        }


        // Logs the two round values at error level before the request parameters are built from
        // them.
        Log.e("dateTimestamp", startRound + " == "+ endRound);
        final Map<String, String> parameters = ParameterFactory.createDashboardParams(startRound, endRound , leagueId);
        // Logs the base endpoint followed by the map's toString, which lists every parameter sent.
        Log.e("GET DASHBOARD", "http://scores.example/leagues/backend/web/index.php/api/showDashboard" + parameters.toString());
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showDashboard", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());

                    // The database update comes after the listener call, the same order the cache
                    // writes use elsewhere in this class.
                    if(DatabaseUtility.updateResultApi(context,response.toString(),url)){
                        Log.e(TAG,"Update successfully");
                    }
                } else {
                    // A null response counts as an error here because this method has no cached
                    // copy to fall back on.
                    modelManagerListener.onError();
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                // The error is not inspected, and no stored dashboard row is read to answer the
                // caller.
                modelManagerListener.onError();
            }
        });
    }

    /**
     * Rounds for a leagueId the caller passes in, through createRoundParams, rather than the
     * current-league map. Results are cached per resulting query, so rounds for different leagues
     * do not overwrite each other.
     */
    public static void getRoundsByLeague(final Context context, final String leagueId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createRoundParams(leagueId);
        // The key holds whatever entries createRoundParams builds from leagueId, in the map's
        // iteration order.
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showRound", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showRound", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Device settings from parameters built by createGetSettingsParam(context). There is no
     * showDialog argument. Offline or failed requests return the last cached settings for the same
     * parameter set.
     */
    public static void getSettings(final Context context, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createGetSettingsParam(context);
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showDeviceSetting", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        // The dialog flag is fixed at true here, unlike the other readers, which take it from the
        // caller.
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showDeviceSetting", parameters, true, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // Cached so that an offline getSettings call still returns the most recent
                    // settings fetched.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Sends one name/value setting change. It has no network check and never reads or writes the
     * cache. A null response or any error ends in onError, and the dialog flag is always false.
     */
    public static void updateSettings(Context context, String name, String value, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createUpdateSettingsParam(context, name, value);
        // Logs the endpoint followed by the map's toString, which includes the setting name and
        // value.
        Log.e("UPDATE SETTING", "http://scores.example/leagues/backend/web/index.php/api/updateDeviceSetting" + parameters.toString());
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/updateDeviceSetting", parameters, false, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    // Nothing is cached, so a later getSettings call can still return older cached
                    // settings until it next succeeds online.
                    modelManagerListener.onSuccess(response.toString());
                } else {
                    modelManagerListener.onError();
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                modelManagerListener.onError();
            }
        });
    }

    /**
     * Odds for one match. The flow matches getMatchById, and its endpoint base keeps its cache
     * entries apart from the other match-id lookups.
     */
    public static void getOddsByMatch(final Context context, final String matchId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createMatchIdParams(matchId);
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showOddByMatch", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showOddByMatch", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // The stored odds are replaced by each non-null response, so offline readers
                    // see only the last successful fetch.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Banner list with an empty parameter map, no cache and no network check. A null response or
     * any error gives onError, and the dialog flag is always false.
     */
    public static void getBanner(final Context context, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = new HashMap<>();
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showBanner", parameters, false, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                } else {
                    modelManagerListener.onError();
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                // With no cache to fall back on, every request failure reaches the listener as
                // onError.
                modelManagerListener.onError();
            }
        });
    }

    /**
     * Knockout-round data for a league and stage, with the map from createKnockOutParam(leagueId,
     * stageId). The cache key holds every entry that factory puts in the map, so different league
     * and stage pairs are stored separately.
     */
    public static void getListMatchesTree(final Context context, final String leagueId, final String stageId, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createKnockOutParam(leagueId, stageId);
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showKnockoutRound", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showKnockoutRound", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // A stage tree is cached under its league and stage key, and read back by the
                    // offline, null-response and error paths.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Paged match list filtered by status, for the league in GlobalValue.leagueId as read at call
     * time. The query is built with Uri.Builder, which percent-encodes each value, and the
     * resulting string is both the request URL and the cache key. Each status, page and league
     * combination is cached on its own.
     */
    public static void getMatchesByLeague(final Context context, final String status, final int page, boolean showDialog, final ModelManagerListener modelManagerListener) {
        Uri baseUri = Uri.parse("http://scores.example/leagues/backend/web/index.php/api/showMatchListByLeague");
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendQueryParameter("status", status);
        // Example: status "s", page 2 and league "3" give base + "?status=s&page=2&leagueId=3",
        // with the pairs in the order they are appended here.
        builder.appendQueryParameter("page", String.valueOf(page));
        builder.appendQueryParameter("leagueId", GlobalValue.leagueId);
        Log.e("MATCHES BY LEAGUES", builder.toString());
        final Map<String, String> parameters = new HashMap<>();
        // The map is empty, so getUrl returns the builder's string unchanged instead of appending
        // a second '?'.
        final String urlString = getUrl(builder.toString(), parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        // The full URL and the same empty map are passed to HttpGet, so this code adds no second
        // query to the request.
        new HttpGet(context, urlString, parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Clubs in the current league, using the same offline-first cache flow. Its key is built from
     * createLeagueIdParams like those of getClubs, getTopScorer and getFeeds, and is kept apart
     * from theirs by the endpoint base.
     */
    public static void getClubLeague(final Context context, boolean showDialog, final ModelManagerListener modelManagerListener) {
        final Map<String, String> parameters = ParameterFactory.createLeagueIdParams();
        final String urlString = getUrl("http://scores.example/leagues/backend/web/index.php/api/showClubByLeague", parameters);
        if (!NetworkUtility.getInstance(context).isNetworkAvailable()) {
            String resultFromCache = CacheManager.getCacheAPI(context, urlString);
            if (resultFromCache != null && !resultFromCache.isEmpty()) {
                modelManagerListener.onSuccess(resultFromCache);
            } else {
                modelManagerListener.onError();
            }
            return;
        }
        new HttpGet(context, "http://scores.example/leagues/backend/web/index.php/api/showClubByLeague", parameters, showDialog, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                if (response != null) {
                    modelManagerListener.onSuccess(response.toString());
                    // The club list for this league replaces the cached copy, which the offline
                    // branch then serves until the next successful fetch.
                    CacheManager.putCacheAPI(context, urlString, response.toString());
                } else {
                    String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                    if (resultFromCache != null && !resultFromCache.isEmpty()) {
                        modelManagerListener.onSuccess(resultFromCache);
                    } else {
                        modelManagerListener.onError();
                    }
                }
            }
        }, new HttpError() {

            @Override
            public void onHttpError(VolleyError error) {
                String resultFromCache = CacheManager.getCacheAPI(context, urlString);
                if (resultFromCache != null && !resultFromCache.isEmpty()) {
                    modelManagerListener.onSuccess(resultFromCache);
                } else {
                    modelManagerListener.onError();
                }
            }
        });
    }

    /**
     * Appends each map entry as key=value, with '?' before the first entry and '&' before the
     * rest, and with keys and values inserted exactly as given. A null map returns baseUrl, and an
     * empty map does too because the loop never runs. Example: base "b" with entries a=1 then c=2
     * gives "b?a=1&c=2". Callers whose base already has a query pass an empty map, as
     * getMatchesByLeague and getFeedContent do.
     */
    private static String getUrl(String baseUrl, Map<String, String> parameters) {
        if (parameters == null) return baseUrl;
        // i counts the entries seen so far, so only the first entry gets '?' and every later one
        // gets '&'.
        int i = 1;
        String urlString = baseUrl;
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (i == 1) {
                // A null key or value is written as the text "null", because this is string
                // concatenation.
                urlString += "?" + entry.getKey() + "=" + entry.getValue();
            } else {
                urlString += "&" + entry.getKey() + "=" + entry.getValue();
            }
            i++;
        }
        return urlString;
    }
}
