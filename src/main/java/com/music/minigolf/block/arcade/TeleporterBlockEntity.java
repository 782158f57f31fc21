package com.music.minigolf.block.arcade;

import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.init.ModBlockEntities;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A teleporter's color and trigger flash. Teleporters of the same color within the configured
 * range are partners. The color is synced to the client, which draws the glow in it.
 */
public class TeleporterBlockEntity extends AnimatedBlockEntity {
    /**
     * Loaded server-side teleporters per level, in load order, so partners are found without
     * scanning blocks. Weak keys let an unloaded level go.
     */
    private static final Map<Level, Set<TeleporterBlockEntity>> LOADED = new WeakHashMap<>();

    /** Every new teleporter starts purple, so two fresh ones pair. */
    private int color = DyeColor.PURPLE.getTextureDiffuseColor() & 0xFFFFFF;

    public TeleporterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TELEPORTER.get(), pos, state);
    }

    /** RGB color of the glow, effects and pairing. */
    public int getGlowColor() {
        return color;
    }

    public void setColor(DyeColor dye) {
        // The alpha byte is dropped, so only the RGB part is compared when pairing.
        color = dye.getTextureDiffuseColor() & 0xFFFFFF;
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 sends getUpdatePacket to clients so the new color shows at once.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * The nearest other loaded teleporter of the same color within teleporterRange blocks, or null.
     * Of equally near ones, the first loaded wins.
     */
    @Nullable
    public TeleporterBlockEntity findPartner() {
        Set<TeleporterBlockEntity> loaded = LOADED.get(level);
        if (loaded == null) return null;
        Vec3 center = Vec3.atCenterOf(worldPosition);
        double range = MiniGolfConfig.TELEPORTER_RANGE.get();
        return loaded.stream()
                .filter(other -> other != this && other.color == color
                        && Vec3.atCenterOf(other.worldPosition).distanceTo(center) <= range)
                .min(Comparator.comparingDouble(other -> Vec3.atCenterOf(other.worldPosition).distanceTo(center)))
                .orElse(null);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server looks for partners.
        if (!level.isClientSide()) LOADED.computeIfAbsent(level, k -> new LinkedHashSet<>()).add(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        Set<TeleporterBlockEntity> loaded = LOADED.get(level);
        if (loaded != null) loaded.remove(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Color", color);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        color = tag.getInt("Color");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putInt("Color", color);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
