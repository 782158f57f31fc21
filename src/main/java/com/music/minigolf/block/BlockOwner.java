package com.music.minigolf.block;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Block placer ownership. {@link #set} records the placer; {@link #canEdit}
 * allows only the placer or an op (action-bar notice otherwise);
 * {@link #save}/{@link #load} persist under nbt keys OwnerUUID and OwnerName.
 */
public final class BlockOwner {
    /**
     * An empty uuid means no owner. A placer that is not a player leaves the block unowned.
     */
    private String uuid = "";
    private String name = "";

    public void set(LivingEntity placer) {
        if (placer instanceof Player p) {
            uuid = p.getUUID().toString();
            name = p.getName().getString();
        }
    }

    public boolean has() { return !uuid.isEmpty(); }

    public String name() { return name; }

    /** Owner or op only. Sends an action-bar notice and returns false if denied. */
    public boolean canEdit(Player player) {
        // An unowned block is editable by anyone. Otherwise only the matching UUID or permission
        // level 2 passes.
        if (!has() || player.getUUID().toString().equals(uuid) || player.hasPermissions(2)) {
            return true;
        }
        player.displayClientMessage(Component.translatable("message.minigolf.not_owner", name)
                .withStyle(ChatFormatting.RED), true);
        return false;
    }

    public void save(CompoundTag tag) {
        if (has()) {
            tag.putString("OwnerUUID", uuid);
            tag.putString("OwnerName", name);
        }
    }

    public void load(CompoundTag tag) {
        // Missing keys read back as empty strings, so an unowned save (no keys written) loads as
        // unowned.
        uuid = tag.getString("OwnerUUID");
        name = tag.getString("OwnerName");
    }
}
