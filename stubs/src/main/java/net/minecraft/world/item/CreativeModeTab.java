// Stand-in for the host class net.minecraft.world.item.CreativeModeTab (Minecraft/NeoForge are not available here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/**
 * A creative inventory tab: title, icon and the items its generator lists. The contents are built
 * by {@link #buildContents}; adding the same stack twice throws, as in the game.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceLocation> tabsBefore;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    public ItemStack getIconItem() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    public List<ResourceLocation> getTabsBefore() { return tabsBefore; }

    /** Runs the generator and keeps what it accepted, in order. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> tab = new ArrayList<>();
        Output output = (stack, visibility) -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            // Stacks marked SEARCH_TAB_ONLY are dropped here, while Minecraft keeps them for the
            // search tab; this stub keeps no search-tab contents at all.
            boolean inTab = visibility != TabVisibility.SEARCH_TAB_ONLY;
            if (inTab) {
                for (ItemStack s : tab) {
                    if (ItemStack.isSameItemSameComponents(s, stack)) {
                        throw new IllegalStateException("Accidentally adding the same item stack twice " + stack
                                + " to a Creative Mode Tab: " + displayName.getString());
                    }
                }
                tab.add(stack);
            }
        };
        displayItemsGenerator.accept(parameters, output);
        this.displayItems = Collections.unmodifiableList(tab);
    }

    /** Builds the contents with default parameters if not built yet. */
    public Collection<ItemStack> getDisplayItems() {
        // Minecraft returns the current list without building it; here an empty list triggers a
        // build with default parameters, so a tab whose generator adds nothing is rebuilt on each
        // call.
        if (displayItems.isEmpty()) buildContents(new ItemDisplayParameters());
        return displayItems;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};
        private final List<ResourceLocation> tabsBefore = new ArrayList<>();

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder withTabsBefore(ResourceLocation... tabs) {
            tabsBefore.addAll(Arrays.asList(tabs));
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /**
     * Empty here; Minecraft's parameters carry the enabled features, a permission flag and
     * registry lookups.
     */
    public record ItemDisplayParameters() {}

    /**
     * Minecraft also has a PARENT_TAB_ONLY value.
     */
    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        SEARCH_TAB_ONLY
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }
    }
}
