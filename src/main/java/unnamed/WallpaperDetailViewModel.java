/*
 * Keeps the chosen wallpaper for the detail screen; nothing is set until a screen assigns it.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.telrabex.securityapp.dto.WallpaperDetailDto;

/**
 * The wallpaper shown on the detail screen; null is the bundled default.
 */
public final class WallpaperDetailViewModel extends ViewModel {

    public WallpaperDetailDto wallpaperDetail;
}
