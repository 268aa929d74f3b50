/*
 * Offers two static lookups: the default SharedPreferences of a context, and the NavController of
 * the activity's nav host fragment.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.dramevel.detectivenotes.R;

/** The app's preferences and its navigation controller. */
public final class PreferenceUtils {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static NavController getNavController(FragmentActivity activity) {
        // The cast relies on a NavHostFragment having this id in the activity's layout; if
        // findFragmentById returns null, the next call throws NullPointerException.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main);
        return host.getNavController();
    }
}
