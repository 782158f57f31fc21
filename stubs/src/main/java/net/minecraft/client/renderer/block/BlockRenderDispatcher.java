// Stand-in for the host class net.minecraft.client.renderer.block.BlockRenderDispatcher (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Draws a block on its own (held or in a GUI). No block models exist here: a block whose render
 * shape is MODEL is drawn as its outline-shape boxes (six faces each) on the block sheet.
 */
public class BlockRenderDispatcher {
    private final List<String> log = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Unlike the game, which draws an ENTITYBLOCK_ANIMATED block through the item renderer
        // that works without a level, this stub draws nothing for any shape but MODEL and only
        // logs it.
        if (state.getRenderShape() != RenderShape.MODEL) {
            log.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " (not a model, nothing drawn)");
            return;
        }
        // The game picks the render type from the block's own settings; this stub always uses the
        // cutout block sheet.
        RenderType type = Sheets.cutoutBlockSheet();
        VertexConsumer vc = buffer.getBuffer(type);
        List<AABB> boxes;
        try {
            boxes = state.getShape(Minecraft.getInstance().level, BlockPos.ZERO).toAabbs();
        } catch (RuntimeException e) { // a shape that needs a real neighbourhood: draw the full cube
            boxes = List.of();
        }
        if (boxes.isEmpty()) boxes = List.of(new AABB(0, 0, 0, 1, 1, 1));
        PoseStack.Pose pose = poseStack.last();
        for (AABB b : boxes) box(vc, pose, b, packedLight, packedOverlay);
        log.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " " + boxes.size() + " box(es)");
    }

    private static void box(VertexConsumer vc, PoseStack.Pose pose, AABB b, int light, int overlay) {
        float x0 = (float) b.minX, y0 = (float) b.minY, z0 = (float) b.minZ;
        float x1 = (float) b.maxX, y1 = (float) b.maxY, z1 = (float) b.maxZ;
        float[][] faces = {
                {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0, 1, 0},
                {x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, 0, -1, 0},
                {x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, 0, 0, -1},
                {x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, 0, 0, 1},
                {x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, -1, 0, 0},
                {x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, 1, 0, 0}};
        // Each face maps the whole 0..1 range of the block atlas, where the game uses the UV range
        // of the block's sprite.
        float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        for (float[] f : faces) {
            for (int i = 0; i < 4; i++) {
                vc.addVertex(pose, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).setColor(-1).setUv(uv[i][0], uv[i][1])
                        .setOverlay(overlay).setLight(light).setNormal(pose, f[12], f[13], f[14]);
            }
        }
    }

    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    public void clearLog() {
        log.clear();
    }
}
