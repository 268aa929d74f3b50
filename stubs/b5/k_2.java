// Stand-in for a library-internal touch target (obfuscated name b5.k_2) that TouchHandler's second
// kind drives; no public class serves it. u() stands for the library's step on each release, whose
// effect nothing here reads, so it does nothing.
package b5;

public class k_2 {
    /** Whether the previous release was recent enough to continue a run. */
    public boolean m;
    /** Wall-clock time of the previous release, in milliseconds. */
    public long o;
    /** Called on each release, before {@code m} is set for the next one. */
    public void u() {
    }
}
