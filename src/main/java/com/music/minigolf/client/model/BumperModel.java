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
 * a pop bumper with a little face. a plus-shaped base, kicker and body, a cap with
 * eight ring bulbs that chase around it, and a glowing dome with a star on it. on a
 * hit the body squashes and rocks, the kicker stamps, the cap flashes and the face
 * swaps to X eyes and an open mouth; a blink is the lids sliding over the eyes.
 */
public class BumperModel {

    /**
     * one model serves many bumpers; render draws using bulbLit and flash from the latest
     * setupAnim call, so call setupAnim right before each render.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("minigolf", "bumper"), "main");
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minigolf", "textures/entity/bumper.png");
    public static final ResourceLocation TEXTURE_BIG =
            ResourceLocation.fromNamespaceAndPath("minigolf", "textures/entity/bumper_big.png");

    private static final int BULBS = 8;
    private static final float Q = (float) (Math.PI / 4.0);

    private final ModelPart root, kicker, body, cap, dome, star;
    private final ModelPart eyeL, eyeR, pupilL, pupilR, lidL, lidR;
    private final ModelPart hitEyeL, hitEyeR, mouth, mouthOpen;
    private final ModelPart[] bulbs = new ModelPart[BULBS];
    private final boolean[] bulbLit = new boolean[BULBS];
    private float flash;
    private final List<ModelPart> allParts;
    private final boolean[] savedSkip;

    public BumperModel(ModelPart root) {
        this.root = root;
        this.kicker = root.getChild("kicker");
        this.body = root.getChild("body");
        this.cap = body.getChild("cap");
        this.dome = cap.getChild("dome");
        this.star = dome.getChild("star");
        ModelPart face = body.getChild("face");
        this.eyeL = face.getChild("eye_l");
        this.eyeR = face.getChild("eye_r");
        this.pupilL = face.getChild("pupil_l");
        this.pupilR = face.getChild("pupil_r");
        this.lidL = face.getChild("lid_l");
        this.lidR = face.getChild("lid_r");
        this.hitEyeL = face.getChild("hit_eye_l");
        this.hitEyeR = face.getChild("hit_eye_r");
        this.mouth = face.getChild("mouth");
        this.mouthOpen = face.getChild("mouth_open");
        for (int i = 0; i < BULBS; i++) bulbs[i] = cap.getChild("bulb_" + i);
        // savedSkip is indexed in step with this list, so both are fixed to the part tree built at
        // construction.
        allParts = root.getAllParts().toList();
        savedSkip = new boolean[allParts.size()];
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("base", plus(0, 0, 14, 10, 2), PartPose.ZERO);
        root.addOrReplaceChild("kicker", plus(0, 16, 12, 9, 1), PartPose.offset(0, 2, 0));

        PartDefinition body = root.addOrReplaceChild("body", plus(0, 29, 9, 7, 8), PartPose.offset(0, 2, 0));

        PartDefinition cap = body.addOrReplaceChild("cap", plus(0, 46, 11, 8, 2), PartPose.offset(0, 8, 0));
        PartDefinition dome = cap.addOrReplaceChild("dome", plus(32, 29, 7, 5, 2), PartPose.offset(0, 2, 0));
        // a little star set on top of the dome
        dome.addOrReplaceChild("star", CubeListBuilder.create()
                        .texOffs(44, 46).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 1.0F, 3.0F),
                PartPose.offset(0, 2, 0));

        // the ring lamps around the cap, evenly spaced and offset by half a step
        for (int i = 0; i < BULBS; i++) {
            // bulb 0 sits at 22.5 degrees and each next one 45 degrees further on, all on a radius
            // of 4.6.
            float a = i * (float) (Math.PI * 2 / BULBS) + (float) (Math.PI / 8);
            cap.addOrReplaceChild("bulb_" + i, CubeListBuilder.create()
                            .texOffs(56, 46).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.15F)),
                    PartPose.offset(Mth.cos(a) * 4.6F, 2.0F, Mth.sin(a) * 4.6F));
        }

        PartDefinition face = body.addOrReplaceChild("face", CubeListBuilder.create(), PartPose.ZERO);
        // the eyes - two tall ovals, little whites
        face.addOrReplaceChild("eye_l", CubeListBuilder.create()
                        .texOffs(44, 50).addBox(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F),
                PartPose.offset(-2.2F, 5.2F, -4.6F));
        face.addOrReplaceChild("eye_r", CubeListBuilder.create()
                        .texOffs(44, 50).addBox(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F),
                PartPose.offset(2.2F, 5.2F, -4.6F));
        face.addOrReplaceChild("pupil_l", CubeListBuilder.create()
                        .texOffs(60, 46).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
                PartPose.offset(-2.2F, 5.0F, -5.0F));
        face.addOrReplaceChild("pupil_r", CubeListBuilder.create()
                        .texOffs(60, 46).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
                PartPose.offset(2.2F, 5.0F, -5.0F));
        // skin-coloured lids - a blink is these sliding down over the eyes
        face.addOrReplaceChild("lid_l", CubeListBuilder.create()
                        .texOffs(50, 50).addBox(-1.0F, -3.0F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.12F)),
                PartPose.offset(-2.2F, 6.7F, -4.95F));
        face.addOrReplaceChild("lid_r", CubeListBuilder.create()
                        .texOffs(50, 50).addBox(-1.0F, -3.0F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.12F)),
                PartPose.offset(2.2F, 6.7F, -4.95F));

        // the hurt eyes - two tilted bars each, forming an X
        PartDefinition hitL = face.addOrReplaceChild("hit_eye_l", CubeListBuilder.create(),
                PartPose.offset(-2.2F, 5.2F, -4.9F));
        hitL.addOrReplaceChild("a", CubeListBuilder.create()
                        .texOffs(56, 48).addBox(-1.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0, 0.55F, 0, 0, 0, -0.55F));
        hitL.addOrReplaceChild("b", CubeListBuilder.create()
                        .texOffs(56, 48).addBox(-1.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0, -0.55F, 0, 0, 0, 0.55F));
        PartDefinition hitR = face.addOrReplaceChild("hit_eye_r", CubeListBuilder.create(),
                PartPose.offset(2.2F, 5.2F, -4.9F));
        hitR.addOrReplaceChild("a", CubeListBuilder.create()
                        .texOffs(56, 48).addBox(-1.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0, 0.55F, 0, 0, 0, 0.55F));
        hitR.addOrReplaceChild("b", CubeListBuilder.create()
                        .texOffs(56, 48).addBox(-1.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0, -0.55F, 0, 0, 0, -0.55F));

        face.addOrReplaceChild("mouth", CubeListBuilder.create()
                        .texOffs(56, 50).addBox(-1.5F, -0.5F, -0.5F, 3.0F, 1.0F, 1.0F),
                PartPose.offset(0, 2.4F, -4.6F));
        face.addOrReplaceChild("mouth_open", CubeListBuilder.create()
                        .texOffs(56, 52).addBox(-1.0F, -1.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                PartPose.offset(0, 2.3F, -4.6F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** plus sign at a height - wide-deep and deep-wide runs crossed, sharing the same UV. */
    private static CubeListBuilder plus(int u, int v, int wide, int narrow, int height) {
        // the two boxes share a centre; plus(0, 0, 14, 10, 2) gives a 14x2x10 box crossed with a
        // 10x2x14 one.
        return CubeListBuilder.create()
                .texOffs(u, v).addBox(-wide / 2.0F, 0.0F, -narrow / 2.0F, wide, height, narrow)
                .texOffs(u, v).addBox(-narrow / 2.0F, 0.0F, -wide / 2.0F, narrow, height, wide);
    }

