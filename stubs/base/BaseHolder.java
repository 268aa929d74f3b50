// Stand-in for the ad SDK's base class of its listener holders (a binder stub in the SDK); the
// project only calls its constructor. The ad SDK is not served by any registry.
package base;

public abstract class BaseHolder {
}
