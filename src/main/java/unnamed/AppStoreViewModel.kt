/*
 * The getter reads LockSettings on every access. A missing detail, data or list gives an empty
 * list.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.telrabex.securityapp.dto.AppDetailDataDto

class AppStoreViewModel : ViewModel() {
    /**
     * Related apps from the stored app details; empty when there are none.
     */
    val relatedApps: List<AppDetailDataDto>
        get() = LockSettings.getAppDetail()?.data?.appRelate ?: emptyList()
}
