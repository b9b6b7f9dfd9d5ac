// Stand-in for Minecraft's FriendlyByteBuf (the host; not served by any registry): bytes written, then read back in order.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writer, reader;

    private void put(int b) { if (writer == bytes.length) bytes = Arrays.copyOf(bytes, writer * 2); bytes[writer++] = (byte) b; }
    private int get() { if (reader >= writer) throw new IndexOutOfBoundsException("readerIndex(" + reader + ") exceeds writerIndex(" + writer + ")"); return bytes[reader++] & 0xFF; }
    private void putLong(long v) { for (int i = 7; i >= 0; i--) put((int) (v >>> (i * 8))); }
    private long getLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | get(); return v; }
    private void putVarInt(int v) { while ((v & ~0x7F) != 0) { put(v & 0x7F | 0x80); v >>>= 7; } put(v); }
    private int getVarInt() { int v = 0, shift = 0, b; do { b = get(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0); return v; }

    public int readableBytes() { return writer - reader; }
    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0); return this; } // Netty ByteBuf
    public boolean readBoolean() { return get() != 0; } // Netty ByteBuf
    public FriendlyByteBuf m_130077_(UUID id) { putLong(id.getMostSignificantBits()); putLong(id.getLeastSignificantBits()); return this; } // writeUUID
    public UUID m_130259_() { return new UUID(getLong(), getLong()); } // readUUID
    public FriendlyByteBuf m_130072_(String s, int maxLength) { // writeUtf
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        putVarInt(utf.length);
        for (byte b : utf) put(b);
        return this;
    }
    public String m_130136_(int maxLength) { // readUtf
        int length = getVarInt();
        if (length > maxLength * 4) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 4 + ")");
        byte[] utf = new byte[length];
        for (int i = 0; i < length; i++) utf[i] = (byte) get();
        String s = new String(utf, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
