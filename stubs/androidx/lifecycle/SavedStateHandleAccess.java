// Stand-in for lifecycle's savedStateHandlesVM (SavedStateHandleSupport.getSavedStateHandlesVM),
// which is internal to the library, so Kotlin code outside it cannot call it: this returns the
// view model that keeps the SavedStateHandles of the owner's view models, made on first use.
package androidx.lifecycle;

public final class SavedStateHandleAccess {
    public static ViewModel getSavedStateHandlesVM(ViewModelStoreOwner owner) {
        return SavedStateHandleSupport.getSavedStateHandlesVM(owner);
    }
}
