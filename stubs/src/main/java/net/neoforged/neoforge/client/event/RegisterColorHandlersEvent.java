// Stand-in for the host class net.neoforged.neoforge.client.event.RegisterColorHandlersEvent (Minecraft/NeoForge are not available here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus events that register tint handlers. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    protected RegisterColorHandlersEvent() {
    }

    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors itemColors;

        public Item(ItemColors itemColors) {
            this.itemColors = itemColors;
        }

        public void register(ItemColor color, ItemLike... items) {
            itemColors.register(color, items);
        }
    }
}
