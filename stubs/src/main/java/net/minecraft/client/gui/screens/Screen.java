// Stand-in for the host class net.minecraft.client.gui.screens.Screen (Minecraft/NeoForge are not available here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** An open menu screen; while one is open, gameplay input is not handled. */
public class Screen {
    protected final Component title;

    public Screen(Component title) {
        this.title = title;
    }
}
