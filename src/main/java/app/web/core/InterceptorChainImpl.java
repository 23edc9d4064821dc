/*
 * ArrayList-backed chain that appends interceptors in call order and keeps duplicates.
 */
package app.web.core;

import app.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

public final class InterceptorChainImpl implements InterceptorChain {

    public final List<Interceptor> interceptors = new ArrayList<>();

    @Override
    public void addInterceptors(List<? extends Interceptor> interceptors) {
        this.interceptors.addAll(interceptors);
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // Returns the live list rather than a copy, so callers' changes show up in the chain.
        return interceptors;
    }

    @Override
    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }
}
