/*
 * Shifts a wrapped SeekTimeline in time. Positions passed in have offsetUs subtracted before the
 * delegate sees them, and positions it returns get offsetUs added back. initialize must run before
 * any query, and after reset every query throws until it runs again.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/** A base implementation for a SeekTimeline that wraps a delegate with an offset. */
public abstract class OffsetTimeline extends TimelineBase implements SeekTimeline {

    public long offsetUs;
    public SeekTimeline delegate;

    @Override
    public int getIndex(long positionUs) {
        Objects.requireNonNull(delegate);
        return delegate.getIndex(positionUs - offsetUs);
    }

    @Override
    public long getPosition(int index) {
        Objects.requireNonNull(delegate);
        return offsetUs + delegate.getPosition(index);
    }

    @Override
    public List<Cue> getCues(long positionUs) {
        Objects.requireNonNull(delegate);
        return delegate.getCues(positionUs - offsetUs);
    }

    @Override
    public int getCount() {
        Objects.requireNonNull(delegate);
        return delegate.getCount();
    }

    public void reset() {
        flags = 0;
        delegate = null;
    }

    public void initialize(long durationUs, SeekTimeline delegate, long offsetUs) {
        this.timeUs = durationUs;
        this.delegate = delegate;
        // Long.MAX_VALUE means use the duration as the offset, so duration 5000 gives offset 5000.
        this.offsetUs = offsetUs == Long.MAX_VALUE ? durationUs : offsetUs;
    }
}
