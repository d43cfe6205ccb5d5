package unnamed;

/** A {@link BaseTrackSelection} that consists of a single track. */
public final class SingleTrackSelection extends BaseTrackSelection {

  public SingleTrackSelection(TrackGroup group, int track, int type) {
    super(group, new int[] {track}, type);
  }


  /**
   * Always 0, the only index in the one-track array passed to super.
   */
  @Override
  public int getSelectedIndex() {
    return 0;
  }

}
