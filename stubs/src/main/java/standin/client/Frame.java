// The example game's client side on the host stand-in (not a host class).
package standin.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Renders one client frame with the registered renderers into the recording buffers and sums it up.
 * Order: camera setup (from mc.player and the camera type),
 * RenderLevelStageEvent stages in order with the entities drawn before AFTER_ENTITIES and the block
 * entities before AFTER_BLOCK_ENTITIES, the first-person held items (custom item renderers,
 * IClientItemExtensions.applyForgeHandTransform), then the GUI layers registered through
 * RegisterGuiLayersEvent. Renderers draw in camera-relative world coordinates (identity pose).
 */
public final class Frame {
    private static Result last;
    private static float lastFrameTime = Float.NaN;

    private Frame() {
    }

    /** What one frame drew. */
    public static final class Result {
        public final float partialTick;
        public final String camera;
        public final Map<String, String> entities = new LinkedHashMap<>();
        public final Map<String, String> blockEntities = new LinkedHashMap<>();
        public final Map<String, Map<RenderType, Integer>> primitives = new LinkedHashMap<>();
        public final List<TextDraw> worldText = new ArrayList<>();
        public final List<GuiGraphics.Fill> guiFills = new ArrayList<>();
        public final List<GuiGraphics.Text> guiText = new ArrayList<>();
        public final List<String> items = new ArrayList<>();
        public final List<String> blocks = new ArrayList<>();
        public final List<String> sounds = new ArrayList<>();
        public final List<String> problems = new ArrayList<>();
        public int staleWrites;
        String summary;

        Result(float partialTick, String camera) {
            this.partialTick = partialTick;
            this.camera = camera;
        }

        /** Total primitives drawn by owners whose label contains {@code ownerPart}, of any type. */
        public int primitivesOf(String ownerPart) {
            int n = 0;
            for (Map.Entry<String, Map<RenderType, Integer>> e : primitives.entrySet()) {
                if (e.getKey().contains(ownerPart)) for (int c : e.getValue().values()) n += c;
            }
            return n;
        }

        @Override
        public String toString() {
            return summary;
        }
    }

    public static Result last() {
        return last;
    }

    public static String render(float partialTick) {
        return renderFrame(partialTick).toString();
    }

