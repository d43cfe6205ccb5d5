/*
 * An immutable set of track properties, built through the mutable Builder: set its public fields,
 * then build copies them into final fields.
 */
package unnamed;

/**
 * The format of a track.
 */
public final class TrackFormat {
    public final String id;
    public final String sampleMimeType;
    public final int averageBitrate;
    public final int channelCount;
    public final int sampleRate;
    public final byte[] drmInitData;
    public final String language;

    public TrackFormat(Builder builder) {
        id = builder.id;
        sampleMimeType = builder.sampleMimeType;
        averageBitrate = builder.averageBitrate;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        // The array is shared, not copied, so later writes to it show in the format.
        drmInitData = builder.drmInitData;
        language = builder.language;
    }

    public static final class Builder {
        public String id;
        public String sampleMimeType;
        /**
         * A numeric field the builder was never given keeps -1, which tells it apart from a real
         * zero.
         */
        public int averageBitrate = -1;
        public int channelCount = -1;
        public int sampleRate = -1;
        public byte[] drmInitData;
        public String language;

        public TrackFormat build() {
            return new TrackFormat(this);
        }
    }
}
