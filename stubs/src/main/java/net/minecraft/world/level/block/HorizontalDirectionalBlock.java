// Stand-in for the host class net.minecraft.world.level.block.HorizontalDirectionalBlock (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Unlike Minecraft's class, this stub does not override rotate or mirror to turn FACING.
 */
public abstract class HorizontalDirectionalBlock extends Block {
    /** NORTH, SOUTH, WEST, EAST. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
