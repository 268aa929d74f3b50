// Stand-in for the profile installer's ProfileVersion (package-private there): the profile format
// version bytes for each Android release that takes profiles, as the library defines them.
package sdk;

public final class SdkKeys {
    public static final byte[] FOR_SDK_24 = {'0', '0', '1', 0};
    public static final byte[] FOR_SDK_26 = {'0', '0', '5', 0};
    public static final byte[] FOR_SDK_27 = {'0', '0', '9', 0};
    public static final byte[] FOR_SDK_28 = {'0', '1', '0', 0};
    public static final byte[] FOR_SDK_31 = {'0', '1', '5', 0};
}
