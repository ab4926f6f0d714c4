/*
 * Keeps a static reference to the application, set in onCreate, and hands BootstrapModule to
 * Injector so later inject calls have a graph.
 */
package rallabex.yescard;

import android.app.Application;

/**
 * The application named in the manifest. It builds the object graph before any screen starts.
 */
public class BootstrapApplication extends Application {

    private static BootstrapApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Injector.init(new BootstrapModule());
    }

    /**
     * Null until onCreate has run.
     */
    public static BootstrapApplication getInstance() {
        return instance;
    }
}
