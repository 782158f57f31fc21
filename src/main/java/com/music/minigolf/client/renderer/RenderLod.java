package com.music.minigolf.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Level of detail helpers for block entity renderers that issue draw calls straight from their own
 * {@code render} method.
 */
public final class RenderLod {

    /** Render distance in blocks for block entity renderers using this helper. */
    public static final int VIEW_DISTANCE = 48;

    /** Squared distance (24 blocks) within which detailed effects are drawn. */
    private static final double DETAIL_DISTANCE_SQR = 576.0;

    private RenderLod() {}

    /** {@code true} if the block at {@code pos} is close enough to the camera for detailed effects. */
    public static boolean detailed(BlockPos pos) {
        // Reads the client's main camera, so this only gives a meaningful answer while a client
        // frame is being rendered.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Squared distance from the block center, so no square root is taken; exactly 24 blocks
        // away counts as far.
        return pos.distToCenterSqr(cam) < DETAIL_DISTANCE_SQR;
    }
}
