/*
 * Runs one of several deferred actions chosen by an integer kind, so a single Runnable type can
 * carry different work to a Handler or executor. The constructor stores the kind and two untyped
 * payloads. run casts those payloads to the types its branch expects, so a caller must pair each
 * kind with matching objects or run throws ClassCastException. Kinds 0, 1, 2, 4, 5 and 6 have
 * their own branches, and every other kind falls through to the notepad cell update at the end.
 */
package app.glue;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import com.dramevel.detectivenotes.GameVersionPickerFragment;
import com.dramevel.detectivenotes.MainActivity;
import com.dramevel.detectivenotes.NotepadFragment;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import databinding.NotepadBinding;
import androidx.fragment.app.SpecialEffectsController;
import androidx.fragment.app.FragmentManager;
import app.ui.PickerTask;
import app.loader.StartupTask;
import kotlin.jvm.internal.Ref;

public final class ActionRunner implements Runnable {
    /**
     * Selects the branch in run; it is fixed at construction, so an instance always performs the
     * same action.
     */
    public final int kind;
    /**
     * Payloads whose runtime types depend on kind, for example an executor and a Runnable for kind
     * 0, or a fragment and an index holder for the default branch.
     */
    public final Object first;
    public final Object second;

    public ActionRunner(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                m0_2 executor = (m0_2) first;
                Runnable runnable = (Runnable) second;
                executor.getClass();
                // The finally block makes executor.a() run after the task whether the task returns
                // normally or throws; if it throws, the exception still propagates out of run.
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.a();
                }
            case 1:
                ((ResourcesCompat.FontCallback) first).onFontRetrieved((Typeface) second);
                return;
            case 2:
                z0.i_2 transitionInfo = (z0.i_2) first;
                SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation) second;
                Intrinsics.checkNotNullParameter(transitionInfo, "$transitionInfo");
                Intrinsics.checkNotNullParameter(operation, "$operation");
                transitionInfo.b();
                // The log line is written only when verbose FragmentManager logging is enabled;
                // both paths then return the same way.
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                    return;
                }
                return;
            case 4:
                String str = (String) first;
                Violation violation = (Violation) second;
                FragmentStrictMode.Policy policy = FragmentStrictMode.INSTANCE.getDefaultPolicy();
                Intrinsics.checkNotNullParameter(violation, "$violation");
                // Logs the violation with the caller-supplied location string and then rethrows
                // it, so running kind 4 always ends in an exception rather than a normal return.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, violation);
                throw violation;
            case 5:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) first;
                Context context = (Context) second;
                profileInstallerInitializer.getClass();
                // Handler.createAsync exists from API 28 (P), and its messages are not held back
                // by synchronization barriers; older versions fall back to an ordinary Handler on
                // the main looper.
                Handler mainHandler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // nextInt(1000) yields 0 to 999, so the StartupTask is delayed between 5000 and
                // 5999 ms; for example, a draw of 250 posts it after 5250 ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                mainHandler.postDelayed(new StartupTask(context, 0), nextInt + 5000);
                return;
            case 6:
                MainActivity activity = (MainActivity) first;
                GameVersionPickerFragment gameVersionPickerFragment = (GameVersionPickerFragment) second;
                int i = GameVersionPickerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(activity, "$act");
                Intrinsics.checkNotNullParameter(gameVersionPickerFragment, "this$0");
                // The update check runs first on the calling thread; the fragment's handler must
                // already exist, otherwise checkNotNull throws NullPointerException.
                activity.checkForUpdates();
                Handler handler = gameVersionPickerFragment.handler;
                Intrinsics.checkNotNull(handler);
                // PickerTask 0 is queued immediately and PickerTask 1 two seconds later, both on
                // the same handler, so they run in that order.
                handler.post(new PickerTask(gameVersionPickerFragment, 0));
                Handler handler2 = gameVersionPickerFragment.handler;
                Intrinsics.checkNotNull(handler2);
                handler2.postDelayed(new PickerTask(gameVersionPickerFragment, 1), 2000L);
                return;
            default:
                NotepadFragment notepadFragment = (NotepadFragment) first;
                Ref.IntRef selectedIndex = (Ref.IntRef) second;
                Character[] characters = NotepadFragment.iconGlyphs;
                Intrinsics.checkNotNullParameter(notepadFragment, "this$0");
                Intrinsics.checkNotNullParameter(selectedIndex, "$selectedIndex");
                NotepadBinding views = notepadFragment.views;
                Intrinsics.checkNotNull(views);
                // Visibility 8 is View.GONE; the preview is hidden before the chosen character is
                // written into the cell at the fragment's current selectedRow and selectedColumn,
                // and views must be non-null here.
                views.previewText.setVisibility(8);
                // selectedIndex.element must be a valid index into currentInput, or this throws
                // ArrayIndexOutOfBoundsException.
                notepadFragment.setCellCharacter(notepadFragment.selectedRow, notepadFragment.selectedColumn, notepadFragment.currentInput[selectedIndex.element]);
                return;
        }
    }
}
