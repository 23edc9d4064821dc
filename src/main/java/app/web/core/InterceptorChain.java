/*
 * Interface for an ordered, append-only list of Interceptors.
 */
package app.web.core;

import app.intercept.Interceptor;

import java.util.List;

public interface InterceptorChain {

    void addInterceptors(List<? extends Interceptor> interceptors);

    List<Interceptor> getInterceptors();

    void addInterceptor(Interceptor interceptor);
}
