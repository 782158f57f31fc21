// Stand-in for the host class net.minecraft.client.CameraType (Minecraft/NeoForge are not available here).
package net.minecraft.client;

/** First person or third person behind. */
public enum CameraType {
    FIRST_PERSON(true),
    THIRD_PERSON_BACK(false);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }
}
