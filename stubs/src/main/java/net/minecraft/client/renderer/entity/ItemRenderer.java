// Stand-in for the host class net.minecraft.client.renderer.entity.ItemRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws item stacks. An item whose client extensions give a custom renderer (anything other than
 * the built-in one) is drawn by its renderByItem; any other item as a flat, tinted sprite (front
 * and back quad) from the block atlas. Each draw is logged.
 */
public class ItemRenderer {
    private final ItemColors itemColors;
    private final BlockEntityWithoutLevelRenderer builtin;
    private final List<String> log = new ArrayList<>();

    public ItemRenderer(ItemColors itemColors) {
        this.itemColors = itemColors;
        this.builtin = new BlockEntityWithoutLevelRenderer(null, null);
    }

    /** The host's own item renderer, returned by IClientItemExtensions.getCustomRenderer() by default. */
    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        return builtin;
    }

    public void renderStatic(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext,
                             boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, @Nullable Level level,
                             int packedLight, int packedOverlay, int seed) {
        render(stack, displayContext, leftHand, poseStack, buffer, packedLight, packedOverlay);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffer, @Nullable Level level, int seed) {
        render(stack, displayContext, false, poseStack, buffer, packedLight, packedOverlay);
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        MultiBufferSource.BufferSource src = buffer instanceof MultiBufferSource.BufferSource b ? b : null;
        String previous = src != null ? src.setOwner(src.owner() + " > item " + id) : null;
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        poseStack.pushPose();
        try {
            if (custom != null && custom != builtin) {
                poseStack.translate(-0.5F, -0.5F, -0.5F);
                custom.renderByItem(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
                log.add(id + " " + displayContext + " custom " + custom.getClass().getSimpleName());
            } else {
                int tint = itemColors.getColor(stack, 0);
                TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                        .apply(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
                RenderType type = Sheets.translucentCullBlockSheet();
                VertexConsumer vc = buffer.getBuffer(type);
                poseStack.translate(-0.5F, -0.5F, -0.5F);
                PoseStack.Pose pose = poseStack.last();
                flat(vc, pose, 8.5F / 16F, 1F, tint, sprite, packedLight, packedOverlay);
                flat(vc, pose, 7.5F / 16F, -1F, tint, sprite, packedLight, packedOverlay);
                String tints = String.format("tint0 #%08X", tint);
                if (itemColors.get(stack.getItem()) != null) { // a colour handler: the tinted overlay layer too
                    int tint1 = itemColors.getColor(stack, 1);
                    TextureAtlasSprite overlay = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                            .apply(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath() + "_overlay"));
                    flat(vc, pose, 8.5F / 16F + 0.001F, 1F, tint1, overlay, packedLight, packedOverlay);
                    flat(vc, pose, 7.5F / 16F - 0.001F, -1F, tint1, overlay, packedLight, packedOverlay);
                    tints += String.format(", tint1 #%08X", tint1);
                }
                log.add(id + " " + displayContext + " flat (" + tints + ")");
            }
        } finally {
            poseStack.popPose();
            if (src != null) src.setOwner(previous);
        }
    }

    private static void flat(VertexConsumer vc, PoseStack.Pose pose, float z, float nz, int tint, TextureAtlasSprite s,
                             int light, int overlay) {
        float[][] corners = nz > 0 ? new float[][] {{0, 0}, {1, 0}, {1, 1}, {0, 1}} : new float[][] {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (float[] c : corners) {
            vc.addVertex(pose, c[0], c[1], z).setColor(tint).setUv(s.getU(c[0]), s.getV(1 - c[1]))
                    .setOverlay(overlay).setLight(light).setNormal(pose, 0F, 0F, nz);
        }
    }

    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    public void clearLog() {
        log.clear();
    }
}
