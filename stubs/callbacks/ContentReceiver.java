// Stand-in for the callback interface that InputContentReceiver implements besides receiving
// content (a shrinker-merged library interface with no public counterpart): release().
package callbacks;

public interface ContentReceiver {
    void release();
}
