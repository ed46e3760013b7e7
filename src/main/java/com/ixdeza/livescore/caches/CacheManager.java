/*
 * Keeps downloaded files and API responses in an app-private cache, gated by a caching switch
 * stored through MySharedPreferences. One preferences file maps each source URL to the local path
 * that DownloadUtil writes after a successful download. The same file also holds API strings under
 * caller-chosen keys, so clearing it drops both kinds of entry. getCacheFile either returns an
 * existing file or starts a background download and returns null, so callers only get the file on
 * a later call.
 */
package com.ixdeza.livescore.caches;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdeza.livescore.utilities.MySharedPreferences;

import java.io.File;

public class CacheManager {

    /**
     * Every download and the bulk delete use this one folder, built from the package name.
     */
    private static String getCacheFolder(Context context) {
        return "data/data/" + context.getPackageName() + "/cacheFolder";
    }


    public static void downloadFile(Context context, String urlFile) {
        new DownloadUtil(context, getCacheFolder(context)).execute(urlFile);
    }

    public static void downloadFile(Context context, String urlFile, DownloadUtil.DownloadListener listener) {
        new DownloadUtil(context, getCacheFolder(context), listener).execute(urlFile);
    }

    public static void downloadFile(Context context, String urlFile, String displayName, boolean showNoti, DownloadUtil.DownloadListener listener) {
        new DownloadUtil(context, getCacheFolder(context), displayName, showNoti, listener).execute(urlFile);
    }


    /**
     * Returns null whenever the file isn't ready: caching is off, no path is recorded, or the
     * recorded file is gone. In the last two cases it also starts a fresh download, so repeated
     * calls before one finishes start more downloads.
     */
    public static File getCacheFile(Context context, String urlFile) {
        if (!isEnableCaching(context)) {
            return null;
        }
        String cacheFileUrl = getCacheFileUrl(context, urlFile);
        if (cacheFileUrl.isEmpty()) {
            CacheManager.downloadFile(context, urlFile);
            return null;
        }
        File cacheFile = new File(cacheFileUrl);
        if (cacheFile.exists()) {
            return cacheFile;
        }
        CacheManager.downloadFile(context, urlFile);
        return null;
    }

    /**
     * The file is deleted first because its path is read from the entry that the next step
     * removes.
     */
    public static void deleteDownloadedFile(Context context, String urlFile) {
        new File(getCacheFileUrl(context, urlFile)).delete();
        context.getSharedPreferences(SMART_CACHE_PREFERENCES, Context.MODE_PRIVATE)
                .edit().remove(urlFile).apply();
    }

    public static void clearCacheFiles(Context context) {
        deleteRecursive(new File(getCacheFolder(context)));
        removeAllCacheInfo(context);
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a directory that
     * still has contents.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }


    public static String getFCMToken(Context context) {
        return MySharedPreferences.getInstance().getStringValue(context, "FCM_KEY");
    }

    public static void setFCMToken(Context context, String token) {
        MySharedPreferences.getInstance().putStringValue(context, "FCM_KEY", token);
    }

    /**
     * Turning caching off also wipes the cache folder and every stored entry, API strings
     * included; turning it on clears nothing.
     */
    public static void setEnableCaching(Context context, boolean status) {
        MySharedPreferences.getInstance().putBooleanValue(context, "CACHE_KEY", status);
        if (!status) {
            clearCacheFiles(context);
        }
    }

    /**
     * Defaults to true, so caching is on until it is explicitly switched off.
     */
    public static boolean isEnableCaching(Context context) {
        return MySharedPreferences.getInstance().getBooleanValue(context, "CACHE_KEY", true);
    }


    private static final String SMART_CACHE_PREFERENCES = "SMART_CACHE_PREFERENCES";

    public static void storeCacheFile(Context context, String urlFile, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SMART_CACHE_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(urlFile, fileName);
        editor.apply();
    }

    public static String getCacheFileUrl(Context context, String urlFile) {
        return context.getSharedPreferences(SMART_CACHE_PREFERENCES, Context.MODE_PRIVATE).getString(urlFile, "");
    }


    /**
     * Writes are dropped while caching is off. API keys share the preferences file with URL
     * entries, so a key equal to a downloaded URL would overwrite that URL's stored path.
     */
    public static void putCacheAPI(Context context, String key, String value) {
        if (isEnableCaching(context)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SMART_CACHE_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * An empty string means nothing is stored under the key.
     */
    public static String getCacheAPI(Context context, String key) {
        return context.getSharedPreferences(SMART_CACHE_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    private static void removeAllCacheInfo(Context context) {
        context.getSharedPreferences(SMART_CACHE_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
