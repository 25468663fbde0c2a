package com.lorvavik.tab;

import com.lorvavik.ChatTabsConfig;
import com.lorvavik.config.ChannelDefinition;
import com.lorvavik.config.ServerProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tabs: the All tab followed by one tab per channel of the active profile.
 */
public final class TabManager {
    private static final String ALL_TAB = "all";
    private static final TabManager INSTANCE = new TabManager();

    private final List<ChannelDefinition> channelTabs = new ArrayList<>();
    private String activeTab = ALL_TAB;
    private ChatTabsConfig.ChatMode chatMode = ChatTabsConfig.ChatMode.FILTERED;

    private TabManager() {
    }

    public static TabManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the channel tabs with those of the profile; the active tab stays if its channel is still there.
     */
    public void applyProfile(ServerProfile profile) {
        channelTabs.clear();
        channelTabs.addAll(profile.validChannels());
        if (profile.channelById(activeTab) == null) {
            activeTab = ALL_TAB;
        }
    }

    /**
     * Takes the chat mode from the config: filtered tabs or one window for every message.
     */
    public void refreshForModeChange() {
        chatMode = ChatTabsConfig.getInstance().getChatMode();
    }
}
