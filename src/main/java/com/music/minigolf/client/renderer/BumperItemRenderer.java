/*
 * Draws the bumper as an inventory or held item, with the same model the placed block uses but
 * posed idle. The model is baked on first draw and dropped on resource reload, so the next draw
 * rebuilds it from the current layer definition.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.music.minigolf.client.model.BumperModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item/held version of the bumper (idle pose, per display context). */
public class BumperItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Null until the first renderByItem call, and reset to null on every resource reload.
     */
    private BumperModel model;
    private final boolean big;

    public BumperItemRenderer() {
        this(false);
    }

    public BumperItemRenderer(boolean big) {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.big = big;
    }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        model = null;
    }

    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.getInstance();
        if (model == null) {
            model = new BumperModel(mc.getEntityModels().bakeLayer(BumperModel.LAYER));
        }
        // Idle: animate with the game clock only; no recent hit and no lean.
        float time = mc.level != null ? mc.level.getGameTime() + mc.getTimer().getGameTimeDeltaPartialTick(false) : 0.0F;
        // A hit time of 1000 is far beyond the 30-tick window in which BumperRenderer computes a
        // lean. The look target is fixed at 0 across and 0.1 up, and the phase seed is 0, so every
        // item copy moves the same way.
        model.setupAnim(time, 1000.0F, 0.0F, 0.0F, 0.0F, 0.1F, 0.0F);
        poseStack.pushPose();
        // Moves the origin to the centre of the block-sized item space and turns the model round
        // 180 degrees before drawing.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        // In GUI slots the big variant is drawn at the normal size. In every other display context
        // it is scaled up by 1.25.
        if (big && displayContext != ItemDisplayContext.GUI) {
            poseStack.scale(1.25F, 1.25F, 1.25F);
        }
        model.render(poseStack, buffer, packedLight, true, big ? BumperModel.TEXTURE_BIG : BumperModel.TEXTURE);
        poseStack.popPose();
    }
}
