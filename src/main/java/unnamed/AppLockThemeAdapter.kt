/*
 * Only the image URL is theme-specific; ImageGridAdapter supplies the grid, the default preview
 * and the clicks.
 */
package unnamed

import android.content.Context
import com.faceid.lockapp.R
import com.telrabex.securityapp.dto.ThemeDetailDto

/**
 * The app-lock themes by their previews, the default theme first.
 */
class AppLockThemeAdapter(context: Context) :
    ImageGridAdapter(context, R.layout.item_theme, R.id.imgTheme, R.drawable.img_default_theme_preview) {

    /**
     * Items must be ThemeDetailDto; anything else throws a ClassCastException.
     */
    override fun imageUrl(item: Any?) = (item as ThemeDetailDto).previewUrl
}
