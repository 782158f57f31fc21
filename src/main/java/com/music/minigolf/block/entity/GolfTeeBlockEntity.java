/*
 * Records which player's ball sits on a golf tee block as a name and a UUID string, saves them
 * with the block and sends them to clients. setBallOwner marks the entity dirty and, on the
 * server, requests a block update, which sends getUpdateTag's data through the packet from
 * getUpdatePacket. clearBall only marks the entity dirty, so clients see the reset at the next
 * sync.
 */
package com.music.minigolf.block.entity;

import com.music.minigolf.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GolfTeeBlockEntity extends BlockEntity {

    /**
     * An empty string means no ball. setBallOwner turns null into "", so these fields never hold
     * null.
     */
    private String ballOwnerName = "";
    private String ballOwnerUUID = "";

    public GolfTeeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GOLF_TEE.get(), pos, state);
    }

    public void setBallOwner(String name, String uuid) {
        this.ballOwnerName = name != null ? name : "";
        this.ballOwnerUUID = uuid != null ? uuid : "";
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 asks for a neighbour update and a client notify. Old and new state are equal,
            // so this mainly resends the entity data.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public String getBallOwnerName() {
        return ballOwnerName;
    }

    public String getBallOwnerUUID() {
        return ballOwnerUUID;
    }

    public void clearBall() {
        this.ballOwnerName = "";
        this.ballOwnerUUID = "";
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("BallOwnerName", ballOwnerName);
        tag.putString("BallOwnerUUID", ballOwnerUUID);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getString returns "" for an absent key, so a tag without these keys loads as an empty
        // tee.
        this.ballOwnerName = tag.getString("BallOwnerName");
        this.ballOwnerUUID = tag.getString("BallOwnerUUID");
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Uses the same keys as saveAdditional so loadAdditional can read the client copy.
        tag.putString("BallOwnerName", ballOwnerName);
        tag.putString("BallOwnerUUID", ballOwnerUUID);
        return tag;
    }
}
