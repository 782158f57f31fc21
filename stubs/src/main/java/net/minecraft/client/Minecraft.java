// Stand-in for the host class net.minecraft.client.Minecraft (Minecraft/NeoForge are not available here).
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * The client singleton. Its world-facing fields are plain public fields the game sets (level,
 * player, screen, gameMode, hitResult); the rest are the client's services.
 */
public class Minecraft {
    private static Minecraft instance;

    @Nullable public ClientLevel level;
    @Nullable public LocalPlayer player;
    @Nullable public Screen screen;
    @Nullable public MultiPlayerGameMode gameMode;
    @Nullable public HitResult hitResult;
    /** The entity under the crosshair, if any (its name tag is shown). */
    @Nullable public Entity crosshairPickEntity;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemColors itemColors = new ItemColors();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private boolean paused;
    private int guiWidth = 427;
    private int guiHeight = 240;

    protected Minecraft() {
        this.itemRenderer = new ItemRenderer(itemColors);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, entityModels, blockRenderer, itemRenderer,
                gameRenderer.getMainCamera());
        this.entityRenderDispatcher = new EntityRenderDispatcher(font, entityModels, blockRenderer, itemRenderer,
                gameRenderer.getMainCamera());
    }

    public static synchronized Minecraft getInstance() {
        // This stub builds the client lazily on the first call; in the game the instance is set
        // once, when the client is constructed at startup.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The atlas with this id: sprites are stitched into it on first request. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return atlases.computeIfAbsent(atlas, TextureAtlas::new)::getSprite;
    }

    public boolean isPaused() {
        // This always returns false in this stub because nothing ever sets paused, whereas the
        // game reports true while a single-player game is paused.
        return paused;
    }

    public int getGuiWidth() {
        return guiWidth;
    }

    public int getGuiHeight() {
        return guiHeight;
    }
}
