// Stand-in for the profile installer's DexProfileData (package-private there): one dex file's
// entry of a profile, which AssetLoader only declares.
package app.loader;

/**
 * Empty here, unlike DexProfileData, which holds the dex file's name and checksum.
 */
public final class LoaderEntry {
}
