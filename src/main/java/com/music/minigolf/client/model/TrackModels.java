/*
 * Builds the model geometry for the minigolf track obstacles, one LayerDefinition per layer
 * location below, each on a 128×128 texture. Curved track is drawn by planks(), which walks a
 * TrackBlock path through point() and total() and lays short, tilted floor pieces with curbs. Each
 * obstacle adds its own fixed parts around lead-in and exit planks, while the switches build a
 * flat floor from merged branch cross-sections. The moving parts (blade, cabin, wheel) get fixed
 * names and carry their sub-parts as children, so Model moves each with a single transform. Part
 * names must differ within a layer, since addOrReplaceChild replaces a child of the same name.
 */
package com.music.minigolf.client.model;

import com.music.minigolf.block.obstacle.TrackBlock;
import com.music.minigolf.block.obstacle.Tracks;
import com.music.minigolf.init.ModBlocks;

import java.util.Arrays;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public final class TrackModels {
    private TrackModels() {}

    /**
     * Every layer shares the minigolf namespace and the layer name main; only the path tells them
     * apart.
     */
    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minigolf", name), "main");
    }
    public static final ModelLayerLocation JUMP_RAMP = layer("jump_ramp");
    public static final ModelLayerLocation HALF_PIPE = layer("half_pipe");
    public static final ModelLayerLocation COASTER = layer("coaster");
    public static final ModelLayerLocation SLIDE = layer("slide");
    public static final ModelLayerLocation FUNNEL = layer("funnel");
    public static final ModelLayerLocation RANDOM_SWITCH = layer("random_switch");
    public static final ModelLayerLocation RANDOM_SWITCH_3 = layer("random_switch_3");
    public static final ModelLayerLocation ELEVATOR = layer("elevator");
    public static final ModelLayerLocation BUCKET_WHEEL = layer("bucket_wheel");

    /**
     * Raises plank centres, switch slices, switch rails and the blade and pivot boxes by this many
     * pixels above the path height.
     */
    static final float LIFT = 0.15F;

    // ---- shared plank generator: floor pieces with walls along the curve ----

    static void planks(PartDefinition root, TrackBlock track, int variant, double from, double to,
                       float half, float ground, String prefix) {
        // Splits the stretch into pieces about 0.2 path units long, never fewer than two; e.g. the
        // elevator lead-in 0 to 0.3 gives ceil(1.5) = 2 pieces with step 0.15, centred at 0.075
        // and 0.225.
        int n = Math.max(2, (int) Math.ceil((to - from) / 0.2));
        double step = (to - from) / n;
        for (int k = 0; k < n; k++) {
            double sm = from + (k + 0.5) * step;
            // Two samples 0.02 either side of the centre give the local tangent; they are clamped
            // to [0, total] so the ends never ask point() for a distance off the path.
            double[] a = track.point(Math.max(0, sm - 0.02), 0, variant);
            double[] c = track.point(Math.min(track.total(variant), sm + 0.02), 0, variant);
            double[] p = track.point(sm, 0, variant);
            // Path coordinates are scaled by 16 into model pixels before the angles are taken.
            double dx = (c[0] - a[0]) * 16, dy = (c[1] - a[1]) * 16, dz = (c[2] - a[2]) * 16;
            // Yaw is the heading in the horizontal plane, and pitch is the climb against the
            // horizontal run; the part pose applies the pitch negated.
            float yaw = (float) Math.atan2(dx, dz);
            float pitch = (float) Math.atan2(dy, Math.sqrt(dx * dx + dz * dz));
            // The piece length is the straight chord between its two ends, not the tangent length,
            // so each piece spans its share of a curve.
            double[] q0 = track.point(Math.max(0, sm - step / 2), 0, variant);
            double[] q1 = track.point(Math.min(track.total(variant), sm + step / 2), 0, variant);
            // The extra 1.2 px lets neighbouring pieces overlap, so no gaps open between them
            // where the path bends.
            float realSeg = (float) (16 * Math.sqrt(Math.pow(q1[0] - q0[0], 2) + Math.pow(q1[1] - q0[1], 2)
                    + Math.pow(q1[2] - q0[2], 2))) + 1.2F;
            // Only z is shifted by 8 px; x and y keep the path's own origin.
            float x = (float) (p[0] * 16), y = (float) (p[1] * 16) + LIFT, z = (float) (p[2] * 16 - 8.0);

            // The floor and both curbs are centred on local z, so the rotation turns the piece
            // about its own middle; the prefix keeps pieces from several calls on one root apart.
            root.addOrReplaceChild(prefix + k, CubeListBuilder.create().texOffs(0, 0)
                            .addBox(-half, -1, -realSeg / 2, half * 2, 1, realSeg)
                            // curb walls on each edge
                            .texOffs(40, 0).addBox(-half - 1, -1, -realSeg / 2, 1, 3, realSeg)
                            .texOffs(40, 0).addBox(half, -1, -realSeg / 2, 1, 3, realSeg),
                    PartPose.offsetAndRotation(x, y, z, -pitch, yaw, 0));

            // a post every 5 pieces, for pieces well away from the ground plane
            if (k % 5 == 2 && Math.abs(y - 1 - ground) > 1.5F) {
                // The post runs from the plank underside (y - 1) to the ground level, whichever is
                // lower, so it fills the gap in either direction; it is placed only on pieces 2,
                // 7, 12 and so on, and only when that gap exceeds 1.5 px.
                float lo = Math.min(ground, y - 1), h = Math.abs(y - 1 - ground);
                root.addOrReplaceChild(prefix + "post" + k, CubeListBuilder.create()
                                .texOffs(64, 0).addBox(-0.5F, 0, -0.5F, 1, h, 1),
                        PartPose.offset(x, lo, z));
            }
        }
    }

    // ---- plain tracks ----

    private static LayerDefinition simple(TrackBlock track, float half, float ground) {
        MeshDefinition mesh = new MeshDefinition();
        // Each variant is its own path and gets its own set of planks, prefixed with its index so
        // later variants don't replace earlier pieces.
        for (int v = 0; v < track.variants(); v++) {
            planks(mesh.getRoot(), track, v, 0, track.total(v), half, ground, "v" + v + "_");
        }
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * The arguments are the half-width of the floor and the ground level that posts reach down to;
     * a ground of 0 only yields posts where a piece sits more than 1.5 px from it.
     */
    public static LayerDefinition jumpRamp() { return simple(ModBlocks.JUMP_RAMP.get(), 7, 0); }

    public static LayerDefinition halfPipe() { return simple(ModBlocks.HALF_PIPE.get(), 7, -16); }

    public static LayerDefinition coaster() { return simple(ModBlocks.COASTER.get(), 6, 0); }

    public static LayerDefinition slide() { return simple(ModBlocks.SLIDE.get(), 6, -48); }

    // ---- funnel ----

    public static LayerDefinition funnel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Tracks.Funnel f = ModBlocks.FUNNEL.get();
        planks(root, f, 0, 0, Tracks.Funnel.ENTRY, 6, 0, "in_"); // the lead-in

        // The cone runs from an inner radius of 2.4 px, at depth -drop, out to the rim at 19 px
        // around the centre (16, 16).
        float cx = 16, cz = 16, r0 = 2.4F, r1 = 19.0F, drop = 14.4F;
        double slope = Math.atan2(drop, r1 - r0);
        // The slope is atan2(14.4, 16.6), about 40.9°, so the 16.6 px run gives a panel about 22.0
        // px long.
        float len = (float) ((r1 - r0) / Math.cos(slope));
        int n = 18;
        for (int k = 0; k < n; k++) {
            // Each panel starts on the inner circle at angle a and, turned by yaw a, reaches
            // outward along its local z; panel 0 starts at (16, -14.4, 18.4).
            double a = k * Math.PI * 2 / n;
            // Width is one eighteenth of the outer circumference plus 1.2 px of overlap: 2π·19/18
            // ≈ 6.63, so about 7.83 px.
            float yaw = (float) a, width = (float) (Math.PI * 2 * r1 / n) + 1.2F;
            root.addOrReplaceChild("cone_" + k, CubeListBuilder.create()
                            .texOffs(60, 64).addBox(-width / 2, -1, 0, width, 1, len),
                    PartPose.offsetAndRotation(cx + (float) Math.sin(a) * r0, -drop,
                            cz + (float) Math.cos(a) * r0, (float) -slope, yaw, 0));
            // The rim stands just outside the outer radius, 3 px tall, at the same angle as its
            // panel.
            root.addOrReplaceChild("rim_" + k, CubeListBuilder.create()
                            .texOffs(0, 80).addBox(-width / 2, 0, -0.5F, width, 3, 1),
                    PartPose.offsetAndRotation(cx + (float) Math.sin(a) * (r1 + 0.5F), -1,
                            cz + (float) Math.cos(a) * (r1 + 0.5F), 0, yaw, 0));
        }
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ---- random switches ----

    private static LayerDefinition switchModel(TrackBlock t) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // A branch floor is 13 px wide; the rail centre line sits 7 px from the branch centre,
        // just past the floor edge.
        float half = 6.5F;

        double total = t.total(0);
        float rail = half + 0.5F;

        // The floor: branches that lie close together are merged into one span, which is
        // split into pieces at most 12 wide. `slice_k` is the k-th crossing cell along the travel.
        int n = (int) Math.round(total * 16 / 4.0);
        // The travel is cut into cells about 4 px long, matching the 4 px depth of each slice box;
        // a total of 2 gives 8 cells of 0.25.
        double step = total / n;
        int variants = t.variants();
        for (int k = 0; k < n; k++) {
            double sm = (k + 0.5) * step;
            // Only the lateral coordinate of each branch is read here; the switch is drawn flat at
            // height LIFT.
            double[] lats = new double[variants];
            for (int v = 0; v < variants; v++) {
                lats[v] = t.point(sm, 0, v)[0] * 16;
            }
            Arrays.sort(lats);

            CubeListBuilder slice = CubeListBuilder.create();
            // Sorted lateral positions let one pass merge neighbours that lie closer than 15 px
            // into one span; i ends just past the last merged branch.
            for (int i = 0; i < variants; ) {
                float x0 = (float) lats[i] - half, x1 = (float) lats[i] + half;
                while (i + 1 < variants && lats[i + 1] - lats[i] < 2 * rail + 1f) {
                    x1 = (float) lats[++i] + half;
                }
                i++;
                // Branches at -4 and 4 merge into -10.5..10.5, 21 px wide, giving ceil(1.75) = 2
                // boxes of 10.5; the 1e-4 keeps an exact multiple such as 24 px at 2 boxes instead
                // of 3.
                int pieces = (int) Math.ceil((x1 - x0) / 12f - 1e-4);
                float w = (x1 - x0) / pieces;
                for (int p = 0; p < pieces; p++) {
                    slice.texOffs(0, 0).addBox(x0 + p * w, -1, -2, w, 1, 4);
                }
            }
            // Every slice sits at its cell's centre along the travel, shifted by the same 8 px as
            // the planks.
            root.addOrReplaceChild("slice_" + k, slice,
                    PartPose.offset(0, LIFT, (float) (sm * 16 - 8.0)));
        }

        // Rails: for each branch, a fence on both sides of the floor, omitted wherever it
        // would run inside another branch.
        int m = (int) Math.round(total * 16 / 2.0);
        // Rails are built from segments about 2 px long, finer than the floor cells, so they
        // follow the branch curves more closely.
        double ds = total / m;
        for (int v = 0; v < variants; v++) {
            for (int side = -1; side <= 1; side += 2) {
                for (int k = 0; k < m; k++) {
                    double sa = k * ds, sb = (k + 1) * ds, sc = (k + 0.5) * ds;
                    double latV = t.point(sc, 0, v)[0] * 16;
                    // The rail's lateral position on this side of branch v.
                    double e = latV + side * rail;
                    boolean hidden = false;
                    for (int w = 0; w < variants && !hidden; w++) {
                        if (w == v) continue;
                        double latW = t.point(sc, 0, w)[0] * 16;
                        // Where two branches coincide within 1 px, only the lowest index keeps its
                        // rails. Otherwise a rail is dropped within 8 px of another branch centre:
                        // v at 0 and w at 10 drop v's right rail (|7 - 10| = 3) but keep its left
                        // (|-7 - 10| = 17).
                        hidden = Math.abs(latW - latV) < 1 ? w < v // identical pathways
                                : Math.abs(e - latW) < rail + 1;   // rail lies within another branch
                    }
                    if (hidden) continue;

                    // Each shown segment is a straight box from the rail point at sa to the one at
                    // sb, turned by yaw to follow the branch between them.
                    double xa = t.point(sa, 0, v)[0] * 16 + side * rail, za = sa * 16 - 8.0;
                    double xb = t.point(sb, 0, v)[0] * 16 + side * rail, zb = sb * 16 - 8.0;
                    float len = (float) Math.hypot(xb - xa, zb - za);
                    float yaw = (float) Math.atan2(xb - xa, zb - za);
                    root.addOrReplaceChild("rail" + v + "_" + side + "_" + k, CubeListBuilder.create()
                                    .texOffs(40, 0).addBox(-0.5F, -1, -len / 2, 1, 3, len),
                            PartPose.offsetAndRotation((float) (xa + xb) / 2, LIFT, (float) (za + zb) / 2, 0, yaw, 0));
                }
            }
        }

        // The blade and its pivot near the entrance.
        root.addOrReplaceChild("blade", CubeListBuilder.create()
                        .texOffs(0, 80).addBox(-0.5F, LIFT, 0, 1, 3, 14),
                PartPose.offset(0, 0, -6.0F));
        // The blade and pivot share the offset z = -6, so a yRot on the blade swings it about the
        // pivot block.
        root.addOrReplaceChild("pivot", CubeListBuilder.create()
                        .texOffs(24, 56).addBox(-2, LIFT, -2, 4, 4, 4),
                PartPose.offset(0, 0, -6.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    public static LayerDefinition randomSwitch() { return switchModel(ModBlocks.RANDOM_SWITCH.get()); }

    public static LayerDefinition randomSwitch3() { return switchModel(ModBlocks.RANDOM_SWITCH_3.get()); }

    // ---- elevator ----

    public static LayerDefinition elevator() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Tracks.Elevator e = ModBlocks.ELEVATOR.get();

        // Only the lead-in and the exit get planks.
        planks(root, e, 0, 0, 0.3, 6, 0, "in_");
        // Nothing is planked between 0.3 and 2.5; the cabin carries that stretch of the path.
        planks(root, e, 0, 2.5, e.total(), 6, 0, "out_");

        // The shaft: four posts and a roof, with a cabin that can rise up them.
        float top = 38;
        // The four posts stand at (±7, ±7), 38 px tall, with the roof resting at that height.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                root.addOrReplaceChild("post_" + sx + "_" + sz, CubeListBuilder.create()
                                .texOffs(90, 0).addBox(-1, 0, -1, 2, top, 2),
                        PartPose.offset(sx * 7.0F, 0, sz * 7.0F));
            }
        }
        root.addOrReplaceChild("roof", CubeListBuilder.create()
                        .texOffs(0, 64).addBox(-7, top, -7, 14, 1, 14),
                PartPose.ZERO);

        float floor = 0.65F;
        // The cabin floor's top is at floor height; the walls are children, so changing the
        // cabin's y lifts them with it.
        PartDefinition cabin = root.addOrReplaceChild("cabin", CubeListBuilder.create()
                        .texOffs(0, 64).addBox(-7, floor - 1, -7, 14, 1, 14),
                PartPose.ZERO);
        // Both walls are turned a quarter turn to run along z at x = ±6.5, leaving the two
        // z-facing sides open.
        for (int sx = -1; sx <= 1; sx += 2) {
            cabin.addOrReplaceChild("wall_" + sx, CubeListBuilder.create()
                            .texOffs(0, 64).addBox(-7, floor, -0.5F, 14, 2, 1),
                    PartPose.offsetAndRotation(sx * 6.5F, 0, 0, 0, (float) (Math.PI / 2), 0));
        }
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ---- bucket wheel ----

    public static LayerDefinition bucketWheel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Tracks.BucketWheel w = ModBlocks.BUCKET_WHEEL.get();

        // The lead-in and the chute; the wheel is in between.
        planks(root, w, 0, 0, Tracks.BucketWheel.ENTRY, 6, 0, "in_");
        // The chute planks start at this path distance.
        double chuteFrom = 4.941592653589793;
        planks(root, w, 0, chuteFrom, w.total(), 6, 0, "out_");

        // The hub sits at height r = 16 over z = 16, and the buckets ride at radius r.
        float r = 16, cz = 16;
        // The frame: two posts and the axle between them.
        for (int sx = -1; sx <= 1; sx += 2) {
            // The frame posts stand at x = ±9, 18 px tall, just above the hub.
            root.addOrReplaceChild("frame_" + sx, CubeListBuilder.create()
                            .texOffs(90, 0).addBox(-1, 0, -1, 2, r + 2, 2),
                    PartPose.offset(sx * 9.0F, 0, cz));
        }
        // A quarter turn about z lays the 18 px box along x, from post to post.
        root.addOrReplaceChild("axle", CubeListBuilder.create()
                        .texOffs(90, 0).addBox(-1, -9, -1, 2, 18, 2),
                PartPose.offsetAndRotation(0, r, cz, 0, 0, (float) (Math.PI / 2)));

        // The wheel turns round the axle (local X).
        PartDefinition wheel = root.addOrReplaceChild("wheel", CubeListBuilder.create()
                        .texOffs(24, 56).addBox(-2, -2, -2, 4, 4, 4),
                PartPose.offset(0, r, cz));
        for (int k = 0; k < Tracks.BucketWheel.BUCKETS; k++) {
            // The arms are evenly spaced around the full circle and turned by -a about x, matching
            // the negated angle in Model.wheel.
            float a = (float) (k * Math.PI * 2 / Tracks.BucketWheel.BUCKETS);
            // Each arm runs from 12.8 px to 2 px from the hub along local -y, and its bucket hangs
            // at the full radius.
            PartDefinition arm = wheel.addOrReplaceChild("arm_" + k, CubeListBuilder.create()
                            .texOffs(64, 0).addBox(-0.5F, -r + 3.2F, -0.5F, 1, r - 5.2F, 1),
                    PartPose.rotation(-a, 0, 0));
            // A bucket at the tip of each arm: an open tray with two end walls.
            arm.addOrReplaceChild("bucket", CubeListBuilder.create()
                            .texOffs(0, 56).addBox(-4, 0.1F, -3.5F, 8, 0.4F, 7)
                            .texOffs(0, 56).addBox(-4, 0.1F, 2.5F, 8, 3, 1)
                            .texOffs(0, 56).addBox(-4, 0.1F, -3.5F, 8, 3, 1),
                    PartPose.offset(0, -r, 0));
        }
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ---- renderer model: the few live parts ----

    public static class Model extends ObstacleModels.Base {
        /**
         * The layers above share this one texture.
         */
        public Model(ModelPart root) {
            super(root, ResourceLocation.fromNamespaceAndPath("minigolf", "textures/entity/track.png"));
        }

        /** Turns the blade towards the given side. */
        public void blade(float towardsSide) {
            // The blade turns 0.35 rad per unit of side, so a side of 1 gives about 20°; layers
            // without a blade ignore the call.
            if (root.hasChild("blade")) root.getChild("blade").yRot = towardsSide * 0.35F;
        }

        /** The elevator cabin's height. */
        public void cabin(float height) {
            // Sets the cabin's y directly, replacing its zero offset; layers without a cabin
            // ignore the call.
            if (root.hasChild("cabin")) root.getChild("cabin").y = height;
        }

        /** The wheel's angle round the axle. */
        public void wheel(double angle) {
            // The angle is negated to match the -a turn given to the arms; layers without a wheel
            // ignore the call.
            if (root.hasChild("wheel")) root.getChild("wheel").xRot = (float) -angle;
        }
    }
}
