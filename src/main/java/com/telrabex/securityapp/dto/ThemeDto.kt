/*
 * Wraps the list of themes found under the JSON key data.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep

@Keep
data class ThemeDto(var data: List<ThemeDetailDto>)