    public static Result renderFrame(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // real-time frame delta: game ticks (plus partial tick) since the previous frame
        float frameTime = level != null ? level.getGameTime() + partialTick : Float.NaN;
        // The host's timer measures elapsed wall-clock milliseconds, but here the delta comes only
        // from game time: two frames with no tick between them and the same partial tick give 0,
        // and frames at 100 + 0.5 and 102 + 0.25 give 1.75.
        float delta = Float.isNaN(lastFrameTime) || Float.isNaN(frameTime) || frameTime < lastFrameTime
                ? 1.0F : frameTime - lastFrameTime; // a new world restarts the clock: count one tick
        if (mc.isPaused()) delta = mc.getTimer().getRealtimeDeltaTicks();
        lastFrameTime = frameTime;
        mc.getTimer().advance(partialTick, delta);
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.getMainCamera();
        LocalPlayer player = mc.player;
        CameraType cameraType = mc.options.getCameraType();
        if (level != null && player != null) {
            camera.setup(level, player, !cameraType.isFirstPerson(), false, pt);
        }
        Result r = new Result(pt, camera + " " + cameraType);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.reset();
        mc.getItemRenderer().clearLog();
        mc.getBlockRenderer().clearLog();
        int soundsBefore = mc.getSoundManager().played().size();

        if (level != null) {
            Matrix4f modelView = new Matrix4f().rotation(new Quaternionf(camera.rotation()).conjugate());
            Matrix4f projection = mc.gameRenderer.getProjectionMatrix();
            Frustum frustum = new Frustum(modelView, projection);
            double cx = camera.getPosition().x, cy = camera.getPosition().y, cz = camera.getPosition().z;
            frustum.prepare(cx, cy, cz);
            EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
            erd.prepare(level, camera, mc.crosshairPickEntity);
            BlockEntityRenderDispatcher berd = mc.getBlockEntityRenderDispatcher();
            berd.level = level;

            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    renderEntities(r, mc, level, camera, frustum, pt, buffers);
                    buffers.endBatch();
                } else if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                    renderBlockEntities(r, berd, level, frustum, pt, buffers);
                    buffers.endBatch();
                }
                PoseStack ps = new PoseStack();
                String prev = buffers.setOwner("stage " + stage);
                try {
                    NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, ps, mc.getTimer(), camera));
                } catch (RuntimeException e) {
                    r.problems.add("stage " + stage + ": " + e);
                }
                if (ps.depth() != 0) r.problems.add("stage " + stage + ": pose stack left " + ps.depth() + " deep");
                buffers.setOwner(prev);
            }
            buffers.endBatch();

            if (player != null && cameraType.isFirstPerson() && !player.isSpectator()) {
                renderHands(r, mc, player, pt, buffers);
                buffers.endBatch();
            }
        }

        if (!mc.options.hideGui) renderGui(r, mc);

        buffers.endBatch();
        r.primitives.putAll(buffers.tally());
        r.worldText.addAll(buffers.texts());
        r.problems.addAll(buffers.problems());
        r.staleWrites = buffers.staleWrites();
        List<String> itemLog = new ArrayList<>(mc.getItemRenderer().log());
        for (int i = handTransforms.size() - 1; i >= 0; i--) {
            String[] h = handTransforms.get(i).split(":", 2);
            itemLog.add(Math.min(Integer.parseInt(h[0]), itemLog.size()), "hand transform for " + h[1] + " by the item's client extensions");
        }
        handTransforms.clear();
        r.items.addAll(itemLog);
        r.blocks.addAll(mc.getBlockRenderer().log());
        List<SoundInstance> played = mc.getSoundManager().played();
        for (int i = soundsBefore; i < played.size(); i++) r.sounds.add(played.get(i).toString());
        r.summary = summarize(r);
        last = r;
        return r;
    }

    private static String id(Entity e) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + "#" + e.getId();
    }

    private static void renderEntities(Result r, Minecraft mc, ClientLevel level, Camera camera, Frustum frustum,
                                       float pt, MultiBufferSource.BufferSource buffers) {
        EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
        double cx = camera.getPosition().x, cy = camera.getPosition().y, cz = camera.getPosition().z;
        for (Entity e : level.entitiesForRendering()) {
            String name = id(e);
            if (e == camera.getEntity() && !camera.isDetached()) {
                r.entities.put(name, "camera entity (first person)");
                continue;
            }
            EntityRenderer<? super Entity> renderer = erd.getRenderer(e);
            if (renderer == null) {
                r.entities.put(name, "no renderer");
                continue;
            }
            if (!renderer.shouldRender(e, frustum, cx, cy, cz)) {
                r.entities.put(name, "skipped (out of view or too far: shouldRender false)");
                continue;
            }
            double x = Mth.lerp(pt, e.xo, e.getX()) - cx;
            double y = Mth.lerp(pt, e.yo, e.getY()) - cy;
            double z = Mth.lerp(pt, e.zo, e.getZ()) - cz;
            float yaw = Mth.lerp(pt, e.yRotO, e.getYRot());
            String owner = "entity " + name + " " + renderer.getClass().getSimpleName();
            String prev = buffers.setOwner(owner);
            PoseStack ps = new PoseStack();
            try {
                erd.render(e, x, y, z, yaw, pt, ps, buffers, renderer.getPackedLightCoords(e, pt));
                String extra = "";
                if ((Object) renderer instanceof PlayerRenderer pr) {
                    HumanoidModel<?> m = pr.getModel();
                    extra = String.format(" (arm poses right %s, left %s; right arm rot %.2f %.2f %.2f)", m.rightArmPose,
                            m.leftArmPose, m.rightArm.xRot, m.rightArm.yRot, m.rightArm.zRot);
                }
                r.entities.put(name, "drawn by " + renderer.getClass().getSimpleName() + extra);
            } catch (RuntimeException ex) {
                r.entities.put(name, "FAILED " + ex);
                r.problems.add(owner + ": " + ex);
            }
            if (ps.depth() != 0) r.problems.add(owner + ": pose stack left " + ps.depth() + " deep");
            buffers.setOwner(prev);
        }
    }

    private static void renderBlockEntities(Result r, BlockEntityRenderDispatcher berd, ClientLevel level, Frustum frustum,
                                            float pt, MultiBufferSource.BufferSource buffers) {
        for (BlockEntity be : new ArrayList<>(level.getBlockEntities())) {
            if (be.isRemoved()) continue;
            String name = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + "@" + be.getBlockPos().getX() + "," + be.getBlockPos().getY() + "," + be.getBlockPos().getZ();
            Object renderer = berd.getRenderer(be);
            String owner = "block_entity " + name + (renderer != null ? " " + renderer.getClass().getSimpleName() : "");
            String prev = buffers.setOwner(owner);
            PoseStack ps = new PoseStack();
            try {
                BlockEntityRenderDispatcher.Outcome out = berd.render(be, pt, ps, buffers, frustum);
                r.blockEntities.put(name, out == BlockEntityRenderDispatcher.Outcome.RENDERED
                        ? "drawn by " + renderer.getClass().getSimpleName() : out.name().toLowerCase().replace('_', ' '));
            } catch (RuntimeException ex) {
                r.blockEntities.put(name, "FAILED " + ex);
                r.problems.add(owner + ": " + ex);
            }
            if (ps.depth() != 0) r.problems.add(owner + ": pose stack left " + ps.depth() + " deep");
            buffers.setOwner(prev);
        }
    }

    /** First-person held items, as the host's hand renderer draws them. */
    private static final List<String> handTransforms = new ArrayList<>();

    private static void renderHands(Result r, Minecraft mc, LocalPlayer player, float pt, MultiBufferSource.BufferSource buffers) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
            String owner = "hand " + hand.name().toLowerCase();
            String prev = buffers.setOwner(owner);
            PoseStack ps = new PoseStack();
            try {
                ps.pushPose();
                int before = mc.getItemRenderer().log().size();
                // Equip and swing progress are passed as 0, whereas the host's hand renderer
                // passes the current values, so a custom transform here always sees the item fully
                // raised and not swinging.
                boolean custom = IClientItemExtensions.of(stack).applyForgeHandTransform(ps, player, arm, stack, pt, 0f, 0f);
                if (!custom) {
                    // Without a custom transform, the host also lowers the item by its equip
                    // progress and applies the swing transform, with special cases for items such
                    // as maps and bows; here only the resting offset is applied.
                    float side = arm == HumanoidArm.RIGHT ? 1f : -1f;
                    ps.translate(side * 0.56F, -0.52F, -0.72F);
                }
                mc.getItemRenderer().renderStatic(player, stack, arm == HumanoidArm.RIGHT
                                ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                        arm == HumanoidArm.LEFT, ps, buffers, player.level(),
                        LevelRenderer.getLightColor(player.level(), player.blockPosition()),
                        OverlayTexture.NO_OVERLAY, player.getId());
                ps.popPose();
                if (custom) handTransforms.add(before + ":" + hand.name().toLowerCase());
            } catch (RuntimeException ex) {
                r.problems.add(owner + ": " + ex);
            }
            if (ps.depth() != 0) r.problems.add(owner + ": pose stack left " + ps.depth() + " deep");
            buffers.setOwner(prev);
        }
    }

    private static void renderGui(Result r, Minecraft mc) {
        GuiGraphics g = new GuiGraphics(mc.getGuiWidth(), mc.getGuiHeight());
        for (var entry : ClientRegistries.guiLayers()) {
            // In the host, vanilla layers draw the hotbar, crosshair and other HUD parts; here
            // they are skipped, so only layers that mods register produce fills or text.
            if (entry.layer() == null) continue;
            g.setLayer(entry.id().toString());
            try {
                entry.layer().render(g, mc.getTimer());
            } catch (RuntimeException ex) {
                r.problems.add("gui " + entry.id() + ": " + ex);
            }
        }
        if (g.pose().depth() != 0) r.problems.add("gui: pose stack left " + g.pose().depth() + " deep");
        r.guiFills.addAll(g.fills());
        r.guiText.addAll(g.texts());
    }

    private static String summarize(Result r) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("frame (partial tick %.2f) %s%n", r.partialTick, r.camera));
        if (!r.entities.isEmpty()) {
            sb.append("  entities:\n");
            r.entities.forEach((k, v) -> sb.append("    ").append(k).append(": ").append(v).append('\n'));
        }
        if (!r.blockEntities.isEmpty()) {
            sb.append("  block entities:\n");
            r.blockEntities.forEach((k, v) -> sb.append("    ").append(k).append(": ").append(v).append('\n'));
        }
        if (!r.primitives.isEmpty()) {
            sb.append("  drawn:\n");
            r.primitives.forEach((owner, types) -> {
                sb.append("    ").append(owner).append(':');
                String sep = " ";
                for (Map.Entry<RenderType, Integer> t : types.entrySet()) {
                    sb.append(sep).append(t.getValue()).append(t.getKey().mode() == RenderType.Mode.LINES ? " segments " : " quads ")
                            .append(t.getKey());
                    sep = ", ";
                }
                sb.append('\n');
            });
        }
        if (!r.worldText.isEmpty()) {
            sb.append("  world text:\n");
            for (TextDraw t : r.worldText) sb.append("    ").append(t.owner()).append(": ").append(t).append('\n');
        }
        if (!r.items.isEmpty()) {
            sb.append("  items:\n");
            for (String s : r.items) sb.append("    ").append(s).append('\n');
        }
        if (!r.blocks.isEmpty()) {
            sb.append("  single blocks:\n");
            for (String s : r.blocks) sb.append("    ").append(s).append('\n');
        }
        if (!r.guiFills.isEmpty() || !r.guiText.isEmpty()) {
            sb.append("  gui:\n");
            Map<String, List<String>> byLayer = new LinkedHashMap<>();
            for (GuiGraphics.Fill f : r.guiFills) byLayer.computeIfAbsent(f.layer(), k -> new ArrayList<>()).add(f.toString());
            for (GuiGraphics.Text t : r.guiText) byLayer.computeIfAbsent(t.layer(), k -> new ArrayList<>()).add(t.toString());
            byLayer.forEach((layer, lines) -> {
                sb.append("    ").append(layer).append(":\n");
                for (String s : lines) sb.append("      ").append(s).append('\n');
            });
        }
        if (!r.sounds.isEmpty()) {
            sb.append("  sounds: ").append(String.join("; ", r.sounds)).append('\n');
        }
        if (r.staleWrites > 0) {
            sb.append("  warning: ").append(r.staleWrites).append(" vertices written to a consumer after its batch ended\n");
        }
        for (String p : r.problems) sb.append("  PROBLEM: ").append(p).append('\n');
        return sb.toString();
    }
}
