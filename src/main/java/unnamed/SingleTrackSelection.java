package unnamed;

/** A {@link TrackSelection} that consists of a single track. */
public final class SingleTrackSelection extends BaseTrackSelection {

  public SingleTrackSelection(TrackGroup group, int track, int tracksBitrate) {
    super(group, new int[] {track}, tracksBitrate);
  }


  /**
   * Always 0, the only index in the one-track array passed to super.
   */
  @Override
  public int b() {
    return 0;
  }

}
