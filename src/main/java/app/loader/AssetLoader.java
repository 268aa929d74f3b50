/*
 * Holds what is needed to read a profile asset: the asset name, a target file, a diagnostics
 * callback and an executor, plus version-specific bytes picked from the running SDK level. Opening
 * the asset reports compressed assets to the callback. postTask hands a result back to the
 * callback through the executor, by way of a NotesLoaderTask of kind 0.
 */
package app.loader;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

import androidx.profileinstaller.ProfileInstaller;

import sdk.SdkKeys;

import tasks.Request;

public final class AssetLoader {
    public byte[] buffer;
    public final ProfileInstaller.DiagnosticsCallback callback;
    public boolean closed = false;
    public final Executor executor;
    public final File file;
    public LoaderEntry[] entries;
    public final byte[] versionBytes;
    public final String assetName;

    public AssetLoader(AssetManager assetManager, Request request, ProfileInstaller.DiagnosticsCallback loaderCallback, String str, File file) {
        // The Request passed in serves as the executor that postTask queues work on.
        this.executor = request;
        this.callback = loaderCallback;
        this.assetName = str;
        this.file = file;
        int i = Build.VERSION.SDK_INT;
        byte[] bytes = null;
        // Levels below 24 and above 33 match no case and leave versionBytes null; levels 24-25,
        // 28-30 and 31-33 each share one array.
        if (i <= 33) {
            switch (i) {
                case 24:
                case 25:
                    bytes = SdkKeys.FOR_SDK_24;
                    break;
                case 26:
                    bytes = SdkKeys.FOR_SDK_26;
                    break;
                case 27:
                    bytes = SdkKeys.FOR_SDK_27;
                    break;
                case 28:
                case 29:
                case 30:
                    bytes = SdkKeys.FOR_SDK_28;
                    break;
                case 31:
                case 32:
                case 33:
                    bytes = SdkKeys.FOR_SDK_31;
                    break;
            }
        }
        // Fixed at construction, so later SDK checks are not needed; null means the running level
        // has no matching entry.
        this.versionBytes = bytes;
    }

    /**
     * Returns null if the asset cannot be opened as a file descriptor. When the exception message
     * mentions "compressed", onDiagnosticReceived is called first. Other IOExceptions propagate to the
     * caller.
     */
    public final FileInputStream openAssetFd(AssetManager assetManager, String str) throws IOException {
        try {
            return assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.onDiagnosticReceived(ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED, null);
            }
            return null;
        }
    }

    public final void postTask(int i, Serializable serializable) {
        // Kind 0 makes the task call callback.onResultReceived(i, serializable) on the executor rather
        // than on the caller's thread.
        this.executor.execute(new NotesLoaderTask(this, i, serializable, 0));
    }
}
