package unnamed;

/**
 * Tables of the DTS core frame header. -1 marks an invalid code.
 */
public final class DtsTables {

    /**
     * Channel count by AMODE.
     */
    public static final int[] CHANNEL_COUNTS = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};

    /**
     * Sample rate in Hz by SFREQ.
     */
    public static final int[] SAMPLE_RATES = {
            -1, 8000, 16000, 32000, -1, -1, 11025, 22050,
            44100, -1, -1, 12000, 24000, 48000, -1, -1};

    /**
     * Twice the bitrate in kbit/s by RATE (twice, so 1411.2 fits as 2823).
     */
    public static final int[] TWICE_BITRATES_KBPS = {
            64, 112, 128, 192, 224, 256, 384, 448, 512, 640, 768, 896, 1024, 1152, 1280, 1536,
            1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944, 3072, 3840, 4096, 6144, 7680};
}
