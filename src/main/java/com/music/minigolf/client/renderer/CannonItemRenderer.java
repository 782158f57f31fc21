package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.block.arcade.CannonBlockEntity;
import com.music.minigolf.client.model.CannonModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item/held version of the cannon (idle pose at the default aim angle). */
public class CannonItemRenderer extends BlockEntityWithoutLevelRenderer {

    private CannonModel model;

    public CannonItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    /**
     * Clearing the model makes the next render rebake it from the reloaded layer.
     */
    public void onResourceManagerReload(ResourceManager resourceManager) {
        model = null;
    }

    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        if (model == null) {
            model = new CannonModel(mc.getEntityModels().bakeLayer(CannonModel.LAYER));
        }
        // Idle: animate with the game clock only. Load and fire ages of 1000 are far past their
        // windows, so the item is never loaded or recoiling; it only blinks. The barrel sits at
        // the default 35 degrees.
        float time = mc.level != null ? (float) mc.level.getGameTime() + mc.getTimer().getGameTimeDeltaPartialTick(false) : 0.0F;
        model.setupAnim(time, (float) Math.toRadians(CannonBlockEntity.ANGLES[1]), 1000.0F, 1000.0F, 0.0F);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        model.render(poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
