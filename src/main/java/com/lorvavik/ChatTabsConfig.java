/*
 * Holds the mod's settings as one shared object that Gson reads from and writes to chattabs.json
 * in the loader's config directory. getInstance loads it on first use, and later calls return that
 * same object; setters only change memory, so save must be called to keep a change on disk. Field
 * names are the JSON keys, and the field initializers supply the defaults when no file exists.
 * profileForAddress chooses the server profile: a profile whose address matches first, then the
 * list's default profile, then a new built-in default.
 */
package com.lorvavik;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvavik.config.ServerProfile;
import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The mod's settings, kept in {@code config/chattabs.json} under the game directory.
 */
public class ChatTabsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Set by the first getInstance call and never reset here, so a later change to the file is not
     * read again.
     */
    private static ChatTabsConfig instance;

    private int idleSwitchSeconds = 60;
    private boolean globalPeekEnabled = true;
    private int globalPeekLines = 3;
    private ChatMode chatMode = ChatMode.FILTERED;
    /**
     * A mutable list, so callers of getProfiles can add and remove profiles before calling save.
     */
    private List<ServerProfile> profiles = new ArrayList<>(List.of(ServerProfile.builtInDefault()));
    // Layout editor positions, as fractions of the room the screen leaves each box: 0 is left or top, 1 right or bottom.
    private double chatWindowX = 0;
    /**
     * The defaults place the chat window at the bottom left (0, 1) and the peek overlay at the top
     * right (1, 0).
     */
    private double chatWindowY = 1;
    private double peekX = 1;
    private double peekY = 0;

    public enum ChatMode {
        FILTERED,
        SINGLE_WINDOW
    }

    public static ChatTabsConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    static ChatTabsConfig load() {
        Path file = file();
        if (!Files.exists(file)) {
            return new ChatTabsConfig();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            // Keys missing from the file keep their field defaults, because Gson first builds the
            // object through the no-argument constructor and then sets only the keys it finds.
            return GSON.fromJson(reader, ChatTabsConfig.class);
        } catch (IOException e) {
            // A read error comes out unchecked; malformed JSON fails inside Gson with its own
            // exception.
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        Path file = file();
        try {
            // The directory is created first so the first save also works when the config folder
            // does not exist yet.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chattabs.json");
    }

    /**
     * The profile for the server at this address: its own, else the default one. {@code null} is single player.
     */
    public ServerProfile profileForAddress(String address) {
        // Null entries, as a hand-edited file may contain, are skipped in both passes.
        for (ServerProfile profile : profiles) {
            if (profile != null && profile.matchesAddress(address)) {
                return profile;
            }
        }
        // Reached only when no profile matched the address.
        for (ServerProfile profile : profiles) {
            if (profile != null && profile.isDefaultProfile()) {
                return profile;
            }
        }
        // A new built-in default that is returned but not added to the list, so nothing is saved
        // for it.
        return ServerProfile.builtInDefault();
    }

    public List<ServerProfile> getProfiles() {
        return profiles;
    }

    public int getIdleSwitchSeconds() {
        return idleSwitchSeconds;
    }

    public void setIdleSwitchSeconds(int idleSwitchSeconds) {
        this.idleSwitchSeconds = idleSwitchSeconds;
    }

    public boolean isGlobalPeekEnabled() {
        return globalPeekEnabled;
    }

    public void setGlobalPeekEnabled(boolean globalPeekEnabled) {
        this.globalPeekEnabled = globalPeekEnabled;
    }

    public int getGlobalPeekLines() {
        return globalPeekLines;
    }

    public void setGlobalPeekLines(int globalPeekLines) {
        this.globalPeekLines = globalPeekLines;
    }

    public ChatMode getChatMode() {
        return chatMode;
    }

    public void setChatMode(ChatMode chatMode) {
        this.chatMode = chatMode;
    }

    public double getChatWindowX() {
        return chatWindowX;
    }

    public double getChatWindowY() {
        return chatWindowY;
    }

    public void setChatWindowPosition(double x, double y) {
        this.chatWindowX = x;
        this.chatWindowY = y;
    }

    public double getPeekX() {
        return peekX;
    }

    public double getPeekY() {
        return peekY;
    }

    public void setPeekPosition(double x, double y) {
        this.peekX = x;
        this.peekY = y;
    }
}
