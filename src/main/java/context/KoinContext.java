/*
 * getKoin and getOrNull differ only in how they treat a container that has not been set up yet.
 */
package context;

import application.KoinApplicationBuilder;
import injector.Koin;

/**
 * Holds the started container.
 */
public interface KoinContext {

    Koin getKoin();

    Koin getOrNull();

    void setup(KoinApplicationBuilder application);
}
