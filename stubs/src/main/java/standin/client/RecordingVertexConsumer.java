// The example game's client side on the host stand-in (not a host class).
package standin.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * The consumer handed out by {@link MultiBufferSource.BufferSource#getBuffer}: records every vertex
 * into the source's open batch for its render type. After the source switches to another type (the
 * host would have ended this batch) it is stale: its writes are still recorded but counted as stale.
 */
public final class RecordingVertexConsumer implements VertexConsumer {
    private final MultiBufferSource.BufferSource source;
    private final RenderType type;
    private RecordedVertex current;
    private boolean stale;

    public RecordingVertexConsumer(MultiBufferSource.BufferSource source, RenderType type) {
        this.source = source;
        this.type = type;
    }

    /** The source moved on to another type: later writes count as stale. */
    public void markStale() {
        stale = true;
    }

    private RecordedVertex cur() {
        if (current == null) throw new IllegalStateException("No vertex started (call addVertex first) for " + type);
        return current;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)) {
            throw new IllegalArgumentException("Non-finite vertex position (" + x + "," + y + "," + z + ") for " + type);
        }
        current = new RecordedVertex(source.owner(), x, y, z);
        current.stale = stale;
        source.record(type, current);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        cur().color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        cur().u = u;
        cur().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        cur().overlay = (v & 0xFFFF) << 16 | (u & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        cur().light = (v & 0xFFFF) << 16 | (u & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        cur().nx = x;
        cur().ny = y;
        cur().nz = z;
        return this;
    }
}
