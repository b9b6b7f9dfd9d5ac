// Stand-in for Forge's SimpleChannel  (part of the host; not served by any registry): encodes each message to bytes and decodes it on the other side of the in-process connection.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted, serverAccepted;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name; this.version = version; this.clientAccepted = clientAccepted; this.serverAccepted = serverAccepted;
    }

    public ResourceLocation name() { return name; }
    public String version() { return version.get(); }
    /** Whether a client announcing this version may join (Forge's handshake). */
    public boolean clientAccepts(String remote) { return clientAccepted.test(remote); }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(type, id, direction); }
    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        new MessageBuilder<>(type, id, null).encoder(encoder).decoder(decoder).consumerMainThread(consumer).add();
    }

    public boolean isRemotePresent(Connection connection) {
        String remote = connection.remoteChannels.get(name);
        return remote != null && serverAccepted.test(remote);
    }

    /** Server to client: encoded, decoded, kept on the connection and handled by the client when it is the local one. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Unlike Forge, which writes the packet to each target player's network connection, this
        // stub encodes and decodes the message in process, stores the copy on the connection and
        // runs the handler at once, and only for the local client's connection.
        for (ServerPlayer player : target.players()) {
            if (player.f_8906_ == null) continue;
            Connection connection = player.f_8906_.f_9742_;
            M copy = transfer(message);
            connection.received.add(copy);
            ClientPacketListener client = Minecraft.m_91087_().m_91403_();
            if (client != null && client.m_104910_() == connection) handle(copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    /** Client to server: handled on the server as the client's player. */
    public <M> void sendToServer(M message) {
        ClientPacketListener client = Minecraft.m_91087_().m_91403_();
        if (client == null) throw new IllegalStateException("Not connected to a server");
        handle(transfer(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, client.serverPlayer()));
    }

    @SuppressWarnings("unchecked")
    private <M> M transfer(M message) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.m_130130_(m.id);
        m.encoder.accept(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.array());
        return ((Message<M>) byId.get(in.m_130242_())).decoder.apply(in);
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(M message, NetworkEvent.Context context) { ((Message<M>) byClass.get(message.getClass())).consumer.accept(message, () -> context); }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder = (m, b) -> {};
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) { this.type = type; this.id = id; this.direction = direction; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) { encoder = value; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) { decoder = value; return this; }
        /**
         * Both consumer setters store the handler alike here; in Forge, consumerMainThread also
         * schedules the handler on the main thread and marks the packet handled, which this stub
         * leaves out.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> value) { consumer = value; return this; }
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> value) { consumer = value; return this; }
        public void add() {
            if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
            Message<M> m = new Message<>(id, direction, encoder, decoder, consumer);
            byClass.put(type, m);
            byId.put(id, m);
        }
    }
}
