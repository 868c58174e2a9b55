// Stand-in for Minecraft 1.21.1, not the real game: the byte buffer that carries a menu's extra
// data from the server to the client. Values are read back in the order they were written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable;
    private int readIndex;

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * Packed into one long as the game does: 26 bits of x, 26 of z, 12 of y.
     */
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) {
        long packed = ((long) pos.getX() & 0x3FFFFFFL) << 38 | ((long) pos.getZ() & 0x3FFFFFFL) << 12 | (pos.getY() & 0xFFFL);
        for (int shift = 56; shift >= 0; shift -= 8) {
            written.write((int) (packed >>> shift));
        }
        return this;
    }

    public BlockPos readBlockPos() {
        long packed = 0L;
        for (int i = 0; i < 8; i++) {
            packed = packed << 8 | (readByte() & 0xFF);
        }
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    private byte readByte() {
        if (readable == null) readable = written.toByteArray();
        if (readIndex >= readable.length) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return readable[readIndex++];
    }
}
