// Stand-in for the host class net.minecraft.client.KeyMapping (Minecraft/NeoForge are not available here).
package net.minecraft.client;

/** A named key binding: whether it is held, and presses not yet consumed. */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Presses (up -> down counts a click) or releases the key. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    /** One press and release (a click), leaving the key up. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public int pendingClicks() {
        return clickCount;
    }

    public void release() {
        isDown = false;
        clickCount = 0;
    }

    @Override
    public String toString() {
        return name + (isDown ? "[down]" : "[up]");
    }
}
