/*
 * Restores AppCompat's delegate once the activity's Context becomes available: it installs the
 * delegate's view factory, then passes the state saved under the "androidx:appcompat" key to the
 * delegate's onCreate.
 */
package app.glue;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dramevel.detectivenotes.MainActivity;

public final class AppCompatInitializer implements OnContextAvailableListener {
    public final AppCompatActivity activity;

    public AppCompatInitializer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // d.b_2
    public final void onContextAvailable(Context context) {
        AppCompatActivity activity = this.activity;
        AppCompatDelegate delegate = activity.getDelegate();
        // Installing the view factory before onCreate lets the delegate intercept the layout
        // inflation that follows.
        delegate.installViewFactory();
        // Runs between installViewFactory() and onCreate() on the same delegate.
        Bundle savedState = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
        // savedState is null on a first launch; consumeRestoredStateForKey also removes the entry,
        // so a second call would return null.
        delegate.onCreate(savedState);
    }
}
