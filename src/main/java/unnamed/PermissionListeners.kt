/*
 * Two pieces of the overlay-permission flow. One is a dialog button listener that closes its
 * dialog and then runs a callback. The other is a callback that opens the system settings screen
 * for this package. Both callbacks are () -> Unit, so an OverlayPermissionRequester can be passed
 * as onConfirm.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * Opens the system screen that grants this app the overlay permission; the result comes back to
 * the fragment as request 1000.
 */
class OverlayPermissionRequester(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        val uri = Uri.parse("package:" + fragment.requireContext().packageName)
        fragment.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri), 1000)
    }
}

/**
 * The permission dialog's OK: closes the dialog, then asks for the permission.
 */
class PermissionDialogButtonListener(private val dialog: AlertDialog, private val onConfirm: () -> Unit) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        onConfirm()
    }
}
