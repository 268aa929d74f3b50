// Stand-in for the profile installer's DiagnosticsCallback in the form the loader uses it
// (ProfileInstaller.DiagnosticsCallback names its methods otherwise): onResult receives a result
// code with its data, onCompressed reports that the profile asset is stored compressed.
package app.loader;

public interface LoaderCallback {
    void onResult(int code, Object data);

    void onCompressed();
}
