/*
 * Checks that OffsetTimeline shifts a delegate SeekTimeline's positions by an offset and maps
 * queries back before delegating. It uses a fake delegate with three entries 100 µs apart. A
 * second initialize with Long.MAX_VALUE shows that this value makes timeUs serve as the offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OffsetTimelineTest {

    /** Positions 0, 100, 200 with one cue at 100. */
    private static final Cue CUE = new Cue("hi");
    private static final SeekTimeline DELEGATE = new SeekTimeline() {
        @Override public int getIndex(long positionUs) { return (int) Math.min(3, positionUs / 100 + 1); }
        @Override public long getPosition(int index) { return index * 100L; }
        @Override public List<Cue> getCues(long positionUs) {
            return positionUs >= 100 && positionUs < 200 ? Collections.singletonList(CUE) : Collections.emptyList();
        }
        @Override public int getCount() { return 3; }
    };

    @Test
    public void shiftsTheDelegatesTimesByTheOffset() {
        OffsetTimeline timeline = new OffsetTimeline() { };
        timeline.initialize(5000, DELEGATE, 1000);

        assertEquals(5000, timeline.timeUs);
        assertEquals(3, timeline.getCount());
        assertEquals(1100, timeline.getPosition(1));
        // 1150 - 1000 = 150 in delegate time, and 150 / 100 + 1 = 2.
        assertEquals(2, timeline.getIndex(1150));
        assertSame(CUE, timeline.getCues(1150).get(0));
        // 150 maps to -850 for the delegate, outside its 100 to 200 cue window, so there are no
        // cues.
        assertEquals(0, timeline.getCues(150).size());

        timeline.initialize(5000, DELEGATE, Long.MAX_VALUE);
        assertEquals(5200, timeline.getPosition(2));
        // With timeUs 5000 as the offset, 5000 maps to 0 and 0 / 100 + 1 = 1.
        assertEquals(1, timeline.getIndex(5000));
    }
}
