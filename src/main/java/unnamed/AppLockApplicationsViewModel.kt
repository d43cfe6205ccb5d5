/*
 * Builds the applications list from the apps that answer the launcher intent. Each app is marked
 * by whether LockSettings lists its package as locked.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel

/**
 * One installed app on the applications screen.
 */
class AppItem(val packageName: String, val name: String, val icon: Drawable, var locked: Boolean)

class AppLockApplicationsViewModel : ViewModel() {

    /**
     * Every launchable app but this one, by name, with its locked state. Reads the package
     * manager, so it runs off the main thread.
     */
    fun getListApp(context: Context): List<AppItem> {
        val manager = context.packageManager
        val lockedApps = LockSettings.getLockedApps()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return manager.queryIntentActivities(launcher, 0)
            .map { it.activityInfo.applicationInfo }
            .filter { it.packageName != context.packageName }
            .distinctBy { it.packageName }
            .map {
                AppItem(
                    it.packageName, it.loadLabel(manager).toString(), it.loadIcon(manager),
                    lockedApps.contains(it.packageName)
                )
            }
            .sortedBy { it.name.lowercase() }
    }
}
