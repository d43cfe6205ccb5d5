/*
 * One wallpaper; Gson maps the JSON keys _id and bkg to id and wallpaperUrl.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WallpaperDetailDto(
        @SerializedName("_id")
        var id: String,
        @SerializedName("bkg")
        var wallpaperUrl: String
)
