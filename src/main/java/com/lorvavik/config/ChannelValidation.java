/*
 * Checks a channel about to be added against the others in its profile and returns the first
 * failing rule as a message for the user. Rules run in order: empty id, reserved "all", empty tag,
 * then a duplicate id.
 */
package com.lorvavik.config;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class ChannelValidation {

    private ChannelValidation() {
    }

    /**
     * The first reason a channel cannot be added given the other configured channels, or empty if none.
     */
    public static Optional<String> validate(ChannelDefinition candidate, List<ChannelDefinition> others) {
        // The id is trimmed before every check, so " Global " clashes with an existing "global".
        String id = candidate.getId().trim();

        if (id.isBlank()) {
            return Optional.of("Channel id must not be empty.");
        }

        if (id.equalsIgnoreCase("all")) {
            return Optional.of("\"all\" is reserved for the All tab.");
        }

        if (candidate.getTag().isBlank()) {
            return Optional.of("Chat tag must not be empty.");
        }

        // Null entries are skipped; others must not contain the candidate itself, or it clashes
        // with its own id.
        for (ChannelDefinition other : others) {
            if (other != null && other.getId().equalsIgnoreCase(id)) {
                return Optional.of("Another channel already uses the id \"" + id.toLowerCase(Locale.ROOT) + "\".");
            }
        }

        return Optional.empty();
    }
}
