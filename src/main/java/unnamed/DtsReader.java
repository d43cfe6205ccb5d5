/*
 * Turns a DTS byte stream that arrives in arbitrary chunks into timed samples on a SampleOutput.
 * consume runs a three-state machine held in state: 0 scans for a sync word, 1 gathers an 18-byte
 * header, and 2 copies the rest of the frame before returning to 0. The first header builds the
 * track format once, and every header sets frameSize and frameDurationUs, which drive the copying
 * and the timestamp advance. createTracks must run before consume, packetStarted feeds timestamps
 * in, and seek drops all partial parsing so the next bytes are scanned for sync afresh.
 */
package unnamed;

import java.util.Arrays;

/**
 * Parses a continuous DTS byte stream and extracts individual frames.
 */
public final class DtsReader implements StreamReader {
    /**
     * Set by createTracks and copied into the format's id when the first header is parsed.
     */
    public String formatId;
    public final String language;
    /**
     * Start time of the next frame; the value -9223372036854775807L marks it unknown, and while it
     * holds, frames are copied without metadata and the time doesn't advance.
     */
    public long timeUs;
    /**
     * Null until createTracks runs; consume checks it first.
     */
    public SampleOutput output;
    /**
     * 0 means searching for sync, 1 means filling headerBuffer and 2 means copying the frame body;
     * any other value makes consume throw.
     */
    public int state = 0;
    /**
     * Holds the 4 sync bytes plus the rest of the header, and is passed whole to the output as the
     * start of each frame.
     */
    public final ParsableBytes headerBuffer = new ParsableBytes(new byte[18]);
    /**
     * Bytes of the current frame taken so far, header included: 4 right after sync, 18 once the
     * header is full, and frameSize at the end of the frame.
     */
    public int bytesRead;
    /**
     * Last four bytes seen while scanning, shifted in from the right; kept across calls so a sync
     * word split between chunks is still found, and cleared after each match.
     */
    public int syncBytes;

    /**
     * Built from the first header only; later headers never replace it, and its sampleRate is used
     * for every frame's duration.
     */
    public TrackFormat format;

    /**
     * Duration of the current frame, added to timeUs after each emitted sample.
     */
    public long frameDurationUs;

    public DtsReader(String language) {
        timeUs = -9223372036854775807L;
        this.language = language;
    }

    @Override
    public void seek() {
        // Drops any half-read header or frame and forgets the time, so samples resume only after a
        // new sync word and a new packet timestamp.
        state = 0;
        bytesRead = 0;
        syncBytes = 0;
        timeUs = -9223372036854775807L;
    }

    @Override
    public void packetFinished() {
    }

    @Override
    public void createTracks(TrackSink extractorOutput, PayloadReader.IdGenerator generator) {
        // generateNewId has to run before the ids are read from the generator.
        generator.generateNewId();
        formatId = generator.getFormatId();
        output = extractorOutput.track(generator.getTrackId(), 1);
    }

    @Override
    public void packetStarted(long pesTimeUs, int flags) {
        // An unset packet time leaves the running timeUs alone, so frames keep extending the
        // previous timestamp; flags are ignored.
        if (pesTimeUs != -9223372036854775807L) {
            timeUs = pesTimeUs;
        }
    }

