// Stand-in for the host class net.minecraft.nbt.ByteTag (Minecraft/NeoForge are not available here).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);
    private final byte value;
    private ByteTag(byte value) { this.value = value; }
    /**
     * Only the boolean overload exists in this stub; the game's ByteTag also offers valueOf(byte).
     */
    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }
    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public String toString() { return value + "b"; }
}
