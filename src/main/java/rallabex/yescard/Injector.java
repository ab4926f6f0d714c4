/*
 * Static holder of the Dagger object graph; init must run before any inject call.
 */
package rallabex.yescard;

import dagger.ObjectGraph;

/**
 * Holds the object graph built by the application and injects targets from it.
 */
public final class Injector {

    private static ObjectGraph objectGraph;

    private Injector() {
    }

    public static void init(final Object... modules) {
        objectGraph = ObjectGraph.create(modules);
    }

    /**
     * The class of target must be listed in the injects of a module given to init.
     */
    public static void inject(final Object target) {
        // Throws NullPointerException if init has not run yet, since objectGraph is still null.
        objectGraph.inject(target);
    }
}
