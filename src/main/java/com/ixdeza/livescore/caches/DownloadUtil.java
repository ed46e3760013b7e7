/*
 * Downloads one URL into the cache folder on a background thread and, on success, records the file
 * path in CacheManager under that URL. The task follows AsyncTask's order: onPreExecute creates
 * the folder and the optional notification on the UI thread. doInBackground then streams the bytes
 * to a time-prefixed file while publishing whole-percent progress. Finally onPostExecute closes
 * the notification, stores or deletes the file, and tells the listener. Fields written in the
 * background, such as urlFrom and fullPathCacheFile, are read back in onPostExecute.
 */
package com.ixdeza.livescore.caches;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdeza.livescore.utilities.DateTimeUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil extends AsyncTask<String, String, Boolean> {


    private NotificationHelper mNotificationHelper;

    private int currentProgress = 0;
    private int oldProgress = 0;

    private String fileName = "";
    private String folderCache = "";
    private Context context;

    private String fullPathCacheFile = "";
    private String urlFrom = "";

    private DownloadListener listener;

    private int contentLength;
    private boolean isShowDownloadNotification = false;

    /**
     * Callbacks run from onPostExecute on the UI thread; a null listener is allowed and simply
     * skipped.
     */
    public interface DownloadListener {
        void onError();

        void onSuccess();
    }

    public DownloadUtil(Context context, String folderCache) {
        this.context = context;
        this.folderCache = folderCache;
        mNotificationHelper = new NotificationHelper(context);
    }

    public DownloadUtil(Context context, String folderCache, DownloadListener listener) {
        this.context = context;
        this.folderCache = folderCache;
        this.listener = listener;
        mNotificationHelper = new NotificationHelper(context);
    }

    /**
     * Only this constructor can turn notifications on. The helper is created just in that case,
     * and every use of it checks isShowDownloadNotification first.
     */
    public DownloadUtil(Context context, String folderCache, String fileName, boolean isShowNoti, DownloadListener listener) {
        this.context = context;
        this.folderCache = folderCache;
        this.listener = listener;
        this.fileName = fileName;
        this.isShowDownloadNotification = isShowNoti;
        if (isShowNoti) {
            mNotificationHelper = new NotificationHelper(context);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // mkdirs also creates missing parent folders, so the FileOutputStream in doInBackground
        // can open a file here.
        File f = new File(folderCache);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (isShowDownloadNotification) {
            mNotificationHelper.createNotification(fileName);
        }
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Only the first parameter is used; any extra URLs are ignored.
        urlFrom = params[0];
        InputStream input = null;
        OutputStream output = null;
        try {
            URL urlCon = new URL(urlFrom);
            URLConnection connection = urlCon.openConnection();
            contentLength = connection.getContentLength();

            input = connection.getInputStream();

            // The last path segment, with spaces turned into %20, becomes the base name. For a URL
            // ending in /match list.json, the name is match%20list.json, prefixed by
            // DateTimeUtility's current time and an underscore.
            String[] tempArr = urlFrom.trim().replace(" ", "%20").split("/");
            String originalName = tempArr[tempArr.length - 1];
            String uniqueFileName = DateTimeUtility.getCurrentTime("second") + "_" + originalName;

            fullPathCacheFile = folderCache + File.separator + uniqueFileName;
            new File(fullPathCacheFile).deleteOnExit();

            output = new FileOutputStream(fullPathCacheFile);

            byte data[] = new byte[1024];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;

                // Percent of contentLength read so far: 512 of 2048 bytes gives 512*100/2048 = 25.
                // total is a long, so the multiplication doesn't overflow int on large files.
                currentProgress = (int) (total * 100 / contentLength);

                // Progress is published only when the percentage grows, which limits UI-thread
                // updates to one per whole percent.
                if (currentProgress > oldProgress) {
                    publishProgress("" + currentProgress);
                    oldProgress = currentProgress;
                }

                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
        }

        return false;
    }


    @Override
    public void onProgressUpdate(String... progress) {
        if (isShowDownloadNotification) {
            mNotificationHelper.progressUpdate(Integer.parseInt(progress[0]));
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (isShowDownloadNotification) {
            mNotificationHelper.completed();
        }
        // The stored path lets CacheManager.getCacheFile find this file on its next call for the
        // same URL.
        if (result) {
            CacheManager.storeCacheFile(context, urlFrom, fullPathCacheFile);
            Log.e("DownloadUtil", "Download success :" + fullPathCacheFile);
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // Removes a partly written file so the failed download leaves nothing in the cache
            // folder.
            new File(fullPathCacheFile).delete();
            Log.e("DownloadUtil", "Download failed :" + urlFrom);
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
