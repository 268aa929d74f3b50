/*
 * Robolectric tests for the app's AndroidX glue: a serial task wrapper, the kinds of ActionRunner,
 * AppCompat and saved-state hookups, and r0_2 invoked with kinds 0, 1 and 2. host attaches a
 * NavHostFragment to a real activity and frees the two nav state keys, so the controller returned
 * by r0_2 can register its own providers under them.
 */
package app.glue;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.*;
import androidx.fragment.app.SpecialEffectsController.Operation;
import androidx.fragment.app.strictmode.*;
import androidx.lifecycle.*;
import androidx.navigation.*;
import androidx.navigation.fragment.*;
import androidx.savedstate.*;

import com.dramevel.detectivenotes.MainActivity;
import com.dramevel.detectivenotes.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import z0.i_2;

@RunWith(RobolectricTestRunner.class)
public class GlueTest {
    /**
     * Saved-state keys under which the nav controller's state and the graph id are registered;
     * host unregisters both, and the nav test reads them back.
     */
    static final String NAV_STATE = "android-support-nav:fragment:navControllerState";
    static final String GRAPH_ID = "android-support-nav:fragment:graphId";

    @Test
    public void serialTaskStartsTheNextEvenWhenItThrows() {
        List<Runnable> pool = new ArrayList<>();
        List<String> ran = new ArrayList<>();
        // Tasks go into a plain list rather than a real executor, so the test runs each one by
        // hand.
        m0_2 serial = new m0_2(pool::add);
        serial.execute(() -> { throw new IllegalStateException("first"); });
        serial.execute(() -> ran.add("second"));
        // Two tasks were given, but only one sits in the pool: the next is handed over only once
        // the current one runs.
        assertEquals(1, pool.size());
        // The first task rethrows its exception, yet the second is in the pool afterwards, so a
        // failure does not stall the queue.
        assertThrows(IllegalStateException.class, () -> pool.get(0).run());
        pool.get(1).run();
        assertEquals(List.of("second"), ran);
    }

    @Test
    public void fontTransitionAndStrictModeKinds() {
        Typeface[] got = new Typeface[1];
        new ActionRunner(new ResourcesCompat.FontCallback() {
            @Override public void onFontRetrieved(Typeface typeface) { got[0] = typeface; }
            @Override public void onFontRetrievalFailed(int reason) { }
        }, 1, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, got[0]);

        CancellationSignal signal = new CancellationSignal();
        Operation operation = new Operation(Operation.State.VISIBLE, Operation.LifecycleImpact.NONE, new Fragment(), signal);
        // Registers signal as a running special effect, so the operation is not complete until
        // something ends it; the assert after the kind 2 run shows that run finished it.
        operation.markStartedSpecialEffect(signal);
        new ActionRunner(new i_2(operation, signal), 2, operation).run();
        assertTrue(operation.isComplete());

        Violation violation = new SetUserVisibleHintViolation(new Fragment(), true);
        // Kind 4 rethrows the very violation it was given and logs the penalty message with the
        // fragment class name.
        Violation thrown = assertThrows(Violation.class, () -> new ActionRunner("app.Frag", 4, violation).run());
        assertSame(violation, thrown);
        assertEquals("Policy violation with PENALTY_DEATH in app.Frag", ShadowLog.getLogsForTag("FragmentStrictMode").get(0).msg);
    }

    @Test
    public void appCompatGlueAndSavedClasses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Reads the activity's private saved-state controller by reflection, to feed it a restored
        // bundle before any lifecycle step.
        SavedStateRegistryController controller = ReflectionHelpers.getField(activity, "mSavedStateRegistryController");
        Bundle saved = new Bundle(), registryState = new Bundle();
        // Puts an empty bundle under the androidx:appcompat key of the registry's saved state, so
        // there is restored state for the initializer to consume.
        registryState.putBundle("androidx:appcompat", new Bundle());
        saved.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", registryState);
        controller.performRestore(saved);
        SavedStateRegistry registry = activity.getSavedStateRegistry();

