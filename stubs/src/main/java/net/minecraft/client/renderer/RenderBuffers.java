// Stand-in for the host class net.minecraft.client.renderer.RenderBuffers (Minecraft/NeoForge are not available here).
package net.minecraft.client.renderer;

/** The client's shared buffer source (a recording one here). */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
