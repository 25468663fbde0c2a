/*
 * Lets the player place the chat window and the peek overlay by dragging two fixed-size boxes, and
 * stores each position in ChatTabsConfig as a fraction of the free room. init turns the stored
 * fractions into pixels for the current screen size and adds a centred Done button. The mouse
 * handlers move whichever box was grabbed and keep it inside the screen. Done turns the pixels
 * back into fractions, saves the config file and closes the screen; until then the positions live
 * only in this screen's fields.
 */
package com.lorvavik.ui;

import com.lorvavik.ChatTabsConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Layout editor: the chat window and the peek overlay as two boxes that are dragged to
 * where they should appear. "Done" keeps both positions in the config.
 */
public class PeekPositionScreen extends Screen {
    private static final int LABEL_COLOR = 0xFFAAAAAA;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * The top byte is alpha, so both boxes are half transparent.
     */
    private static final int CHAT_BOX_COLOR = 0x80000000;
    private static final int PEEK_BOX_COLOR = 0x804CAF50;
    private static final int CHAT_WIDTH = 320;
    private static final int CHAT_HEIGHT = 90;
    private static final int PEEK_WIDTH = 200;
    private static final int PEEK_HEIGHT = 40;

    private int chatX;
    private int chatY;
    private int peekX;
    private int peekY;
    private boolean draggingChat;
    private boolean draggingPeek;
    /**
     * Offset from the box's top-left corner to the point where it was grabbed, so the box keeps
     * that point under the pointer instead of jumping to it.
     */
    private int grabX;
    private int grabY;

    public PeekPositionScreen() {
        super(Component.literal("Layout editor"));
    }

    @Override
    protected void init() {
        ChatTabsConfig config = ChatTabsConfig.getInstance();
        // Example: width 480 leaves 160 pixels of room for the 320-wide chat box, so fraction 0
        // gives x 0; height 270 leaves 180, so fraction 1 gives y 180 and the box sits flush with
        // the bottom.
        this.chatX = toPixels(config.getChatWindowX(), this.width - CHAT_WIDTH);
        this.chatY = toPixels(config.getChatWindowY(), this.height - CHAT_HEIGHT);
        this.peekX = toPixels(config.getPeekX(), this.width - PEEK_WIDTH);
        this.peekY = toPixels(config.getPeekY(), this.height - PEEK_HEIGHT);

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> save())
                .bounds(this.width / 2 - 75, this.height / 2 - 10, 150, 20).build());
    }

    /**
     * When the screen is smaller than the box, the room counts as 0 and the box is placed at 0.
     */
    private static int toPixels(double fraction, int room) {
        return (int) Math.round(fraction * Math.max(0, room));
    }

    private static double toFraction(int pixels, int room) {
        // The inverse of toPixels; no room gives 0 instead of a division by zero, and peekX 140 in
        // 280 pixels of room gives 0.5.
        return room <= 0 ? 0 : (double) pixels / room;
    }

    private void save() {
        ChatTabsConfig config = ChatTabsConfig.getInstance();
        config.setChatWindowPosition(toFraction(chatX, this.width - CHAT_WIDTH), toFraction(chatY, this.height - CHAT_HEIGHT));
        config.setPeekPosition(toFraction(peekX, this.width - PEEK_WIDTH), toFraction(peekY, this.height - PEEK_HEIGHT));
        config.save();
        onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets come first, so the Done button still takes a click that lands on a box.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (event.button() != 0) {
            return false;
        }
        int x = (int) event.x();
        int y = (int) event.y();
        // The peek box is tested first, so it wins where the boxes overlap, which matches it being
        // drawn on top.
        this.draggingPeek = isOver(x, y, peekX, peekY, PEEK_WIDTH, PEEK_HEIGHT);
        this.draggingChat = !draggingPeek && isOver(x, y, chatX, chatY, CHAT_WIDTH, CHAT_HEIGHT);
        // When neither box was hit, both flags are false and this offset, taken against the chat
        // box, goes unused.
        this.grabX = x - (draggingPeek ? peekX : chatX);
        this.grabY = y - (draggingPeek ? peekY : chatY);
        return draggingPeek || draggingChat;
    }

    private static boolean isOver(int x, int y, int left, int top, int boxWidth, int boxHeight) {
        return x >= left && y >= top && x < left + boxWidth && y < top + boxHeight;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Example: a box grabbed 10,5 inside its corner with the pointer at 200,100 moves to
        // 190,95 before clamping.
        int x = (int) event.x() - grabX;
        int y = (int) event.y() - grabY;
        if (draggingPeek) {
            // The min keeps the box's far edge on the screen and the max keeps the near edge at 0
            // or more; the max runs last, so a box larger than the screen stays at 0.
            this.peekX = Math.max(0, Math.min(this.width - PEEK_WIDTH, x));
            this.peekY = Math.max(0, Math.min(this.height - PEEK_HEIGHT, y));
        } else if (draggingChat) {
            this.chatX = Math.max(0, Math.min(this.width - CHAT_WIDTH, x));
            this.chatY = Math.max(0, Math.min(this.height - CHAT_HEIGHT, y));
        } else {
            // No box was grabbed, so the drag goes to the base screen.
            return super.mouseDragged(event, dragX, dragY);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Both flags are cleared so a later drag that did not start on a box moves nothing.
        this.draggingChat = false;
        this.draggingPeek = false;
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
        String title = getTitle().getString();
        context.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 12, TEXT_COLOR, true);
        String hint = "Drag the chat window and the peek overlay to where you want them.";
        context.text(this.font, hint, this.width / 2 - this.font.width(hint) / 2, 26, LABEL_COLOR, false);

        // The boxes are drawn after the base screen and the peek box last, so it covers the chat
        // box where the two overlap.
        context.fill(chatX, chatY, chatX + CHAT_WIDTH, chatY + CHAT_HEIGHT, CHAT_BOX_COLOR);
        context.text(this.font, "Chat window", chatX + 4, chatY + 4, TEXT_COLOR, false);
        context.fill(peekX, peekY, peekX + PEEK_WIDTH, peekY + PEEK_HEIGHT, PEEK_BOX_COLOR);
        context.text(this.font, "Peek overlay", peekX + 4, peekY + 4, TEXT_COLOR, false);
    }
}
