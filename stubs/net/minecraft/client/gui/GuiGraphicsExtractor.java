// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: no renderer, it records what a screen draws as lines of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text + "\" at " + x + "," + y);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("box " + x1 + "," + y1 + " to " + x2 + "," + y2);
    }

    public List<String> drawn() {
        return drawn;
    }
}
