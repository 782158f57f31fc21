// The example game's client side on the host stand-in (not a host class).
package standin.client;

/** One piece of world text drawn through Font (its anchor transformed into camera space). */
public record TextDraw(String owner, String text, int color, int outlineColor,
                       String mode, int backgroundColor, float worldX, float worldY, float worldZ) {
    @Override
    public String toString() {
        return String.format("\"%s\" #%08X%s %s at (%.2f,%.2f,%.2f)%s", text, color,
                outlineColor != 0 ? " outline #" + String.format("%08X", outlineColor) : "",
                mode, worldX, worldY, worldZ, backgroundColor >>> 24 != 0 ? String.format(" bg #%08X", backgroundColor) : "");
    }
}
