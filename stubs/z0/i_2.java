// Stand-in for fragment's DefaultSpecialEffectsController.TransitionInfo (package-private there):
// the transition of one operation; b() reports it complete to that operation.
package z0;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.SpecialEffectsController;

public final class i_2 {
    public final SpecialEffectsController.Operation operation;
    public final CancellationSignal signal;

    public i_2(SpecialEffectsController.Operation operation, CancellationSignal signal) {
        this.operation = operation;
        this.signal = signal;
    }

    public void b() {
        operation.completeSpecialEffect(signal);
    }
}
