// Stand-in for the host class net.minecraft.client.renderer.entity.ItemRenderer (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws item stacks by their item model (assets/<ns>/models/item/<name>.json): a builtin/entity model
 * through the item's custom renderer; an item/generated model as a flat sprite (front and back quad)
 * from the block atlas for each layer, tinted with the layer number as tint index; no model as the
 * missing sprite, untinted. Each draw is logged.
 */
public class ItemRenderer {
    private final ItemColors itemColors;
    private final BlockEntityWithoutLevelRenderer builtin;
    private final List<String> log = new ArrayList<>();

    public ItemRenderer(ItemColors itemColors) {
        this.itemColors = itemColors;
        this.builtin = new BlockEntityWithoutLevelRenderer(null, null);
    }

    /** The host's own item renderer, returned by IClientItemExtensions.getCustomRenderer() by default. */
    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        return builtin;
    }

    /**
     * entity, level and seed are ignored here; the real method uses them to pick the model through
     * its overrides, such as item properties.
     */
    public void renderStatic(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext,
                             boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, @Nullable Level level,
                             int packedLight, int packedOverlay, int seed) {
        render(stack, displayContext, leftHand, poseStack, buffer, packedLight, packedOverlay);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffer, @Nullable Level level, int seed) {
        render(stack, displayContext, false, poseStack, buffer, packedLight, packedOverlay);
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        MultiBufferSource.BufferSource src = buffer instanceof MultiBufferSource.BufferSource b ? b : null;
        String previous = src != null ? src.setOwner(src.owner() + " > item " + id) : null;
        JsonObject model = model(id);
        String parent = model == null ? "" : ResourceLocation.parse(model.get("parent").getAsString()).toString();
        poseStack.pushPose();
        try {
            // Only this centring is applied: the model's display transform for the context and the
            // left-hand mirroring of the real renderer are both absent, so leftHand has no effect.
            poseStack.translate(-0.5F, -0.5F, -0.5F);
            // Only the direct parent is compared, with no walk up the parent chain, so a model
            // whose parent is, say, item/handheld falls to the missing branch here, whereas the
            // real renderer resolves it as a generated item.
            if (parent.equals("minecraft:builtin/entity")) {
                BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
                custom.renderByItem(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
                log.add(id + " " + displayContext + " custom " + custom.getClass().getSimpleName());
            } else if (parent.equals("minecraft:item/generated")) {
                VertexConsumer vc = buffer.getBuffer(Sheets.translucentCullBlockSheet());
                PoseStack.Pose pose = poseStack.last();
                JsonObject textures = model.getAsJsonObject("textures");
                List<String> tints = new ArrayList<>();
                for (int layer = 0; textures.has("layer" + layer); layer++) {
                    int tint = itemColors.getColor(stack, layer);
                    TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                            .apply(ResourceLocation.parse(textures.get("layer" + layer).getAsString()));
                    // Each layer is just a front and a back quad; the real generated model also
                    // adds side faces along the sprite's opaque edges, giving it thickness.
                    flat(vc, pose, 8.5F / 16F + layer * 0.001F, 1F, tint, sprite, packedLight, packedOverlay);
                    flat(vc, pose, 7.5F / 16F - layer * 0.001F, -1F, tint, sprite, packedLight, packedOverlay);
                    tints.add(String.format("tint%d #%08X", layer, tint));
                }
                log.add(id + " " + displayContext + " flat (" + String.join(", ", tints) + ")");
            } else {
                VertexConsumer vc = buffer.getBuffer(Sheets.translucentCullBlockSheet());
                TextureAtlasSprite missing = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(TextureAtlas.MISSING);
                flat(vc, poseStack.last(), 8.5F / 16F, 1F, -1, missing, packedLight, packedOverlay);
                flat(vc, poseStack.last(), 7.5F / 16F, -1F, -1, missing, packedLight, packedOverlay);
                log.add(id + " " + displayContext + " missing model");
            }
        } finally {
            poseStack.popPose();
            if (src != null) src.setOwner(previous);
        }
    }

    /** The item's model json from the mod's resources, or null when it has none. */
    @Nullable
    private static JsonObject model(ResourceLocation id) {
        Optional<ResourceManager.Resource> res = ResourceManager.CLASSPATH.getResource(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "models/item/" + id.getPath() + ".json"));
        if (res.isEmpty()) return null;
        try (Reader in = new InputStreamReader(res.get().open(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void flat(VertexConsumer vc, PoseStack.Pose pose, float z, float nz, int tint, TextureAtlasSprite s,
                             int light, int overlay) {
        float[][] corners = nz > 0 ? new float[][] {{0, 0}, {1, 0}, {1, 1}, {0, 1}} : new float[][] {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (float[] c : corners) {
            vc.addVertex(pose, c[0], c[1], z).setColor(tint).setUv(s.getU(c[0]), s.getV(1 - c[1]))
                    .setOverlay(overlay).setLight(light).setNormal(pose, 0F, 0F, nz);
        }
    }

    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    public void clearLog() {
        log.clear();
    }
}
