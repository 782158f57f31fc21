// Stand-in for the host class net.minecraft.util.StringRepresentable (Minecraft/NeoForge are not available here).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
