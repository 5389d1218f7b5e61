// Stand-in for the host (Forge): picks the players a server message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Only PLAYER, ALL, DIMENSION and NEAR exist here; Forge also has server, entity-tracking,
 * chunk-tracking and connection-list targets.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((s, p) -> List.of(p.get()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((s, p) -> players(s), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((s, p) -> inLevel(s, p.get()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((s, p) -> {
        TargetPoint t = p.get();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer pl : inLevel(s, t.dim)) {
            double dx = pl.m_20185_() - t.x, dy = pl.m_20186_() - t.y, dz = pl.m_20189_() - t.z;
            if (dx * dx + dy * dy + dz * dz < t.r2 * t.r2) out.add(pl);
        }
        return out;
    }, NetworkDirection.PLAY_TO_CLIENT);

    private final BiFunction<MinecraftServer, Supplier<T>, List<ServerPlayer>> targets;
    private final NetworkDirection direction;

    private PacketDistributor(BiFunction<MinecraftServer, Supplier<T>, List<ServerPlayer>> targets, NetworkDirection direction) {
        this.targets = targets;
        this.direction = direction;
    }

    private static List<ServerPlayer> players(MinecraftServer server) {
        return server == null ? new ArrayList<>() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> inLevel(MinecraftServer server, ResourceKey<Level> dim) {
        List<ServerPlayer> out = players(server);
        out.removeIf(pl -> pl.m_9236_().m_46472_() != dim);
        return out;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(ServerLifecycleHooks.getCurrentServer(), input), direction);
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public static final class TargetPoint {
        private final double x, y, z, r2;
        private final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        /**
         * The recipients are worked out again on each call; Forge's PacketTarget has no such list
         * and sends the packet itself.
         */
        public List<ServerPlayer> players() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
