// The example game on the host stand-in (not a host class).
package standin;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.util.List;

/** The registration events the example game fires on the mod bus at start-up, in order (not a host class). */
final class Registration {
    /** Registry keys in the order their RegisterEvent is posted. */
    static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(
            Registries.SOUND_EVENT, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.DATA_COMPONENT_TYPE, Registries.CREATIVE_MODE_TAB);

    private Registration() {}

    static void fireAll(ModLoader mod) {
        for (ResourceKey<? extends Registry<?>> key : ORDER) mod.modBus.post(new RegisterEvent(key));
        mod.modBus.post(new RegisterPayloadHandlersEvent());
        // The client's registration events: renderers, layer definitions, client extensions, item
        // colours, GUI layers, player-renderer layers (standin.client does them, in that order).
        standin.client.ClientStart.registerAll(mod.modBus);
    }
}
