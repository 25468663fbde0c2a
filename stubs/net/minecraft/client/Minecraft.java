// Stand-in for Minecraft 26.1's client (a host program, not rebuilt): one client with its Gui and Font,
// and the server it is connected to, if any.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ServerData;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    private ServerData currentServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Stands for joining a server; {@code null} is single player. */
    public void setCurrentServer(ServerData server) {
        this.currentServer = server;
    }
}
