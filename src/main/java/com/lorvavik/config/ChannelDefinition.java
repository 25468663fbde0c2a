/*
 * Holds one chat channel's settings: an id, a display name, the chat tag that marks its lines, a
 * join command and flags for visibility, peek, sound and badge. Getters turn null strings into
 * empty ones and a blank display name into the id, so callers never see null from them. isValid is
 * the check profiles use to drop unusable entries.
 */
package com.lorvavik.config;

public class ChannelDefinition {
    private String id = "";
    private String displayName = "";
    private String tag = "";
    private String joinCommand = "";
    private boolean alwaysVisible = true;
    private boolean peek = false;
    private boolean sound = true;
    private boolean badge = true;

    public ChannelDefinition() {
    }

    /**
     * The six-argument form leaves sound and badge switched on.
     */
    public ChannelDefinition(String id, String displayName, String tag, String joinCommand,
                             boolean alwaysVisible, boolean peek) {
        this(id, displayName, tag, joinCommand, alwaysVisible, peek, true, true);
    }

    public ChannelDefinition(String id, String displayName, String tag, String joinCommand,
                             boolean alwaysVisible, boolean peek, boolean sound, boolean badge) {
        this.id = id;
        this.displayName = displayName;
        this.tag = tag;
        this.joinCommand = joinCommand;
        this.alwaysVisible = alwaysVisible;
        this.peek = peek;
        this.sound = sound;
        this.badge = badge;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getDisplayName() {
        return displayName == null || displayName.isBlank() ? getId() : displayName;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public String getJoinCommand() {
        return joinCommand == null ? "" : joinCommand;
    }

    public boolean isAlwaysVisible() {
        return alwaysVisible;
    }

    public boolean isPeek() {
        return peek;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isBadge() {
        return badge;
    }

    /**
     * Rejects a blank id, a blank tag and the reserved id "all" in any letter case, so "ALL" is
     * refused too.
     */
    public boolean isValid() {
        return !getId().isBlank() && !getTag().isBlank() && !getId().equalsIgnoreCase("all");
    }
}
