/*
 * setPosition accepts any value. Reading at or past the end throws an
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

/**
 * A byte array read from a position up to its end.
 */
public final class ParsableBytes {
    public byte[] data;
    public int position;

    public ParsableBytes(byte[] data) {
        this.data = data;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int readUnsignedByte() {
        // Masking with 255 turns the signed byte -1 into 255.
        return data[position++] & 255;
    }
}
