/*
 * Builds a form for one channel of one profile in a shared SettingsDraft, with five text fields,
 * four on/off toggles and a live preview. Every keystroke in a field calls revalidate, which
 * assembles a trimmed ChannelDefinition from the fields and toggle flags and checks it against the
 * profile's other channels. Done is enabled only when that check returns no error. Done writes the
 * candidate into the draft at channelIndex and returns to the parent screen; Cancel returns
 * without writing. A negative channelIndex means a new channel.
 */
package com.lorvavik.ui.settings;

import com.lorvavik.config.ChannelDefinition;
import com.lorvavik.config.ChannelPreview;
import com.lorvavik.config.ChannelValidation;
import com.lorvavik.config.SettingsDraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Maske zum Anlegen oder Bearbeiten genau eines Kanals. Alle Validierung
 * läuft über {@link ChannelValidation}; diese Klasse rendert nur und meldet
 * dem Benutzer, welcher Wert gerade abgelehnt wird und warum.
 */
public class ChannelEditScreen extends Screen {
    /**
     * Colours are ARGB with full alpha; the tag, sender and content colours also mark the matching
     * parts of the preview line.
     */
    private static final int LABEL_COLOR = 0xFFAAAAAA;
    private static final int TAG_COLOR = 0xFF4CAF50;
    private static final int SENDER_COLOR = 0xFF64B5F6;
    private static final int CONTENT_COLOR = 0xFFFFFFFF;
    private static final int ERROR_COLOR = 0xFFFF5252;

    private final Screen parent;
    private final SettingsDraft draft;
    /**
     * Index of the profile in the draft whose channel list is edited and whose separator the
     * preview uses.
     */
    private final int profileIndex;
    /**
     * Position in that profile's channel list, or negative to add a new channel; it is passed
     * unchanged to putChannel on save.
     */
    private final int channelIndex;

    private EditBox idBox;
    private EditBox nameBox;
    private EditBox tagBox;
    private EditBox joinBox;
    private EditBox sampleBox;
    private Button doneButton;

    /**
     * Toggle states live in fields rather than being read back from the buttons, so they survive a
     * new run of init and feed buildChannel.
     */
    private boolean alwaysVisible;
    private boolean sound;
    private boolean badge;
    private boolean peek;
    /**
     * Text of the current validation error, or null when the candidate is valid; Done is enabled
     * and save proceeds only while this is null.
     */
    private String errorMessage;

    public ChannelEditScreen(Screen parent, SettingsDraft draft, int profileIndex, int channelIndex) {
        super(Component.literal(channelIndex < 0 ? "Add Channel" : "Edit Channel"));
        this.parent = parent;
        this.draft = draft;
        this.profileIndex = profileIndex;
        this.channelIndex = channelIndex;
        // A new channel starts visible, with sound and badge on and peek off; an existing one
        // keeps its own flags.
        ChannelDefinition existing = existingChannel();
        this.alwaysVisible = existing == null || existing.isAlwaysVisible();
        this.sound = existing == null || existing.isSound();
        this.badge = existing == null || existing.isBadge();
        this.peek = existing != null && existing.isPeek();
    }

    /**
     * Returns the channel at channelIndex, or null when adding or when the index lies beyond the
     * profile's list; in both cases the form starts blank.
     */
    private ChannelDefinition existingChannel() {
        if (channelIndex < 0) {
            return null;
        }
        List<ChannelDefinition> channels = draft.profile(profileIndex).channelsForEditing();
        return channelIndex < channels.size() ? channels.get(channelIndex) : null;
    }