    /**
     * pose the bumper. hitTicks is the time since the last impact; the hit effects
     * fade out as it grows. leanX/leanZ are the impact direction in the bumper's frame,
     * used to rock the body; lookX/lookY move the pupils.
     */
    public void setupAnim(float time, float hitTicks, float leanX, float leanZ, float lookX, float lookY, float seed) {
        // the steps below use +=, -= and *= on pose values, so without this reset they would build
        // up from frame to frame.
        for (ModelPart p : allParts) p.resetPose();

        // the idle breathing keeps sy between 0.975 and 1.025.
        float sy = 1.0F + 0.025F * Mth.sin(time * 0.15F + seed);
        if (hitTicks < 30.0F) {
            // a damped cosine that is 1 at impact, so sy drops to about 0.68. It swings negative
            // on the rebound and stretches the body. By 30 ticks exp(-6) is about 0.0025, so the
            // cutoff leaves no visible jump.
            float hit = (float) Math.exp(-hitTicks * 0.2F) * Mth.cos(hitTicks * 0.85F);
            sy -= 0.32F * hit;               // squashed down by the hit...
        }
        // with these constants sy never falls below about 0.655, which gives sxz about 1.24. The
        // 0.3 floor keeps the square root positive and caps the widening at about 1.83 if the
        // amplitudes grow.
        float sxz = 1.0F / Mth.sqrt(Math.max(0.3F, sy)); // ...and fattened to roughly keep its volume
        body.yScale = sy;
        body.xScale = sxz;
        body.zScale = sxz;
        if (hitTicks < 30.0F) {
            // this decays more slowly than the squash, so the rocking outlasts the bounce.
            float tilt = 0.45F * (float) Math.exp(-hitTicks * 0.13F) * Mth.cos(hitTicks * 0.55F);
            body.xRot = tilt * leanZ;        // fore/aft dip if struck from the front or back
            body.zRot = -tilt * leanX;       // side rock if struck from either side
        }
        if (hitTicks < 6.0F) {               // the kicker stamp
            // k runs from 1 at impact to 0 at 6 ticks, so the kicker starts 0.6 lower and 18%
            // wider.
            float k = 1.0F - hitTicks / 6.0F;
            kicker.y -= 0.6F * k;
            kicker.xScale = kicker.zScale = 1.0F + 0.18F * k;
        }

        // face: the normal face, or X eyes and an open mouth right after a hit
        boolean hurt = hitTicks < 14.0F;
        // the two faces are always set as opposites, so exactly one of them shows.
        eyeL.visible = eyeR.visible = pupilL.visible = pupilR.visible = mouth.visible = !hurt;
        hitEyeL.visible = hitEyeR.visible = mouthOpen.visible = hurt;
        // the open mouth pulses between 0.7 and 1.3 of its height.
        if (hurt) mouthOpen.yScale = 1.0F + 0.3F * Mth.sin(hitTicks * 1.2F);

        // pupils follow the look direction, clamped to -1..+1
        float px = Mth.clamp(lookX, -1, 1) * 0.5F;
        float py = Mth.clamp(lookY, -1, 1) * 0.6F;
        pupilL.x += px; pupilR.x += px;
        pupilL.y += py; pupilR.y += py;

        // a short blink every 80 ticks, phase-shifted by the seed
        float b = (time + seed * 37.0F) % 80.0F;
        // lid rises from 0 to 1 at b = 2.5 and falls back by b = 5, so the eyes close for 5 of
        // every 80 ticks.
        float lid = b < 5.0F ? Mth.sin(b / 5.0F * (float) Math.PI) : 0.0F;
        // lids stay hidden while hurt so they don't cover the X eyes. The 0.02 floor on the scale
        // means a lid is never scaled to zero.
        lidL.visible = lidR.visible = !hurt && lid > 0.02F;
        lidL.yScale = lidR.yScale = Math.max(0.02F, lid);

        // the ring chase: every fourth bulb lit, stepping along every 3 ticks;
        // all bulbs light up for a while after a hit
        int step = (int) (time / 3.0F);
        boolean hitNow = hitTicks < 20.0F;
        for (int i = 0; i < BULBS; i++) {
            // BULBS / 2 = 4, so two opposite bulbs are lit at once, i and i + 4. floorMod stays
            // non-negative once step passes i. For example, step 5 lights bulbs 1 and 5.
            bulbLit[i] = hitNow || Math.floorMod(i - step, BULBS / 2) == 0;
        }
        // flash goes from 1 at impact to 0 at 8 ticks.
        flash = hitTicks < 8.0F ? 1.0F - hitTicks / 8.0F : 0.0F;
    }

    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        render(poseStack, buffer, packedLight, true, TEXTURE);
    }

    /** detailed=false drops the glow overlays. */
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean detailed) {
        render(poseStack, buffer, packedLight, detailed, TEXTURE);
    }

    /** texture picks the skin (bumper / bumper_big); the glow layers use the same texture. */
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean detailed,
            ResourceLocation texture) {
        root.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(texture)), packedLight,
                OverlayTexture.NO_OVERLAY);
        if (!detailed) return;

        // the glow passes hide parts with skipDraw, so the current flags are saved first and put
        // back at the end.
        List<ModelPart> all = allParts;
        boolean[] saved = savedSkip;
        for (int i = 0; i < all.size(); i++) {
            saved[i] = all.get(i).skipDraw;
            all.get(i).skipDraw = true;
        }

        // self-lit layer: the star and the currently lit ring bulbs, warmly tinted
        star.skipDraw = false;
        // skipDraw only drops a part's own cubes and its children still draw, so the star and
        // bulbs render under hidden cap and dome.
        for (int i = 0; i < BULBS; i++) bulbs[i].skipDraw = !bulbLit[i];
        root.render(poseStack, buffer.getBuffer(RenderType.eyes(texture)), LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, 0xFFFFE6A0);

        if (flash > 0F) {
            // impact flash: the whole cap washes bright - show only the cap and dome
            for (ModelPart p : all) p.skipDraw = true;
            cap.skipDraw = false;
            dome.skipDraw = false;
            // this is a grey tint fading from 200 to 0. At flash 0.5, c = 100 and the colour is
            // 0xFF646464.
            int c = (int) (200 * flash);
            root.render(poseStack, buffer.getBuffer(RenderType.eyes(texture)), LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, 0xFF000000 | (c << 16) | (c << 8) | c);
        }
        // restoring must come after both glow passes; otherwise the next base render would lose
        // parts.
        for (int i = 0; i < all.size(); i++) all.get(i).skipDraw = saved[i];
    }
}