        // No Factory2 is set beforehand, so the assertSame below proves the initializer installed
        // the AppCompat delegate.
        assertNull(LayoutInflater.from(activity).getFactory2());
        new AppCompatInitializer(activity).onContextAvailable(activity);
        assertSame(activity.getDelegate(), LayoutInflater.from(activity).getFactory2());
        // Null here shows the initializer already consumed the appcompat state, since a key can be
        // consumed only once.
        assertNull(registry.consumeRestoredStateForKey("androidx:appcompat"));
        // With no classes recorded, saveState yields an empty bundle.
        assertTrue(new SavedClassesProvider(activity).saveState().isEmpty());

        // Built on a registry, the provider registers itself under the Restarter key, as the next
        // line checks.
        SavedClassesProvider restarter = new SavedClassesProvider(registry);
        assertSame(restarter, registry.getSavedStateProvider("androidx.savedstate.Restarter"));
        ((Set<String>) restarter.owner).add("app.B");
        ((Set<String>) restarter.owner).add("app.A");
        ((Set<String>) restarter.owner).add("app.B");
        // app.B was added twice but is saved once, in insertion order, so the list is B then A.
        assertEquals(List.of("app.B", "app.A"), restarter.saveState().getStringArrayList("classes_to_restore"));
    }

    @Test
    public void viewModelKind() {
        ViewModelStore store = new ViewModelStore();
        ViewModelStoreOwner owner = () -> store;
        // Kind 0 over an owner gives a non-null object, and a second instance over the same owner
        // returns the very same one, so the object is kept in store and not rebuilt.
        Object viewModel = new r0_2(0, owner).invoke();
        assertNotNull(viewModel);
        assertSame(viewModel, new r0_2(0, owner).invoke());
    }

    NavHostFragment host(NavHostFragment nhf) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment and its controller at once, before the keys are
        // unregistered.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nhf).commitNow();
        // take over the keys of the controller the fragment built in onCreate
        nhf.getSavedStateRegistry().unregisterSavedStateProvider(NAV_STATE);
        nhf.getSavedStateRegistry().unregisterSavedStateProvider(GRAPH_ID);
        return nhf;
    }

    @Test
    public void navHostKindBuildsAWorkingController() {
        NavHostFragment nhf = host(NavHostFragment.create(R.navigation.nav_graph));
        // Kind 2 over the hosted fragment yields a NavHostController already set to nav_graph and
        // at its start destination.
        NavHostController controller = (NavHostController) new r0_2(2, nhf).invoke();
        assertEquals(R.id.nav_graph, controller.getGraph().getId());
        assertEquals(controller.getGraph().getStartDestinationId(), controller.getCurrentDestination().getId());
        // A current entry at least STARTED shows the controller follows the fragment's lifecycle.
        assertTrue(controller.getCurrentBackStackEntry().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        assertNotNull(controller.getViewModelStoreOwner(R.id.nav_graph));
        NavigatorProvider navigators = controller.getNavigatorProvider();
        assertTrue(navigators.getNavigator("dialog") instanceof DialogFragmentNavigator);
        assertTrue(navigators.getNavigator("fragment") instanceof FragmentNavigator);
        SavedStateRegistry registry = nhf.getSavedStateRegistry();
        // The saved back stack holds 2 entries, the graph's and the start destination's.
        assertEquals(2, registry.getSavedStateProvider(NAV_STATE).saveState().getParcelableArray("android-support-nav:controller:backStack").length);
        // An empty bundle from the graph id provider means no separate graph id was recorded.
        assertTrue(registry.getSavedStateProvider(GRAPH_ID).saveState().isEmpty());

        // Kind 1 over the controller yields a NavInflater that can inflate the same graph
        // resource.
        NavInflater inflater = (NavInflater) new r0_2(1, controller).invoke();
        assertEquals(R.id.nav_graph, inflater.inflate(R.navigation.nav_graph).getId());
    }

    @Test
    public void navHostKindWithoutGraphOrContext() {
        NavHostController controller = (NavHostController) new r0_2(2, host(new NavHostFragment())).invoke();
        // Without a graph the controller is still built, but getGraph throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, controller::getGraph);
        // A fragment that was never attached fails at once, with the message checked below.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new r0_2(2, new NavHostFragment()).invoke());
        assertEquals("NavController cannot be created before the fragment is attached", e.getMessage());
    }
}
