/*
 * Sink side of the sample path: a writer hands over the track format, each sample's bytes from a
 * ParsableBytes buffer, and each sample's time, flags, size, offset and crypto data.
 */
package unnamed;

/**
 * Receives a track's format, sample bytes and sample metadata.
 */
public interface SampleOutput {

    void setFormat(TrackFormat format);

    /**
     * Reads {@code length} bytes of the sample from {@code data}, moving its position past them.
     */
    void sampleData(ParsableBytes data, int length);

    void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] cryptoData);
}
