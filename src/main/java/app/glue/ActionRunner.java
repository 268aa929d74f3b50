package app.glue;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.dramevel.detectivenotes.GameVersionPickerFragment;
import com.dramevel.detectivenotes.MainActivity;
import com.dramevel.detectivenotes.NotepadFragment;

import java.util.Random;

import p4.a_2;
import binding.NotepadBinding;
import z0.m1_2;
import z0.s0_2;
import app.ui.PickerTask;

/**
 * kind selects how first and second are cast. Any value other than 0, 1, 2, 4, 5 or 6 falls to the
 * notepad case, so the arguments must match it.
 */
public final class ActionRunner implements Runnable {
    public final int kind;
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
                // The finally block runs executor.a() even when the runnable throws, and the
                // exception still propagates.
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.a();
                }
            case 1:
                ((b_2) first).u((Typeface) second);
                return;
            case 2:
                z0.i_2 transitionInfo = (z0.i_2) first;
                m1_2 operation = (m1_2) second;
                a_2.j("$transitionInfo", transitionInfo);
                a_2.j("$operation", operation);
                transitionInfo.b();
                if (s0_2.I(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                    return;
                }
                return;
            case 4:
                String str = (String) first;
                a1.e_2 violation = (a1.e_2) second;
                a1.b_2 policy = a1.c_2.a;
                a_2.j("$violation", violation);
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, violation);
                // Kind 4 never returns normally: it logs the violation, then rethrows it.
                throw violation;
            case 5:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) first;
                Context context = (Context) second;
                profileInstallerInitializer.getClass();
                Handler mainHandler = Build.VERSION.SDK_INT >= 28 ? o1.h_2.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt gives 0 to 999 and the delay below is 5000
                // to 5999 ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                mainHandler.postDelayed(new o1.e_2(context, 0), nextInt + 5000);
                return;
            case 6:
                MainActivity activity = (MainActivity) first;
                GameVersionPickerFragment gameVersionPickerFragment = (GameVersionPickerFragment) second;
                int i = GameVersionPickerFragment.INITIAL_STATE;
                a_2.j("$act", activity);
                a_2.j("this$0", gameVersionPickerFragment);
                activity.checkForUpdates();
                Handler handler = gameVersionPickerFragment.handler;
                a_2.g(handler);
                // The first task is posted at once and the second 2000 ms later, both on the
                // fragment's handler.
                handler.post(new PickerTask(gameVersionPickerFragment, 0));
                Handler handler2 = gameVersionPickerFragment.handler;
                a_2.g(handler2);
                handler2.postDelayed(new PickerTask(gameVersionPickerFragment, 1), 2000L);
                return;
            default:
                NotepadFragment notepadFragment = (NotepadFragment) first;
                q5.k_2 selectedIndex = (q5.k_2) second;
                Character[] characters = NotepadFragment.iconGlyphs;
                a_2.j("this$0", notepadFragment);
                a_2.j("$selectedIndex", selectedIndex);
                NotepadBinding views = notepadFragment.views;
                a_2.g(views);
                // 8 is View.GONE.
                views.g.setVisibility(8);
                // selectedIndex.k must be a valid index into currentInput, or this throws
                // ArrayIndexOutOfBoundsException.
                notepadFragment.setCellCharacter(notepadFragment.selectedRow, notepadFragment.selectedColumn, notepadFragment.currentInput[selectedIndex.k]);
                return;
        }
    }
}
