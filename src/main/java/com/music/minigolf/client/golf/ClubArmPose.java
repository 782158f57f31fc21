package com.music.minigolf.client.golf;

import net.minecraft.client.model.HumanoidModel;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * Extended {@link HumanoidModel.ArmPose} value for holding and swinging the club.
 */
public final class ClubArmPose {
    /**
     * Constructor arguments for the added ArmPose value, in order: the two-handed flag, then the
     * third-person transformer.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> GOLF_SWING = new EnumProxy<>(
            HumanoidModel.ArmPose.class,
            true, // Two-handed.
            (IArmPoseTransformer) GolfSwingPose::applyThirdPerson
    );

    private ClubArmPose() {
    }
}
