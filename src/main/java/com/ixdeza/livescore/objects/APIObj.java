/*
 * Holds the URL that serves as a database row's key for that API's cached answer.
 */
package com.ixdeza.livescore.objects;

/**
 * A stored API call: its URL, under which its last answer is kept.
 */
public class APIObj {
    private String mApi;

    public String getmApi() {
        return mApi;
    }

    public void setmApi(String mApi) {
        this.mApi = mApi;
    }
}
