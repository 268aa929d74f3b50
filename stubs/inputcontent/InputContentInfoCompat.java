// Stand-in for the implementation interface inside androidx.core's InputContentInfoCompat
// (InputContentInfoCompatImpl, private there): what InputContentInfoImpl offers over a platform
// InputContentInfo.
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoCompat {
    Object getInfoObject();

    ClipDescription getDescription();

    Uri getContentUri();

    Uri getLinkUri();

    void requestPermission();
}
