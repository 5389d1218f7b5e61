/*
 * Places the decontaminator and the radiation absorbers with a player's block item, feeds them
 * through the energy capability and drives them with the packets their screens send. The tests
 * then check the LIT state, stored energy, the player's radiation and which chunks are marked
 * safe. All tests share one host, level and player, and each machine stands at a different x. A
 * few tests build a block entity directly to check value limits and loading from NBT.
 */
package com.bridatro.radioactive;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.radioactive.common.blockentities.AbstractPoweredBlockEntity;
import com.bridatro.radioactive.common.blockentities.DecontaminatorBlockEntity;
import com.bridatro.radioactive.common.menu.DecontaminatorMenu;
import com.bridatro.radioactive.common.menu.RadiationAbsorberMenu;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.C2SSetDeconSizePacket;
import com.bridatro.radioactive.common.network.packets.C2SSetRedstoneModePacket;
import com.bridatro.radioactive.common.network.packets.C2SToggleAutoShutoffPacket;
import com.bridatro.radioactive.common.network.packets.S2CSafeChunkPacket;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;
import com.bridatro.radioactive.common.registry.ModBlockEntities;
import com.bridatro.radioactive.common.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.Host;

/** R9/R10 server side: the decontaminator and the radiation absorber placed, fed and run by a player. */
class MachineTest {
    static Host host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        System.setProperty("standin.gameDir", "target/game-machines");
        host = Host.start();
        level = host.level();
        player = host.player();
    }

    /** Places the block item on a stone floor at x, returns the machine position. */
    static BlockPos place(Block block, int x) {
        BlockPos floor = new BlockPos(x, 64, 0);
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block));
        Actions.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        return floor.m_7494_();
    }

    static IEnergyStorage energy(BlockPos pos) {
        // Asks for the energy capability on the UP side; orElse(null) means a missing capability
        // shows up as a NullPointerException in the caller.
        return level.m_7702_(pos).getCapability(ForgeCapabilities.ENERGY, Direction.UP).orElse(null);
    }

    /**
     * Loops because each receiveEnergy call accepts at most the machine's transfer limit (100 for
     * the decontaminator), subtracting what was taken until amount reaches 0.
     */
    static void feed(BlockPos pos, int amount) {
        IEnergyStorage energy = energy(pos);
        while (amount > 0) amount -= energy.receiveEnergy(amount, false);
    }

    static boolean lit(BlockPos pos) {
        return level.m_8055_(pos).m_61143_(BlockStateProperties.f_61443_);
    }

    @Test
    void decontaminatorRunsByRedstoneModeSizeAndShutOff() {
        BlockPos pos = place(ModBlocks.DECONTAMINATOR.get(), 0);
        DecontaminatorBlockEntity be = (DecontaminatorBlockEntity) level.m_7702_(pos);
        IEnergyStorage energy = energy(pos);
        // receiveEnergy(500) takes only the 100 limit, and extracting from outside gives 0;
        // feeding 4900 more brings storage to 5000.
        assertEquals(100, energy.receiveEnergy(500, false), "transfer limit");
        assertEquals(0, energy.extractEnergy(50, false), "outside extraction refused");
        feed(pos, 4900);

        // Opening the menu does not start the machine: in mode 0 with nothing beside it, it stays
        // off and the energy stays at 5000 after a tick.
        Actions.useBlock(player, pos);
        assertInstanceOf(DecontaminatorMenu.class, player.f_36096_);

        host.tick(1);
        assertFalse(lit(pos), "mode 0 needs a signal");
        assertEquals(5000, energy.getEnergyStored());

        // In mode 2, with the player standing on the machine at 12 radiation, one tick uses 20
        // energy (5000 to 4980) and removes at least 5.
        NetworkHandler.sendToServer(new C2SSetRedstoneModePacket(pos, 2));
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        RadiationHelper.setRadiation(player, 12f);
        assertEquals(12f, RadiationHelper.getRadiation(player));
        host.tick(1);
        assertTrue(lit(pos));
        assertEquals(4980, energy.getEnergyStored());
        assertTrue(RadiationHelper.getRadiation(player) <= 7f, "5 taken off per tick");

        // Size 5 raises the cost: the next tick uses 92 energy, slot 6 reports the size, slot 8
        // reports 20 as the last tick's output rate, and radiation falls to 2 or below.
        NetworkHandler.sendToServer(new C2SSetDeconSizePacket(pos, 5));
        host.tick(1);
        assertEquals(5, be.getContainerData().m_6413_(6));
        assertEquals(4980 - 92, energy.getEnergyStored());
        assertEquals(20, be.getContainerData().m_6413_(8), "output rate of the last tick");
        assertTrue(RadiationHelper.getRadiation(player) <= 2f);

        // With auto shut-off on and radiation set to 0, there is no one to clean, so the machine
        // goes off and the energy stays at 4980 - 92.
        NetworkHandler.sendToServer(new C2SToggleAutoShutoffPacket(pos));
        RadiationHelper.setRadiation(player, 0f);
        host.tick(1);
        assertFalse(lit(pos), "auto shut-off: nobody to clean");
        assertEquals(4980 - 92, energy.getEnergyStored());

        // Breaking the machine removes both the block entity and the block.
        Actions.breakBlock(player, pos);
        assertNull(level.m_7702_(pos));
        assertFalse(level.m_8055_(pos).m_60713_(ModBlocks.DECONTAMINATOR.get()));
    }

    @Test
    void absorberMakesItsChunksSafeAndGivesThemBackWhenBroken() {
        // No mode packet is sent here, so the block placed at +1 on x later is what gets the
        // absorber running.
        BlockPos pos = place(ModBlocks.RADIATION_ABSORBER_TIER_2.get(), 200);
        ChunkPos chunk = new ChunkPos(pos);
        ChunkPos neighbour = new ChunkPos(chunk.f_45578_ + 1, chunk.f_45579_);
        feed(pos, 1000);
        Actions.useBlock(player, pos);
        assertInstanceOf(RadiationAbsorberMenu.class, player.f_36096_);

        // Snapshot of the safe-chunk packets sent so far; the next 9 are expected to cover the 3x3
        // chunks that tier 2 marks, its own chunk and one ring around it.
        List<S2CSafeChunkPacket> sent = NetworkHandler.INSTANCE.sentOf(S2CSafeChunkPacket.class);
        level.m_7731_(pos.m_7918_(1, 0, 0), Blocks.f_50330_.m_49966_(), 3);
        host.tick(2);
        List<S2CSafeChunkPacket> on = NetworkHandler.INSTANCE.sentOf(S2CSafeChunkPacket.class).subList(sent.size(), sent.size() + 9);
        assertTrue(on.stream().allMatch(S2CSafeChunkPacket::isSafe));
        assertTrue(lit(pos));
        assertTrue(SafeChunkRegistryAPI.isSafe(level, chunk));
        assertTrue(SafeChunkRegistryAPI.isSafe(level, neighbour), "tier 2 covers one chunk around");
        // One 120 charge over the two ticks, taken from the tick after switching on; a third tick
        // is needed before slot 8 shows the rate of 120.
        assertEquals(1000 - 120, energy(pos).getEnergyStored(), "120 per tick from the tick after switching on");
        host.tick(1);
        AbstractPoweredBlockEntity be = (AbstractPoweredBlockEntity) level.m_7702_(pos);
        assertEquals(120, be.getContainerData().m_6413_(8), "output rate rolled by the base tick");

        // Breaking the absorber sends 9 more packets, all marking chunks unsafe, and its own and
        // the neighbouring chunk both stop being safe.
        sent = NetworkHandler.INSTANCE.sentOf(S2CSafeChunkPacket.class);
        Actions.breakBlock(player, pos);
        assertFalse(SafeChunkRegistryAPI.isSafe(level, chunk));
        assertFalse(SafeChunkRegistryAPI.isSafe(level, neighbour));
        List<S2CSafeChunkPacket> off = NetworkHandler.INSTANCE.sentOf(S2CSafeChunkPacket.class).subList(sent.size(), sent.size() + 9);
        assertTrue(off.stream().noneMatch(S2CSafeChunkPacket::isSafe), "the 9 chunks are given back");
    }

    @Test
    void absorberFollowsItsRedstoneMode() {
        // Tier 1 at x 800: mode 2 runs without the block beside it, and mode 1 stops once that
        // block is placed at +1 on x.
        BlockPos pos = place(ModBlocks.RADIATION_ABSORBER_TIER_1.get(), 800);
        feed(pos, 1000);
        NetworkHandler.sendToServer(new C2SSetRedstoneModePacket(pos, 2));
        host.tick(2);
        assertTrue(lit(pos), "mode 2 runs without a signal");
        NetworkHandler.sendToServer(new C2SSetRedstoneModePacket(pos, 1));
        level.m_7731_(pos.m_7918_(1, 0, 0), Blocks.f_50330_.m_49966_(), 3);
        host.tick(2);
        assertFalse(lit(pos), "mode 1 stops on a signal");
    }

    @Test
    void creativeAbsorberKeepsTier99WhenLoadedAndGivesItsRangeBack() {
        // The creative absorber is never fed here, yet it runs and marks 98 chunks around its own,
        // so +98 on x is safe and +99 is not.
        BlockPos pos = place(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get(), 3200);
        ChunkPos chunk = new ChunkPos(pos);
        ChunkPos edge = new ChunkPos(chunk.f_45578_ + 98, chunk.f_45579_);
        level.m_7731_(pos.m_7918_(1, 0, 0), Blocks.f_50330_.m_49966_(), 3);
        host.tick(2);
        assertTrue(SafeChunkRegistryAPI.isSafe(level, edge), "tier 99: 98 chunks around its own");
        assertFalse(SafeChunkRegistryAPI.isSafe(level, new ChunkPos(chunk.f_45578_ + 99, chunk.f_45579_)));

        // loaded back from its saved chunk through the type's factory, then broken while lit
        level.unloadChunk(chunk.f_45578_, chunk.f_45579_);
        // The reloaded entity must still know its range of 98, or the edge chunk would stay marked
        // safe after the break below.
        host.tick(1);
        assertTrue(lit(pos));
        Actions.breakBlock(player, pos);
        assertFalse(SafeChunkRegistryAPI.isSafe(level, edge), "the whole range is given back");
    }

    @Test
    void redstoneModeIsKeptWithinItsThreeValues() {
        // Built directly, with no level. setRedstoneMode keeps the value within 0..2, so 7 reads
        // back as 2 and -1 as 0 in container slot 4.
        AbstractPoweredBlockEntity be = new DecontaminatorBlockEntity(new BlockPos(0, 0, 0), ModBlocks.DECONTAMINATOR.get().m_49966_());
        be.setRedstoneMode(7);
        assertEquals(2, be.getContainerData().m_6413_(4));
        be.setRedstoneMode(-1);
        assertEquals(0, be.getContainerData().m_6413_(4));
    }

    @Test
    void savedEnergyAboveCapacityIsCut() {
        // Loading NBT with 25000 stored under machine.energyStored cuts the value down to the
        // 10000 that slot 2 reports.
        DecontaminatorBlockEntity be = new DecontaminatorBlockEntity(new BlockPos(0, 0, 0), ModBlocks.DECONTAMINATOR.get().m_49966_());
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("machine.energyStored", 25000);
        be.m_142466_(nbt);
        assertEquals(10000, be.getContainerData().m_6413_(2));
    }

    @Test
    void tooLittleEnergyKeepsMachinesOff() {
        // 19 is below the 20 that one running tick used in the first test, so in mode 2 the
        // decontaminator stays off and keeps all 19.
        BlockPos pos = place(ModBlocks.DECONTAMINATOR.get(), 400);
        feed(pos, 19);
        NetworkHandler.sendToServer(new C2SSetRedstoneModePacket(pos, 2));
        host.tick(2);
        assertFalse(lit(pos));
        assertEquals(19, energy(pos).getEnergyStored());

        // the smallest box still costs energy, so an empty machine of size 1 takes nothing off
        BlockPos empty = place(ModBlocks.DECONTAMINATOR.get(), 500);
        NetworkHandler.sendToServer(new C2SSetRedstoneModePacket(empty, 2));
        NetworkHandler.sendToServer(new C2SSetDeconSizePacket(empty, 1));
        player.m_6034_(empty.m_123341_() + 0.5, empty.m_123342_() + 1, empty.m_123343_() + 0.5);
        RadiationHelper.setRadiation(player, 12f);
        host.tick(1);
        assertFalse(lit(empty));
        assertTrue(RadiationHelper.getRadiation(player) > 7f, "nothing taken off");

        // A tier-1 absorber with 19 energy and the block beside it also stays off and marks no
        // chunk safe.
        BlockPos absorber = place(ModBlocks.RADIATION_ABSORBER_TIER_1.get(), 600);
        feed(absorber, 19);
        level.m_7731_(absorber.m_7918_(1, 0, 0), Blocks.f_50330_.m_49966_(), 3);
        host.tick(2);
        assertFalse(lit(absorber));
        assertFalse(SafeChunkRegistryAPI.isSafe(level, new ChunkPos(absorber)));
    }

    @Test
    void absorberOfAnUnknownBlockIsRefused() {
        BlockState stone = Blocks.f_50069_.m_49966_();
        // The block entity type's factory throws for a state that is not one of the absorber
        // blocks.
        assertThrows(IllegalStateException.class, () -> ModBlockEntities.RADIATION_ABSORBER.get().m_155264_(new BlockPos(0, 0, 0), stone));
    }
}
