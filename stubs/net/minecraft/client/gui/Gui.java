// Stand-in for Minecraft 26.1's Gui: holds the open screen and opens each new one at the window's GUI size.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public Screen getScreen() {
        return screen;
    }
}
