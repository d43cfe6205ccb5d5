/*
 * Small View and Fragment helpers. All the toast helpers take a string resource id, and only
 * showMessageLong uses the long duration.
 */
package unnamed

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.telrabex.securityapp.base.AutoDisposable
import io.reactivex.disposables.Disposable

/** Disposed with the lifecycle that autoDisposable is bound to. */
fun Disposable.addTo(autoDisposable: AutoDisposable) {
    autoDisposable.compositeDisposable.add(this)
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun View.visibleIf(visible: Boolean) = if (visible) show() else hide()

fun Fragment.showShortToast(stringResId: Int) =
    Toast.makeText(requireContext(), stringResId, Toast.LENGTH_SHORT).show()

/**
 * Error and message toasts look the same as a plain short toast.
 */
fun Fragment.showErrorToast(stringResId: Int) = showShortToast(stringResId)

fun Fragment.showMessage(stringResId: Int) = showShortToast(stringResId)

fun Fragment.showMessageLong(stringResId: Int) =
    Toast.makeText(requireContext(), stringResId, Toast.LENGTH_LONG).show()
