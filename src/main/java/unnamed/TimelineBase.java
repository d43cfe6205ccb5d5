/*
 * Public mutable fields that subclasses inherit and callers set directly.
 */
package unnamed;

/**
 * Flags and a time shared by timelines.
 */
public abstract class TimelineBase {
    public int flags;
    public long timeUs;
}
