/*
 * Wraps the list of wallpapers found under the JSON key data.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep

@Keep
data class WallpaperDto(var data: List<WallpaperDetailDto>)
