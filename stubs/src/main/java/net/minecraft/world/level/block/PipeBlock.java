// Stand-in for the host class net.minecraft.world.level.block.PipeBlock (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A block connecting on its six sides; the mod only uses the per-direction property table. */
public abstract class PipeBlock {
    /** One boolean property per direction, iterated in Direction order (down, up, north, south, west, east). */
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;

    static {
        EnumMap<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, BlockStateProperties.NORTH);
        map.put(Direction.EAST, BlockStateProperties.EAST);
        map.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        map.put(Direction.WEST, BlockStateProperties.WEST);
        map.put(Direction.UP, BlockStateProperties.UP);
        map.put(Direction.DOWN, BlockStateProperties.DOWN);
        PROPERTY_BY_DIRECTION = Collections.unmodifiableMap(map);
    }
}
