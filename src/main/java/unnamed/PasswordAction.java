/*
 * Two constants, with ordinals SETUP 0 and VERIFY 1.
 */
package unnamed;

/**
 * What a password screen is opened for: set a new password, or check the current one first.
 */
public enum PasswordAction {
    SETUP,
    VERIFY
}
