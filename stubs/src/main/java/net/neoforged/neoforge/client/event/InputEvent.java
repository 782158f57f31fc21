// Stand-in for the host class net.neoforged.neoforge.client.event.InputEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Client input events, posted on the game bus. */
public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /**
     * An attack (button 0), use (button 1) or pick-block (button 2) key press about to act on the
     * world. Cancelling stops the action; setSwingHand(false) stops the arm swing that goes with it.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isAttack() { return button == 0; }
        public boolean isUseItem() { return button == 1; }
        public InteractionHand getHand() { return hand; }
        public void setSwingHand(boolean value) { handSwing = value; }
        public boolean shouldSwingHand() { return handSwing; }
    }

    /** The mouse wheel moved; cancelling stops the hotbar (or screen) from scrolling. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() { return scrollDeltaY; }
    }
}
