// Stand-in for the host (Forge): message channel; each message is encoded, decoded and handled on the other side at once.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Host;

public class SimpleChannel {
    private record Registration<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    /** A message as sent: its direction, the receiving player for messages to clients (else the sender), the message. */
    public record Sent(NetworkDirection direction, ServerPlayer player, Object message) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    public final List<Sent> sent = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        for (Registration<?> r : byClass.values()) {
            if (r.id == index) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        }
        byClass.put(messageType, new Registration<>(index, encoder, decoder, messageConsumer, networkDirection));
    }

    public <M> void sendToServer(M message) {
        Host host = Host.current();
        ServerPlayer sender = host == null ? null : host.player();
        sent.add(new Sent(NetworkDirection.PLAY_TO_SERVER, sender, message));
        if (sender != null) deliver(NetworkDirection.PLAY_TO_SERVER, sender, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        Host host = Host.current();
        for (ServerPlayer player : target.players()) {
            sent.add(new Sent(NetworkDirection.PLAY_TO_CLIENT, player, message));
            // The one client in this JVM belongs to the host's player.
            if (host != null && player == host.player()) deliver(NetworkDirection.PLAY_TO_CLIENT, null, message);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(NetworkDirection direction, ServerPlayer sender, M message) {
        Registration<M> reg = (Registration<M>) byClass.get(message.getClass());
        if (reg == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (reg.direction.isPresent() && reg.direction.get() != direction)
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " is registered for " + reg.direction.get() + " but sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        reg.encoder.accept(message, buf);
        M decoded = reg.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the sending thread, while Forge calls it later on the
        // receiving side's network thread.
        reg.handler.accept(decoded, () -> context);
    }

    /** The index a message type was registered under, -1 if none (tests). */
    public int idOf(Class<?> type) {
        Registration<?> r = byClass.get(type);
        return r == null ? -1 : r.id;
    }

    /** Messages of one type sent so far (tests). */
    public <M> List<M> sentOf(Class<M> type) {
        List<M> out = new ArrayList<>();
        for (Sent s : sent) {
            if (type.isInstance(s.message)) out.add(type.cast(s.message));
        }
        return out;
    }
}
