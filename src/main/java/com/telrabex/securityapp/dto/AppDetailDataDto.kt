/*
 * Describes an app record, nesting its ad settings and related apps of the same type.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep

@Keep
data class AppDetailDataDto(
        var appId: String = "",
        var name: String = "",
        var description: String = "",
        var image: String = "",
        var showAds: String = "0",
        var dataAds: DataAdsDto = DataAdsDto(),
        var appRelate: List<AppDetailDataDto> = arrayListOf()
)
