// Stand-in for the host class net.minecraft.client.model.PigModel (Minecraft/NeoForge are not available here).
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

/** A four-legged model: head with snout, horizontal body, four legs. */
public class PigModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart head, body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg;

    public PigModel(ModelPart root) {
        head = root.getChild("head");
        body = root.getChild("body");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4f, -4f, -8f, 8f, 8f, 8f)
                .texOffs(16, 16).addBox(-2f, 0f, -9f, 4f, 3f, 1f), PartPose.offset(0f, 12f, -6f));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(28, 8).addBox(-5f, -10f, -7f, 10f, 16f, 8f),
                PartPose.offsetAndRotation(0f, 11f, 2f, (float) Math.PI / 2f, 0f, 0f));
        CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 16).addBox(-2f, 0f, -2f, 4f, 6f, 4f);
        root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-3f, 18f, 7f));
        root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(3f, 18f, 7f));
        root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-3f, 18f, -5f));
        root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(3f, 18f, -5f));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Legs stay still in this stub; the game's pig swings its legs from limbSwing and
        // limbSwingAmount.
        head.xRot = headPitch * ((float) Math.PI / 180f);
        head.yRot = netHeadYaw * ((float) Math.PI / 180f);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart p : List.of(head, body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg)) {
            p.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }
}
