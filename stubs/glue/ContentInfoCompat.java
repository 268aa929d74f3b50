// Stand-in for androidx.core's InputContentInfoCompat in the form the input-content code uses it:
// built around its implementation object, which it keeps in `info` (the library's constructor and
// field for that are private).
package glue;

import inputcontent.InputContentInfoCompat;

public final class ContentInfoCompat {
    public final InputContentInfoCompat info;

    public ContentInfoCompat(InputContentInfoCompat info) {
        this.info = info;
    }
}
