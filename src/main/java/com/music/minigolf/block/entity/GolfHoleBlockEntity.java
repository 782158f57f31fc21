/*
 * Holds a hole's capture radius and par, clamps them when set and pushes changes to clients
 * through the update tag and packet. Each server tick, serverTick looks for golf balls in a cube
 * around the block centre sized by the radius. A ball within 0.6 blocks horizontally and inside
 * the vertical band is stopped and handed to onEnteredHole. A slow ball elsewhere inside the
 * radius is slowed and pulled toward the centre. Radius, par and the owner are written to and read
 * from block NBT.
 */
package com.music.minigolf.block.entity;

import com.music.minigolf.block.BlockOwner;
import com.music.minigolf.config.MiniGolfConfig;
import com.music.minigolf.entity.GolfBallEntity;
import com.music.minigolf.init.ModBlockEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GolfHoleBlockEntity extends BlockEntity {
    /**
     * Radius in blocks; it sizes both the entity search box and the pull range.
     */
    private double radius;
    private int par;
    private final BlockOwner owner = new BlockOwner();

    public GolfHoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GOLF_HOLE.get(), pos, state);
        this.radius = MiniGolfConfig.DEFAULT_HOLE_RADIUS.get();
        this.par = MiniGolfConfig.DEFAULT_PAR.get();
    }

    public int getPar() { return par; }

    public void setPar(int par) {
        // Par is clamped to 1..9, so 12 becomes 9 and 0 becomes 1.
        this.par = Math.max(1, Math.min(9, par));
        setChanged();
        // Only the server sends the block update, which makes clients receive getUpdatePacket with
        // the new values.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public double getRadius() { return radius; }

    public void setRadius(double radius) {
        double min = MiniGolfConfig.MIN_HOLE_RADIUS.get();
        double max = MiniGolfConfig.MAX_HOLE_RADIUS.get();
        this.radius = Math.max(min, Math.min(max, radius));
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void increaseRadius() {
        // Steps by half a block; setRadius clamps, so at the configured maximum further increases
        // leave it unchanged.
        setRadius(this.radius + 0.5);
    }

    public void decreaseRadius() {
        setRadius(this.radius - 0.5);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GolfHoleBlockEntity holeEntity) {
        Vec3 holeCenter = Vec3.atCenterOf(pos);
        // A cube of half-size radius around the block centre; the exact horizontal distance is
        // checked per ball below.
        AABB searchBox = new AABB(holeCenter, holeCenter).inflate(holeEntity.radius);

        List<GolfBallEntity> balls = level.getEntitiesOfClass(GolfBallEntity.class, searchBox);

        for (GolfBallEntity ball : balls) {
            double dx = ball.getX() - holeCenter.x;
            double dz = ball.getZ() - holeCenter.z;
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            // Height is measured from the block's base, so the band -0.5..1.0 spans half a block
            // below to one block above it.
            double verticalDist = ball.getY() - pos.getY();
            Vec3 velocity = ball.getDeltaMovement();

            // Check if ball falls into hole
            if (horizontalDist <= 0.6 && verticalDist >= -0.5 && verticalDist <= 1.0) {
                // Instant drop
                ball.setDeltaMovement(Vec3.ZERO);
                ball.onEnteredHole(holeEntity);
                // Returning ends the whole tick, so the other balls in the list get no pull this
                // tick.
                return;
            }

            // Attract ball towards center if slow enough
            if (horizontalDist <= holeEntity.radius && velocity.length() < 0.3 && verticalDist >= -0.5 && verticalDist <= 1.0) {
                // A ball reaching here inside the vertical band is farther than 0.6 blocks, or it
                // would have been captured, so horizontalDist * 0.1 exceeds 0.06 and the strength
                // is always 0.05.
                double attractStrength = Math.min(0.05, horizontalDist * 0.1);
                Vec3 toCenter = new Vec3(
                        holeCenter.x - ball.getX(),
                        0,
                        holeCenter.z - ball.getZ()
                ).normalize().scale(attractStrength);

                // Each tick keeps 90% of the velocity, vertical part included, and adds the pull;
                // a speed of 0.2 straight away from the hole becomes 0.18 - 0.05 = 0.13.
                Vec3 newVelocity = velocity.scale(0.9).add(toCenter);
                ball.setDeltaMovement(newVelocity);
            }
        }
    }

    public BlockOwner getOwner() { return owner; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.putDouble("Radius", radius);
        tag.putInt("Par", par);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        // Missing keys keep the config defaults from the constructor, and loaded values are not
        // clamped.
        if (tag.contains("Radius")) {
            radius = tag.getDouble("Radius");
        }
        if (tag.contains("Par")) {
            par = tag.getInt("Par");
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client copy gets radius and par; the owner is not added here.
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putDouble("Radius", radius);
        tag.putInt("Par", par);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
