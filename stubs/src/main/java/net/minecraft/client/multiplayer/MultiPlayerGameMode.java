// Stand-in for the host class net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft/NeoForge are not available here).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/**
 * The client's side of player actions. {@code useItem} goes to the game's handler (the game routes
 * it to its server player, as the host sends a use-item packet); every call is logged.
 */
public class MultiPlayerGameMode {
    private final BiFunction<Player, InteractionHand, InteractionResult> useItemHandler;
    private final List<String> log = new ArrayList<>();

    public MultiPlayerGameMode(BiFunction<Player, InteractionHand, InteractionResult> useItemHandler) {
        this.useItemHandler = useItemHandler;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = useItemHandler.apply(player, hand);
        log.add("useItem " + hand + " -> " + result);
        return result;
    }
}
