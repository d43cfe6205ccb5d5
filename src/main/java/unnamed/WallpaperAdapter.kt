/*
 * Fills the image grid with wallpaper URLs and gives ImageGridAdapter the layout, image view and
 * default drawable.
 */
package unnamed

import android.content.Context
import com.faceid.lockapp.R
import com.telrabex.securityapp.dto.WallpaperDetailDto

/**
 * The lock-screen wallpapers, the default wallpaper first.
 */
class WallpaperAdapter(context: Context) :
    ImageGridAdapter(context, R.layout.item_wallpaper, R.id.imgWallpaper, R.drawable.img_default_wallpaper) {

    /**
     * Items must be WallpaperDetailDto; any other type, or null, fails the cast.
     */
    override fun imageUrl(item: Any?) = (item as WallpaperDetailDto).wallpaperUrl
}
