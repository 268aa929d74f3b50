// Stand-in for kotlinx.coroutines' ThreadState (package-private there): the state that a fold over
// a coroutine context carries from element to element; FoldOperation only passes it on.
package state;

public final class FoldState {
}
