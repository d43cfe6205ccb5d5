/*
 * The read position is a byte index plus a bit index from 0 to 7 within that byte. It is checked
 * against byteLimit after every move.
 */
package unnamed;

/**
 * Reads bits, most significant first, from the array it is given (not a copy: writes to
 * {@link #data} are seen by later reads).
 */
public final class BitArray {
    public byte[] data;
    public int byteOffset;
    public int bitOffset;
    public int byteLimit;

    public BitArray(byte[] data) {
        this.data = data;
        this.byteLimit = data.length;
    }

    public int bitsLeft() {
        // Example: byteLimit 4, byteOffset 1 and bitOffset 3 give 3 * 8 - 3 = 21.
        return (byteLimit - byteOffset) * 8 - bitOffset;
    }

    public void skipBits(int numBits) {
        int bits = bitOffset + numBits;
        // Whole bytes carry over: bitOffset 6 plus 5 bits is 11, so the position moves one byte
        // forward and bitOffset becomes 3.
        byteOffset += bits / 8;
        bitOffset = bits % 8;
        assertValidOffset();
    }

    /**
     * Reads up to 32 bits as an int.
     */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            // readBits(3) at the start of 0xA0 (1010 0000) gives binary 101, which is 5.
            value = (value << 1) | ((data[byteOffset] >> (7 - bitOffset)) & 1);
            skipBits(1);
        }
        return value;
    }

    public void assertValidOffset() {
        if (byteOffset < 0 || byteOffset > byteLimit
                || (byteOffset == byteLimit && bitOffset != 0)) {
            throw new IllegalStateException("Offset past the limit " + byteLimit);
        }
    }
}
