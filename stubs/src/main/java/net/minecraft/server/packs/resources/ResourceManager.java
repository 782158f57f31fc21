// Stand-in for the host class net.minecraft.server.packs.resources.ResourceManager (Minecraft/NeoForge are not available here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Resource lookup: here, classpath resources under assets/<namespace>/<path>. */
public interface ResourceManager {
    ResourceManager CLASSPATH = id -> Optional.ofNullable(ResourceManager.class.getClassLoader()
            .getResource("assets/" + id.getNamespace() + "/" + id.getPath())).map(url -> (Resource) url::openStream);

    Optional<Resource> getResource(ResourceLocation id);

    @FunctionalInterface
    interface Resource {
        InputStream open() throws IOException;
    }
}
