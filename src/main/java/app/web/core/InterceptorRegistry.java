/*
 * Interface for interceptor chains keyed by an integer order.
 */
package app.web.core;

public interface InterceptorRegistry {

    InterceptorChain getChain(int order);

    void clear();
}
