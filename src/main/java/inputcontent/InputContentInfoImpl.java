/*
 * Exposes a platform InputContentInfo through the InputContentInfoCompat interface, forwarding
 * every call to the single object held in info. One constructor builds that object from a content
 * URI, a description and a link URI, and the other accepts an existing one. getInfoObject returns
 * the platform object itself for callers that need the platform type, such as storing it as a
 * Parcelable.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

// Wraps a platform InputContentInfo.
public final class InputContentInfoImpl implements InputContentInfoCompat {
    public final InputContentInfo info;

    @Override
    public Object getInfoObject() {
        return info;
    }

    @Override
    public ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public Uri getLinkUri() {
        return info.getLinkUri();
    }

    public InputContentInfoImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public void requestPermission() {
        // Forwards to the platform call, which asks for temporary read access to the content URI;
        // the receiver calls it before the content is read.
        info.requestPermission();
    }

    /**
     * The argument is cast here, so anything other than an InputContentInfo throws
     * ClassCastException at construction rather than on first use.
     */
    public InputContentInfoImpl(Object info) {
        this.info = (InputContentInfo) info;
    }
}
