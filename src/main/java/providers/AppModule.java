package providers;

import android.app.Application;

/**
 * Declares the application as the Application single.
 */
public final class AppModule extends AndroidModule {

    public AppModule(Application application) {
        super(application, Application.class);
    }
}
