/*
 * Turns each lock kind into a label taken from string resources. PATTERN and PASSCODE always get
 * fixed strings. The label for the remaining constant depends on which lock is asking.
 */
package unnamed;

import android.content.Context;

import com.faceid.lockapp.R;

/**
 * The kind of password a lock uses. Settings store it by name.
 */
public enum PasswordType {
    NONE,
    PATTERN,
    PASSCODE;

    /**
     * For the screen lock, NONE is a real choice (swipe to unlock); for the app lock it means no
     * password has been set yet.
     */
    public final String getDisplayName(Context context, boolean forScreenLock) {
        switch (this) {
            case PATTERN:
                return context.getString(R.string.passwordType_pattern);
            case PASSCODE:
                return context.getString(R.string.passwordType_passcode);
            default:
                // Only NONE reaches this branch, and the flag picks one of its two labels.
                return context.getString(forScreenLock ? R.string.passwordType_none : R.string.passwordType_notSet);
        }
    }
}
