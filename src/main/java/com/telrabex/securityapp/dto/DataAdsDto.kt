/*
 * Ad configuration; Gson maps the snake_case JSON keys admob_banner and admob_inter onto camelCase
 * fields.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DataAdsDto(
        var type: String = "",
        @SerializedName("admob_banner")
        var adMobBanner: String = "",
        @SerializedName("admob_inter")
        var adMobInter: String = ""
)