    @Override
    protected void init() {
        ChannelDefinition existing = existingChannel();
        // Fields are 300 wide and centred, starting at half the screen width minus 150. Each one
        // takes 34 pixels: a label row, then the box 10 lower, so the boxes sit at 50, 84, 118,
        // 152 and 186.
        int left = this.width / 2 - 150;
        int y = 40;

        this.idBox = addField(left, y, "kingdom", existing == null ? "" : existing.getId(),
                "Internal id, unique per profile. Used to match messages to this tab.");
        y += 34;

        this.nameBox = addField(left, y, "Kingdom", existing == null ? "" : existing.getDisplayName(),
                "Name shown on the tab.");
        y += 34;

        this.tagBox = addField(left, y, "[K]", existing == null ? "" : existing.getTag(),
                "Text that prefixes messages of this channel, e.g. [K].");
        y += 34;

        this.joinBox = addField(left, y, "channel join kingdom", existing == null ? "" : existing.getJoinCommand(),
                "Command sent (without slash) when switching to this tab. Leave empty for none.");
        y += 34;

        // The sample field is not part of the channel; it is seeded with a line built from the
        // existing tag and only feeds the preview.
        this.sampleBox = addField(left, y, "sample line",
                ChannelPreview.sampleLineFor(existing == null ? "" : existing.getTag()),
                "Paste a real line from your server to check the settings.");

        // Toggles form a 2x2 grid below the sample field, 152 apart horizontally and 24
        // vertically. Each starts from its field rather than from existing, so a new run of init
        // keeps what the user chose.
        int toggleY = 214;
        addToggle(left, toggleY, "Always visible", this.alwaysVisible,
                "On: the tab is always shown. Off: it appears only when the channel has activity and can be closed.",
                value -> this.alwaysVisible = value);
        addToggle(left + 152, toggleY, "Sound", this.sound,
                "Play a notification sound for messages of this channel.", value -> this.sound = value);
        addToggle(left, toggleY + 24, "Unread badge", this.badge,
                "Show an unread counter on this tab.", value -> this.badge = value);
        addToggle(left + 152, toggleY + 24, "Peek overlay", this.peek,
                "Show this channel in the peek overlay while another tab is active.", value -> this.peek = value);

        this.doneButton = addRenderableWidget(Button.builder(Component.literal("Done"), button -> save())
                .bounds(this.width / 2 - 154, this.height - 32, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(this.width / 2 + 4, this.height - 32, 150, 20).build());
        // Runs once all widgets exist, so the initial values are checked and Done starts in the
        // right state.
        revalidate();
    }

    /**
     * Creates a 300x20 box 10 pixels below y, capped at 128 characters. The value is set before
     * the responder is attached, so filling the box does not trigger revalidate.
     */
    private EditBox addField(int x, int y, String hint, String value, String tooltip) {
        EditBox box = new EditBox(this.font, x, y + 10, 300, 20, Component.literal(hint));
        box.setMaxLength(128);
        box.setValue(value);
        box.setResponder(text -> revalidate());
        box.setTooltip(Tooltip.create(Component.literal(tooltip)));
        return addRenderableWidget(box);
    }

    private void addToggle(int x, int y, String label, boolean initial, String tooltip, Consumer<Boolean> setter) {
        addRenderableWidget(CycleButton.onOffBuilder(initial)
                .withTooltip(value -> Tooltip.create(Component.literal(tooltip)))
                .create(x, y, 146, 20, Component.literal(label),
                        (button, value) -> setter.accept(value)));
    }

    /**
     * The validation result decides both the error text drawn by extractRenderState and whether
     * Done can be clicked. A failing candidate keeps Done disabled until a later edit clears the
     * error.
     */
    private void revalidate() {
        ChannelDefinition candidate = buildChannel();
        Optional<String> error = ChannelValidation.validate(candidate, otherChannels());
        this.errorMessage = error.orElse(null);
        // Null until init creates Done, which happens after the fields.
        if (this.doneButton != null) {
            this.doneButton.active = this.errorMessage == null;
        }
    }

    /**
     * Works on a copy, so removing the edited entry never changes the draft's list; the edited
     * channel is then checked only against its siblings. With a negative or out-of-range index
     * nothing is removed.
     */
    private List<ChannelDefinition> otherChannels() {
        List<ChannelDefinition> others = new ArrayList<>(draft.profile(profileIndex).channelsForEditing());
        if (channelIndex >= 0 && channelIndex < others.size()) {
            others.remove(channelIndex);
        }
        return others;
    }

    /**
     * Fields are null before init, so each one falls back to an empty string. Values are trimmed,
     * so " [K] " becomes "[K]". The constructor takes peek before sound and badge.
     */
    private ChannelDefinition buildChannel() {
        return new ChannelDefinition(
                idBox == null ? "" : idBox.getValue().trim(),
                nameBox == null ? "" : nameBox.getValue().trim(),
                tagBox == null ? "" : tagBox.getValue().trim(),
                joinBox == null ? "" : joinBox.getValue().trim(),
                alwaysVisible, peek, sound, badge);
    }

    private void save() {
        // Repeats the Done guard in case save is reached while an error is set.
        if (errorMessage != null) {
            return;
        }
        draft.putChannel(profileIndex, channelIndex, buildChannel());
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
        context.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 14, CONTENT_COLOR, true);

        int left = this.width / 2 - 150;
        context.text(this.font, "Channel id", left, 42, LABEL_COLOR, false);
        context.text(this.font, "Display name", left, 76, LABEL_COLOR, false);
        context.text(this.font, "Chat tag", left, 110, LABEL_COLOR, false);
        context.text(this.font, "Join command", left, 144, LABEL_COLOR, false);
        context.text(this.font, "Sample line", left, 178, LABEL_COLOR, false);

        // The preview sits under the toggle grid at a fixed y of 268.
        renderPreview(context, left, 268);

        // Drawn just above the Done and Cancel row, which sits at the height minus 32.
        if (errorMessage != null) {
            context.text(this.font, errorMessage, left, this.height - 48, ERROR_COLOR, false);
        }
    }

    /**
     * Splits the sample line with ChannelPreview, using the trimmed tag box and the profile's
     * separator, so the preview reflects unsaved edits to the tag.
     */
    private void renderPreview(GuiGraphicsExtractor context, int x, int y) {
        context.text(this.font, "Preview", x, y, LABEL_COLOR, false);
        String tag = tagBox == null ? "" : tagBox.getValue().trim();
        String separator = draft.profile(profileIndex).getSeparator();
        String sample = sampleBox == null ? "" : sampleBox.getValue();
        ChannelPreview preview = ChannelPreview.of(tag, separator, sample);

        int lineY = y + 12;
        // Without a match only a hint is drawn, and the legend row is skipped.
        if (!preview.matched()) {
            context.text(this.font, "Does not match — check tag and separator.", x, lineY, ERROR_COLOR, false);
            return;
        }
        // Parts are drawn left to right, and each one advances the cursor by the width of its text
        // plus one space. With tag "[K]", for example, the sender starts at x plus the width of
        // "[K] ".
        int cursor = x;
        context.text(this.font, tag, cursor, lineY, TAG_COLOR, false);
        cursor += this.font.width(tag + " ");
        context.text(this.font, preview.sender(), cursor, lineY, SENDER_COLOR, false);
        cursor += this.font.width(preview.sender() + " ");
        context.text(this.font, separator, cursor, lineY, LABEL_COLOR, false);
        cursor += this.font.width(separator + " ");
        context.text(this.font, preview.content(), cursor, lineY, CONTENT_COLOR, false);
        // A legend row 14 pixels lower, coloured like the parts above it.
        context.text(this.font, "tag", x, lineY + 14, TAG_COLOR, false);
        context.text(this.font, "sender", x + 30, lineY + 14, SENDER_COLOR, false);
        context.text(this.font, "message", x + 80, lineY + 14, CONTENT_COLOR, false);
    }
}