    @Override
    public void consume(ParsableBytes data) {
        // Fails when createTracks hasn't run.
        Checks.checkNotNull(output);
        // Each pass handles one state, which either finishes its part and switches state or uses
        // up the remaining input, so partial headers and frames carry over to the next call.
        while (data.bytesLeft() > 0) {
            int currentState = state;
            if (currentState != 0) {
                if (currentState != 1) {
                    if (currentState == 2) {
                        // frameSize counts the 18 header bytes already sent, so only the remainder
                        // is copied; e.g. frameSize 1024 with bytesRead 18 leaves 1006 bytes.
                        int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
                        output.sampleData(data, bytesToRead);
                        int bytesRead = this.bytesRead + bytesToRead;
                        this.bytesRead = bytesRead;
                        if (bytesRead == frameSize) {
                            long sampleTimeUs = timeUs;
                            if (sampleTimeUs != -9223372036854775807L) {
                                // Declares the whole frame as one sample of frameSize bytes,
                                // stamped with the frame's start time.
                                output.sampleMetadata(sampleTimeUs, 1, frameSize, 0, null);
                                timeUs += frameDurationUs;
                            }
                            // bytesRead isn't cleared here; the next sync match sets it to 4.
                            state = 0;
                        }
                    } else {
                        // Reached only if state holds a value other than 0, 1 or 2.
                        throw new IllegalStateException();
                    }
                } else {
                    byte[] headerData = headerBuffer.data;
                    // Copies straight from the source array and advances its position by hand,
                    // taking at most what is needed to reach 18 bytes.
                    int bytesToRead = Math.min(data.bytesLeft(), 18 - bytesRead);
                    System.arraycopy(data.data, data.position, headerData, bytesRead, bytesToRead);
                    data.position += bytesToRead;
                    int bytesRead2 = this.bytesRead + bytesToRead;
                    this.bytesRead = bytesRead2;
                    if (bytesRead2 == 18) {
                        byte[] frameBytes = headerBuffer.data;
                        // The format is parsed only from the first header seen.
                        if (format == null) {
                            String trackFormatId = formatId;
                            String trackLanguage = language;
                            BitArray scratchBits;
                            // With first byte 127 the header bits are read in place, with no
                            // conversion.
                            if (frameBytes[0] == 127) {
                                scratchBits = new BitArray(frameBytes);
                            } else {
                                // Other layouts are normalised on a copy, so headerBuffer keeps
                                // the bytes as received, and those raw bytes are what the output
                                // gets.
                                byte[] frameBytesBE = Arrays.copyOf(frameBytes, frameBytes.length);
                                // For first bytes -2 and -1 each byte pair is swapped; the header
                                // length of 18 is even, so no byte is left unpaired.
                                if (frameBytesBE[0] == -2 || frameBytesBE[0] == -1) {
                                    for (int i = 0; i < frameBytesBE.length - 1; i += 2) {
                                        byte tmp = frameBytesBE[i];
                                        frameBytesBE[i] = frameBytesBE[i + 1];
                                        frameBytesBE[i + 1] = tmp;
                                    }
                                }
                                BitArray frameBits = new BitArray(frameBytesBE);
                                // When the normalised copy starts with 31, each 16-bit word
                                // carries 14 data bits.
                                if (frameBytesBE[0] == 31) {
                                    // Repack 14-bit words into a contiguous bit stream.
                                    BitArray armBits = new BitArray(frameBytesBE);
                                    // armBits reads and frameBits writes the same array; the
                                    // writer advances 14 bits for every 16 read, so it never
                                    // overtakes unread input, and a final word shorter than 16
                                    // bits is dropped.
                                    while (armBits.bitsLeft() >= 16) {
                                        armBits.skipBits(2);
                                        int fullSample = armBits.readBits(14);
                                        int fullSample16 = fullSample & 16383;
                                        // Fill what is left of the destination's current byte
                                        // first, at most 14 bits; e.g. at bitOffset 3 that is 5
                                        // bits with shiftDistance 0.
                                        int bitsToWriteInDestCurrentByte = Math.min(8 - frameBits.bitOffset, 14);
                                        int remainingBitsInDestCurrentByte = 8 - frameBits.bitOffset;
                                        int shiftDistance = remainingBitsInDestCurrentByte - bitsToWriteInDestCurrentByte;
                                        // Clear the target bits, then OR in the top
                                        // bitsToWriteInDestCurrentByte bits of the sample.
                                        frameBits.data[frameBits.byteOffset] = (byte) (frameBits.data[frameBits.byteOffset] & (~(((1 << bitsToWriteInDestCurrentByte) - 1) << shiftDistance)));
                                        byte[] destBytes = frameBits.data;
                                        int destOffset = frameBits.byteOffset;
                                        destBytes[destOffset] = (byte) ((fullSample16 >>> (14 - bitsToWriteInDestCurrentByte)) << shiftDistance | destBytes[destOffset]);
                                        int destByteOffset = frameBits.byteOffset + 1;
                                        int instructionRemainingBits = 14 - bitsToWriteInDestCurrentByte;
                                        // Writes whole middle bytes; with 14 bits it runs at most
                                        // once, e.g. 14 - 5 = 9 leaves one full byte and one tail
                                        // bit.
                                        while (instructionRemainingBits > 8) {
                                            byte[] loopBytes = frameBits.data;
                                            instructionRemainingBits -= 8;
                                            loopBytes[destByteOffset] = (byte) (fullSample16 >>> instructionRemainingBits);
                                            destByteOffset++;
                                        }
                                        // The remaining bits go at the top of the next byte while
                                        // its low destByteShift bits are kept; e.g. 1 tail bit
                                        // gives a shift of 7.
                                        int destByteShift = 8 - instructionRemainingBits;
                                        frameBits.data[destByteOffset] = (byte) (frameBits.data[destByteOffset] & ((1 << destByteShift) - 1));
                                        byte[] tailBytes = frameBits.data;
                                        tailBytes[destByteOffset] = (byte) (((fullSample16 & ((1 << instructionRemainingBits) - 1)) << destByteShift) | tailBytes[destByteOffset]);
                                        frameBits.skipBits(14);
                                        frameBits.assertValidOffset();
                                    }
                                }
                                // Rewind the writer to the start of the repacked or swapped copy
                                // so the fields are read from bit 0.
                                frameBits.data = frameBytesBE;
                                frameBits.byteOffset = 0;
                                frameBits.bitOffset = 0;
                                frameBits.byteLimit = frameBytesBE.length;
                                scratchBits = frameBits;
                            }
                            // The fields sit at fixed bit positions after the first 60 bits;
                            // channel count and sample rate are table lookups by header index.
                            scratchBits.skipBits(60);
                            int channelIndex = scratchBits.readBits(6);
                            int audioChannels = DtsTables.CHANNEL_COUNTS[channelIndex];
                            int sampleRateIndex = scratchBits.readBits(4);
                            int sampleRate = DtsTables.SAMPLE_RATES[sampleRateIndex];
                            int bitrateIndex = scratchBits.readBits(5);
                            // The table holds doubled kbps values and an index beyond it yields
                            // -1; e.g. an entry of 64 gives 64 * 1000 / 2 = 32000.
                            int bitrate = bitrateIndex >= DtsTables.TWICE_BITRATES_KBPS.length ? -1 : (DtsTables.TWICE_BITRATES_KBPS[bitrateIndex] * 1000) / 2;
                            scratchBits.skipBits(10);
                            int lfeIndex = scratchBits.readBits(2);
                            // Any nonzero 2-bit value adds one channel to the table count, e.g. 5
                            // becomes 6.
                            if (lfeIndex > 0) {
                                audioChannels++;
                            }
                            TrackFormat.Builder formatBuilder = new TrackFormat.Builder();
                            formatBuilder.id = trackFormatId;
                            formatBuilder.sampleMimeType = "audio/vnd.dts";
                            formatBuilder.averageBitrate = bitrate;
                            formatBuilder.channelCount = audioChannels;
                            formatBuilder.sampleRate = sampleRate;
                            formatBuilder.drmInitData = null;
                            formatBuilder.language = trackLanguage;
                            format = formatBuilder.build();
                            output.setFormat(format);
                        }
                        // Frame size and block count come from the raw header bytes, not the
                        // normalised copy, so each first-byte layout picks its own byte positions
                        // and masks.
                        boolean is14Bit = false;
                        int frameSize;
                        if (frameBytes[0] != -2) {
                            if (frameBytes[0] != -1) {
                                if (frameBytes[0] != 31) {
                                    // A 14-bit field split across three bytes, plus one; e.g. a
                                    // field value of 1023 gives frameSize 1024.
                                    frameSize = 1 + (((frameBytes[6] & 255) << 4) | ((frameBytes[7] & 240) >> 4) | ((frameBytes[5] & 3) << 12));
                                    is14Bit = false;
                                } else {
                                    frameSize = 1 + (((frameBytes[7] & 255) << 4) | ((frameBytes[8] & 60) >> 2) | ((frameBytes[6] & 3) << 12));
                                    is14Bit = true;
                                }
                            } else {
                                frameSize = 1 + (((frameBytes[6] & 255) << 4) | ((frameBytes[9] & 60) >> 2) | ((frameBytes[7] & 3) << 12));
                                is14Bit = true;
                            }
                        } else {
                            frameSize = 1 + (((frameBytes[7] & 255) << 4) | ((frameBytes[6] & 240) >> 4) | ((frameBytes[4] & 3) << 12));
                            is14Bit = false;
                        }
                        if (is14Bit) {
                            // These layouts store 14 data bits per 16, so the size is scaled up: a
                            // field of 895 gives 896, then 896 * 16 / 14 = 1024.
                            frameSize = (frameSize * 16) / 14;
                        }
                        this.frameSize = frameSize;
                        int blocksMinusOne;
                        if (frameBytes[0] != -2) {
                            if (frameBytes[0] != -1) {
                                if (frameBytes[0] != 31) {
                                    blocksMinusOne = ((frameBytes[4] & 1) << 6) | ((frameBytes[5] & 252) >> 2);
                                } else {
                                    blocksMinusOne = ((frameBytes[5] & 7) << 4) | ((frameBytes[6] & 60) >> 2);
                                }
                            } else {
                                blocksMinusOne = ((frameBytes[4] & 7) << 4) | ((frameBytes[7] & 60) >> 2);
                            }
                        } else {
                            blocksMinusOne = ((frameBytes[5] & 1) << 6) | ((frameBytes[4] & 252) >> 2);
                        }
                        // Each block is 32 samples, so blocksMinusOne 15 gives 512.
                        int sampleCount = (blocksMinusOne + 1) * 32;
                        // Uses the first header's sample rate and truncates to whole microseconds:
                        // 512 samples at 48000 Hz give 10666.
                        frameDurationUs = (int) ((sampleCount * 1000000L) / this.format.sampleRate);
                        // The 18 raw header bytes are written as the start of the sample, before
                        // the payload copied in state 2.
                        headerBuffer.setPosition(0);
                        output.sampleData(headerBuffer, 18);
                        state = 2;
                    }
                }
            } else {
                boolean foundSyncWord = false;
                while (true) {
                    if (data.bytesLeft() > 0) {
                        // Shifts in one byte at a time so the sync word is caught at any byte
                        // alignment; the int keeps only the last four bytes.
                        syncBytes <<= 8;
                        syncBytes |= data.readUnsignedByte();
                        // There are four accepted patterns, and the scan stops at the first match
                        // so no byte after the sync word is consumed here.
                        if (syncBytes == 2147385345 || syncBytes == -25230976 || syncBytes == 536864768 || syncBytes == -14745368) {
                            foundSyncWord = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (foundSyncWord) {
                    state = 1;
                    // Rebuild the sync word's four bytes in arrival order as the start of the
                    // header.
                    headerBuffer.data[0] = (byte) ((syncBytes >> 24) & 255);
                    headerBuffer.data[1] = (byte) ((syncBytes >> 16) & 255);
                    headerBuffer.data[2] = (byte) ((syncBytes >> 8) & 255);
                    headerBuffer.data[3] = (byte) (syncBytes & 255);
                    // The header is now 4 bytes in; syncBytes is cleared so leftover bits can't
                    // match again.
                    bytesRead = 4;
                    syncBytes = 0;
                }
            }
        }
    }
    /**
     * Total bytes of the current frame including the 18-byte header; set in state 1 and used by
     * state 2.
     */
    public int frameSize;
}
