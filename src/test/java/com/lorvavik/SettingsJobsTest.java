/*
 * Drives each settings job end to end through the screens Mod Menu opens: ModMenuHost performs
 * clicks, typing and drags and describes the open screen as text. The helpers find widgets by
 * their exact label, and an EditBox is found by its hint. Every test starts from the built-in
 * config with no file and no server, then checks both what is shown and what ChatTabsConfig.load
 * reads back from chattabs.json.
 */
package com.lorvavik;

import com.lorvavik.config.ChannelDefinition;
import com.lorvavik.config.ServerProfile;
import com.lorvavik.config.SettingsDraft;
import host.ModMenuHost;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each job of the settings, driven as a user would through the screens that Mod Menu opens.
 */
class SettingsJobsTest {
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("chattabs.json");

    @BeforeEach
    void startWithNothingSaved() throws Exception {
        // Committing a fresh config resets the shared singleton left over from an earlier test.
        // Deleting the file that this commit wrote means each test starts with nothing saved, and
        // clearing the server means single player.
        Files.deleteIfExists(CONFIG_FILE);
        SettingsDraft.from(new ChatTabsConfig()).commit(ChatTabsConfig.getInstance());
        Files.delete(CONFIG_FILE);
        Minecraft.getInstance().setCurrentServer(null);
        ModMenuHost.openModMenuScreen();
    }

    private static String shown() {
        // The text ModMenuHost gives for the open screen: a heading line, buttons, text with
        // positions, or "No screen is open.".
        return ModMenuHost.describe();
    }

