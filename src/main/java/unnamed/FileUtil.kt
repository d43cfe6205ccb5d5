/*
 * Builds the file paths for theme images and downloads those images into the app's private files
 * directory. themeImagePath builds each path from themeDirectory. themeDirectory rejects any theme
 * id whose canonical path falls outside that directory. downloadThemeImageAsync writes the bytes
 * from one URL to such a path on the IO dispatcher.
 */
package unnamed

import com.telrabex.securityapp.App
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The result is true only when the whole response body was read and written. Nothing here creates
 * the parent directory, so it must already exist.
 */
fun downloadThemeImageAsync(
    link: String,
    themeId: String,
    themeImageType: ThemeImageType
): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) {
    var downloaded = false
    try {
        val url = URL(link)
        val connection = url.openConnection() as HttpURLConnection
        // use closes both streams on failure too.
        connection.inputStream.use { inputStream ->
            val path = themeImagePath(themeId, themeImageType)
            val file = File(path)
            FileOutputStream(file).use { outputStream -> outputStream.write(inputStream.readBytes()) }
        }
        downloaded = true
    } catch (e: Exception) {
        // any failure is reported as an unsuccessful download
    }
    downloaded
}

fun themeDirectory(themeId: String): String {
    val base = App.getInstance().filesDir
    val directory = base.toString() + "/" + themeId
    val canonicalBase = base.canonicalFile
    val canonicalDirectory = File(directory).canonicalFile
    // For example, an id of "../x" resolves outside filesDir and throws IllegalArgumentException.
    // Inside downloadThemeImageAsync, that exception is caught and the result becomes false.
    require(
        canonicalDirectory == canonicalBase ||
            canonicalDirectory.path.startsWith(canonicalBase.path + File.separator)
    ) { "Invalid theme id" }
    return directory
}

fun themeImagePath(themeId: String, themeImageType: ThemeImageType) = when (themeImageType) {
    ThemeImageType.WALLPAPER -> themeDirectory(themeId) + "/wallpaper.jpg";
    ThemeImageType.NODE_NORMAL -> themeDirectory(themeId) + "/node_normal.jpg";
    ThemeImageType.NODE_ACTIVE -> themeDirectory(themeId) + "/node_active.jpg";
}
