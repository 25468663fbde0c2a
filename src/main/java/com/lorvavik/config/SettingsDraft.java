/*
 * Lets the settings screen edit a detached copy of the config: from copies every non-null profile
 * and its channels, the edit methods change only this draft, and commit copies the profiles back
 * and saves. Because both directions build new objects, edits to the draft never reach the live
 * config through shared instances, and discarding the draft leaves the live config unchanged. The
 * draft always holds at least one profile.
 */
package com.lorvavik.config;

import com.lorvavik.ChatTabsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * An editable copy of {@link ChatTabsConfig}, written back to the live config by {@link #commit}.
 */
public class SettingsDraft {
    private final List<ServerProfile> profiles = new ArrayList<>();
    private int idleSwitchSeconds;
    private boolean peekEnabled;
    private int peekLines;
    private ChatTabsConfig.ChatMode chatMode;

    private SettingsDraft() {
    }

    public static SettingsDraft from(ChatTabsConfig config) {
        SettingsDraft draft = new SettingsDraft();
        draft.idleSwitchSeconds = config.getIdleSwitchSeconds();
        draft.peekEnabled = config.isGlobalPeekEnabled();
        draft.peekLines = config.getGlobalPeekLines();
        draft.chatMode = config.getChatMode();

        for (ServerProfile profile : config.getProfiles()) {
            if (profile != null) {
                draft.profiles.add(copyOf(profile));
            }
        }

        // An empty config gets the built-in default, so profile(0) is always valid.
        if (draft.profiles.isEmpty()) {
            draft.profiles.add(ServerProfile.builtInDefault());
        }

        return draft;
    }

    /**
     * Rebuilds each channel from its getters, so nulls become empty strings, a blank display name
     * becomes the id and a blank separator becomes ">"; null channels are dropped.
     */
    private static ServerProfile copyOf(ServerProfile source) {
        List<ChannelDefinition> channels = new ArrayList<>();

        for (ChannelDefinition channel : source.channelsForEditing()) {
            if (channel == null) {
                continue;
            }

            channels.add(new ChannelDefinition(channel.getId(), channel.getDisplayName(), channel.getTag(),
                    channel.getJoinCommand(), channel.isAlwaysVisible(), channel.isPeek(),
                    channel.isSound(), channel.isBadge()));
        }

        return new ServerProfile(source.getName(), source.getServerAddress(), source.getSeparator(), channels);
    }

    public List<ServerProfile> profiles() {
        return profiles;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..profileCount()-1, and every method
     * taking a profileIndex inherits that.
     */
    public ServerProfile profile(int index) {
        return profiles.get(index);
    }

    public int profileCount() {
        return profiles.size();
    }

    public int idleSwitchSeconds() {
        return idleSwitchSeconds;
    }

    public void setIdleSwitchSeconds(int seconds) {
        this.idleSwitchSeconds = seconds;
    }

    public boolean peekEnabled() {
        return peekEnabled;
    }

    public void setPeekEnabled(boolean enabled) {
        this.peekEnabled = enabled;
    }

    public int peekLines() {
        return peekLines;
    }

    /**
     * Clamped to 1..10: 0 becomes 1 and 15 becomes 10. Values loaded by from are not clamped.
     */
    public void setPeekLines(int lines) {
        this.peekLines = Math.max(1, Math.min(10, lines));
    }

    public ChatTabsConfig.ChatMode chatMode() {
        return chatMode;
    }

    public void setChatMode(ChatTabsConfig.ChatMode mode) {
        this.chatMode = mode;
    }

    public void setSeparator(int profileIndex, String separator) {
        profile(profileIndex).setSeparator(separator);
    }

    /**
     * An index outside the list, such as -1, appends instead of replacing, so passing -1 adds a
     * new channel.
     */
    public void putChannel(int profileIndex, int channelIndex, ChannelDefinition channel) {
        List<ChannelDefinition> channels = profile(profileIndex).channelsForEditing();
        if (channelIndex >= 0 && channelIndex < channels.size()) {
            channels.set(channelIndex, channel);
        } else {
            channels.add(channel);
        }
    }

    public void removeChannel(int profileIndex, int channelIndex) {
        List<ChannelDefinition> channels = profile(profileIndex).channelsForEditing();
        // Out-of-range indexes are ignored rather than throwing.
        if (channelIndex >= 0 && channelIndex < channels.size()) {
            channels.remove(channelIndex);
        }
    }

    /**
     * Adds a profile pinned to the given server address. Its channel list starts as
     * a copy of the profile at {@code copyFromIndex}.
     */
    public int addProfileForAddress(String address, int copyFromIndex) {
        // Copying first gives the new profile its own channel objects, so editing it leaves the
        // source profile unchanged; the address doubles as the profile name.
        ServerProfile copy = copyOf(profile(copyFromIndex));
        profiles.add(new ServerProfile(address, address, copy.getSeparator(), copy.channelsForEditing()));
        // Returns the new profile's index for use with the other profileIndex methods.
        return profiles.size() - 1;
    }

    /**
     * Writes the draft back to the live config and saves it.
     */
    public void commit(ChatTabsConfig config) {
        config.setIdleSwitchSeconds(idleSwitchSeconds);
        config.setGlobalPeekEnabled(peekEnabled);
        config.setGlobalPeekLines(peekLines);
        config.setChatMode(chatMode);

        // Replaces the config's profiles with fresh copies, so later edits to this draft do not
        // reach the saved config.
        config.getProfiles().clear();
        for (ServerProfile profile : profiles) {
            config.getProfiles().add(copyOf(profile));
        }

        config.save();
    }
}
