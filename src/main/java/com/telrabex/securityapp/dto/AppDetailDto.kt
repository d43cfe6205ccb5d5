/*
 * Wraps one AppDetailDataDto under the JSON key data.
 */
package com.telrabex.securityapp.dto

import androidx.annotation.Keep

@Keep
data class AppDetailDto(var data: AppDetailDataDto = AppDetailDataDto())
