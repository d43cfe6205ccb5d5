/*
 * Theme image URLs, with id read from the JSON key _id.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep preserves the field names that Gson matches by reflection.
 */
@Keep
data class ThemeDetailDto(
        @SerializedName("_id")
        var id: String = "",
        var previewUrl: String = "",
        var wallpaperUrl: String = "",
        var nodeNormalUrl: String = "",
        var nodeActiveUrl: String = ""
)
