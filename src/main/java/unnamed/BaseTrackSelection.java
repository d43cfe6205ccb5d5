/*
 * Holds a group, the chosen track indices and a type, and leaves the current choice to subclasses.
 */
package unnamed;

/** A selection of tracks of one {@link TrackGroup}. */
public abstract class BaseTrackSelection {

  public final TrackGroup group;
  /** The indices of the selected tracks in the group. */
  public final int[] tracks;
  public final int type;

  public BaseTrackSelection(TrackGroup group, int[] tracks, int type) {
    this.group = group;
    // The array is kept as passed, so later changes by the caller show here too.
    this.tracks = tracks;
    this.type = type;
  }

  /** The index in {@link #tracks} of the track selected now. */
  public abstract int getSelectedIndex();
}
