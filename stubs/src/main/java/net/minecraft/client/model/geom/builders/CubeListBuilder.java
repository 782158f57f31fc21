// Stand-in for the host class net.minecraft.client.model.geom.builders.CubeListBuilder (Minecraft/NeoForge are not available here).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Mutable list of boxes; texOffs sets the texture corner used by the boxes added after it. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU, texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
                                  CubeDeformation deformation) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, width, height, depth, deformation));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return Collections.unmodifiableList(new ArrayList<>(cubes));
    }
}
