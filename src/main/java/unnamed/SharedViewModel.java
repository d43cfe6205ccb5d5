/*
 * A single LiveData flag for the banner; its value is null until first set, so observers must
 * handle null.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state shared by all fragments and dialogs of one activity.
 */
public final class SharedViewModel extends ViewModel {

    public final MutableLiveData<Boolean> bannerVisible = new MutableLiveData<>();
}
