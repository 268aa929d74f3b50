package androidx.lifecycle

import androidx.navigation.fragment.NavHostFragment
import com.dramevel.detectivenotes.R
import kotlin.jvm.internal.Lambda

/**
 * Behaviour is chosen by kind, and captured is cast to the type that branch expects, so a
 * mismatched kind and captured pair throws ClassCastException on invoke.
 */
class r0_2(@JvmField val kind: Int, @JvmField val captured: Any?) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when(kind) {
        0 -> {
            p4.a_2.C(captured as d1_2)
        }
        1 -> {
            val controller = captured as e1.t_2
            e1.g0_2(controller.a, controller.u)
        }
        2 -> { // NavHostFragment.navController
             val nhf = captured as NavHostFragment
            // A controller cannot be built without a context, so calling this before the fragment
            // is attached throws.
            val context = nhf.o() ?:  throw IllegalStateException("NavController cannot be created before the fragment is attached")
            val navHostController = e1.f0_2(context)

            // Only when the fragment differs from the one already in n is r handed to the previous
            // holder and then to this fragment, so repeated calls with the same fragment skip this
            // step.
            if (nhf != navHostController.n) {
                navHostController.n?.h()?.G(navHostController.r)
                navHostController.n = nhf
                nhf.X.a(navHostController.r)
            }

            // Attach the controller's view model to the fragment's ViewModelStore
            val viewModelStore = nhf.e()
            val viewModel: e1.u_2? = navHostController.o
            val vmp = e.c_2(viewModelStore, e1.u_2.e, 0)
            // Replacing the view model is allowed only while g is empty; once a graph has been set
            // the check fails.
            if (viewModel != vmp.i(e1.u_2::class.java)) {
                check(navHostController.g.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                navHostController.o =
                    e.c_2(viewModelStore, e1.u_2.e, 0).i(e1.u_2::class.java)
            }
            navHostController.u.a(g1.d_2(nhf.Q(), nhf.n()))
            var containerId = nhf.G
            // Both 0 and -1 count as no id, and the default container id is used instead.
            if (containerId == 0 || containerId == -1) {
                containerId = R.id.nav_host_fragment_container
            }

            navHostController.u.a(g1.l_2(nhf.Q(), nhf.n(), containerId))
            // This is null on first creation, so the restore block runs only when state was saved
            // earlier.
            val navState =  nhf.a0.b.a("android-support-nav:fragment:navControllerState")
            if (navState != null) {
                // The class loader is set before any parcelables are read so that app-defined
                // Parcelable types can be unmarshalled.
                navState.setClassLoader(context.classLoader)
                navHostController.d =
                    navState.getBundle("android-support-nav:controller:navigatorState")
                navHostController.e =
                    navState.getParcelableArray("android-support-nav:controller:backStack")
                navHostController.m.clear()
                val backStackDestIds =
                    navState.getIntArray("android-support-nav:controller:backStackDestIds")
                val backStackIds = navState.getStringArrayList("android-support-nav:controller:backStackIds")
                // Ids are paired by index, so both arrays need the same length. If either array is
                // absent, l stays untouched.
                if (backStackDestIds != null && backStackIds != null) {
                    backStackDestIds.forEachIndexed forEach@{ index, destId ->
                        navHostController.l[destId] = backStackIds[index]
                    }
                }
                var backStackStates =
                    navState.getStringArrayList("android-support-nav:controller:backStackStates")
                if (backStackStates != null) {
                    backStackStates.forEach { id ->
                        var states = navState!!.getParcelableArray(
                            "android-support-nav:controller:backStackStates:$id")
                        // An id listed without a matching saved array is skipped.
                        if (states != null) {
                            val deque = h5.g_2(
                                states.size
                            )
                            val iterator = p.n_2(states)
                            while (iterator.hasNext()) {
                                deque.h(iterator.next() as e1.k_2)
                            }
                            navHostController.m[id] = deque
                        }
                        return@forEach
                    }
                }
                navHostController.f =
                    navState.getBoolean("android-support-nav:controller:deepLinkHandled")
            }
            // The provider is registered under the key read above, so the next save writes this
            // controller's state back under it.
            nhf.a0.b.c(
                "android-support-nav:fragment:navControllerState",
                c.f_2(3, navHostController)
            )
            val savedNavGraphId =
                nhf.a0.b.a("android-support-nav:fragment:graphId")
            // A graph id saved with the instance state overrides whatever g0 held.
            if (savedNavGraphId != null) {
                nhf.g0 = (savedNavGraphId.getInt("android-support-nav:fragment:graphId"))
            }

            nhf.a0.b.c(
                "android-support-nav:fragment:graphId",
                c.f_2(4, nhf)
            )
            val graphId = nhf.g0
            // 0 means no graph. In that case the graph id is taken from the arguments.
            if (graphId != 0) {
                val graph = navHostController.B.value.b(graphId)
                navHostController.t(graph, null)
            } else {
                // fall back to the graph id from the fragment arguments
                val startDestinationArgs = nhf.p
                val startDestId = startDestinationArgs?.getInt("android-support-nav:fragment:graphId")
                val startDestIdArgs = startDestinationArgs?.getBundle("android-support-nav:fragment:startDestinationArgs")
                // Missing arguments or a graph id of 0 leave the controller with no graph.
                if (startDestId != null && startDestId != 0) {
                    val graph = navHostController.B.value.b(startDestId!!)
                    navHostController.t(graph, startDestIdArgs)
                }
            }

            navHostController
        }
        else->  captured as Any?
        }
    }
}
