/*
 * Tests small UI callback classes on their own: the action that clears MainActivity's
 * startupChecked flag, dialog cancel and confirm listeners, function adapters and suppliers, the
 * option click that switches the picker's tab, and an easing curve. record stands in for Kotlin
 * lambdas by appending each value to calls and returning Unit. The fake dialog logs its cancel and
 * dismiss into the same list, so one list shows how answers and dismissals interleave.
 */
package app.ui;

import static app.ui.Interpolators.EASE_OUT_EXPO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevel.detectivenotes.MainActivity;

import java.util.*;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SmallCallbacksTest {
    final List<Object> calls = new ArrayList<>();
    final DialogInterface dialog = new DialogInterface() {
        @Override public void cancel() { calls.add("cancel"); }
        @Override public void dismiss() { calls.add("dismiss"); }
    };

    /**
     * Has the shape of a one-argument Kotlin function that returns Unit, so it can be passed
     * wherever a listener takes a callback.
     */
    Unit record(Object value) {
        calls.add(value);
        return Unit.INSTANCE;
    }

    @Test
    public void activityFlagActionClearsStartupChecked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Both modes must behave the same: true clears the flag and returns Unit, while null
        // throws before the flag is touched, so the flag stays set.
        for (int mode = 0; mode < 2; mode++) {
            activity.startupChecked = true;
            assertSame(Unit.INSTANCE, new ActivityFlagAction(activity, mode).invoke(true));
            assertFalse(activity.startupChecked);
            activity.startupChecked = true;
            ActivityFlagAction action = new ActivityFlagAction(activity, mode);
            assertThrows(NullPointerException.class, () -> action.invoke(null));
            assertTrue(activity.startupChecked);
        }
    }

    @Test
    public void dialogListenersReportTheAnswer() {
        new CancelListener(0, this::record).onCancel(dialog);
        new ConfirmClickListener(0, this::record).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        new ConfirmClickListener(1, this::record).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // A null callback must not throw; the expected list holds every answer and dismissal in
        // the order they happened.
        new CancelListener(0, null).onCancel(dialog);
        new ConfirmClickListener(1, null).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(false, "dismiss", true, "dismiss", true, "dismiss"), calls);
    }

    @Test
    public void functionAdaptersAndSuppliers() {
        new ConsumerAdapter(this::record).accept("x");
        assertEquals(List.of("x"), calls);
        assertEquals(false, FalseSupplier.INSTANCE.invoke());
        // Two SupplierValueEquals instances must equal each other and hash like
        // FalseSupplier.INSTANCE, yet must not equal it.
        SupplierValueEquals one = new SupplierValueEquals(), two = new SupplierValueEquals();
        assertEquals(one, two);
        assertEquals(FalseSupplier.INSTANCE.hashCode(), one.hashCode());
        assertNotEquals(one, FalseSupplier.INSTANCE);
    }

    @Test
    public void optionClickOpensItsTab() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IconPickerDialogFragment picker = new IconPickerDialogFragment();
        picker.show(activity.getSupportFragmentManager(), "picker");
        // Idling the looper completes the dialog's show, so its view flipper exists before the
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        int[] shown = new int[3];
        for (int index = 0; index < 3; index++) {
            // Indices 0, 1 and 2 pass 1, 0 and 7, and the flipper then shows children 1, 0 and 2,
            // so 7 ends up on child 2.
            new OptionClickListener(picker, index == 2 ? 7 : 1 - index).onClick(null);
            shown[index] = picker.getViewFlipper().getDisplayedChild();
        }
        assertArrayEquals(new int[] {1, 0, 2}, shown);
    }

    @Test
    public void easeOutCurveRisesFast() {
        assertEquals(0.84f, EASE_OUT_EXPO.getInterpolation(0.25f), 0.01f);   // Bezier (0.19, 1) (0.22, 1)
        // Halfway through the time, the eased value has already reached about 0.98.
        assertEquals(0.98f, EASE_OUT_EXPO.getInterpolation(0.5f), 0.01f);
    }
}
