// Stand-in for another mod's solar generator: a block making a fixed FE per tick.
package solar;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class SolarGeneratorMod {
    public static final int FE_PER_TICK = 40;
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("solar");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "solar");
    public static final DeferredBlock<PanelBlock> SOLAR_PANEL = BLOCKS.registerBlock("solar_panel", PanelBlock::new, BlockBehaviour.Properties.of());
    static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Panel>> PANEL =
            BLOCK_ENTITIES.register("solar_panel", () -> BlockEntityType.Builder.of(Panel::new, SOLAR_PANEL.get()).build(null));

    public SolarGeneratorMod(IEventBus modBus) {
        BLOCKS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        modBus.addListener(RegisterCapabilitiesEvent.class,
                e -> e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, PANEL.get(), (be, side) -> be.buffer));
    }

    public static class PanelBlock extends Block implements EntityBlock {
        public PanelBlock(BlockBehaviour.Properties props) { super(props); }

        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Panel(pos, state); }

        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide ? null : (l, p, s, be) -> ((Panel) be).buffer.generate();
        }
    }

    static class Panel extends BlockEntity {
        final Buffer buffer = new Buffer();

        Panel(BlockPos pos, BlockState state) { super(PANEL.get(), pos, state); }
    }

    static class Buffer extends EnergyStorage {
        Buffer() { super(FE_PER_TICK * 20, 0, FE_PER_TICK * 20); }

        void generate() { energy = Math.min(capacity, energy + FE_PER_TICK); }
    }
}
