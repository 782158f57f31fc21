// Stand-in for the host class net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Holds the entity renderers (one per type, one per player skin model) and the camera they draw for. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new LinkedHashMap<>();
    private final Font font;
    private final EntityModelSet modelSet;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemRenderer itemRenderer;
    public final Camera camera;
    public Level level;
    @Nullable public Entity crosshairPickEntity;

    public EntityRenderDispatcher(Font font, EntityModelSet modelSet, BlockRenderDispatcher blockRenderDispatcher,
                                  ItemRenderer itemRenderer, Camera camera) {
        this.font = font;
        this.modelSet = modelSet;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemRenderer = itemRenderer;
        this.camera = camera;
    }

    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer, blockRenderDispatcher, modelSet, font);
    }

    /** Creates the renderers from the registered providers and the player renderers for both skins. */
    public void rebuild(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        EntityRendererProvider.Context ctx = context();
        renderers.clear();
        // the host's own renderers for its entities; the mod's registrations come after and may replace them
        renderers.put(EntityType.PIG, new PigRenderer(ctx));
        renderers.put(EntityType.ITEM, new ItemEntityRenderer(ctx));
        providers.forEach((type, provider) -> {
            try {
                renderers.put(type, provider.create(ctx));
            } catch (RuntimeException e) {
                throw new IllegalStateException("Failed to create entity renderer for " + type, e);
            }
        });
        playerRenderers.clear();
        // Only the wide model gets a renderer here; the real dispatcher also builds one for the
        // slim model, so a slim-skinned player gets null from getRenderer in this stub.
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(ctx));
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers() {
        return playerRenderers;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) playerRenderers.get(player.getSkin().model());
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /**
     * The camera argument is ignored here and the one from the constructor stays in use, whereas
     * the real method stores the passed camera.
     */
    public void prepare(Level level, Camera camera, @Nullable Entity crosshairPickEntity) {
        this.level = level;
        this.crosshairPickEntity = crosshairPickEntity;
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    public double distanceToSqr(Entity entity) {
        return distanceToSqr(entity.getX(), entity.getY(), entity.getZ());
    }

    public double distanceToSqr(double x, double y, double z) {
        Vec3 c = camera.getPosition();
        return c.distanceToSqr(x, y, z);
    }

    /** Draws the entity with its renderer at (x, y, z) relative to the camera. False if it has no renderer. */
    public <E extends Entity> boolean render(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The real method returns nothing and also draws shadows, fire and hitboxes; this one
        // skips them and reports whether a renderer was found.
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return false;
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        try {
            renderer.render(entity, yaw, partialTick, poseStack, buffer, packedLight);
        } finally {
            poseStack.popPose();
        }
        return true;
    }
}
