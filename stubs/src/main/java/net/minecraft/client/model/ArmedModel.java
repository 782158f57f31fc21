// Stand-in for the host class net.minecraft.client.model.ArmedModel (Minecraft/NeoForge are not available here).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

/** A model with arms a held item can be attached to. */
public interface ArmedModel {
    void translateToHand(HumanoidArm side, PoseStack poseStack);
}
