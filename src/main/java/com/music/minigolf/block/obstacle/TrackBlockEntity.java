package com.music.minigolf.block.obstacle;

import com.music.minigolf.block.arcade.AnimatedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A track piece's animation state (the random switch's chosen arm, the elevator's boarding time),
 * registered in {@link ObstacleTracker} while loaded, since the ball finds tracks only there.
 */
public class TrackBlockEntity extends AnimatedBlockEntity {

    public TrackBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ObstacleTracker.add(level, worldPosition);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null) ObstacleTracker.remove(level, worldPosition);
    }
}
