package com.music.minigolf.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * the ball cannon - a barrel on a wheeled carriage, with little eyes and lids on
 * the barrel. while loaded the barrel swells and shivers, the pupils drift and the
 * fuse spark flickers; when it fires the barrel and carriage recoil and the eyes
 * squeeze shut.
 */
public class CannonModel {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("minigolf", "cannon"), "main");
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minigolf", "textures/entity/cannon.png");

    private final ModelPart root, carriage, barrel, spark, lidL, lidR, pupilL, pupilR;
    /**
     * the render uses sparkLit from the latest setupAnim call, so call setupAnim right before each
     * render of a shared model.
     */
    private final ModelPart[] wheels = new ModelPart[4];
    private boolean sparkLit;
    private final List<ModelPart> allParts;
    private final boolean[] savedSkip;

    public CannonModel(ModelPart root) {
        this.root = root;
        this.carriage = root.getChild("carriage");
        this.barrel = root.getChild("barrel");
        this.spark = barrel.getChild("spark");
        this.lidL = barrel.getChild("lid_l");
        this.lidR = barrel.getChild("lid_r");
        this.pupilL = barrel.getChild("pupil_l");
        this.pupilR = barrel.getChild("pupil_r");
        // the wheel order follows createLayer's loops: 0 is at (-x, -z), 1 at (-x, +z), 2 at (+x,
        // -z) and 3 at (+x, +z).
        for (int i = 0; i < 4; i++) wheels[i] = carriage.getChild("wheel_" + i);
        allParts = root.getAllParts().toList();
        savedSkip = new boolean[allParts.size()];
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition carriage = root.addOrReplaceChild("carriage", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, 0.0F, -6.0F, 10.0F, 4.0F, 12.0F)       // main body
                .texOffs(44, 0).addBox(-5.0F, 4.0F, -3.0F, 2.0F, 4.0F, 6.0F)        // left cheek
                .texOffs(44, 0).addBox(3.0F, 4.0F, -3.0F, 2.0F, 4.0F, 6.0F),        // right cheek
                PartPose.ZERO);
        int i = 0;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // wheels stand at x = ±6 and z = ±3.5 on the carriage.
                carriage.addOrReplaceChild("wheel_" + i++, CubeListBuilder.create()
                                .texOffs(0, 16).addBox(-1.0F, -3.0F, -2.0F, 2.0F, 6.0F, 4.0F)    // tall cross
                                .texOffs(0, 16).addBox(-1.0F, -2.0F, -3.0F, 2.0F, 4.0F, 6.0F),   // long cross: rounds it off
                        PartPose.offset(sx * 6.0F, 3.0F, sz * 3.5F));
            }
        }

        PartDefinition barrel = root.addOrReplaceChild("barrel", CubeListBuilder.create()
                // two crossed boxes make a rounded barrel
                .texOffs(0, 28).addBox(-3.0F, -2.0F, -9.0F, 6.0F, 4.0F, 14.0F)
                .texOffs(0, 28).addBox(-2.0F, -3.0F, -9.0F, 4.0F, 6.0F, 14.0F)
                .texOffs(40, 28).addBox(-3.5F, -3.5F, -10.5F, 7.0F, 7.0F, 2.0F)      // muzzle band
                .texOffs(40, 28).addBox(-3.5F, -3.5F, -2.0F, 7.0F, 7.0F, 1.0F)       // breech band
                .texOffs(40, 37).addBox(-2.0F, -2.0F, -10.6F, 4.0F, 4.0F, 1.0F)      // the bore at the very tip
                .texOffs(50, 37).addBox(-1.0F, -1.0F, 5.0F, 2.0F, 2.0F, 2.0F)        // knob at the back end
                .texOffs(58, 37).addBox(-0.5F, 3.0F, 2.5F, 1.0F, 2.0F, 1.0F),       // the fuse, under the spark
                PartPose.offset(0, 7, 1));
        barrel.addOrReplaceChild("spark", CubeListBuilder.create()
                        .texOffs(58, 41).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.3F)),
                PartPose.offset(0, 5.2F, 3.0F));
        // the eyes sit on the barrel; the lids are skin-coloured so a blink is
        // the lid scaling down over the eye
        barrel.addOrReplaceChild("eye_l", CubeListBuilder.create()
                        .texOffs(44, 10).addBox(-1.0F, 0.0F, -0.5F, 2.0F, 3.0F, 1.0F),
                PartPose.offset(-1.5F, 2.6F, 0.0F));
        barrel.addOrReplaceChild("eye_r", CubeListBuilder.create()
                        .texOffs(44, 10).addBox(-1.0F, 0.0F, -0.5F, 2.0F, 3.0F, 1.0F),
                PartPose.offset(1.5F, 2.6F, 0.0F));
        // pupils sit slightly proud of the eyes
        barrel.addOrReplaceChild("pupil_l", CubeListBuilder.create()
                        .texOffs(50, 10).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
                PartPose.offset(-1.5F, 4.0F, -0.55F));
        barrel.addOrReplaceChild("pupil_r", CubeListBuilder.create()
                        .texOffs(50, 10).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
                PartPose.offset(1.5F, 4.0F, -0.55F));
        barrel.addOrReplaceChild("lid_l", CubeListBuilder.create()
                        .texOffs(54, 10).addBox(-1.0F, -3.0F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.12F)),
                PartPose.offset(-1.5F, 5.6F, -0.2F));
        barrel.addOrReplaceChild("lid_r", CubeListBuilder.create()
                        .texOffs(54, 10).addBox(-1.0F, -3.0F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.12F)),
                PartPose.offset(1.5F, 5.6F, -0.2F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * pose the cannon. angle is the barrel pitch; sinceLoad and sinceFire are the
     * ticks since the last load and the last shot.
     */
    public void setupAnim(float time, float angle, float sinceLoad, float sinceFire, float seed) {
        // the later steps add to or multiply pose values, so they need a fresh pose every frame.
        for (ModelPart p : allParts) p.resetPose();
        barrel.xRot = angle;

        // the charge window: the barrel swells as the charge builds and the spark flickers
        boolean loaded = sinceLoad < sinceFire && sinceLoad < 40.0F;
        // the spark goes dark on every third half-tick, so it is lit two thirds of the time.
        sparkLit = loaded && (int) (time * 2.0F) % 3 != 0;
        if (loaded) {
            // k ramps over the first 20 ticks, so the swell grows from 0.04 to 0.12. Length
            // shrinks by half as much as width grows.
            float k = Math.min(1.0F, sinceLoad / 20.0F);
            float grow = 0.04F + 0.08F * k;
            barrel.xScale = barrel.yScale = 1.0F + grow * Mth.sin(time * 1.6F);
            barrel.zScale = 1.0F - grow * 0.5F * Mth.sin(time * 1.6F);
            barrel.zRot = 0.05F * k * Mth.sin(time * 3.3F); // a little shiver as the tension builds
            // pupils drift side to side, looking a little down
            pupilL.x += 0.3F * Mth.sin(time * 2.1F);
            pupilR.x += 0.3F * Mth.sin(time * 2.1F);
            pupilL.y += 0.3F;
            pupilR.y += 0.3F;
        }
        // the fire: a sharp recoil shove and the whole rig jerking back on its wheels
        if (sinceFire < 24.0F) {
            float ring = (float) Math.exp(-sinceFire * 0.22F);
            // back is 0 at the shot and about 2.4 after one tick, then decays. By 24 ticks,
            // exp(-5.28) is about 0.005. +z moves away from the muzzle.
            float kick = sinceFire < 1.0F ? sinceFire : 1.0F; // the snap is instant, the settle is soft
            float back = 3.0F * kick * ring;
            barrel.z += back;
            carriage.z += back * 0.4F;
            // the barrel stretches along its length and thins as it rings out
            float bend = 0.3F * ring * Mth.cos(sinceFire * 0.9F);
            // this multiplies rather than assigns, so a reload just after a shot keeps its swell
            // on top of the recoil.
            barrel.zScale *= 1.0F + bend;
            barrel.xScale *= 1.0F - bend * 0.5F;
            barrel.yScale *= 1.0F - bend * 0.5F;
            // the wheels turn up to about 1.2 radians at the peak of the kick.
            for (ModelPart w : wheels) w.xRot = back * 0.5F; // wheels turn under the kick
        }

        // a short blink every 70 ticks; the eyes stay shut right after firing
        float lid;
        float blinkTick = (time + seed * 41.0F) % 70.0F;
        lid = blinkTick < 5.0F ? Mth.sin(blinkTick / 5.0F * (float) Math.PI) : 0.0F;
        // the eyes are forced fully shut for 8 ticks after each shot, whatever the blink phase.
        if (sinceFire < 8.0F) lid = 1.0F;
        // the 0.02 floor keeps the lid scale above zero; below that the lid is hidden instead.
        lidL.visible = lidR.visible = lid > 0.02F;
        lidL.yScale = lidR.yScale = Math.max(0.02F, lid);
    }

    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        render(poseStack, buffer, packedLight, true);
    }

    /** detailed=false drops the glowing spark. */
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean detailed) {
        root.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight,
                OverlayTexture.NO_OVERLAY);
        // the glow pass only runs while the spark is lit; the skipDraw flags are saved and
        // restored around it.
        if (!sparkLit || !detailed) return;
        List<ModelPart> all = allParts;
        boolean[] saved = savedSkip;
        for (int i = 0; i < all.size(); i++) {
            saved[i] = all.get(i).skipDraw;
            all.get(i).skipDraw = true;
        }
        // the spark's own cubes draw even though its parent barrel is skipped, because skipDraw
        // does not reach children.
        spark.skipDraw = false;
        root.render(poseStack, buffer.getBuffer(RenderType.eyes(TEXTURE)), LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, 0xFFFFB040);
        for (int i = 0; i < all.size(); i++) all.get(i).skipDraw = saved[i];
    }
}
