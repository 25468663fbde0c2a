/*
 * Edits all chat-tab settings through a SettingsDraft copied from the ChatTabsConfig instance when
 * the screen is built, so nothing reaches the config until Done. The upper area edits the profile
 * choice, chat mode, idle switch, peek options and the selected profile's separator. Below it, a
 * list of up to five channel rows of that profile can be scrolled, toggled, removed or opened in a
 * ChannelEditScreen that shares the same draft. Any change that alters which widgets exist calls
 * rebuild, which clears every widget and runs init again from the draft, profileIndex and
 * scrollOffset. Done commits the draft, applies the matching profile to TabManager and returns to
 * the parent; Cancel returns without committing.
 */
package com.lorvavik.ui.settings;

import com.lorvavik.ChatTabsConfig;
import com.lorvavik.config.ChannelDefinition;
import com.lorvavik.config.ServerProfile;
import com.lorvavik.config.SettingsDraft;
import com.lorvavik.tab.TabManager;
import com.lorvavik.ui.PeekPositionScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

/**
 * Hauptmaske: Profilwahl, globale Optionen, die Kanaltabelle des aktiven
 * Profils und der Eintrag für den Layout-Editor. Alle Änderungen
 * laufen über einen {@link SettingsDraft}; „Done" schreibt und wendet an,
 * „Cancel" verwirft.
 */
public class ChatTabsSettingsScreen extends Screen {
    private static final int LABEL_COLOR = 0xFFAAAAAA;
    private static final int TAG_COLOR = 0xFF4CAF50;
    private static final int ROW_HEIGHT = 22;
    /**
     * Number of channel rows shown at once; more channels than this bring up the scroll buttons.
     */
    private static final int VISIBLE_ROWS = 5;

