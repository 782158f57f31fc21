// Stand-in for the host class net.minecraft.client.renderer.GameRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;

/** Owns the main camera and the projection (70 degree field of view). */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private float fov = 70.0F;
    private float aspect = 16f / 9f;

    public Camera getMainCamera() {
        return mainCamera;
    }

    public Matrix4f getProjectionMatrix() {
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05F, 256.0F);
    }
}
