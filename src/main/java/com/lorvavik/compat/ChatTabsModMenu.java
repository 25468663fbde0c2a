/*
 * Registers with the Mod Menu API so the mod's config button opens a new ChatTabsSettingsScreen,
 * built from the screen it was opened from.
 */
package com.lorvavik.compat;

import com.lorvavik.ui.settings.ChatTabsSettingsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ChatTabsModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ChatTabsSettingsScreen::new;
    }
}
