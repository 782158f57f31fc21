/*
 * Block entity renderers for animated obstacles, each drawing a baked model or a stack of flat
 * effect quads. A render call turns the level's game time plus partial tick into a phase through
 * the block entity's cycles and the block class's angle or lift helpers, then poses the model. It
 * then rotates the pose stack to the block's facing and draws inside a push/pop pair. The shared
 * base supplies the view distance and a render box grown by a per-renderer margin. The black-hole
 * effect is also exposed through drawBlackHole with fixed settings, for drawing without a block
 * entity.
 */
package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.music.minigolf.block.arcade.AnimatedBlockEntity;
import com.music.minigolf.block.obstacle.BankedTurnBlock;
import com.music.minigolf.block.obstacle.BlackHoleBlock;
import com.music.minigolf.block.obstacle.GateBlock;
import com.music.minigolf.block.obstacle.ObstacleBlock;
import com.music.minigolf.block.obstacle.ObstacleBlockEntity;
import com.music.minigolf.block.obstacle.RisingCurveBlock;
import com.music.minigolf.block.obstacle.SpiralBlock;
import com.music.minigolf.block.obstacle.SweeperBlock;
import com.music.minigolf.block.obstacle.TrackBlock;
import com.music.minigolf.block.obstacle.TrackBlockEntity;
import com.music.minigolf.block.obstacle.Tracks;
import com.music.minigolf.block.obstacle.TurntableBlock;
import com.music.minigolf.block.obstacle.WindmillBlock;
import com.music.minigolf.client.fx.FxDraw;
import com.music.minigolf.client.fx.FxSheet;
import com.music.minigolf.client.model.ObstacleModels;
import com.music.minigolf.client.model.TrackModels;
import com.music.minigolf.init.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ObstacleRenderers {
    private ObstacleRenderers() {}

    /**
     * Moves the origin to the block's horizontal center and turns it to face facing. It does not
     * translate back, so models are drawn about the center, and callers push the pose first.
     */
    static void face(PoseStack poseStack, Direction facing) {
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
    }

    private abstract static class Base<T extends BlockEntity> implements BlockEntityRenderer<T> {
        /**
         * Margin added on every side of the block's one-block render box; e.g. 1.5 yields a box 4
         * blocks wide centered on the block.
         */
        private final double inflate;

        Base(double inflate) {
            this.inflate = inflate;
        }

        @Override
        public int getViewDistance() { return RenderLod.VIEW_DISTANCE; }

        @Override
        public AABB getRenderBoundingBox(T be) {
            return new AABB(be.getBlockPos()).inflate(inflate);
        }

        /**
         * Returns 0 when the block entity has no level.
         */
        static float time(BlockEntity be, float pt) {
            return be.getLevel() == null ? 0f : be.getLevel().getGameTime() + pt;
        }
    }

    public static final class Windmill extends Base<ObstacleBlockEntity> {
        private final ObstacleModels.Windmill model;

        public Windmill(BlockEntityRendererProvider.Context context) {
            super(1.5);
            this.model = new ObstacleModels.Windmill(context.bakeLayer(ObstacleModels.Windmill.LAYER));
        }

        @Override
        public void render(ObstacleBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            // The cycle count from the block entity is converted to a sail angle by the block
            // class, which also applies the reversed flag.
            double cycles = be.cycles(time(be, pt), WindmillBlock.PERIOD);
            model.setupAnim(WindmillBlock.sailAngle(cycles, be.reversed()));
            poseStack.pushPose();
            face(poseStack, be.getBlockState().getValue(ObstacleBlock.FACING));
            model.render(poseStack, buffer, light);
            poseStack.popPose();
        }
    }

    public static final class Gate extends Base<ObstacleBlockEntity> {
        private final ObstacleModels.Gate model;

        public Gate(BlockEntityRendererProvider.Context context) {
            super(0.5);
            this.model = new ObstacleModels.Gate(context.bakeLayer(ObstacleModels.Gate.LAYER));
        }

        @Override
        public void render(ObstacleBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            float time = time(be, pt);
            double cycles = be.cycles(time, GateBlock.PERIOD);
            double lift = GateBlock.panelLift(cycles, be.reversed());
            // Samples the lift one tick ahead; a change above 0.001 tells setupAnim the panel is
            // moving.
            double next = GateBlock.panelLift(be.cycles(time + 1f, GateBlock.PERIOD), be.reversed());
            model.setupAnim(lift, Math.abs(next - lift) > 0.001, time);
            poseStack.pushPose();
            face(poseStack, be.getBlockState().getValue(ObstacleBlock.FACING));
            model.render(poseStack, buffer, light);
            poseStack.popPose();
        }
    }

    public static final class Sweeper extends Base<ObstacleBlockEntity> {
        private final ObstacleModels.Sweeper model;

        public Sweeper(BlockEntityRendererProvider.Context context) {
            super(2.0);
            this.model = new ObstacleModels.Sweeper(context.bakeLayer(ObstacleModels.Sweeper.LAYER));
        }

        @Override
        public void render(ObstacleBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            model.setupAnim(SweeperBlock.armAngle(be.cycles(time(be, pt), SweeperBlock.PERIOD),
                    be.reversed()));
            poseStack.pushPose();
            // The sweeper is only centered and is not turned by a FACING property; the turntable
            // below works the same way.
            poseStack.translate(0.5, 0.0, 0.5);
            model.render(poseStack, buffer, light);
            poseStack.popPose();
        }
    }

    public static final class Turntable extends Base<ObstacleBlockEntity> {
        private final ObstacleModels.Turntable model;

        public Turntable(BlockEntityRendererProvider.Context context) {
            super(0.2);
            this.model = new ObstacleModels.Turntable(context.bakeLayer(ObstacleModels.Turntable.LAYER));
        }

        @Override
        public void render(ObstacleBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            model.setupAnim(TurntableBlock.diskAngle(be.cycles(time(be, pt), TurntableBlock.PERIOD),
                    be.reversed()));
            poseStack.pushPose();
            poseStack.translate(0.5, 0.0, 0.5);
            model.render(poseStack, buffer, light);
            poseStack.popPose();
        }
    }

    public static final class BlackHole extends Base<ObstacleBlockEntity> {

        public BlackHole(BlockEntityRendererProvider.Context context) {
            super(4.5);
        }

        @Override
        public void render(ObstacleBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            float speed = be.speed();
            // Radius and horizon are derived from speed by BlackHoleBlock, and RenderLod decides
            // whether the extra layers are drawn at this position.
            draw(poseStack, buffer, time(be, pt), speed, be.reversed(),
                    RenderLod.detailed(be.getBlockPos()),
                    (float) BlackHoleBlock.radius(speed), (float) BlackHoleBlock.horizon(speed));
        }

        /**
         * Draws one horizontal quad centered at (0.5, y, 0.5) whose two edge vectors are rotated
         * by angle and scaled by r; e.g. angle 0 and r 0.5 give (0.5, 0, 0) and (0, 0, 0.5). It is
         * always full-bright and uses one frame from the sheet.
         */
        private static void flat(VertexConsumer vc, PoseStack.Pose pose, FxSheet sheet, int frame,
                                 float y, float r, float angle,
                                 float red, float green, float blue, float alpha, boolean additive) {
            float c = (float) Math.cos(angle) * r;
            float sn = (float) Math.sin(angle) * r;
            FxDraw.quad(vc, pose, 0.5f, y, 0.5f,
                c, 0f, sn,
                -sn, 0f, c,
                sheet.u0(frame), sheet.v0(0), sheet.u1(frame), sheet.v1(0),
                red, green, blue, alpha, additive, LightTexture.FULL_BRIGHT);
        }

        static void draw(PoseStack poseStack, MultiBufferSource buffer, float time, float speed,
                         boolean reversed, boolean detailed, float pullRadius, float horizon) {
            // dir flips the spin of every layer when reversed is set.
            float dir = reversed ? -1f : 1f;
            PoseStack.Pose pose = poseStack.last();

            FxSheet disk = FxSheet.BLACK_HOLE;
            // The base disk sits lowest at y 1.004, and each later layer is raised by 0.002 so the
            // stacked quads do not z-fight. The disk is alpha-blended and spins at a rate scaled
            // by speed.
            flat(FxDraw.alpha(buffer, disk), pose, disk, disk.loopFrame(time, 2.5f), 1.004f,
                 0.5f, dir * time * 0.06f * speed, 1f, 1f, 1f, 1f, false);

            // Only the disk is drawn when detailed is false.
            if (!detailed) return;

            FxSheet field = FxSheet.GRAVITY_FIELD;
            // pulse swings between 0.7 and 1.0, so the field's alpha ranges from 0.385 to 0.55.
            float pulse = 0.85f + 0.15f * (float) Math.sin(time * 0.15f);
            // The field spins against dir at a rate independent of speed, while its loopFrame
            // value is 3 divided by speed.
            flat(FxDraw.additive(buffer, field), pose, field, field.loopFrame(time, 3f / speed), 1.006f,
                 pullRadius, -dir * time * 0.02f, 0.55f, 0.3f, 1f, 0.55f * pulse, true);

            FxSheet ring = FxSheet.EVENT_HORIZON;
            // The ring is sized at 1.11 times the horizon radius and spins with dir at a fixed
            // rate.
            flat(FxDraw.additive(buffer, ring), pose, ring, ring.loopFrame(time, 2f), 1.008f,
                 horizon * 1.11f, dir * time * 0.03f, 1f, 0.35f, 0.95f, 0.9f, true);

            FxSheet vortex = FxSheet.VORTEX;
            // rv oscillates between 0.58 and 0.66; the vortex spins against dir at a rate scaled
            // by speed.
            float rv = 0.62f + 0.04f * (float) Math.sin(time * 0.2f);
            flat(FxDraw.additive(buffer, vortex), pose, vortex, vortex.loopFrame(time, 1.5f), 1.01f,
                 rv, -dir * time * 0.11f * speed, 0.7f, 0.25f, 1f, 0.9f, true);
        }
    }

    public static final class BankedTurn extends Base<AnimatedBlockEntity> {
        private final ObstacleModels.BankedTurn model;

        public BankedTurn(BlockEntityRendererProvider.Context context) {
            super(0.2);
            this.model = new ObstacleModels.BankedTurn(context.bakeLayer(ObstacleModels.BankedTurn.LAYER));
        }

        @Override
        public void render(AnimatedBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            BlockState state = be.getBlockState();
            // Lights the model with the light at the block above, falling back to the passed-in
            // light when there is no level.
            int above = be.getLevel() != null
                    ? LevelRenderer.getLightColor(be.getLevel(), be.getBlockPos().above())
                    : light;
            poseStack.pushPose();
            face(poseStack, state.getValue(BankedTurnBlock.FACING));
            // Mirroring is applied after the facing rotation, so it flips the model's local x
            // axis.
            if (state.getValue(BankedTurnBlock.MIRRORED)) poseStack.scale(-1f, 1f, 1f);
            model.render(poseStack, buffer, above);
            poseStack.popPose();
        }
    }

    public static final class Track extends Base<TrackBlockEntity> {
        private final ObstacleModels.Loop loop;
        private final ObstacleModels.PathTrack curve;
        private final ObstacleModels.PathTrack spiral;
        /**
         * Blocks with a dedicated track model; render sends any other block to the spiral,
         * rising-curve or loop model.
         */
        private final Map<Block, TrackModels.Model> models = new HashMap<>();

        public Track(BlockEntityRendererProvider.Context context) {
            super(0.0);
            this.loop = new ObstacleModels.Loop(context.bakeLayer(ObstacleModels.Loop.LAYER));
            this.curve = new ObstacleModels.PathTrack(context.bakeLayer(ObstacleModels.PathTrack.RISING_CURVE));
            this.spiral = new ObstacleModels.PathTrack(context.bakeLayer(ObstacleModels.PathTrack.SPIRAL));
            put(context, ModBlocks.JUMP_RAMP.get(), TrackModels.JUMP_RAMP);
            put(context, ModBlocks.HALF_PIPE.get(), TrackModels.HALF_PIPE);
            put(context, ModBlocks.COASTER.get(), TrackModels.COASTER);
            put(context, ModBlocks.SLIDE.get(), TrackModels.SLIDE);
            put(context, ModBlocks.FUNNEL.get(), TrackModels.FUNNEL);
            put(context, ModBlocks.RANDOM_SWITCH.get(), TrackModels.RANDOM_SWITCH);
            put(context, ModBlocks.RANDOM_SWITCH_3.get(), TrackModels.RANDOM_SWITCH_3);
            put(context, ModBlocks.ELEVATOR.get(), TrackModels.ELEVATOR);
            put(context, ModBlocks.BUCKET_WHEEL.get(), TrackModels.BUCKET_WHEEL);
        }

        private void put(BlockEntityRendererProvider.Context context,
                         Block block, ModelLayerLocation layer) {
            models.put(block, new TrackModels.Model(context.bakeLayer(layer)));
        }

        @Override
        public void render(TrackBlockEntity be, float pt, PoseStack poseStack,
                           MultiBufferSource buffer, int light, int overlay) {
            BlockState state = be.getBlockState();
            Block block = state.getBlock();
            TrackModels.Model tm = models.get(block);
            ObstacleModels.Base model;
            if (tm != null) {
                float time = time(be, pt);
                // RandomSwitch passes its last parameter straight to the blade; RandomSwitch3 maps
                // 1 to 1, 2 to -1 and anything else to 0.
                if (block instanceof Tracks.RandomSwitch) {
                    tm.blade(be.getLastParam());
                } else if (block instanceof Tracks.RandomSwitch3) {
                    int v = be.getLastParam();
                    tm.blade(v == 1 ? 1f : v == 2 ? -1f : 0f);
                } else if (block instanceof Tracks.Elevator) {
                    // The elevator cabin height follows the ticks since the last trigger, while
                    // the bucket wheel angle follows game time.
                    tm.cabin(cabinHeight(be.ticksSinceTrigger(pt)));
                } else if (block instanceof Tracks.BucketWheel) {
                    tm.wheel(Tracks.BucketWheel.wheelAngle(time));
                }
                model = tm;
            } else {
                // Spiral and rising-curve blocks get their own path models; every other unmapped
                // block draws the loop.
                model = block instanceof SpiralBlock ? spiral
                        : block instanceof RisingCurveBlock ? curve : loop;
            }
            poseStack.pushPose();
            face(poseStack, state.getValue(TrackBlock.FACING));
            if (state.getValue(TrackBlock.MIRRORED)) poseStack.scale(-1f, 1f, 1f);
            model.render(poseStack, buffer, light);
            poseStack.popPose();
        }

        /**
         * Cabin height profile: it rises at 1.12 per tick to 32, holds for 15 ticks, then falls
         * linearly over 30 ticks to 0. With up about 28.57, k = 10 gives 11.2, k = 35 gives 32, k
         * = 58.57 gives 16, and any k from about 73.57 on gives 0.
         */
        static float cabinHeight(float k) {
            float top = 32f;
            float speed = 1.12f;
            float up = top / speed;
            if (k < up) return k * speed;
            if (k < up + 15f) return top;
            if (k < up + 15f + 30f) return top * (1f - (k - up - 15f) / 30f);
            return 0f;
        }

        @Override
        public AABB getRenderBoundingBox(TrackBlockEntity be) {
            // Replaces the base box. The block box grows 7 sideways and 4 vertically, then 2 more
            // upward, so relative to the block position it spans x and z from -7 to +8 and y from
            // -4 to +7.
            return new AABB(be.getBlockPos()).inflate(7.0, 4.0, 7.0).expandTowards(0.0, 2.0, 0.0);
        }
    }

    /**
     * Draws the full black-hole effect with speed 1, no reversal, every layer, pull radius 0.5 and
     * horizon 0.42; the item renderer calls it without a block entity.
     */
    public static void drawBlackHole(PoseStack poseStack, MultiBufferSource buffer, float time) {
        BlackHole.draw(poseStack, buffer, time, 1f, false, true, 0.5f, 0.42f);
    }
}
