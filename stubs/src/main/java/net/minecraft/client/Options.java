// Stand-in for the host class net.minecraft.client.Options (Minecraft/NeoForge are not available here).
package net.minecraft.client;

/** The client settings the mod reads: key bindings, camera type and text background opacity. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public boolean hideGui;
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = java.util.Objects.requireNonNull(cameraType);
    }

    /** The chosen opacity, unless backgrounds are for chat only, then the caller's fallback. */
    public float getBackgroundOpacity(float fallback) {
        return backgroundForChatOnly ? fallback : (float) textBackgroundOpacity;
    }
}
