/*
 * Lets a screen supply its own instance of a chosen ViewModel type.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * A screen that builds its own view model.
 */
public interface ViewModelView<VM extends ViewModel> {

    VM createViewModel();
}
