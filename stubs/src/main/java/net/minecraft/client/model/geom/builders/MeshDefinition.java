// Stand-in for the host class net.minecraft.client.model.geom.builders.MeshDefinition (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

/** The root of a part tree. */
public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public PartDefinition getRoot() {
        return root;
    }
}
