/*
 * Wraps an input connection so that content an input method commits, such as an image, is first
 * offered to an InputContentReceiver. The content goes to the wrapped connection only if the
 * receiver declines it, and all other calls go straight to the target.
 */
package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import glue.ContentInfoCompat;

/**
 * Implementation of {@link InputConnection} which wraps a
 * {@link InputContentReceiver}, passing committed content to it first.
 */
public final class InputConnectionCompatWrapper extends InputConnectionWrapper {
    public final InputContentReceiver callback;

    public InputConnectionCompatWrapper(InputConnection target, InputContentReceiver callback) {
        // Passing false makes the wrapper non-mutable, so setTarget cannot later swap the wrapped
        // connection.
        super(target, false);
        this.callback = callback;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ContentInfoCompat contentInfo = null;
        // Below API 25, or when the info is null, contentInfo stays null and is handed to the
        // receiver as null.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            contentInfo = new ContentInfoCompat(new InputContentInfoImpl(inputContentInfo));
        }
        // A true result means the receiver took the content, so the wrapped connection is not
        // called. Otherwise the original info is passed on unchanged.
        if (this.callback.performReceiveContent(contentInfo, flags, opts)) return true;
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
