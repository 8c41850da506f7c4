package com.renralor.ela.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the video id out of a YouTube link.
 */
public class YouTubeHelper {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:watch\\?v=|youtu\\.be/|embed/)([\\w-]+)");

    /**
     * Returns the id of a watch?v=, youtu.be/ or embed/ link, or "" for any other text.
     */
    public String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }
}
