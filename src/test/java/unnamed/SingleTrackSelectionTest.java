/*
 * Checks that a SingleTrackSelection keeps its group and type and selects only the given track
 * index, 1. The selected format must then be the group's second one. Both formats are built alike,
 * so they are told apart by identity.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SingleTrackSelectionTest {

    @Test
    public void selectsItsOneTrackOfTheGroup() {
        TrackFormat low = new TrackFormat.Builder().build();
        TrackFormat high = new TrackFormat.Builder().build();
        TrackGroup group = new TrackGroup(low, high);

        SingleTrackSelection selection = new SingleTrackSelection(group, 1, 3);

        assertSame(group, selection.group);
        assertArrayEquals(new int[] {1}, selection.tracks);
        assertEquals(3, selection.type);
        assertSame(high, group.formats[selection.tracks[selection.getSelectedIndex()]]);
    }
}
