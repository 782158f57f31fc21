// Stand-in for the host class net.neoforged.neoforge.client.event.RenderLevelStageEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.client.event;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

/** Posted on the game bus at fixed points of level rendering, so mods can draw in the world. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final DeltaTracker partialTick;
    private final Camera camera;

    /**
     * Unlike the NeoForge event, this stub carries no level renderer, model-view or projection
     * matrix, render tick or frustum, so listeners can read only the stage, pose stack, partial
     * tick and camera.
     */
    public RenderLevelStageEvent(Stage stage, @Nullable PoseStack poseStack, DeltaTracker partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack != null ? poseStack : new PoseStack();
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }

    /** The points in a frame; each is a single shared instance (compare with ==). */
    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage("after_sky");
        public static final Stage AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks");
        public static final Stage AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS = new Stage("after_cutout_mipped_blocks");
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage("after_cutout_blocks");
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
        public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage("after_tripwire_blocks");
        public static final Stage AFTER_PARTICLES = new Stage("after_particles");
        public static final Stage AFTER_WEATHER = new Stage("after_weather");
        public static final Stage AFTER_LEVEL = new Stage("after_level");

        /** In the order a frame passes them. */
        public static final Stage[] ORDER = {AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
                AFTER_CUTOUT_BLOCKS, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_TRANSLUCENT_BLOCKS,
                AFTER_TRIPWIRE_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL};

        private final String name;

        private Stage(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
