/*
 * Downloads the three images of the chosen theme into a folder for that theme. When all three
 * succeed, it adds the theme id to the downloaded-themes list that is stored as JSON in the
 * LockSettings preferences. All three downloads start before any is awaited, so they run side by
 * side.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.telrabex.securityapp.dto.ThemeDetailDto
import java.io.File
import kotlinx.coroutines.awaitAll

class AppLockThemeDetailViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * This must be set before downloadTheme is called. While it is null, the download does nothing
     * and returns false.
     */
    var theme: ThemeDetailDto? = null
    var downloaded = false

    suspend fun downloadTheme(): Boolean {
        theme?.let { t ->
            val themeId = t.id
            val directory = File(themeDirectory(themeId))
            directory.delete()
            directory.mkdirs()

            val wallpaperDownloaded =
                downloadThemeImageAsync(t.wallpaperUrl, themeId, ThemeImageType.WALLPAPER)
            val nodeNormalDownloaded =
                downloadThemeImageAsync(t.nodeNormalUrl, themeId, ThemeImageType.NODE_NORMAL)
            val nodeActiveDownloaded =
                downloadThemeImageAsync(t.nodeActiveUrl, themeId, ThemeImageType.NODE_ACTIVE)
            val results = listOf(wallpaperDownloaded, nodeNormalDownloaded, nodeActiveDownloaded)
                .awaitAll()

            // If any image fails, the id is not recorded and downloaded stays false, but any image
            // files already written stay on disk.
            if (results.all { it }) {
                val themes = LockSettings.getDownloadedThemes() as ArrayList<String>
                themes.add(theme!!.id)
                val themesString = Gson().toJson(themes)
                // commit writes the preferences at once, and its boolean result is ignored.
                LockSettings.preferences.edit()
                    .putString("app_lock_downloaded_themes", themesString).commit()
                downloaded = true
                return true
            }
        }
        // Reached when theme is null or an image failed to download.
        return false
    }

}
