// Stand-in for the object that InputContentReceiver's release() hands on to (a library internal
// with no public counterpart): whatever holds resources to let go of.
package owners;

public interface ReceiverOwner {
    void release();
}