    /**
     * Idle-switch values offered, in seconds. Any value of zero or less, including -1, is labelled
     * Never.
     */
    private static final List<Integer> IDLE_CHOICES = List.of(-1, 15, 30, 60, 120, 300);
    private static final List<Integer> PEEK_LINE_CHOICES = List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);

    private final Screen parent;
    private final SettingsDraft draft;

    /**
     * The selected profile in the draft; it is kept across rebuild, so the same profile stays
     * selected.
     */
    private int profileIndex;
    /**
     * Index of the first channel shown; init clamps it whenever the list shrinks.
     */
    private int scrollOffset;
    /**
     * Y of the first channel row, set in init and reused by extractRenderState to line up the
     * heading and tags.
     */
    private int listTop;

    public ChatTabsSettingsScreen(Screen parent) {
        super(Component.literal("Chat Tabs Settings"));
        this.parent = parent;
        // The draft is taken once here rather than in init, so edits survive every rebuild and
        // resize; the first profile is selected at start.
        this.draft = SettingsDraft.from(ChatTabsConfig.getInstance());
        this.profileIndex = 0;
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 180;
        int right = this.width / 2 + 4;
        int y = 32;

        // Cycles through every profile index. A new choice resets scrolling and rebuilds, because
        // the rows and the separator box depend on the selected profile.
        addRenderableWidget(CycleButton.builder(index -> Component.literal(profileLabel(index)),
                        profileIndex)
                .withValues(profileIndices())
                .withTooltip(index -> Tooltip.create(Component.literal(
                        "Which server profile these channels belong to. The default profile applies to every server without its own entry.")))
                .create(left, y, 176, 20, Component.literal("Profile"),
                        (button, value) -> {
                            this.profileIndex = value;
                            this.scrollOffset = 0;
                            rebuild();
                        }));
        // Offers a new profile only while connected to a server that no profile matches. The draft
        // returns the new profile's index, which becomes the selection before the rebuild.
        String address = currentServerAddress();
        if (address != null && !hasProfileFor(address)) {
            addRenderableWidget(Button.builder(Component.literal("Profile for this server"), button -> {
                        this.profileIndex = draft.addProfileForAddress(address, this.profileIndex);
                        this.scrollOffset = 0;
                        rebuild();
                    })
                    .bounds(right, y, 176, 20)
                    .tooltip(Tooltip.create(Component.literal(
                            "Create a profile for " + address + ", copied from the currently selected profile.")))
                    .build());
        }
        y += 26;

        addRenderableWidget(CycleButton.builder(mode -> Component.literal(mode == ChatTabsConfig.ChatMode.FILTERED
                                ? "Chat mode: Filtered tabs" : "Chat mode: Single window"),
                        draft.chatMode())
                .withValues(List.of(ChatTabsConfig.ChatMode.FILTERED, ChatTabsConfig.ChatMode.SINGLE_WINDOW))
                .withTooltip(mode -> Tooltip.create(Component.literal("Filtered: each tab shows only its own messages. "
                        + "Single window: every message stays visible and tabs only steer where you speak.")))
                .create(left, y, 176, 20, Component.literal("Chat mode"),
                        (button, value) -> draft.setChatMode(value)));

        // A stored value outside IDLE_CHOICES starts the cycle at -1 (Never); 45, for example,
        // becomes -1. The draft keeps 45 until the user cycles the button.
        addRenderableWidget(CycleButton.builder(seconds -> Component.literal(
                                "Idle switch: " + (seconds <= 0 ? "Never" : seconds + "s")),
                        nearestIdleChoice(draft.idleSwitchSeconds()))
                .withValues(IDLE_CHOICES)
                .withTooltip(seconds -> Tooltip.create(Component.literal(
                        "Switch back to the All tab after this much silence in the active tab.")))
                .create(right, y, 176, 20, Component.literal("Idle switch"),
                        (button, value) -> draft.setIdleSwitchSeconds(value)));
        y += 26;

        addRenderableWidget(CycleButton.onOffBuilder(draft.peekEnabled())
                .withTooltip(value -> Tooltip.create(Component.literal(
                        "Show recent messages of peek-enabled channels in a small overlay while another tab is active.")))
                .create(left, y, 176, 20, Component.literal("Peek overlay"),
                        (button, value) -> draft.setPeekEnabled(value)));

        // Clamped into 1..10 so the start value is one of PEEK_LINE_CHOICES; for example, 0
        // becomes 1 and 25 becomes 10.
        addRenderableWidget(CycleButton.builder(lines -> Component.literal("Peek lines: " + lines),
                        Math.max(1, Math.min(10, draft.peekLines())))
                .withValues(PEEK_LINE_CHOICES)
                .withTooltip(lines -> Tooltip.create(Component.literal(
                        "How many message lines the peek overlay keeps.")))
                .create(right, y, 176, 20, Component.literal("Peek lines"),
                        (button, value) -> draft.setPeekLines(value)));
        y += 26;

        // The separator belongs to the selected profile and is written to the draft on each
        // keystroke, capped at 8 characters. The responder reads profileIndex when it fires.
        EditBox separatorBox = new EditBox(this.font, left, y, 176, 20, Component.literal("Separator"));
        separatorBox.setMaxLength(8);
        separatorBox.setValue(draft.profile(profileIndex).getSeparator());
        separatorBox.setResponder(text -> draft.setSeparator(profileIndex, text));
        separatorBox.setTooltip(Tooltip.create(Component.literal(
                "Character between sender and message in this server's chat lines, usually >.")));
        addRenderableWidget(separatorBox);

        // Opens PeekPositionScreen without committing the draft.
        addRenderableWidget(Button.builder(Component.literal("Layout editor"),
                        button -> this.minecraft.gui.setScreen(new PeekPositionScreen()))
                .bounds(right, y, 176, 20)
                .tooltip(Tooltip.create(Component.literal(
                        "Drag the chat window and the peek overlay to where you want them.")))
                .build());

        // After three 26-pixel steps from 32, y is 110 here, so the rows start at 152 and the list
        // heading is drawn at 140.
        this.listTop = y + 42;
        List<ChannelDefinition> channels = draft.profile(profileIndex).channelsForEditing();
        // Keeps scrollOffset valid after a removal or a profile switch. With 8 channels, maxOffset
        // is 3 and an offset of 3 shows channels 3 to 7. After a drop to 4 channels, maxOffset is
        // 0 and the offset snaps back.
        int maxOffset = Math.max(0, channels.size() - VISIBLE_ROWS);
        this.scrollOffset = Math.min(this.scrollOffset, maxOffset);
        int shownRows = Math.min(VISIBLE_ROWS, channels.size() - this.scrollOffset);
        for (int row = 0; row < shownRows; row++) {
            addChannelRow(left, listTop + row * ROW_HEIGHT, scrollOffset + row);
        }
        // Scroll buttons exist only when the channels overflow the five rows. Each one moves by
        // one row within 0..maxOffset and rebuilds to recreate the rows.
        if (channels.size() > VISIBLE_ROWS) {
            addRenderableWidget(Button.builder(Component.literal("^"), button -> {
                        this.scrollOffset = Math.max(0, this.scrollOffset - 1);
                        rebuild();
                    })
                    .bounds(left + 284, listTop, 20, 20)
                    .tooltip(Tooltip.create(Component.literal("Scroll up")))
                    .build());
            addRenderableWidget(Button.builder(Component.literal("v"), button -> {
                        this.scrollOffset = Math.min(maxOffset, this.scrollOffset + 1);
                        rebuild();
                    })
                    .bounds(left + 284, listTop + ROW_HEIGHT, 20, 20)
                    .tooltip(Tooltip.create(Component.literal("Scroll down")))
                    .build());
        }

        // At least one row of space is kept, so with no channels the Add button sits below the
        // empty-list hint. Three rows, for example, put it at listTop plus 72.
        int listBottom = listTop + Math.max(1, shownRows) * ROW_HEIGHT + 6;
        // An index of -1 makes ChannelEditScreen add a channel rather than edit one.
        addRenderableWidget(Button.builder(Component.literal("Add channel"),
                        button -> minecraft.gui.setScreen(new ChannelEditScreen(this, draft, profileIndex, -1)))
                .bounds(left, listBottom, 176, 20)
                .tooltip(Tooltip.create(Component.literal("Define another chat channel for this profile.")))
                .build());

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> saveAndClose())
                .bounds(this.width / 2 - 154, this.height - 28, 150, 20)
                .tooltip(Tooltip.create(Component.literal("Save all changes and apply them right away.")))
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(this.width / 2 + 4, this.height - 28, 150, 20)
                .tooltip(Tooltip.create(Component.literal("Discard every change made in this screen.")))
                .build());
    }

    /**
     * Builds one row: an edit button showing the display name, four flag toggles and a remove
     * button. Each toggle copies the channel captured at build time with one flag changed and
     * writes the copy back into the draft.
     */
    private void addChannelRow(int left, int rowY, int channelIndex) {
        ChannelDefinition channel = draft.profile(profileIndex).channelsForEditing().get(channelIndex);
        addRenderableWidget(Button.builder(Component.literal(channel.getDisplayName()),
                        button -> minecraft.gui.setScreen(new ChannelEditScreen(this, draft, profileIndex, channelIndex)))
                .bounds(left, rowY, 110, 20)
                .tooltip(Tooltip.create(Component.literal("Edit " + channel.getDisplayName()
                        + " (tag " + channel.getTag() + ")")))
                .build());
        addToggleCell(left + 114, rowY, "V", channel.isAlwaysVisible(),
                "Always visible. Off: the tab appears on activity and can be closed.",
                value -> replaceChannel(channelIndex, withFlags(channel, value, channel.isSound(), channel.isBadge(), channel.isPeek())));
        addToggleCell(left + 156, rowY, "S", channel.isSound(),
                "Play a notification sound for this channel.",
                value -> replaceChannel(channelIndex, withFlags(channel, channel.isAlwaysVisible(), value, channel.isBadge(), channel.isPeek())));
        addToggleCell(left + 198, rowY, "B", channel.isBadge(),
                "Show an unread counter on this tab.",
                value -> replaceChannel(channelIndex, withFlags(channel, channel.isAlwaysVisible(), channel.isSound(), value, channel.isPeek())));
        addToggleCell(left + 240, rowY, "P", channel.isPeek(),
                "Include this channel in the peek overlay.",
                value -> replaceChannel(channelIndex, withFlags(channel, channel.isAlwaysVisible(), channel.isSound(), channel.isBadge(), value)));
        // Removal shifts the later indexes, so the rows are rebuilt at once; init then clamps
        // scrollOffset if the list got shorter.
        addRenderableWidget(Button.builder(Component.literal("x"), button -> {
                    draft.removeChannel(profileIndex, channelIndex);
                    rebuild();
                })
                .bounds(left + 350, rowY, 20, 20)
                .tooltip(Tooltip.create(Component.literal("Remove this channel from the profile.")))
                .build());
    }

    /**
     * displayOnlyValue shows just the on or off state in the 38-pixel cell, so the one-letter
     * label is repeated in the tooltip.
     */
    private void addToggleCell(int x, int y, String label, boolean initial, String tooltip, Consumer<Boolean> setter) {
        addRenderableWidget(CycleButton.onOffBuilder(initial)
                .displayOnlyValue()
                .withTooltip(value -> Tooltip.create(Component.literal(label + " — " + tooltip)))
                .create(x, y, 38, 20, Component.literal(label), (button, value) -> setter.accept(value)));
    }

    /**
     * Copies the id, name, tag and join command and replaces the four flags. The ChannelDefinition
     * constructor takes them in the order alwaysVisible, peek, sound, badge, which differs from
     * this method's parameters.
     */
    private ChannelDefinition withFlags(ChannelDefinition source, boolean alwaysVisible, boolean sound,
                                        boolean badge, boolean peek) {
        return new ChannelDefinition(source.getId(), source.getDisplayName(), source.getTag(),
                source.getJoinCommand(), alwaysVisible, peek, sound, badge);
    }

    private void replaceChannel(int channelIndex, ChannelDefinition channel) {
        draft.putChannel(profileIndex, channelIndex, channel);
        // Rebuild so the row toggles capture the updated channel instead of the stale one.
        rebuild();
    }

    /**
     * Clears all widgets and runs init again, so every widget is recreated from the draft and the
     * current selection.
     */
    private void rebuild() {
        clearWidgets();
        init();
    }

    /**
     * Recomputed on each init, so profiles added through the draft appear in the cycle.
     */
    private List<Integer> profileIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < draft.profileCount(); i++) {
            indices.add(i);
        }
        return indices;
    }

    private String profileLabel(int index) {
        ServerProfile profile = draft.profile(index);
        return "Profile: " + (profile.isDefaultProfile() ? "default (all servers)" : profile.getServerAddress());
    }

    /**
     * Returns the value only on an exact match; anything else maps to -1.
     */
    private int nearestIdleChoice(int seconds) {
        return IDLE_CHOICES.contains(seconds) ? seconds : -1;
    }

    /**
     * Uses the client's current server entry, giving null when there is none; the
     * profile-for-this-server button is then not added.
     */
    private String currentServerAddress() {
        ServerData server = Minecraft.getInstance().getCurrentServer();
        return server == null ? null : server.ip;
    }

    private boolean hasProfileFor(String address) {
        for (ServerProfile profile : draft.profiles()) {
            if (profile.matchesAddress(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The commit comes first, so the config holds the edits when profileForAddress picks the
     * profile for the current server. TabManager then applies that profile and refreshes for a
     * possible chat mode change.
     */
    private void saveAndClose() {
        ChatTabsConfig config = ChatTabsConfig.getInstance();
        draft.commit(config);
        TabManager.getInstance().applyProfile(config.profileForAddress(currentServerAddress()));
        TabManager.getInstance().refreshForModeChange();
        onClose();
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
        String title = getTitle().getString();
        context.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 12, 0xFFFFFFFF, true);

        // Tags are drawn as text rather than widgets, beside each row at the same indexes init
        // used, 6 pixels down inside the 20-pixel row.
        int left = this.width / 2 - 180;
        context.text(this.font, "Channels of this profile", left, listTop - 12, LABEL_COLOR, false);
        List<ChannelDefinition> channels = draft.profile(profileIndex).channelsForEditing();
        // An empty profile shows a hint instead of rows; the Add button below leaves one row of
        // space for it.
        if (channels.isEmpty()) {
            context.text(this.font, "No channels yet — add one below.", left, listTop + 6, LABEL_COLOR, false);
            return;
        }
        int shownRows = Math.min(VISIBLE_ROWS, channels.size() - scrollOffset);
        for (int row = 0; row < shownRows; row++) {
            ChannelDefinition channel = channels.get(scrollOffset + row);
            context.text(this.font, channel.getTag(), left + 312, listTop + row * ROW_HEIGHT + 6, TAG_COLOR, false);
        }
    }
}
