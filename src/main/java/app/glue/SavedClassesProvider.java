/*
 * Supplies a saved-state Bundle in one of two modes chosen by the constructor. Built from a
 * MainActivity (mode 0), saveState returns an empty Bundle. Built from a SavedStateRegistry (mode
 * 1), the provider holds an insertion-ordered set of class names and registers itself under
 * "androidx.savedstate.Restarter". It then writes that set as the "classes_to_restore" string list
 * each time state is saved.
 */
package app.glue;

import android.os.Bundle;

import com.dramevel.detectivenotes.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistry;

public final class SavedClassesProvider implements SavedStateRegistry.SavedStateProvider {
    /**
     * 0 when constructed from an activity and 1 when constructed from a registry; saveState
     * switches on it.
     */
    public final int mode;
    /**
     * Either the activity or the LinkedHashSet of class names, depending on mode.
     */
    public final Object owner;

    public SavedClassesProvider(MainActivity activity) {
        this.mode = 0;
        this.owner = activity;
    }

    @Override
    public final Bundle saveState() {
        int mode = this.mode;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                Bundle bundle = new Bundle();
                ((AppCompatActivity) owner).getDelegate().getClass();
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                // Copies the set into an ArrayList so the Bundle holds a snapshot in insertion
                // order; an empty set yields an empty list, not a missing key.
                bundle2.putStringArrayList("classes_to_restore", new ArrayList((Collection) (Set) owner));
                return bundle2;
        }
    }

    public SavedClassesProvider(SavedStateRegistry registry) {
        this.mode = 1;
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.owner = new LinkedHashSet();
        // owner is assigned before registering because the registry may call saveState once this
        // provider is registered; registering a key that is already in use makes the registry
        // throw IllegalArgumentException.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }
}
