/*
 * Creates one InterceptorChainImpl for each order key the first time that key is requested. Later
 * requests return the same chain.
 */
package app.web.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InterceptorRegistryImpl implements InterceptorRegistry {

    /**
     * LinkedHashMap keeps the order in which keys were first requested, not numeric order.
     */
    public final Map<Integer, InterceptorChainImpl> chains = new LinkedHashMap<>();

    @Override
    public InterceptorChain getChain(int order) {
        if (!chains.containsKey(order)) {
            chains.put(order, new InterceptorChainImpl());
        }

        InterceptorChainImpl interceptorChain = chains.get(order);

        return interceptorChain;
    }

    @Override
    public void clear() {
        // Discards all chains, so a later getChain with the same key creates a fresh, empty chain.
        chains.clear();
    }


}
