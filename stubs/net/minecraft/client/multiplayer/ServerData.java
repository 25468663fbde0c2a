// Stand-in for Minecraft 26.1's ServerData: the address of a server in the server list.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
