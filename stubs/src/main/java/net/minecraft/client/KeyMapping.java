// Stand-in for the host class net.minecraft.client.KeyMapping (Minecraft/NeoForge are not available here).
package net.minecraft.client;

/** A named key binding: whether it is held, and presses not yet consumed. */
public class KeyMapping {
    private final String name;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Presses (up -> down counts a click) or releases the key. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    @Override
    public String toString() {
        return name + (isDown ? "[down]" : "[up]");
    }
}
