// Stand-in for the host class net.minecraft.client.DeltaTracker (Minecraft/NeoForge are not available here).
package net.minecraft.client;

/** Frame timing: the partial tick between game ticks and the ticks elapsed since the last frame. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** A settable tracker (the game advances it each frame). */
    class Timer implements DeltaTracker {
        private float partialTick;
        private float realtimeDeltaTicks;

        /** Starts a frame that is {@code partialTick} of the way to the next tick, {@code deltaTicks} after the last frame. */
        public void advance(float partialTick, float deltaTicks) {
            this.realtimeDeltaTicks = deltaTicks;
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return realtimeDeltaTicks;
        }
    }
}
