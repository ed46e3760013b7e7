/*
 * Turns an RSS-style XML string into a list of FeedsObj, one per item element, with its title,
 * date, link and image URL. Text fields go through htmlToText to strip any markup left in them. A
 * NullPointerException ends the loop and returns the items built so far.
 */
package com.ixdeza.livescore.xml.utils;

import com.ixdeza.livescore.objects.FeedsObj;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class XMLParser {

    public static ArrayList<FeedsObj> parserNews(String xmlString) {
        ArrayList<FeedsObj> listItem = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(xmlString, "", Parser.xmlParser());
            Elements result = doc.select("item");

            for (Element element : result) {
                // Fields an item lacks stay as empty strings rather than null.
                String title = "", link = "", pubDate = "", imageUrl = "";
                // Each item is reparsed as its own document, so the selects below search only this
                // copy.
                Document innerDoc = Jsoup.parse(element.toString(), "", Parser.xmlParser());

                Element titleElement = innerDoc.select("title").first();
                if (titleElement != null) {
                    String titleHtml = titleElement.text();
                    title = htmlToText(titleHtml);
                }

                Element pubDateElement = innerDoc.select("pubDate").first();
                if (pubDateElement != null) {
                    pubDate = htmlToText(pubDateElement.text());
                }

                Element linkElement = innerDoc.select("link").first();
                if (linkElement != null) {
                    link = htmlToText(linkElement.text());
                }

                // Prefer the enclosure URL, fall back to the thumbnail text
                Element enclosureElement = innerDoc.select("enclosure").first();
                if (enclosureElement != null) {
                    imageUrl = enclosureElement.attr("url");
                } else {
                    Element thumbnailElement = innerDoc.select("thumbnail").first();
                    if (thumbnailElement != null) {
                        imageUrl = htmlToText(thumbnailElement.text());
                    }
                }

                // Arguments go in the order title, image, link, date, which differs from the order
                // they are read.
                listItem.add(new FeedsObj(title, imageUrl, link, pubDate));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return listItem;
    }

    /**
     * Uses the HTML parser, so a title whose text is "<b>Goal</b>" comes back as "Goal".
     */
    public static String htmlToText(String html) {
        // Parse the HTML content
        Document doc = Jsoup.parse(html);

        // Extract the text content from the parsed HTML
        return doc.text();
    }
}
