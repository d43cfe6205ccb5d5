/*
 * createTracks receives the TrackSink and the shared IdGenerator that numbers its outputs; the
 * other calls frame each packet's data.
 */
package unnamed;

/**
 * Reads one elementary stream out of packets and writes its samples to a track.
 */
public interface StreamReader {

    void seek();

    void createTracks(TrackSink extractorOutput, PayloadReader.IdGenerator generator);

    void packetStarted(long pesTimeUs, int flags);

    void consume(ParsableBytes data);

    void packetFinished();
}
