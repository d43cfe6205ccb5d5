/*
 * Builds a DTS core frame bit by bit and feeds DtsReader two copies of it in four byte layouts:
 * 16-bit big-endian, byte-swapped, 14-bit packed and swapped 14-bit. A Recorder acts as both track
 * sink and sample output and records formats, sample metadata and payload bytes. The test checks
 * that the format is set once and that each frame becomes one key sample with the right time.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DtsReaderTest {

    /**
     * Returns itself for every track, so everything the reader outputs lands in these three lists.
     * sampleData moves data.position past the bytes it copied.
     */
    static class Recorder implements TrackSink, SampleOutput {
        final List<TrackFormat> formats = new ArrayList<>();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final List<long[]> samples = new ArrayList<>();

        @Override public SampleOutput track(int id, int type) { return this; }
        @Override public void setFormat(TrackFormat format) { formats.add(format); }
        @Override public void sampleData(ParsableBytes data, int length) {
            bytes.write(data.data, data.position, length);
            data.position += length;
        }
        @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] cryptoData) {
            samples.add(new long[] {timeUs, flags, size});
        }
    }

    /** A 16-bit big-endian core frame: 16 blocks of 32 samples, AMODE 9 (5 channels) + LFE, 48 kHz, RATE 15. */
    static byte[] frame(int size) {
        byte[] f = new byte[size];
        // Each pair is a value and its bit width, written most significant bit first. The first is
        // the 32-bit sync word. size - 1 fills the 14-bit frame-size field, so frame(112) declares
        // a frame of 112 bytes.
        long[][] fields = {{0x7FFE8001L, 32}, {1, 1}, {31, 5}, {0, 1}, {15, 7}, {size - 1, 14},
                {9, 6}, {13, 4}, {15, 5}, {0, 10}, {1, 2}};
        // bit counts across the whole frame, and bit 0 is the top bit of byte 0, hence 0x80 >>
        // (bit % 8).
        int bit = 0;
        for (long[] field : fields) {
            for (int i = (int) field[1] - 1; i >= 0; i--, bit++) {
                if ((field[0] >> i & 1) != 0) f[bit / 8] |= 0x80 >> (bit % 8);
            }
        }
        return f;
    }

    static byte[] swap(byte[] f) {
        byte[] out = new byte[f.length];
        for (int i = 0; i < f.length; i += 2) {
            out[i] = f[i + 1];
            out[i + 1] = f[i];
        }
        return out;
    }

    /** 14 bits in each 16-bit word, sign-extended. */
    static byte[] to14(byte[] f) {
        BitArray bits = new BitArray(f);
        // Every 14 source bits become one 16-bit word. 112 bytes are 896 bits, which give 64
        // words, or 128 bytes.
        byte[] out = new byte[f.length * 8 / 14 * 2];
        for (int i = 0; i < out.length; i += 2) {
            int word = bits.readBits(14);
            // Bit 13 is the sign of a 14-bit value, and setting bits 14 and 15 when it is on
            // sign-extends the value, so 0x2000 becomes 0xE000.
            word |= (word & 0x2000) != 0 ? 0xC000 : 0;
            out[i] = (byte) (word >> 8);
            out[i + 1] = (byte) word;
        }
        return out;
    }

    @Test
    public void readsTheFormatOnceAndOneKeySamplePerFrameInEachForm() {
        byte[] be = frame(112);
        // 512 samples per frame at 48 kHz gives 512000000 / 48000 = 10666 µs after integer
        // division.
        long frameDurationUs = 512 * 1000000L / 48000;
        for (byte[] f : new byte[][] {be, swap(be), to14(be), swap(to14(be))}) {
            // Three leading bytes that are not a sync word come before the two frame copies. The
            // reader must skip them, and the payload check below leaves them out.
            byte[] stream = new byte[3 + 2 * f.length];
            stream[1] = 7;
            System.arraycopy(f, 0, stream, 3, f.length);
            System.arraycopy(f, 0, stream, 3 + f.length, f.length);
            Recorder out = new Recorder();
            DtsReader reader = new DtsReader("en");
            reader.createTracks(out, new PayloadReader.IdGenerator());
            reader.packetStarted(1000, 0);
            // Splitting after 12 bytes cuts the first frame's header across two consume calls, so
            // the reader has to carry a partial header over to the next call.
            reader.consume(new ParsableBytes(Arrays.copyOfRange(stream, 0, 12)));
            reader.consume(new ParsableBytes(Arrays.copyOfRange(stream, 12, stream.length)));

            assertEquals(1, out.formats.size());
            TrackFormat format = out.formats.get(0);
            assertEquals("audio/vnd.dts", format.sampleMimeType);
            assertEquals("0", format.id);
            assertEquals("en", format.language);
            assertEquals(6, format.channelCount);
            assertEquals(48000, format.sampleRate);
            assertEquals(768000, format.averageBitrate);
            assertEquals(2, out.samples.size());
            // Flag 1 marks a key sample. Each sample is one whole frame, and the second one is
            // timed one frame duration after the packet time.
            assertArrayEquals(new long[] {1000, 1, f.length}, out.samples.get(0));
            assertArrayEquals(new long[] {1000 + frameDurationUs, 1, f.length}, out.samples.get(1));
            assertArrayEquals(Arrays.copyOfRange(stream, 3, stream.length), out.bytes.toByteArray());
        }
    }
}
