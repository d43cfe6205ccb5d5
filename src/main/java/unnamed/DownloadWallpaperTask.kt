/*
 * Runs as a coroutine body: the download and the file write happen on the IO dispatcher. The code
 * after withContext continues in the caller's context, where it closes the dialog and updates the
 * screen.
 */
package unnamed

import android.app.ProgressDialog
import androidx.navigation.fragment.NavHostFragment
import com.faceid.lockapp.R
import com.telrabex.securityapp.App
import com.telrabex.securityapp.view.fragment.ScreenLockWallpaperDetailFragment
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the shown wallpaper to filesDir/<id>.jpg off the main thread, then makes it the
 * lock screen's wallpaper and goes back home; a failed download only shows an error.
 */
class DownloadWallpaperTask(
    private val fragment: ScreenLockWallpaperDetailFragment,
    private val progressDialog: ProgressDialog
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // wallpaperDetail must be set before the task runs; if it is null, this line throws.
        val wallpaper = fragment.getViewModel().wallpaperDetail!!
        val downloaded = withContext(Dispatchers.IO) {
            try {
                val bytes = URL(wallpaper.wallpaperUrl).readBytes()
                File(App.getInstance().filesDir, wallpaper.id + ".jpg").writeBytes(bytes)
                true
            } catch (e: Exception) {
                false
            }
        }
        progressDialog.dismiss()
        if (downloaded) {
            LockSettings.setScreenLockWallpaper(wallpaper.id)
            fragment.showShortToast(R.string.wallpaper_notify_changeSuccess)
            // Pops every screen above home and keeps home itself.
            NavHostFragment.findNavController(fragment).popBackStack(R.id.homeFragment, false)
        } else {
            fragment.showErrorToast(R.string.common_notify_errorOccurred)
        }
    }
}
