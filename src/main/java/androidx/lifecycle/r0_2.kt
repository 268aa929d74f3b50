/*
 * Builds a value on demand from a captured object, with the integer kind choosing the branch: 0
 * looks up the saved-state-handles view model for a ViewModelStoreOwner, 1 makes a NavInflater
 * from a controller's context and navigator provider, 2 creates and wires a NavHostController for
 * a NavHostFragment, and any other kind returns the captured object unchanged. The captured object
 * is cast to the type its branch expects, so a mismatched pair fails with a ClassCastException
 * when invoked.
 */
package androidx.lifecycle

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavInflater
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.dramevel.detectivenotes.R
import kotlin.jvm.internal.Lambda

/**
 * Nothing runs at construction; each invoke call repeats the branch's work.
 */
class r0_2(@JvmField val kind: Int, @JvmField val captured: Any?) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when(kind) {
        0 -> {
            SavedStateHandleAccess.getSavedStateHandlesVM(captured as ViewModelStoreOwner)
        }
        1 -> {
            val controller = captured as NavController
            NavInflater(controller.context, controller.navigatorProvider)
        }
        2 -> { // NavHostFragment.navController
             val nhf = captured as NavHostFragment
            // The controller needs a Context, which a fragment only has while attached.
            val context = nhf.context ?:  throw IllegalStateException("NavController cannot be created before the fragment is attached")
            val navHostController = NavHostController(context)

            // The lifecycle owner and view model store are set before any state is restored or any
            // graph is set below.
            navHostController.setLifecycleOwner(nhf)

            // Attach the controller's view model to the fragment's ViewModelStore
            val viewModelStore = nhf.viewModelStore
            navHostController.setViewModelStore(viewModelStore)
            // Both navigators are registered before restoring state and inflating a graph, which
            // resolve destinations through this provider.
            navHostController.navigatorProvider.addNavigator(DialogFragmentNavigator(nhf.requireContext(), nhf.childFragmentManager))
            var containerId = nhf.id
            // An id of 0 or -1 (View.NO_ID) cannot locate a container, so the fixed container id
            // is used instead.
            if (containerId == 0 || containerId == -1) {
                containerId = R.id.nav_host_fragment_container
            }

            navHostController.navigatorProvider.addNavigator(FragmentNavigator(nhf.requireContext(), nhf.childFragmentManager, containerId))
            // Returns null when nothing was saved under this key.
            val navState =  nhf.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
            if (navState != null) {
                // The controller's state can hold app classes, so the bundle is unmarshalled with
                // the app's class loader.
                navState.setClassLoader(context.classLoader)
                navHostController.restoreState(navState)
            }
            // On each save the provider stores the controller's current state, or an empty bundle
            // when saveState returns null.
            nhf.savedStateRegistry.registerSavedStateProvider(
                "android-support-nav:fragment:navControllerState",
                { navHostController.saveState() ?: Bundle.EMPTY }
            )
            var graphId = 0
            val savedNavGraphId =
                nhf.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
            if (savedNavGraphId != null) {
                graphId = (savedNavGraphId.getInt("android-support-nav:fragment:graphId"))
            }

            // The lambda reads graphId at save time; a graph id of 0 saves an empty bundle, so the
            // next restore falls through to the fragment arguments.
            nhf.savedStateRegistry.registerSavedStateProvider(
                "android-support-nav:fragment:graphId",
                { if (graphId != 0) bundleOf("android-support-nav:fragment:graphId" to graphId) else Bundle() }
            )
            // A restored graph id takes precedence over the one in the fragment arguments.
            if (graphId != 0) {
                val graph = navHostController.navInflater.inflate(graphId)
                navHostController.setGraph(graph, null)
            } else {
                // fall back to the graph id from the fragment arguments
                val startDestinationArgs = nhf.arguments
                // getInt yields 0 when the key is absent, so arguments without a graph id set no
                // graph.
                val startDestId = startDestinationArgs?.getInt("android-support-nav:fragment:graphId")
                val startDestIdArgs = startDestinationArgs?.getBundle("android-support-nav:fragment:startDestinationArgs")
                if (startDestId != null && startDestId != 0) {
                    val graph = navHostController.navInflater.inflate(startDestId!!)
                    navHostController.setGraph(graph, startDestIdArgs)
                }
            }

            navHostController
        }
        else->  captured as Any?
        }
    }
}
