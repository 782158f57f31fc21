package com.music.minigolf.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.music.minigolf.block.arcade.TeleporterBlockEntity;
import com.music.minigolf.client.fx.FxDraw;
import com.music.minigolf.client.fx.FxSheet;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The teleporter's glow: a rotating vortex seen from above plus a rune ring on the casing top, and up close
 * a camera-facing beam with rising motes. Everything flares up briefly after the teleporter triggers.
 */
public class TeleporterRenderer implements BlockEntityRenderer<TeleporterBlockEntity> {

    private static final int MOTES = 7;
    /**
     * Scratch vectors reused for every mote. Quaternionf.transform overwrites them in place, and
     * being static they are shared by all renderer instances.
     */
    private static final Vector3f AX = new Vector3f();
    private static final Vector3f AY = new Vector3f();

    public TeleporterRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(TeleporterBlockEntity be, float pt, PoseStack pose, MultiBufferSource buffer,
                       int packedLight, int packedOverlay) {
        // Game time comes from the level, so nothing is drawn until the block entity has one.
        if (be.getLevel() == null) {
            return;
        }
        float gameTime = be.getLevel().getGameTime() + pt;
        float since = be.ticksSinceTrigger(pt);
        // Flash strength fades linearly from 1 to 0 over 16 ticks after a trigger, e.g. 4 ticks in
        // gives 0.75.
        float burst = since < 16.0F
                ? 1.0F - since / 16.0F : 0.0F;
        int rgb = be.getGlowColor();
        float r = FxDraw.red(rgb);
        float g = FxDraw.green(rgb);
        float b = FxDraw.blue(rgb);
        // Dark colors are lifted to a minimum brightness so the additive sprites stay visible; the hue is kept.
        float brightness = Math.max(r, Math.max(g, b));
        if (brightness < 0.5F) {
            // The floor of 0.05 avoids dividing by zero for black, which ends up as grey 0.1.
            // Example: brightness 0.2 gives boost 2.5, so a 0.2 channel becomes min(1, 0.5 + 0.1)
            // = 0.6.
            float boost = 0.5F / Math.max(0.05F, brightness);
            r = Math.min(1.0F, r * boost + 0.1F);
            g = Math.min(1.0F, g * boost + 0.1F);
            b = Math.min(1.0F, b * boost + 0.1F);
        }

        PoseStack.Pose last = pose.last();

        // Top surface: two counter rotating vortex layers seen from above.
        FxSheet vortex = FxSheet.VORTEX;
        int frame = vortex.loopFrame(gameTime, burst > 0.0F ? 0.7F : 1.5F);
        flat(FxDraw.additive(buffer, vortex), last, 0.030F, 0.400F * (1.0F + burst * 0.15F),
                gameTime * 0.08F, vortex, frame, r, g, b, 0.95F);
        // The second layer spins the other way and faster, is tinted halfway to white, and is
        // offset by 3 frames so it never matches the first. Its alpha reaches 1.0 at full burst.
        flat(FxDraw.additive(buffer, vortex), last, 0.045F, 0.300F,
                -gameTime * 0.13F, vortex, frame + 3,
                Mth.lerp(0.5F, r, 1.0F), Mth.lerp(0.5F, g, 1.0F), Mth.lerp(0.5F, b, 1.0F),
                0.55F + burst * 0.45F);
        // Rune ring on the casing top.
        FxSheet runes = FxSheet.RUNES;
        flat(FxDraw.additive(buffer, runes), last, 0.135F, 0.500F,
                gameTime * 0.025F, runes, runes.loopFrame(gameTime, 4.0F), r, g, b, 0.75F + burst * 0.25F);

        if (!RenderLod.detailed(be.getBlockPos())) {
            return; // Beam and motes are only drawn up close.
        }
        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vec3 camPos = cam.getPosition();
        float toCamX = (float) (camPos.x - (be.getBlockPos().getX() + 0.5));
        float toCamZ = (float) (camPos.z - (be.getBlockPos().getZ() + 0.5));

        // Beam of light: a single vertical plane turned toward the camera, wider and taller while flashing.
        FxSheet beam = FxSheet.BEAM;
        float beamH = 1.1F + 1.6F * burst;
        float beamAlpha = 0.28F + 0.08F * Mth.sin(gameTime * 0.15F) + 0.70F * burst;
        int bFrame = beam.loopFrame(gameTime, 1.5F);
        float planeLen = Mth.sqrt(toCamX * toCamX + toCamZ * toCamZ);
        // (px, pz) is the camera direction in the XZ plane turned a quarter turn, so the plane
        // faces the camera. When the camera is straight above or below the center, a fixed
        // X-aligned plane is used to avoid dividing by zero.
        float px = planeLen < 1.0e-4F ? 1.0F : toCamZ / planeLen;
        float pz = planeLen < 1.0e-4F ? 0.0F : -toCamX / planeLen;
        float planeHalf = 0.30F + 0.15F * burst;
        // The quad is centered at half its height plus 0.05, so its bottom edge always sits 0.05
        // above the block floor.
        FxDraw.quad(FxDraw.additive(buffer, beam), last, 0.50F, 0.05F + beamH / 2.0F, 0.50F,
                px * planeHalf, 0.0F, pz * planeHalf, 0.0F, beamH / 2.0F, 0.0F,
                beam.u0(bFrame), beam.v0(0), beam.u1(bFrame), beam.v1(0), r, g, b, beamAlpha, true, LightTexture.FULL_BRIGHT);

        // Rising sparkles: camera-facing flare sprites spiralling upward, tinted toward white.
        FxSheet flare = FxSheet.FLARE;
        VertexConsumer mote = FxDraw.additive(buffer, flare);
        Quaternionf camRot = cam.rotation();
        for (int i = 0; i < MOTES; i++) {
            float period = 0.012F + i * 0.0015F;
            // Each mote's phase is offset by i/7 and its period differs slightly, so they start
            // evenly staggered and then drift apart. rise stays in [0, 1).
            float rise = (gameTime * period + i / (float) MOTES) % 1.0F;
            // 0.8975979 is 2π/7, which spaces the seven motes evenly around the circle.
            float angle = i * 0.8975979F + gameTime * 0.06F;
            // The spiral radius shrinks from 0.32 at the bottom to 0.128 at the top.
            float spiral = 0.32F * (1.0F - rise * 0.6F);
            float bx = 0.5F + Mth.cos(angle) * spiral;
            float bz = 0.5F + Mth.sin(angle) * spiral;
            float by = 0.10F + rise * (1.0F + burst);
            // sin(rise·π) makes size (0.01 to 0.08) and alpha both swell in mid-flight and vanish
            // at both ends of the rise.
            float size = 0.07F * Mth.sin(rise * Mth.PI) + 0.01F;

            Vector3f ax = camRot.transform(AX.set(size, 0.0F, 0.0F));
            Vector3f ay = camRot.transform(AY.set(0.0F, size, 0.0F));
            FxDraw.quad(mote, last, bx, by, bz,
                    ax.x, ax.y, ax.z, ay.x, ay.y, ay.z,
                    flare.u0(3), flare.v0(0), flare.u1(3), flare.v1(0),
                    Mth.lerp(0.4F, r, 1.0F), Mth.lerp(0.4F, g, 1.0F), Mth.lerp(0.4F, b, 1.0F),
                    Mth.sin(rise * Mth.PI), true, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * A horizontal quad at height {@code y} above the block center, rotated by {@code spin}.
     */
    private static void flat(VertexConsumer vc, PoseStack.Pose last, float y, float half, float spin,
                             FxSheet sheet, int frame, float r, float g, float b, float alpha) {
        // The axes (cos, 0, sin) and (-sin, 0, cos) are perpendicular and each half long, so the
        // result is a square of side 2·half.
        float cos = Mth.cos(spin) * half;
        float sin = Mth.sin(spin) * half;
        FxDraw.quad(vc, last, 0.5F, y, 0.5F,
                cos, 0.0F, sin, -sin, 0.0F, cos,
                sheet.u0(frame), sheet.v0(0), sheet.u1(frame), sheet.v1(0),
                r, g, b, alpha, true, LightTexture.FULL_BRIGHT);
    }

    public int getViewDistance() {
        return RenderLod.VIEW_DISTANCE; // Closer detail is cut by RenderLod.detailed.
    }

    @Override
    public AABB getRenderBoundingBox(TeleporterBlockEntity be) {
        // Beam top at full burst is 0.05 + 1.1 + 1.6 = 2.75 and motes rise to 2.1, so 3 extra
        // blocks upward keeps them from being culled.
        return new AABB(be.getBlockPos()).expandTowards(0.0, 3.0, 0.0);
    }
}
