/*
 * Holds one piece of text, fixed at construction.
 */
package unnamed;

/**
 * A piece of text shown at a time.
 */
public final class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
