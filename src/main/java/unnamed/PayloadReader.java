/*
 * Holds a counter that numbers a stream's tracks in order.
 */
package unnamed;

/**
 * APIs shared by payload readers.
 */
public interface PayloadReader {

    /**
     * Hands out track ids 0, 1, 2... with the format id of each.
     */
    final class IdGenerator {
        /**
         * Starting at -1 makes the first generateNewId give 0; reading before any call gives -1
         * and the format id "-1".
         */
        private int trackId = -1;

        public void generateNewId() {
            trackId++;
        }

        public int getTrackId() {
            return trackId;
        }

        public String getFormatId() {
            return Integer.toString(trackId);
        }
    }
}
