/*
 * Static accessors that keep app-lock and screen-lock settings, a locked-app list and downloaded
 * theme ids in one private SharedPreferences file. Single values map directly to keys, lists are
 * stored as JSON strings through Gson, and enums are stored by name. Every setter writes with
 * commit, so the value is on disk when it returns, and getters read afresh on each call, giving
 * null, false, an empty list or NONE when a key is missing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrabex.securityapp.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrabex.securityapp.dto.AppDetailDto;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class LockSettings {

    /**
     * Opened once in the static initializer and shared by every accessor.
     */
    public static final SharedPreferences preferences;

    /**
     * TypeToken subclasses capture ArrayList<String> so Gson can rebuild the generic list despite
     * erasure.
     */
    private static final class LockedAppsType extends TypeToken<ArrayList<String>> {}

    private static final class DownloadedThemesType extends TypeToken<ArrayList<String>> {}

    /**
     * Returns null when nothing is stored; otherwise parses the JSON with a fresh Gson.
     */
    public static final AppDetailDto getAppDetail() {
        String json = preferences.getString("app_detail", null);
        return (json == null) ? null : new Gson().fromJson(json, AppDetailDto.class);
    }

    public static final boolean isAppLockEnabled() {
        return preferences.getBoolean("app_lock_enabled", false);
    }

    public static final boolean isAppLockFingerprintEnabled() {
        return preferences.getBoolean("app_lock_fingerprint", false);
    }

    public static final String getAppLockPassword() {
        // Returned exactly as stored by setAppLockPassword, or null if it was never set.
        return preferences.getString("app_lock_password", null);
    }

    public static final PasswordType getAppLockPasswordType() {
        // A missing key means NONE; a stored name that isn't a constant makes valueOf throw
        // IllegalArgumentException.
        String result = preferences.getString("app_lock_password_type", null);
        if (result == null)
            return PasswordType.NONE;
        return PasswordType.valueOf(result);
    }

    public static final List<String> getLockedApps() {
        String json = preferences.getString("app_lock_locked_apps", null);
        ArrayList<String> lockedAppPackageNames;
        if (json == null) {
            // A missing key yields a new empty list, which callers may change without affecting
            // storage until setLockedApps runs.
            lockedAppPackageNames = new ArrayList<String>();
        } else {
            Type type = (new LockedAppsType()).getType();
            lockedAppPackageNames = (new Gson()).fromJson(json, type);
        }

        return lockedAppPackageNames;
    }

    public static final void setLockedApps(List<String> lockedApps) {
        // Overwrites the whole list; commit writes synchronously and its success flag is ignored.
        String json = (new Gson()).toJson(lockedApps);
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putString("app_lock_locked_apps", json);
        editor.commit();
    }

    public static final List<String> getDownloadedThemes() {
        ArrayList<String> downloadedThemeIds;
        String json = preferences.getString("app_lock_downloaded_themes", null);
        if (json == null) {
            downloadedThemeIds = new ArrayList<String>();
        } else {
            Type type = (new DownloadedThemesType()).getType();
            downloadedThemeIds = (new Gson()).fromJson(json, type);
        }
        return downloadedThemeIds;
    }

    public static final boolean isThemeDownloaded(String themeId) {
        // A theme counts as downloaded only if its id is listed and all three image files exist;
        // the && chain stops at the first failing check.
        boolean downloaded = getDownloadedThemes().contains(themeId)
                && (new File(FileUtilKt.themeImagePath(themeId, ThemeImageType.WALLPAPER))).exists()
                && (new File(FileUtilKt.themeImagePath(themeId, ThemeImageType.NODE_NORMAL))).exists()
                && (new File(FileUtilKt.themeImagePath(themeId, ThemeImageType.NODE_ACTIVE))).exists();
        return downloaded;
    }

    public static final String getCurrentTheme() {
        return preferences.getString("app_lock_current_theme", null);
    }

    public static final void setAppLockEnabled(boolean enabled) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putBoolean("app_lock_enabled", enabled);
        editor.commit();
    }

    public static final void setAppLockPassword(String password) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putString("app_lock_password", password);
        editor.commit();
    }

    public static final void setAppLockPasswordType(PasswordType passwordType) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        // Stored by name() to match the valueOf read, so renaming a constant orphans stored
        // values.
        editor.putString("app_lock_password_type", passwordType.name());
        editor.commit();
    }

    public static final boolean isScreenLockEnabled() {
        // Screen lock defaults to enabled when unset, unlike app lock.
        return preferences.getBoolean("screen_lock_enabled", true);
    }

    public static final boolean isScreenLockFingerprintEnabled() {
        return preferences.getBoolean("screen_lock_fingerprint", false);
    }

    public static final String getScreenLockPassword() {
        return preferences.getString("screen_lock_password", null);
    }

    public static final PasswordType getScreenLockPasswordType() {
        String result = preferences.getString("screen_lock_password_type", null);
        if (result == null)
            return PasswordType.NONE;
        return PasswordType.valueOf(result);
    }

    public static final void setScreenLockEnabled(boolean enabled) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putBoolean("screen_lock_enabled", enabled);
        editor.commit();
    }

    public static final void setScreenLockPassword(String password) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putString("screen_lock_password", password);
        editor.commit();
    }

    public static final void setScreenLockPasswordType(PasswordType passwordType) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putString("screen_lock_password_type", passwordType.name());
        editor.commit();
    }

    public static final void setScreenLockWallpaper(String wallpaperId) {
        SharedPreferences appPreference = preferences;
        SharedPreferences.Editor editor = appPreference.edit();
        // The wallpaper id has its own key, separate from the app-lock theme.
        editor.putString("screen_lock_current_wallpaper", wallpaperId);
        editor.commit();
    }

    static {
        // Runs on first use of the class, so App.getInstance() must already return a Context; the
        // file is named after the package plus "_preferences" and opened in private mode.
        Context context = App.getInstance();
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
