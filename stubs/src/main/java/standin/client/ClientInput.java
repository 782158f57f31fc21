// The example game's client side on the host stand-in (not a host class).
package standin.client;

import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Helpers for the game's input handling: they post the client input events on the game bus the way
 * the host does, and return them so the game can see whether a mod cancelled the action.
 */
public final class ClientInput {
    private ClientInput() {
    }

    /**
     * Posts InteractionKeyMappingTriggered for a press of the attack (0), use (1) or pick (2) key.
     * If the result is not cancelled, the host would go on with the attack/use; if
     * shouldSwingHand() is false it would not swing the arm.
     */
    public static InputEvent.InteractionKeyMappingTriggered interaction(int button, InteractionHand hand) {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button, hand));
    }

    /** Posts MouseScrollingEvent; true if a mod cancelled it (the hotbar would not scroll). */
    public static boolean scroll(double deltaY) {
        return NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(deltaY)).isCanceled();
    }

    /** Posts ClientTickEvent.Pre; the game runs the client tick; then {@link #tickPost()}. */
    public static void tickPre() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
    }

    public static void tickPost() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
