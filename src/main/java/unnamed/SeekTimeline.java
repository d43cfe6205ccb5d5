/*
 * Maps time positions to cue indexes and back, and returns the cues in effect at a given time.
 */
package unnamed;

import java.util.List;

/**
 * Cues at indexed positions in time.
 */
public interface SeekTimeline {

    /**
     * The index of the first position after {@code positionUs}.
     */
    int getIndex(long positionUs);

    long getPosition(int index);

    List<Cue> getCues(long positionUs);

    int getCount();
}
