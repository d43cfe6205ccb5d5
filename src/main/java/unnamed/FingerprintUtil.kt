/*
 * The check short-circuits, so enrolled fingers are checked only when the hardware is present.
 */
package unnamed

import com.github.ajalt.reprint.core.Reprint

object FingerprintUtil {
    /** True when the device has a fingerprint reader with at least one finger enrolled. */
    fun isDeviceSupportFingerprint() = Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered()
}
