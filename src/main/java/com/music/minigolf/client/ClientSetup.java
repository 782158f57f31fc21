/*
 * Registers the client-side rendering pieces on the mod event bus for the client dist: renderers
 * for the golf ball entity and the block entities, model layer definitions, a golf ball item tint,
 * custom item renderers, club arm and hand posing, a player render layer and the power gauge HUD
 * layer. Each static handler runs when the bus posts its event. The only state is the lazily built
 * renderer cached inside each anonymous item extension. The layer keys registered in
 * registerLayers are the same ObstacleModels and TrackModels constants that the item renderers in
 * registerClientExtensions are given, so the two lists must stay in step.
 */
package com.music.minigolf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.music.minigolf.block.obstacle.BankedTurnBlock;
import com.music.minigolf.block.obstacle.BlackHoleBlock;
import com.music.minigolf.block.obstacle.GateBlock;
import com.music.minigolf.block.obstacle.SweeperBlock;
import com.music.minigolf.block.obstacle.Tracks;
import com.music.minigolf.block.obstacle.TurntableBlock;
import com.music.minigolf.block.obstacle.WindmillBlock;
import com.music.minigolf.client.golf.ClubArmPose;
import com.music.minigolf.client.golf.GolfClubLayer;
import com.music.minigolf.client.golf.GolfSwingPose;
import com.music.minigolf.client.model.BumperModel;
import com.music.minigolf.client.model.CannonModel;
import com.music.minigolf.client.model.ObstacleModels;
import com.music.minigolf.client.model.TrackModels;
import com.music.minigolf.client.renderer.BumperItemRenderer;
import com.music.minigolf.client.renderer.BumperRenderer;
import com.music.minigolf.client.renderer.CannonItemRenderer;
import com.music.minigolf.client.renderer.CannonRenderer;
import com.music.minigolf.client.renderer.GolfBallRenderer;
import com.music.minigolf.client.renderer.GolfHoleRenderer;
import com.music.minigolf.client.renderer.GolfTeeRenderer;
import com.music.minigolf.client.renderer.JumpPadRenderer;
import com.music.minigolf.client.renderer.ObstacleItemRenderer;
import com.music.minigolf.client.renderer.ObstacleRenderers;
import com.music.minigolf.client.renderer.TeleporterRenderer;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.init.ModBlockEntities;
import com.music.minigolf.init.ModBlocks;
import com.music.minigolf.init.ModDataComponents;
import com.music.minigolf.init.ModEntities;
import com.music.minigolf.init.ModItems;

import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Client-only setup — entity/block-entity renderers, item colour handlers, model
 * layer definitions, custom item renderers and the power gauge GUI layer.
 */
