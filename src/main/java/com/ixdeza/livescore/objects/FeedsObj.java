/*
 * Holds one news item. Only its link is read out, and its title and date make up its text in a
 * list.
 */
package com.ixdeza.livescore.objects;

/**
 * One news item of a league's feed.
 */
public class FeedsObj {
    private String mTitle, mImageUrl, mLink, mPubDate;

    public FeedsObj(String title, String imageUrl, String link, String pubDate) {
        mTitle = title;
        mImageUrl = imageUrl;
        mLink = link;
        mPubDate = pubDate;
    }

    public String getmLink() {
        return mLink;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows this text, with the title on the first line and the date on the
        // second.
        return mTitle + "\n" + mPubDate;
    }
}
