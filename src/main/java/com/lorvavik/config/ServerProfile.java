/*
 * Groups the channels and message separator used for one server address, or for any server when
 * the address is blank. The stored channel list may hold null, invalid or duplicate entries;
 * validChannels filters it for use and channelById searches only that filtered view, while
 * channelsForEditing hands out the stored list itself for in-place changes.
 */
package com.lorvavik.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ServerProfile {
    private String name = "default";
    private String serverAddress = "";
    private String separator = ">";
    private List<ChannelDefinition> channels = new ArrayList<>();

    public ServerProfile() {
    }

    /**
     * Copies the given list into a new ArrayList, so an immutable list such as the one
     * builtInDefault passes can still be edited; a null list throws.
     */
    public ServerProfile(String name, String serverAddress, String separator, List<ChannelDefinition> channels) {
        this.name = name;
        this.serverAddress = serverAddress;
        this.separator = separator;
        this.channels = new ArrayList<>(channels);
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getServerAddress() {
        return serverAddress == null ? "" : serverAddress;
    }

    public String getSeparator() {
        return separator == null || separator.isBlank() ? ">" : separator;
    }

    public boolean isDefaultProfile() {
        return getServerAddress().isBlank();
    }

    /**
     * Compares the whole address ignoring case, so an address differing only in case still
     * matches, while a profile with a blank address matches nothing.
     */
    public boolean matchesAddress(String address) {
        return address != null && !isDefaultProfile()
                && getServerAddress().toLowerCase(Locale.ROOT).equals(address.toLowerCase(Locale.ROOT));
    }

    public List<ChannelDefinition> validChannels() {
        List<ChannelDefinition> result = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();

        if (channels == null) {
            return result;
        }

        for (ChannelDefinition channel : channels) {
            if (channel == null || !channel.isValid()) {
                continue;
            }

            // Duplicate ids are compared case-insensitively and the first one wins: with "Global"
            // then "global", only "Global" is kept.
            if (seen.add(channel.getId().toLowerCase(Locale.ROOT))) {
                result.add(channel);
            }
        }

        return result;
    }

    public List<ChannelDefinition> channelsForEditing() {
        // Creates the list lazily so callers can always add to the returned live list.
        if (channels == null) {
            channels = new ArrayList<>();
        }

        return channels;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChannelDefinition channelById(String id) {
        if (id == null) {
            return null;
        }

        for (ChannelDefinition channel : validChannels()) {
            if (channel.getId().equalsIgnoreCase(id)) {
                return channel;
            }
        }

        return null;
    }

    public static ServerProfile builtInDefault() {
        return new ServerProfile(
                "default",
                "",
                ">",
                List.of(
                        new ChannelDefinition("global", "Global", "[G]", "g", true, true),
                        new ChannelDefinition("local", "Local", "[L]", "l", true, false),
                        new ChannelDefinition("kingdom", "Kingdom", "[K]", "channel join kingdom", false, false)
                )
        );
    }
}
