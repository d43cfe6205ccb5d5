/*
 * Plain holders that keep each password screen's choices, since a ViewModel outlives a recreated
 * fragment. The three setup models share the same flags. The pattern and passcode models add a
 * first-entry flag and a slot that is null by default.
 */
package unnamed

import androidx.lifecycle.ViewModel

/**
 * State of the password type screen: which lock it sets up, and whether app lock is turned on
 * once a password is saved.
 */
class PasswordTypeViewModel : ViewModel() {
    var fromScreenLock = false
    var enableAppLock = false
}

/**
 * State of the pattern screen across the two draws of a setup.
 */
class PatternViewModel : ViewModel() {
    var fromScreenLock = false
    var action = PasswordAction.SETUP
    var enableAppLock = false
    var isFirstEntry = true
    var savedPattern: String? = null
}

/**
 * State of the passcode screen across the two entries of a setup.
 */
class PasscodeViewModel : ViewModel() {
    var fromScreenLock = false
    var action = PasswordAction.SETUP
    var enableAppLock = false
    var isFirstEntry = true
    var savedPasscode: String? = null
}

/**
 * The locked app whose icon the app-lock screens show.
 */
class AppLockPatternViewModel : ViewModel() {
    var appPackageName: String? = null
}

/**
 * Holds the same single field as AppLockPatternViewModel, but for the passcode screen; it stays
 * null until a screen assigns it.
 */
class AppLockPasscodeViewModel : ViewModel() {
    var appPackageName: String? = null
}
