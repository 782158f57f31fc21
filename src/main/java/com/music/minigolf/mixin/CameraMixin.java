/*
 * Mixin into Camera that replaces the final camera pose while the golf view is active. After
 * vanilla setup has finished, it passes the level, entity, partial tick and the pose vanilla just
 * computed to GolfCamera.compute. A null result leaves the vanilla pose untouched. Otherwise the
 * returned array supplies the new position and rotation.
 */
package com.music.minigolf.mixin;

import com.music.minigolf.client.golf.GolfCamera;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides the camera pose during the golf view. The camera is driven at
 * {@code Camera.setup}'s TAIL, so the final look/position stick into the frame.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
    /**
     * These shadows let the injected method call Camera's own protected setters and public getters
     * on the instance being set up.
     */
    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yRot, float xRot);
    @Shadow public abstract Vec3 getPosition();
    @Shadow public abstract float getYRot();
    @Shadow public abstract float getXRot();

    @Inject(method = "setup", at = @At("TAIL"))
    private void minigolf$golfCamera(BlockGetter level, Entity entity, boolean detached,
                                     boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        // The array layout is [x, y, z, yRot, xRot], read by index below.
        double[] cam = GolfCamera.compute(level, entity, partialTick, getPosition(), getYRot(), getXRot());
        if (cam != null) {
            // The yaw and pitch come back as doubles and are narrowed to float for setRotation.
            setRotation((float) cam[3], (float) cam[4]);
            setPosition(cam[0], cam[1], cam[2]);
        }
    }
}
