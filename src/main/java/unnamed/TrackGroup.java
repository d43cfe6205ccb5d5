/*
 * Keeps the varargs array as given, so a caller that passes an array can still change it.
 */
package unnamed;

/** Tracks that hold the same content in different formats. */
public final class TrackGroup {

  public final TrackFormat[] formats;

  public TrackGroup(TrackFormat... formats) {
    this.formats = formats;
  }
}