    private static AbstractWidget widget(String label) {
        // The first child whose message equals the label exactly. If none does, orElseThrow fails
        // the test.
        return Minecraft.getInstance().gui.getScreen().children().stream()
                .filter(widget -> widget.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(AbstractWidget widget) {
        // The click lands one pixel inside the widget's top-left corner, which the bounds check
        // counts as over any widget at least two pixels wide and high.
        ModMenuHost.act("click " + (widget.getX() + 1) + " " + (widget.getY() + 1));
    }

    private static void click(String label) {
        click(widget(label));
    }

    /** The n-th widget labelled {@code label} in the row of this channel. */
    private static void clickInRow(String channel, String label) {
        // The row is found by the channel button's y, so a widget only counts if it sits at
        // exactly that y. The channel must be on screen, or widget() throws.
        int rowY = widget(channel).getY();
        click(Minecraft.getInstance().gui.getScreen().children().stream()
                .filter(widget -> widget.getY() == rowY && widget.getMessage().getString().equals(label))
                .findFirst().orElseThrow());
    }

    private static void type(String field, String text) {
        // Clicking first focuses the field that the typed text then goes into.
        click(field);
        ModMenuHost.act("type " + text);
    }

    private static String field(String hint) {
        // A field's message is its hint, so the hint finds the box and getValue gives what it
        // currently holds.
        return ((EditBox) widget(hint)).getValue();
    }

    private static ServerProfile savedDefaultProfile() {
        // The first saved profile is the default one.
        return ChatTabsConfig.load().getProfiles().get(0);
    }

    @Test
    void opensTheBuiltInDefaultsWhenNothingIsSaved() {
        assertTrue(shown().startsWith("== Chat Tabs Settings =="));
        assertTrue(shown().contains("button [Profile: Profile: default (all servers)]"));
        assertEquals(">", field("Separator"));
        for (String channel : List.of("Global", "Local", "Kingdom")) {
            assertTrue(shown().contains("button [" + channel + "]"));
        }
        // With no current server there is no button for making a server profile.
        assertFalse(shown().contains("Profile for this server"));
    }

    @Test
    void profileButtonShowsTheNextProfile() throws Exception {
        // The profile is added to the singleton, then the screen is reopened so that it reads the
        // profile.
        ChatTabsConfig.getInstance().getProfiles().add(new ServerProfile("play.example.net", "play.example.net", "»",
                List.of(new ChannelDefinition("trade", "Trade", "[T]", "", true, false))));
        ModMenuHost.openModMenuScreen();

        // Clicking the profile button moves to the next profile, whose separator and channels
        // replace those shown.
        click("Profile: Profile: default (all servers)");

        assertTrue(shown().contains("button [Profile: Profile: play.example.net]"));
        assertEquals("»", field("Separator"));
        assertTrue(shown().contains("button [Trade]"));
        assertFalse(shown().contains("button [Global]"));
    }

    @Test
    void profileForThisServerCopiesTheSelectedProfile() throws Exception {
        // Being on a server is what makes the "Profile for this server" button appear.
        Minecraft.getInstance().setCurrentServer(new ServerData("play.example.net"));
        ModMenuHost.openModMenuScreen();

        click("Profile for this server");
        assertTrue(shown().contains("button [Profile: Profile: play.example.net]"));
        // Once the profile for this server exists, the button is gone.
        assertFalse(shown().contains("Profile for this server"));
        click("Done");

        ServerProfile saved = ChatTabsConfig.load().profileForAddress("play.example.net");
        assertEquals("play.example.net", saved.getServerAddress());
        // The new profile copies the selected default profile's three channels.
        assertEquals(List.of("global", "local", "kingdom"), saved.validChannels().stream().map(ChannelDefinition::getId).toList());
    }

    @Test
    void doneKeepsGlobalOptionsAndTheSeparator() throws Exception {
        // Each click moves an option to its next value. Filtered tabs becomes Single window, 60s
        // becomes 120, ON becomes off and 3 becomes 4, as the saved values below show.
        click("Chat mode: Chat mode: Filtered tabs");
        click("Idle switch: Idle switch: 60s");
        click("Peek overlay: ON");
        click("Peek lines: Peek lines: 3");
        type("Separator", "»");
        click("Done");

        // Done closes the settings, and no parent screen is left open.
        assertEquals("No screen is open.", shown());
        ChatTabsConfig saved = ChatTabsConfig.load();
        assertEquals(ChatTabsConfig.ChatMode.SINGLE_WINDOW, saved.getChatMode());
        assertEquals(120, saved.getIdleSwitchSeconds());
        assertFalse(saved.isGlobalPeekEnabled());
        assertEquals(4, saved.getGlobalPeekLines());
        assertEquals("»", savedDefaultProfile().getSeparator());

        // Reopening shows the saved mode and separator, not the defaults.
        ModMenuHost.openModMenuScreen();
        assertTrue(shown().contains("button [Chat mode: Chat mode: Single window]"));
        assertEquals("»", field("Separator"));
    }

    @Test
    void channelTableTogglesRemovesAndScrolls() throws Exception {
        // Adding three channels to the singleton's default profile gives six, more than the table
        // shows at once.
        List<ChannelDefinition> channels = ChatTabsConfig.getInstance().getProfiles().get(0).channelsForEditing();
        for (String id : List.of("trade", "help", "event")) {
            channels.add(new ChannelDefinition(id, "", "[" + id + "]", "", true, false));
        }
        ModMenuHost.openModMenuScreen();
        assertFalse(shown().contains("button [event]"));
        // "v" scrolls down far enough to show event and hide Global.
        click("v");
        assertTrue(shown().contains("button [event]"));
        assertFalse(shown().contains("button [Global]"));
        // Scrolling back up brings Global and Local on screen again, which clickInRow needs.
        click("^");

        // Toggling Global's ON clears its always-visible flag. Removing Local leaves 6 - 1 = 5
        // channels.
        clickInRow("Global", "ON");
        clickInRow("Local", "x");
        click("Done");

        ServerProfile saved = savedDefaultProfile();
        assertFalse(saved.channelById("global").isAlwaysVisible());
        assertNull(saved.channelById("local"));
        assertEquals(5, saved.validChannels().size());
    }

    @Test
    void addChannelRefusesATakenIdAndCancelChangesNothing() {
        click("Add channel");
        assertTrue(shown().startsWith("== Add Channel =="));
        // "kingdom" is the hint of the id field and "[K]" the hint of the tag field. The id
        // "Global" clashes with global when case is ignored.
        type("kingdom", "Global");
        type("[K]", "[T]");
        assertTrue(shown().contains("Another channel already uses the id \"global\"."));
        // While the error shows, Done is drawn inactive.
        assertTrue(shown().contains("button [Done] at 166,328 150x20 (inactive)"));
        click("Cancel");
        // Cancel drops the unfinished channel, so its tag is not shown.
        assertFalse(shown().contains("text \"[T]\""));

        click("Add channel");
        type("kingdom", "trade");
        type("[K]", "[T]");
        click("Done");
        assertTrue(shown().startsWith("== Chat Tabs Settings =="));
        assertTrue(shown().contains("button [trade]"));
    }

    @Test
    void editChannelIsPrefilledAndReplacedInPlace() {
        // Clicking a channel's button opens it for editing, with each field filled from the
        // channel.
        click("Kingdom");
        assertTrue(shown().startsWith("== Edit Channel =="));
        assertEquals("kingdom", field("kingdom"));
        assertEquals("[K]", field("[K]"));
        assertEquals("channel join kingdom", field("channel join kingdom"));

        // "Kingdom" is the name field's hint. The row's label follows the new name.
        type("Kingdom", "Realm");
        click("Done");

        assertFalse(shown().contains("button [Kingdom]"));
        // Rows are 22 pixels apart, so Realm sits in the slot right after Local, where Kingdom
        // was, and is not appended at the end.
        assertEquals(widget("Local").getY() + 22, widget("Realm").getY());
    }

    @Test
    void previewShowsTagSenderAndMessageOrNoMatch() {
        click("Add channel");
        // With the tag "[G]" and the default ">" separator, the preview splits the built-in sample
        // line.
        type("[K]", "[G]");
        assertTrue(shown().contains("text \"[Rank] PlayerName\""));
        assertTrue(shown().contains("text \"message text\""));

        // This line carries a different tag, so the preview shows its no-match text.
        type("sample line", "[L] Someone > hi");
        assertTrue(shown().contains("text \"Does not match — check tag and separator.\""));
    }

    @Test
    void layoutEditorDragsThePeekOverlayAndKeepsItsPlace() throws Exception {
        click("Layout editor");
        // The drawn label's position is read from the screen's text.
        Matcher label = Pattern.compile("text \"Peek overlay\" at (\\d+),(\\d+)").matcher(shown());
        assertTrue(label.find());
        int x = Integer.parseInt(label.group(1));
        int y = Integer.parseInt(label.group(2));

        // The drag moves the overlay 100 pixels left and 100 down.
        ModMenuHost.act("drag " + x + " " + y + " " + (x - 100) + " " + (y + 100));
        click("Done");
        assertEquals("No screen is open.", shown());

        ChatTabsConfig saved = ChatTabsConfig.load();
        // The singleton takes its peek position from the saved file before reopening, so the
        // editor starts from the saved place.
        ChatTabsConfig.getInstance().setPeekPosition(saved.getPeekX(), saved.getPeekY());
        ModMenuHost.openModMenuScreen();
        click("Layout editor");
        assertTrue(shown().contains("text \"Peek overlay\" at " + (x - 100) + "," + (y + 100)));
    }

    @Test
    void cancelLeavesTheConfigAndItsFileAsTheyWere() throws Exception {
        // Saving first gives a file to compare the bytes against after Cancel.
        ChatTabsConfig.getInstance().save();
        byte[] before = Files.readAllBytes(CONFIG_FILE);

        click("Chat mode: Chat mode: Filtered tabs");
        type("Separator", "»");
        clickInRow("Global", "x");
        click("Cancel");

        assertEquals("No screen is open.", shown());
        // Cancel does not rewrite the file, which stays byte for byte the same.
        assertArrayEquals(before, Files.readAllBytes(CONFIG_FILE));
        ModMenuHost.openModMenuScreen();
        assertTrue(shown().contains("button [Chat mode: Chat mode: Filtered tabs]"));
        assertEquals(">", field("Separator"));
        assertTrue(shown().contains("button [Global]"));
    }
}
