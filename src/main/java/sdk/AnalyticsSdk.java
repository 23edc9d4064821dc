/*
 * Cannot be instantiated from outside; it only makes Analytics's static members reachable under
 * another class name.
 */
package sdk;

/**
 * The SDK facade under the name the network requests and the push service use: its nested types
 * (Environment), logger, sdk instance and static calls are those of {@link Analytics}.
 */
public class AnalyticsSdk extends Analytics {

    private AnalyticsSdk() {
    }
}