@EventBusSubscriber(modid = "minigolf", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Pairs each type with a constructor reference rather than an instance, so the event builds
     * the renderers itself when it needs them.
     */
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.GOLF_BALL.get(), GolfBallRenderer::new);

        event.registerBlockEntityRenderer(ModBlockEntities.BUMPER.get(), BumperRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.JUMP_PAD.get(), JumpPadRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TELEPORTER.get(), TeleporterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GOLF_HOLE.get(), GolfHoleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CANNON.get(), CannonRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GOLF_TEE.get(), GolfTeeRenderer::new);
        // Every obstacle block entity gets its own nested renderer class from ObstacleRenderers.
        event.registerBlockEntityRenderer(ModBlockEntities.WINDMILL.get(), ObstacleRenderers.Windmill::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GATE.get(), ObstacleRenderers.Gate::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SWEEPER.get(), ObstacleRenderers.Sweeper::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TURNTABLE.get(), ObstacleRenderers.Turntable::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BLACK_HOLE.get(), ObstacleRenderers.BlackHole::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BANKED_TURN.get(), ObstacleRenderers.BankedTurn::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TRACK.get(), ObstacleRenderers.Track::new);
    }

    /** Tint layer 1 of the golf ball item with its owner's colour. */
    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Only tint index 1 is coloured. OR-ing 0xFF000000 forces full alpha onto the owner
        // colour, so a colour of 0x3366CC becomes 0xFF3366CC. Every other index returns opaque
        // white, which leaves the texture as drawn. stack.get yields null when the stack has no
        // OWNER_UUID component, and that null is passed straight to colorForOwner.
        event.register((stack, tintIndex) ->
                tintIndex == 1
                        ? 0xFF000000 | GolfBallEntity.colorForOwner(
                                stack.get(ModDataComponents.OWNER_UUID.get()))
                        : 0xFFFFFFFF, ModItems.GOLF_BALL.get());
    }

    /**
     * Each LAYER key is bound to the function that builds its geometry. Every key that a
     * block-entity or item renderer is given must be registered here.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BumperModel.LAYER, BumperModel::createLayer);
        event.registerLayerDefinition(CannonModel.LAYER, CannonModel::createLayer);
        event.registerLayerDefinition(ObstacleModels.Windmill.LAYER, ObstacleModels.Windmill::createLayer);
        event.registerLayerDefinition(ObstacleModels.Gate.LAYER, ObstacleModels.Gate::createLayer);
        event.registerLayerDefinition(ObstacleModels.Sweeper.LAYER, ObstacleModels.Sweeper::createLayer);
        event.registerLayerDefinition(ObstacleModels.Turntable.LAYER, ObstacleModels.Turntable::createLayer);
        event.registerLayerDefinition(ObstacleModels.BankedTurn.LAYER, ObstacleModels.BankedTurn::createLayer);
        event.registerLayerDefinition(ObstacleModels.Loop.LAYER, ObstacleModels.Loop::createLayer);
        // The two PathTrack keys use different builders, but the item renderers read both through
        // the single PathTrack model class.
        event.registerLayerDefinition(ObstacleModels.PathTrack.RISING_CURVE, ObstacleModels.PathTrack::createRisingCurve);
        event.registerLayerDefinition(ObstacleModels.PathTrack.SPIRAL, ObstacleModels.PathTrack::createSpiral);
        // Nine TrackModels keys, one builder each; all nine are read through TrackModels.Model in
        // the item renderers.
        event.registerLayerDefinition(TrackModels.JUMP_RAMP, TrackModels::jumpRamp);
        event.registerLayerDefinition(TrackModels.HALF_PIPE, TrackModels::halfPipe);
        event.registerLayerDefinition(TrackModels.COASTER, TrackModels::coaster);
        event.registerLayerDefinition(TrackModels.SLIDE, TrackModels::slide);
        event.registerLayerDefinition(TrackModels.FUNNEL, TrackModels::funnel);
        event.registerLayerDefinition(TrackModels.RANDOM_SWITCH, TrackModels::randomSwitch);
        event.registerLayerDefinition(TrackModels.RANDOM_SWITCH_3, TrackModels::randomSwitch3);
        event.registerLayerDefinition(TrackModels.ELEVATOR, TrackModels::elevator);
        event.registerLayerDefinition(TrackModels.BUCKET_WHEEL, TrackModels::bucketWheel);
    }

    /** Custom item renderers for bumpers, cannon and obstacles, plus the club hand/arm posing. */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // The renderer is not built at registration but on the first getCustomRenderer call, and
        // it is then kept in the field, so each item gets exactly one instance.
        event.registerItem(new IClientItemExtensions() {
            private BumperItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The assignment inside the ternary both stores the new renderer and returns it.
                return renderer == null ? renderer = new BumperItemRenderer() : renderer;
            }
        }, ModItems.BUMPER.get());

        event.registerItem(new IClientItemExtensions() {
            private BumperItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // BIG_BUMPER reuses BumperItemRenderer with the true argument and has its own
                // extension object, so its cached instance is separate from the plain bumper's.
                return renderer == null ? renderer = new BumperItemRenderer(true) : renderer;
            }
        }, ModItems.BIG_BUMPER.get());

        event.registerItem(new IClientItemExtensions() {
            private CannonItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer == null ? renderer = new CannonItemRenderer() : renderer;
            }
        }, ModItems.CANNON.get());

        // The constructor arguments as passed are a layer key, a model constructor, an optional
        // (model, time) animation callback, an optional block-state supplier, a float and a
        // boolean. These four animated obstacles divide the time by the block class's PERIOD and
        // pass the result, with false, to that class's static angle or lift function.
        obstacleItem(event, ModItems.WINDMILL.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.Windmill.LAYER, ObstacleModels.Windmill::new,
                (m, t) -> m.setupAnim(WindmillBlock.sailAngle(t / WindmillBlock.PERIOD, false)),
                null, 0.75f, false));
        obstacleItem(event, ModItems.GATE.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.Gate.LAYER, ObstacleModels.Gate::new,
                (m, t) -> m.setupAnim(GateBlock.panelLift(t / GateBlock.PERIOD, false), false, t),
                null, 0.85f, false));
        obstacleItem(event, ModItems.SWEEPER.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.Sweeper.LAYER, ObstacleModels.Sweeper::new,
                (m, t) -> m.setupAnim(SweeperBlock.armAngle(t / SweeperBlock.PERIOD, false)),
                null, 0.45f, false));
        obstacleItem(event, ModItems.TURNTABLE.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.Turntable.LAYER, ObstacleModels.Turntable::new,
                (m, t) -> m.setupAnim(TurntableBlock.diskAngle(t / TurntableBlock.PERIOD, false)),
                () -> ModBlocks.TURNTABLE.get().defaultBlockState(), 1.0f, false));
        // BLACK_HOLE passes null for the layer, the model and the animation, supplying only a
        // block state, and it is the only entry whose final flag is true.
        obstacleItem(event, ModItems.BLACK_HOLE.get(), () -> new ObstacleItemRenderer<>(
                null, null, null,
                () -> ModBlocks.BLACK_HOLE.get().defaultBlockState(), 1.0f, true));
        // BANKED_TURN supplies both a model and a default block state but no animation callback.
        obstacleItem(event, ModItems.BANKED_TURN.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.BankedTurn.LAYER, ObstacleModels.BankedTurn::new,
                null,
                () -> ModBlocks.BANKED_TURN.get().defaultBlockState(), 1.0f, false));
        // centerZ and centerX are chained onto the new renderer, and the lambda returns their
        // result, so they must return something assignable to BlockEntityWithoutLevelRenderer.
        // From here on, no entry passes a block state.
        obstacleItem(event, ModItems.LOOP.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.Loop.LAYER, ObstacleModels.Loop::new, null, null, 0.28f, false).centerZ(24).centerX(8));
        obstacleItem(event, ModItems.RISING_CURVE.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.PathTrack.RISING_CURVE, ObstacleModels.PathTrack::new, null, null, 0.4f, false).centerZ(16).centerX(12));
        obstacleItem(event, ModItems.SPIRAL.get(), () -> new ObstacleItemRenderer<>(
                ObstacleModels.PathTrack.SPIRAL, ObstacleModels.PathTrack::new, null, null, 0.3f, false).centerZ(16).centerX(16));
        obstacleItem(event, ModItems.JUMP_RAMP.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.JUMP_RAMP, TrackModels.Model::new, null, null, 0.45f, false).centerZ(16).centerX(0));
        obstacleItem(event, ModItems.HALF_PIPE.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.HALF_PIPE, TrackModels.Model::new, null, null, 0.35f, false).centerZ(16).centerX(0));
        obstacleItem(event, ModItems.COASTER.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.COASTER, TrackModels.Model::new, null, null, 0.22f, false).centerZ(40).centerX(0));
        obstacleItem(event, ModItems.SLIDE.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.SLIDE, TrackModels.Model::new, null, null, 0.22f, false).centerZ(40).centerX(0));
        obstacleItem(event, ModItems.FUNNEL.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.FUNNEL, TrackModels.Model::new, null, null, 0.32f, false).centerZ(16).centerX(16));
        obstacleItem(event, ModItems.RANDOM_SWITCH.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.RANDOM_SWITCH, TrackModels.Model::new, null, null, 0.33f, false).centerZ(16).centerX(8));
        obstacleItem(event, ModItems.RANDOM_SWITCH_3.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.RANDOM_SWITCH_3, TrackModels.Model::new, null, null, 0.33f, false).centerZ(16).centerX(0));
        obstacleItem(event, ModItems.ELEVATOR.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.ELEVATOR, TrackModels.Model::new, null, null, 0.4f, false).centerZ(0).centerX(0));
        // BUCKET_WHEEL is the only track entry with an animation: it multiplies time by
        // Tracks.BucketWheel.OMEGA instead of dividing by a period, and passes the product to the
        // model's wheel method.
        obstacleItem(event, ModItems.BUCKET_WHEEL.get(), () -> new ObstacleItemRenderer<>(
                TrackModels.BUCKET_WHEEL, TrackModels.Model::new,
                (m, t) -> m.wheel(t * Tracks.BucketWheel.OMEGA), null, 0.33f, false).centerZ(8).centerX(8));

        // Clubs: the swing arm pose (main hand, while swinging) and the first-person
        // hand transform both come from GolfSwingPose.
        IClientItemExtensions clubExtensions = new IClientItemExtensions() {
            // Returns null for the off hand, and also whenever GolfSwingPose reports no swing
            // value at the current partial tick. Null falls back to the default arm pose, so the
            // custom swing pose appears only during a main-hand swing.
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                if (hand != InteractionHand.MAIN_HAND) return null;
                return GolfSwingPose.swingValue(entity, GolfSwingPose.partialTick()) != null
                        ? ClubArmPose.GOLF_SWING.getValue() : null;
            }

            // Returning true marks the hand transform as handled, so the default first-person
            // transform is not applied. This happens on every call for a club, whether or not it
            // is swinging.
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                GolfSwingPose.applyFirstPerson(poseStack, player, arm, partialTick, equipProcess);
                return true;
            }
        };
        // One extension object serves all five clubs. It has no fields, so every club poses the
        // same way.
        event.registerItem(clubExtensions, ModItems.PUTTER.get(), ModItems.IRON.get(),
                ModItems.WEDGE.get(), ModItems.SAND_WEDGE.get(), ModItems.DRIVER.get());
    }

    /** Wires an obstacle item to its shared renderer factory (built lazily, once). */
    private static void obstacleItem(RegisterClientExtensionsEvent event, Item item,
                                     Supplier<BlockEntityWithoutLevelRenderer> factory) {
        // Each call creates a new extension that captures its own factory, so every obstacle item
        // caches a separate renderer, built on the first request.
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer == null ? renderer = factory.get() : renderer;
            }
        }, item);
    }

    /** Adds the golf club layer to every player renderer. */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // The instanceof test skips any skin renderer that is not a PlayerRenderer, null included.
        // Only player renderers get a GolfClubLayer, one per skin model.
        for (PlayerSkin.Model skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new GolfClubLayer(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // The gauge is drawn in the layer directly above the vanilla crosshair, under the id
        // minigolf:power_gauge. The same INSTANCE is used every frame, so its sound flag persists
        // between frames.
        event.registerAbove(VanillaGuiLayers.CROSSHAIR,
                ResourceLocation.fromNamespaceAndPath("minigolf", "power_gauge"),
                PowerGaugeOverlay.INSTANCE);
    }
}
