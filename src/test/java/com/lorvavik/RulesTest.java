/*
 * Checks the settings' rules directly, without any screen: channel validation, how the preview
 * splits a chat line, which channels a profile keeps, which profile an address gets, and what the
 * config file holds after a draft is committed. The last test reads and deletes chattabs.json in
 * the config directory, so it depends on the file system and leaves a saved config behind.
 */
package com.lorvavik;

import com.lorvavik.config.ChannelDefinition;
import com.lorvavik.config.ChannelPreview;
import com.lorvavik.config.ChannelValidation;
import com.lorvavik.config.ServerProfile;
import com.lorvavik.config.SettingsDraft;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules under the settings: validation, the preview's parsing, profiles and the config file.
 */
class RulesTest {
    /**
     * A fully filled channel whose id "global" is reused below to test id clashes and the default
     * profile's contents.
     */
    private static final ChannelDefinition GLOBAL = new ChannelDefinition("global", "Global", "[G]", "g", true, true);

    /**
     * A channel with only an id and a tag, which are the two values the validation rules in these
     * tests look at.
     */
    private static ChannelDefinition channel(String id, String tag) {
        return new ChannelDefinition(id, "", tag, "", true, false);
    }

    /**
     * The address is used as both the first and second value of the profile, and the separator is
     * ">".
     */
    private static ServerProfile profile(String address, ChannelDefinition... channels) {
        return new ServerProfile(address, address, ">", List.of(channels));
    }

    @Test
    void validationRefusesEmptyIdAllEmptyTagAndTakenId() {
        List<ChannelDefinition> others = List.of(GLOBAL);
        // Each candidate breaks one rule and keeps a non-empty tag otherwise. A blank id " "
        // counts as empty, and "ALL" is refused as reserved, so the check ignores case.
        assertEquals(Optional.of("Channel id must not be empty."), ChannelValidation.validate(channel(" ", "[T]"), others));
        assertEquals(Optional.of("\"all\" is reserved for the All tab."), ChannelValidation.validate(channel("ALL", "[T]"), others));
        assertEquals(Optional.of("Chat tag must not be empty."), ChannelValidation.validate(channel("trade", ""), others));
        // The clash ignores case, and the message names "global" even though the candidate's id
        // was "Global".
        assertEquals(Optional.of("Another channel already uses the id \"global\"."),
                ChannelValidation.validate(channel("Global", "[T]"), others));
        assertEquals(Optional.empty(), ChannelValidation.validate(channel("trade", "[T]"), others));
    }

    @Test
    void previewSplitsOnlyLinesOfItsTagAndSeparator() {
        // The sample line built for "[G]" splits into the sender "[Rank] PlayerName" and the
        // message "message text".
        assertEquals(new ChannelPreview(true, "[Rank] PlayerName", "message text"),
                ChannelPreview.of("[G]", ">", ChannelPreview.sampleLineFor("[G]")));
        // With an empty separator the line still splits at its first ">", and any later ">" stays
        // in the message.
        assertEquals(new ChannelPreview(true, "Bob", "a > b"), ChannelPreview.of("[T]", "", "[T] Bob > a > b"));
        // These three lines fail for three reasons: a different tag, the tag not at the start of
        // the line, and a separator that does not appear in the line.
        assertFalse(ChannelPreview.of("[G]", ">", "[L] Bob > hi").matched());
        assertFalse(ChannelPreview.of("[G]", ">", "Bob [G] > hi").matched());
        assertFalse(ChannelPreview.of("[G]", "»", "[G] Bob > hi").matched());
    }

    @Test
    void validChannelsSkipInvalidAndRepeatedIds() {
        // Arrays.asList is used because List.of refuses null. Of the six entries only global and
        // local survive: null, the reserved "all", the empty tag and "GLOBAL" (a repeat of global
        // when case is ignored) are all dropped.
        ServerProfile profile = new ServerProfile("p", "", ">", Arrays.asList(GLOBAL, null, channel("all", "[A]"),
                channel("trade", ""), channel("GLOBAL", "[X]"), channel("local", "[L]")));
        assertEquals(List.of("global", "local"), profile.validChannels().stream().map(ChannelDefinition::getId).toList());
    }

    @Test
    void profileForAddressPrefersTheServersOwnThenTheDefault() {
        // A fresh config starts with one profile, and its first profile is the fallback used here.
        ChatTabsConfig config = new ChatTabsConfig();
        ServerProfile fallback = config.getProfiles().get(0);
        ServerProfile own = profile("play.example.net", GLOBAL);
        config.getProfiles().add(own);

        // Addresses are matched without regard to case.
        assertSame(own, config.profileForAddress("PLAY.example.net"));
        assertSame(fallback, config.profileForAddress("other.example.net"));
        assertSame(fallback, config.profileForAddress(null));

        // Once the fallback is removed, a null address still gets a default profile with as many
        // channels as the built-in one.
        config.getProfiles().remove(fallback);
        assertEquals(ServerProfile.builtInDefault().validChannels().size(),
                config.profileForAddress(null).validChannels().size());
        assertTrue(config.profileForAddress(null).isDefaultProfile());
    }

    @Test
    void draftCopiesProfilesAndCommitSavesEveryValue() throws Exception {
        // Deleting the file makes load start from the built-in values checked below.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("chattabs.json"));
        ChatTabsConfig config = ChatTabsConfig.load();
        assertEquals(ChatTabsConfig.ChatMode.FILTERED, config.getChatMode());
        assertEquals(List.of("global", "local", "kingdom"),
                config.getProfiles().get(0).validChannels().stream().map(ChannelDefinition::getId).toList());

        SettingsDraft draft = SettingsDraft.from(config);
        // The returned index is the new profile's, and 0 names the profile it is copied from.
        // Removing channel 0 of the new profile drops "global".
        int added = draft.addProfileForAddress("play.example.net", 0);
        draft.removeChannel(added, 0);
        draft.setIdleSwitchSeconds(300);
        draft.setPeekEnabled(false);
        // 42 is saved as 10, as the assertion further down shows.
        draft.setPeekLines(42);
        draft.setChatMode(ChatTabsConfig.ChatMode.SINGLE_WINDOW);
        // The positions are set on the config rather than the draft, yet they still reach the file
        // through commit.
        config.setChatWindowPosition(0.25, 0.5);
        config.setPeekPosition(0.75, 1);
        // Before commit, the config keeps its three channels and so does profile 0 of the draft,
        // so editing the new profile did not touch either of them.
        assertEquals(3, config.getProfiles().get(0).channelsForEditing().size());
        assertEquals(3, draft.profile(0).channelsForEditing().size());

        draft.commit(config);
        // After commit, changing the draft leaves the config's profile at three channels.
        draft.removeChannel(0, 0);
        assertEquals(3, config.getProfiles().get(0).channelsForEditing().size());

        // Reloading reads back the file that commit wrote.
        ChatTabsConfig saved = ChatTabsConfig.load();
        assertEquals(300, saved.getIdleSwitchSeconds());
        assertFalse(saved.isGlobalPeekEnabled());
        assertEquals(10, saved.getGlobalPeekLines());
        assertEquals(ChatTabsConfig.ChatMode.SINGLE_WINDOW, saved.getChatMode());
        assertEquals(List.of(0.25, 0.5, 0.75, 1.0),
                List.of(saved.getChatWindowX(), saved.getChatWindowY(), saved.getPeekX(), saved.getPeekY()));
        assertEquals(List.of("local", "kingdom"), saved.profileForAddress("play.example.net").validChannels().stream()
                .map(ChannelDefinition::getId).toList());
    }
}
