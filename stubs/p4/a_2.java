// Stand-in for lifecycle's savedStateHandlesVM (SavedStateHandleSupport.getSavedStateHandlesVM),
// which is internal to the library, so Kotlin code outside it cannot call it: C() returns the
// view model that keeps the SavedStateHandles of the owner's view models, made on first use.
package p4;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

public final class a_2 {
    public static ViewModel C(ViewModelStoreOwner owner) {
        return SavedStateHandleSupport.getSavedStateHandlesVM(owner);
    }
}
