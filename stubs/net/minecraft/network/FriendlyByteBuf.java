// Stand-in for Minecraft's FriendlyByteBuf  (the host; not served by any registry): a growable byte buffer with Netty's and Minecraft's read and write methods, NBT in its binary form.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    /**
     * Reads and writes use separate streams, unlike the game's single Netty buffer: written bytes
     * never become readable, and a buffer made without data has no reader, so reads throw
     * NullPointerException.
     */
    private DataInputStream in;

    public FriendlyByteBuf() {}
    public FriendlyByteBuf(byte[] data) { in = new DataInputStream(new ByteArrayInputStream(data)); }

    public byte[] array() { return bytes.toByteArray(); }
    private interface Write { void run() throws IOException; }
    private interface Read<T> { T run() throws IOException; }
    private FriendlyByteBuf w(Write w) { try { w.run(); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    /**
     * Reading past the end throws IllegalStateException here, while the game's Netty buffer throws
     * IndexOutOfBoundsException.
     */
    private <T> T r(Read<T> r) { try { return r.run(); } catch (IOException e) { throw new IllegalStateException("Read past the end of the packet", e); } }

    public FriendlyByteBuf writeBoolean(boolean v) { return w(() -> out.writeBoolean(v)); }
    public FriendlyByteBuf writeByte(int v) { return w(() -> out.writeByte(v)); }
    public FriendlyByteBuf writeInt(int v) { return w(() -> out.writeInt(v)); }
    public FriendlyByteBuf writeLong(long v) { return w(() -> out.writeLong(v)); }
    public FriendlyByteBuf writeFloat(float v) { return w(() -> out.writeFloat(v)); }
    public FriendlyByteBuf writeDouble(double v) { return w(() -> out.writeDouble(v)); }
    public boolean readBoolean() { return r(in::readBoolean); }
    public byte readByte() { return r(in::readByte); }
    public int readInt() { return r(in::readInt); }
    public long readLong() { return r(in::readLong); }
    public float readFloat() { return r(in::readFloat); }
    public double readDouble() { return r(in::readDouble); }

    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & -128) != 0) { writeByte(v & 127 | 128); v >>>= 7; }
        return writeByte(v);
    }
    public int m_130242_() { // readVarInt
        int v = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            v |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return v;
    }
    public FriendlyByteBuf m_130072_(String s, int max) { // writeUtf
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        m_130130_(b.length);
        return w(() -> out.write(b));
    }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); } // writeUtf
    public String m_130136_(int max) { // readUtf
        // No byte-count check comes before reading, unlike the game, which rejects more than max
        // times three bytes.
        int n = m_130242_();
        String s = new String(r(() -> in.readNBytes(n)), StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public String m_130277_() { return m_130136_(32767); } // readUtf
    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); } // writeUUID
    public UUID m_130259_() { return new UUID(readLong(), readLong()); } // readUUID
    public FriendlyByteBuf m_130079_(CompoundTag tag) { return w(() -> NbtIo.write(tag, out)); } // writeNbt
    public CompoundTag m_130260_() { return r(() -> NbtIo.read(in)); } // readNbt
}
