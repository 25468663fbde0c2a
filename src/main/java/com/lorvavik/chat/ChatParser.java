package com.lorvavik.chat;

import java.util.regex.Pattern;

/**
 * Reads channel chat lines of the form {@code <tag> <sender> <separator> <message>}.
 */
public final class ChatParser {

    private ChatParser() {
    }

    /**
     * A pattern for lines of one channel: the tag and separator are taken literally,
     * group 1 is the sender and group 2 the message.
     */
    public static Pattern buildChannelPattern(String tag, String separator) {
        return Pattern.compile("^" + Pattern.quote(tag) + "\\s*(.+?)\\s*" + Pattern.quote(separator) + "\\s*(.*)$");
    }
}
