/*
 * Two ViewModel subclasses with no state or methods of their own.
 */
package unnamed

import androidx.lifecycle.ViewModel

/**
 * The theme and wallpaper lists keep their data in their adapters.
 */
class AppLockThemesViewModel : ViewModel()

class ScreenLockWallpapersViewModel : ViewModel()
