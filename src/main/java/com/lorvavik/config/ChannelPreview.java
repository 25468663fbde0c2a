package com.lorvavik.config;

import com.lorvavik.chat.ChatParser;

import java.util.regex.Matcher;

/**
 * Builds a live example of how a channel's tag and separator parse a chat line.
 */
public record ChannelPreview(boolean matched, String sender, String content) {

    private static final ChannelPreview NO_MATCH = new ChannelPreview(false, "", "");

    public static ChannelPreview of(String tag, String separator, String sampleLine) {
        if (tag == null || tag.isBlank() || sampleLine == null) {
            return NO_MATCH;
        }

        // A blank separator falls back to ">", the same default ServerProfile uses.
        String effectiveSeparator = (separator == null || separator.isBlank()) ? ">" : separator;
        Matcher matcher = ChatParser.buildChannelPattern(tag, effectiveSeparator).matcher(sampleLine.trim());
        if (!matcher.find()) {
            return NO_MATCH;
        }

        // Group 1 becomes the sender and group 2 the content, both trimmed.
        return new ChannelPreview(true, matcher.group(1).trim(), matcher.group(2).trim());
    }

    /**
     * A generic example line for a channel, built around its tag.
     */
    public static String sampleLineFor(String tag) {
        // A null or blank tag gives "[G] [Rank] PlayerName > message text".
        String effectiveTag = (tag == null || tag.isBlank()) ? "[G]" : tag;
        return effectiveTag + " [Rank] PlayerName > message text";
    }
}
