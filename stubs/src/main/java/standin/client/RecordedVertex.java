// The example game's client side on the host stand-in (not a host class).
package standin.client;

/** One vertex as a renderer emitted it (position already transformed by the pose). */
public final class RecordedVertex {
    public final String owner;
    public float x, y, z;
    public int color = -1;
    public float u, v;
    public int overlay, light;
    public float nx, ny, nz;
    public boolean stale;

    RecordedVertex(String owner, float x, float y, float z) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return String.format("(%.3f,%.3f,%.3f) #%08X uv(%.3f,%.3f) ov%X l%X n(%.2f,%.2f,%.2f)",
                x, y, z, color, u, v, overlay, light, nx, ny, nz);
    }
}
