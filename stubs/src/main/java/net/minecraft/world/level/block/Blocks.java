// Stand-in for the host class net.minecraft.world.level.block.Blocks (Minecraft/NeoForge are not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /** What an empty position holds: no shape, no collision, replaceable, no drops. Registered as minecraft:air. */
    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace("air"),
            new AirBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));

    private Blocks() {}

    /** Makes sure the vanilla blocks (air) exist and are registered. */
    public static void bootstrap() {}

    /** The air block: empty outline and collision, nothing rendered. */
    public static class AirBlock extends Block {
        public AirBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.block.state.BlockState state,
                net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                net.minecraft.world.phys.shapes.CollisionContext context) {
            return net.minecraft.world.phys.shapes.Shapes.empty();
        }

        @Override
        protected RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState state) {
            return RenderShape.INVISIBLE;
        }
    }
}
