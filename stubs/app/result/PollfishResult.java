// Stand-in for the Pollfish SDK's survey result type that the tree's Pollfish listener copies take (type only).
package app.result;

public class PollfishResult {
}
