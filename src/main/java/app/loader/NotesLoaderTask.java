/*
 * Runnable that does one of four jobs chosen by kind. Kinds 0 and 1 deliver a result code and
 * value to a diagnostics callback, reached through an AssetLoader for kind 0. Kind 2 builds
 * release notes HTML from an asset and posts a dialog to the activity's main handler. Any other
 * kind shows a loading status in the fragment currently hosted by the nav host. All fields are
 * fixed at construction, so a task can be queued on any executor, but target and argument are cast
 * by kind and a mismatch throws ClassCastException.
 */
package app.loader;

import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.dramevel.detectivenotes.GameVersionPickerFragment;
import com.dramevel.detectivenotes.MainActivity;
import com.dramevel.detectivenotes.NotepadFragment;
import com.dramevel.detectivenotes.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.ObjectComparator;

import kotlin.jvm.internal.Intrinsics;

import databinding.NotepadBinding;

import dialogs.Dialog2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.profileinstaller.ProfileInstaller;

import kotlin.jvm.functions.Function0;

import android.text.TextUtils;

public final class NotesLoaderTask implements Runnable {
    public final int kind;
    public final int code;
    public final Object target;
    public final Object argument;

    /**
     * Callers must match types to kind: an AssetLoader for 0, a DiagnosticsCallback for 1, a
     * MainActivity with a Function0 for 2, and a MainActivity with a String for any other kind.
     */
    public NotesLoaderTask(Object target, int code, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int code = this.code;
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            // Kind 0 reaches the callback through the AssetLoader that posted the task.
            case 0:
                ((AssetLoader) target).callback.onResultReceived(code, argument);
                return;
            case 1:
                ((ProfileInstaller.DiagnosticsCallback) target).onResultReceived(code, argument);
                return;
            // For kind 2, code is the lowest version number whose notes are shown; any header with
            // a smaller number is dropped together with its bullets.
            case 2: {
                MainActivity this$0 = (MainActivity) target;
                Function0 onReadyListener = (Function0) argument;
                int i = MainActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    // An IOException from opening or reading the asset is caught below and only
                    // logged, so no dialog is shown.
                    InputStream open = this$0.getAssets().open("release-notes.txt");
                    Intrinsics.checkNotNullExpressionValue(open, "open(...)");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                    Hashtable<Integer, ArrayList<String>> hashtable = new Hashtable<>();
                    Hashtable<Integer, String> hashtable2 = new Hashtable<>();
                    // Flag 2 is Pattern.CASE_INSENSITIVE; a header line such as "=12 Title"
                    // captures the version number and the title.
                    Pattern compile = Pattern.compile("^=(\\d+)\\s+(.+)$", 2);
                    // A bullet line is "*" followed by whitespace, and the item text is captured.
                    Pattern compile2 = Pattern.compile("^\\*\\s+(.+)$", 2);
                    String readLine = bufferedReader.readLine();
                    // version whose bullet lines are collected; null while versions older than code are skipped
                    Integer version = null;
                    // i3 stays 1, meaning nothing to show, unless the built HTML ends up
                    // non-empty.
                    int i3 = 1;
                    while (readLine != null) {
                        // Bullets are tested first and count only after an accepted header; a
                        // bullet under a skipped header or before any header falls through to the
                        // header test, fails it, and is dropped.
                        Matcher matcher = compile2.matcher(readLine);
                        if (matcher.matches() && version != null) {
                            String group = matcher.group(1);
                            if (group != null) {
                                // Escaping keeps note text from being read as markup by
                                // Html.fromHtml.
                                String obj = TextUtils.htmlEncode(group);
                                ArrayList<String> arrayList = hashtable.get(version);
                                if (arrayList != null) {
                                    arrayList.add(obj);
                                }
                            }
                        } else {
                            Matcher matcher2 = compile.matcher(readLine);
                            if (matcher2.matches()) {
                                String group2 = matcher2.group(1);
                                if (group2 != null) {
                                    // Digits too large for an int make parseInt throw
                                    // NumberFormatException, which is not an IOException and so is
                                    // not caught here.
                                    version = Integer.parseInt(group2);
                                    // Example: with code 5, "=4 Fixes" clears version so its
                                    // bullets are skipped, while "=5 ..." and higher headers are
                                    // kept.
                                    if (version.intValue() < code) {
                                        version = null;
                                        readLine = bufferedReader.readLine();
                                        continue;
                                    }
                                    String group3 = matcher2.group(2);
                                    if (group3 != null) {
                                        group3 = TextUtils.htmlEncode(group3);
                                    }
                                    // A repeated version number starts a new empty bullet list and
                                    // replaces its title.
                                    hashtable.put(version, new ArrayList<>());
                                    hashtable2.put(version, group3);
                                }
                            }
                        }
                        readLine = bufferedReader.readLine();
                    }
                    bufferedReader.close();
                    open.close();
                    ArrayList<Integer> arrayList2 = new ArrayList<>(hashtable.keySet());
                    ObjectComparator comparator = new ObjectComparator();
                    if (arrayList2.size() > 1) {
                        // The version order, and so which version is first and gets no heading, is
                        // decided by ObjectComparator.
                        Collections.sort(arrayList2, comparator);
                    }
                    // str3 stays null when no version was kept, which leads to the warning below.
                    String str3 = null;
                    for (Integer num : arrayList2) {
                        if (str3 == null) {
                            str3 = "";
                        }
                        String str4 = hashtable2.get(num);
                        if (str4 == null) {
                            continue;
                        }
                        // the first listed version gets no heading
                        str3 = str3 + (!Intrinsics.areEqual(str3, "") ? "<h4>" + str4 + "</h4>\n" : "");
                        ArrayList<String> arrayList3 = hashtable.get(num);
                        if (arrayList3 == null) {
                            continue;
                        }
                        // Each bullet becomes "&#149; item<br/>". str3 stays empty until the first
                        // bullet is appended, so if the first version has no bullets, the next
                        // version also gets no heading.
                        for (String str5 : arrayList3) {
                            str3 = str3 + "&#149; " + str5 + "<br/>\n";
                        }
                    }
                    if (str3 != null && str3.length() != 0) {
                        i3 = 0;
                    }
                    if (i3 != 0) {
                        Log.w("MainActivity", "No release notes text to display");
                        return;
                    }
                    // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
                    Spanned fromHtml = Html.fromHtml(str3, 0);
                    Handler handler = this$0.mainHandler;
                    Intrinsics.checkNotNull(handler);
                    // The rendered text and onReadyListener go to a Dialog2 of kind 4, which runs
                    // on the thread of the activity's mainHandler; checkNotNull throws if that
                    // handler is null.
                    handler.post(new Dialog2(this$0, fromHtml, onReadyListener, 4));
                } catch (IOException e) {
                    Log.e("MainActivity", "Error loading release notes.txt from assets.", e);
                }
                return;
            }
            // For any other kind, code selects the status message and argument is optional text
            // that some codes use.
            default: {
                MainActivity this$0 = (MainActivity) target;
                String text = (String) argument;
                int i = MainActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Fragment navHost = this$0.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
                FragmentManager navHolder;
                List list;
                Fragment current;
                // Only the first child fragment of the nav host is examined; get(0) throws
                // IndexOutOfBoundsException if the nav host has no child fragments.
                if (navHost != null && (navHolder = navHost.getChildFragmentManager()) != null && (list = navHolder.getFragments()) != null) {
                    current = (Fragment) list.get(0);
                } else {
                    current = null;
                }
                if (current != null) {
                    // Only NotepadFragment and GameVersionPickerFragment respond; the picker
                    // receives text and code unchanged.
                    if (current instanceof NotepadFragment) {
                        NotepadFragment notepadFragment = (NotepadFragment) current;
                        int resId;
                        // Codes 0, 1, 2 and 99 map to fixed strings, code 3 formats text into the
                        // downloading message, and any other code leaves the status unchanged.
                        if (code == 0) {
                            resId = R.string.load_status_please_wait;
                        } else if (code == 1) {
                            resId = R.string.load_status_loading_versions;
                        } else if (code == 2) {
                            resId = R.string.load_status_checking_updates;
                        } else {
                            if (code == 3) {
                                // Code 3 requires non-null text, and checkNotNull throws
                                // otherwise.
                                Intrinsics.checkNotNull(text);
                                String str2 = notepadFragment.requireContext().getString(R.string.load_status_downloading_version);
                                Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                                String format = String.format(str2, Arrays.copyOf(new Object[]{text}, 1));
                                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                                // views must be non-null, so the fragment must still hold its
                                // binding, or checkNotNull throws.
                                NotepadBinding notepadBinding = notepadFragment.views;
                                Intrinsics.checkNotNull(notepadBinding);
                                notepadBinding.loadStatus.setText(format);
                                return;
                            }
                            if (code != 99) {
                                return;
                            }
                            resId = R.string.load_status_done;
                        }
                        String s = notepadFragment.requireContext().getString(resId);
                        Intrinsics.checkNotNullExpressionValue(s, "getString(...)");
                        NotepadBinding notepadBinding = notepadFragment.views;
                        Intrinsics.checkNotNull(notepadBinding);
                        notepadBinding.loadStatus.setText(s);
                    } else if (current instanceof GameVersionPickerFragment) {
                        ((GameVersionPickerFragment) current).updateLoadStatus(text, code);
                    }
                }
                return;
            }
        }
    }
}
