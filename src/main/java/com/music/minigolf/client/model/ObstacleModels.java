package com.music.minigolf.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.music.minigolf.block.obstacle.TrackBlock;
import com.music.minigolf.init.ModBlocks;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Models for the custom obstacles. Static geometry is baked into the layer
 * definitions below; only the moving parts are posed at runtime:
 *  - Windmill: the rotor with its four sails.
 *  - Sweeper:  the rotor bar.
 *  - Turntable: the disk.
 *  - Gate:     the panel (lift) and the lamp (glow bob).
 */
public final class ObstacleModels {
    private ObstacleModels() {}

    /**
     * Each name gives its own layer location; all of them share the "minigolf" namespace and the
     * "main" layer.
     */
    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minigolf", name), "main");
    }

    /**
     * Maps a name to textures/entity/<name>.png in the "minigolf" namespace, so "gate" becomes
     * textures/entity/gate.png.
     */
    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("minigolf", "textures/entity/" + name + ".png");
    }

    /** Shared plumbing: render root with the obstacle texture, cutout, no culling. */
    public abstract static class Base {
        protected final ModelPart root;
        private final ResourceLocation texture;

        protected Base(ModelPart root, ResourceLocation texture) {
            this.root = root;
            this.texture = texture;
        }

        /**
         * With no culling, single-thickness faces stay visible from behind. NO_OVERLAY leaves out
         * the hurt tint.
         */
        public void render(PoseStack poseStack, MultiBufferSource buffer, int light) {
            root.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(texture)), light,
                    OverlayTexture.NO_OVERLAY);
        }
    }

    /** The windmill tower. The rotor assembly pivots at z=-9.5. */
    public static final class Windmill extends Base {
        public static final ModelLayerLocation LAYER = ObstacleModels.layer("windmill");
        private final ModelPart rotor;

        public Windmill(ModelPart root) {
            super(root, texture("windmill"));
            // This name must match the "rotor" child in createLayer, or getChild fails.
            this.rotor = root.getChild("rotor");
        }

        public static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            root.addOrReplaceChild("house", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-8, 0, -8, 4, 16, 16)        // west wall
                    .texOffs(0, 0).addBox(4, 0, -8, 4, 16, 16)          // east wall
                    .texOffs(40, 0).addBox(-4, 7, -8, 8, 9, 16)         // lintel over the gate
                    .texOffs(0, 32).addBox(-6, 16, -6, 12, 8, 12)       // cap, step 1
                    .texOffs(48, 32).addBox(-7, 24, -7, 14, 2, 14)      // step 2
                    .texOffs(0, 52).addBox(-5, 26, -5, 10, 2, 10)       // step 3
                    .texOffs(40, 52).addBox(-3, 28, -3, 6, 2, 6)        // step 4
                    .texOffs(64, 52).addBox(-1, 30, -1, 2, 2, 2)        // spire
                    .texOffs(88, 24).addBox(-5, 7, -8.6f, 10, 1, 1)     // gate lintel beam
                    .texOffs(112, 0).addBox(-5, 0, -8.6f, 1, 7, 1)      // gate post, west
                    .texOffs(112, 0).addBox(4, 0, -8.6f, 1, 7, 1),      // gate post, east
                    PartPose.ZERO);
            // The sails are children of the rotor, so setting zRot turns the hub and all four
            // sails together about the pivot at y=21, z=-9.5.
            PartDefinition rotor = root.addOrReplaceChild("rotor", CubeListBuilder.create()
                    .texOffs(72, 52).addBox(-1.5f, -1.5f, -1, 3, 3, 2), // hub
                    PartPose.offset(0, 21, -9.5f));
            // The four sails sit a quarter turn apart, at 0, π/2, π and 3π/2 about z. Each spar
            // reaches 19 units from the hub along its local -y.
            for (int k = 0; k < 4; k++) {
                rotor.addOrReplaceChild("sail_" + k, CubeListBuilder.create()
                        .texOffs(88, 0).addBox(-0.5f, -19, -0.75f, 1, 19, 1.5f)    // spar
                        .texOffs(96, 0).addBox(-2.5f, -19, -0.5f, 5, 14, 1),       // canvas
                        PartPose.rotation(0, 0, (float) (k * Math.PI / 2)));
            }
            return LayerDefinition.create(mesh, 128, 64);
        }

        /**
         * The angle is in radians. It replaces the previous angle on each call and is not added to
         * it.
         */
        public void setupAnim(double sailAngle) {
            rotor.zRot = (float) sailAngle;
        }
    }

    /** A gate with a lifting panel and a lamp that bobs while the panel moves. */
    public static final class Gate extends Base {
        public static final ModelLayerLocation LAYER = ObstacleModels.layer("gate");
        private final ModelPart panel;
        private final ModelPart lamp;

        public Gate(ModelPart root) {
            super(root, ObstacleModels.texture("gate"));
            this.panel = root.getChild("panel");
            this.lamp = root.getChild("lamp");
        }

        public static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            root.addOrReplaceChild("frame", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-8, 0, -2, 2, 20, 4)          // west upright
                    .texOffs(0, 0).addBox(6, 0, -2, 2, 20, 4)           // east upright
                    .texOffs(12, 0).addBox(-6, 16, -2, 12, 4, 4),       // header beam
                    PartPose.ZERO);
            root.addOrReplaceChild("panel", CubeListBuilder.create()
                    .texOffs(0, 24).addBox(-6, 0, -1, 12, 12, 2),       // the lift panel
                    PartPose.ZERO);
            root.addOrReplaceChild("lamp", CubeListBuilder.create()
                    .texOffs(44, 0).addBox(-1, 20, -1, 2, 2, 2),        // signal lamp
                    PartPose.ZERO);
            return LayerDefinition.create(mesh, 64, 64);
        }

        public void setupAnim(double lift, boolean moving, float ageTicks) {
            // lift is in model units and replaces the panel's offset each frame.
            panel.y = (float) lift;
            // |sin| keeps the bob on one side of rest. It peaks at 0.8 units and repeats every
            // π/0.8 ≈ 3.9 ticks. The lamp returns to 0 as soon as moving is false.
            lamp.y = moving ? (float) Math.abs(Math.sin(ageTicks * 0.8)) * 0.8f : 0f;
        }
    }

    /** The rotor sweeper: a bar swept around the pivot column. The arm spans
     * 3 blocks. */
    public static final class Sweeper extends Base {
        public static final ModelLayerLocation LAYER = ObstacleModels.layer("sweeper");
        private final ModelPart rotor;

        public Sweeper(ModelPart root) {
            super(root, ObstacleModels.texture("sweeper"));
            this.rotor = root.getChild("rotor");
        }

        public static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            root.addOrReplaceChild("post", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-3, 0, -3, 6, 2, 6)           // plinth
                    .texOffs(24, 0).addBox(-2, 2, -2, 4, 8, 4)          // column
                    .texOffs(40, 0).addBox(-3, 10, -3, 6, 2, 6),        // motor cap
                    PartPose.ZERO);
            // The 48-unit bar spans 3 blocks. The whole rotor yaws about the column's axis at
            // x=z=0.
            root.addOrReplaceChild("rotor", CubeListBuilder.create()
                    .texOffs(0, 16).addBox(-24, 1.5f, -1, 48, 3, 2)     // bar, spans ±24
                    .texOffs(0, 24).addBox(19, 0.5f, -2.5f, 5, 5, 5)    // head at the +x tip
                    .texOffs(0, 24).addBox(-24, 0.5f, -2.5f, 5, 5, 5)   // head at the -x tip
                    .texOffs(24, 24).addBox(-3, 1.5f, -3, 6, 3, 6),     // hub
                    PartPose.ZERO);
            return LayerDefinition.create(mesh, 128, 64);
        }

        public void setupAnim(double armAngle) {
            rotor.yRot = (float) armAngle;
        }
    }

    /** The turntable disk, spun about the block's vertical axis. */
    public static final class Turntable extends Base {
        public static final ModelLayerLocation LAYER = ObstacleModels.layer("turntable");
        private final ModelPart disk;

        public Turntable(ModelPart root) {
            super(root, ObstacleModels.texture("turntable"));
            this.disk = root.getChild("disk");
        }

        public static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            mesh.getRoot().addOrReplaceChild("disk", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-8, 15.25f, -8, 16, 1, 16),   // rides the platform's top face
                    PartPose.ZERO);
            return LayerDefinition.create(mesh, 64, 64);
        }

        /**
         * The disk is centered on x=z=0, so yRot spins it in place.
         */
        public void setupAnim(double angle) {
            disk.yRot = (float) angle;
        }
    }

    /** The banked turn: tilted treads around the quarter circle, with upright
     * rails just outside them. Each segment is yawed onto the arc's tangent. */
    public static final class BankedTurn extends Base {
        public static final ModelLayerLocation LAYER = ObstacleModels.layer("banked_turn");
        private static final int SEGMENTS = 9;
        public BankedTurn(ModelPart root) { super(root, ObstacleModels.texture("banked_turn")); }

        public static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            double r0 = 12.2; // radius of the plates' inner edge
            double tilt = Math.toRadians(36);
            for (int k = 0; k < SEGMENTS; k++) {
                // This is the midpoint of each of 9 equal slices of the quarter turn: k=0 gives 5°
                // and k=8 gives 85°. No segment sits at 0° or 90°.
                double a = (k + 0.5) * (Math.PI / 2) / SEGMENTS;
                double rx = -Math.cos(a), rz = Math.sin(a);
                float yaw = (float) Math.atan2(rx, rz); // face the segment outward from the arc center
                // Each plate sits r0 from the arc center at x=8, z=-8. It is pitched 36° about x,
                // so its 4.6-deep side banks up away from the center.
                root.addOrReplaceChild("bank_" + k, CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.6f, -1, 0, 3.2f, 1, 4.6f),    // banked plate
                        PartPose.offsetAndRotation((float) (8 + rx * r0), 16.05f, (float) (-8 + rz * r0),
                                (float) -tilt, yaw, 0));
                // Rail just inside the plate's outer edge.
                double r1 = r0 + 4.6 * Math.cos(tilt) - 0.3;
                // r1 is the plate's horizontal reach: 12.2 + 4.6·cos 36° − 0.3 ≈ 12.2 + 3.72 − 0.3
                // ≈ 15.62.
                root.addOrReplaceChild("rail_" + k, CubeListBuilder.create()
                        .texOffs(16, 0).addBox(-1.75f, 0, 0, 3.5f, 4.2f, 1.2f), // upright outer rail
                        PartPose.offsetAndRotation((float) (8 + rx * r1), 16, (float) (-8 + rz * r1), 0, yaw, 0));
            }
            return LayerDefinition.create(mesh, 64, 64);
        }
    }

    /**
     * The vertical loop. The circle drifts sideways by {@code shift} following
     * a smoothstep curve, so the exit run sits beside the entry run.
     */
    public static final class Loop extends Base {
        public static final ModelLayerLocation LAYER = ObstacleModels.layer("loop");
        private static final int SEGMENTS = 40;
        private static final float HALF = 7;
        public Loop(ModelPart root) { super(root, ObstacleModels.texture("loop")); }

        public static LayerDefinition createLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            // rt is the loop radius and cz is where the entry ends and the circle begins. The exit
            // run is shift units to +x and len units long.
            float rt = 20.8f, cz = 24, shift = 16, len = 32;
            // One arc-length slice is 2π·20.8/40 ≈ 3.27 units, so each plank is about 3.87 units
            // long.
            float seg = (float) (Math.PI * 2 * rt / SEGMENTS) + 0.6f; // overlap the seams
            // approach/exit runs with railings
            root.addOrReplaceChild("entry", CubeListBuilder.create()
                    .texOffs(0, 8).addBox(-HALF, -0.85f, -8, HALF * 2, 1, cz + 8)
                    .texOffs(0, 44).addBox(-HALF - 1, -0.85f, -8, 1, 3.5f, cz + 8)
                    .texOffs(0, 44).addBox(HALF, -0.85f, -8, 1, 3.5f, cz + 8),
                    PartPose.ZERO);
            // The entry runs from z=-8 for cz+8 = 32 units, so it ends at cz. The exit starts at
            // that same z, 16 units to +x, which puts it beside the entry.
            root.addOrReplaceChild("exit", CubeListBuilder.create()
                    .texOffs(0, 8).addBox(shift - HALF, -0.85f, cz, HALF * 2, 1, len)
                    .texOffs(0, 44).addBox(shift - HALF - 1, -0.85f, cz, 1, 3.5f, len)
                    .texOffs(0, 44).addBox(shift + HALF, -0.85f, cz, 1, 3.5f, len),
                    PartPose.ZERO);
            root.addOrReplaceChild("arch", CubeListBuilder.create() // arch over the entry
                    .texOffs(80, 44).addBox(-HALF - 2, 0, -8, 2, 24, 2)
                    .texOffs(80, 44).addBox(HALF, 0, -8, 2, 24, 2)
                    .texOffs(0, 80).addBox(-HALF - 2, 24, -8, HALF * 2 + 4, 4, 2),
                    PartPose.ZERO);
            for (int k = 0; k < SEGMENTS; k++) {
                // These are the midpoints of 40 slices 9° apart, at 4.5°, 13.5° and so on. The
                // seam plank therefore never sits exactly at 0°.
                double phi = (k + 0.5) * Math.PI * 2 / SEGMENTS;
                double t = phi / (Math.PI * 2); // 0..1 around
                // The smoothstep 16·(3t²−2t³) runs 0 at the start, 8 halfway and 16 at the end. It
                // is flat at both ends, so the first and last planks line up with the entry and
                // exit runs.
                float lat = (float) (shift * t * t * (3 - 2 * t));
                // Height runs from 0 at phi=0 to 2·rt = 41.6 at the top, where phi=π.
                float y = (float) (rt - rt * Math.cos(phi));
                float z = (float) (cz + rt * Math.sin(phi));
                // Pitching by -phi keeps each plank tangent to the circle, so the top plank is
                // turned a half turn.
                float lean = (float) (-phi); // pitch the plank along the circle
                float by = y + 0.15f;
                root.addOrReplaceChild("plank_" + k, CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-HALF, -1, -seg / 2, HALF * 2, 1, seg) // plank
                        // side rails
                        .texOffs(40, 0).addBox(-HALF - 1, -1, -seg / 2, 1, 3.5f, seg)
                        .texOffs(40, 0).addBox(HALF, -1, -seg / 2, 1, 3.5f, seg),
                        PartPose.offsetAndRotation(lat, by, z, lean, 0, 0));
            }
            // two support posts with a crossbar at the loop's center height
            root.addOrReplaceChild("posts", CubeListBuilder.create()
                    .texOffs(70, 44).addBox(-HALF - 3, 0, cz - 0.5f, 1, rt, 1)
                    .texOffs(70, 44).addBox(shift + HALF + 2, 0, cz - 0.5f, 1, rt, 1)
                    .texOffs(0, 88).addBox(-HALF - 3, rt - 1, cz - 0.5f, shift + HALF * 2 + 6, 1, 1),
                    PartPose.ZERO);
            return LayerDefinition.create(mesh, 128, 128);
        }
    }

    public static final class PathTrack extends Base {
        public static final ModelLayerLocation RISING_CURVE = ObstacleModels.layer("rising_curve");
        public static final ModelLayerLocation SPIRAL = ObstacleModels.layer("spiral");
        private static final float HALF = 6;
        public PathTrack(ModelPart root) { super(root, ObstacleModels.texture("track")); }

        public static LayerDefinition createRisingCurve() {
            // A NaN pole position means this track gets no pole.
            return build(ModBlocks.RISING_CURVE.get(), 0, Float.NaN, 0);
        }

        public static LayerDefinition createSpiral() {
            float pole = 16;
            // The spiral's base is 32 units below the origin. Its pole stands at x=16, z = 1·16 −
            // 8 = 8.
            return build(ModBlocks.SPIRAL.get(), -32, pole, 1);
        }

        /**
         * ground is the base height in model units. A NaN poleX leaves the pole out.
         */
        private static LayerDefinition build(TrackBlock track, float ground, float poleX, int poleAlong) {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            double total = track.total();
            TrackModels.planks(root, track, 0, 0, total, HALF, ground, "plank_");
            float top = ground;
            // This samples every 0.1 along the track and scales the height by 16 into model units.
            // top starts at ground, so it never falls below it. A peak between samples can be
            // missed.
            for (double t = 0; t <= total; t += 0.1) top = Math.max(top, (float) (track.point(t, 0)[1] * 16));
            // NaN never compares equal to anything, so only isNaN can detect the "no pole" value.
            if (!Float.isNaN(poleX)) {
                // For example, a top of 40 with ground at -32 gives h = 40 + 32 + 8 = 80.
                float h = top - ground + 8; // pole reaches past the highest point of the track
                root.addOrReplaceChild("pole", CubeListBuilder.create()
                        .texOffs(72, 0).addBox(-2, 0, -2, 4, h, 4)
                        .texOffs(0, 48).addBox(-3.5f, h, -3.5f, 7, 2, 7),
                        PartPose.offset(poleX, ground, poleAlong * 16 - 8));
            }
            return LayerDefinition.create(mesh, 128, 128);
        }
    }
}
