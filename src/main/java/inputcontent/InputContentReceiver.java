/*
 * Turns content committed by an input method into a ContentInfoCompat, hands it to a view's
 * receive-content handling, and reports whether the view accepted all of it. The same view field
 * also serves release, which hands the call on to a ReceiverOwner. Each method casts view to the
 * type it needs, so the object passed in must match the method that is called.
 */
package inputcontent;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import glue.ContentInfoCompat;

import androidx.core.view.ViewCompat;

import callbacks.ContentReceiver;

import owners.ReceiverOwner;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes content committed by an input method on to a view. The same class also serves as a
 * release callback for a {@link ReceiverOwner}.
 */
public final class InputContentReceiver implements ContentReceiver {
    public final Object view;

    public InputContentReceiver(Object view) {
        this.view = view;
    }

    public boolean performReceiveContent(ContentInfoCompat contentInfo, int flags, Bundle extras) {
        View targetView = (View) this.view;
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION. When it is set on
        // API 25 or later, read permission is requested before anything is passed on, and a
        // failure rejects the content by returning false.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat) contentInfo.info).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The extras are copied rather than changed in place before the platform info object
            // is stored under the extra key, so the caller's Bundle keeps its original contents.
            Parcelable inputContentInfoObj = (Parcelable) ((InputContentInfoCompat) contentInfo.info).getInfoObject();
            extras = extras == null ? new Bundle() : new Bundle(extras);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoObj);
        }

        // Set up the content to be passed to the view.
        ClipData contentClip = new ClipData(((InputContentInfoCompat) contentInfo.info).getDescription(), new ClipData.Item(((InputContentInfoCompat) contentInfo.info).getContentUri()));

        // Pick the builder for the platform version.
        androidx.core.view.ContentInfoCompat.Builder builder;
        // Both branches build the same builder from the clip, with the input-method source.
        if (sdkInt >= 31) {
            builder = new androidx.core.view.ContentInfoCompat.Builder(contentClip, androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            builder = new androidx.core.view.ContentInfoCompat.Builder(contentClip, androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD);
        }
        builder.setLinkUri(((InputContentInfoCompat) contentInfo.info).getLinkUri());
        builder.setExtras(extras);
        // ViewCompat.performReceiveContent returns the part of the content the view did not
        // consume. Null means it took everything, which is reported as true.
        return ViewCompat.performReceiveContent(targetView, builder.build()) == null;
    }

    @Override
    public void release() {
        // Here view is cast to ReceiverOwner rather than View, and the release call is handed to
        // that owner.
        ReceiverOwner callback = (ReceiverOwner) this.view;
        Intrinsics.checkNotNullParameter(callback, "this$0");
        callback.release();
    }
}
