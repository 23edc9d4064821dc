/*
 * Collects the six binding modules into one list, each wrapped by LazyFactory.create around one
 * bindings lambda, and holds statics that bindings read when they resolve.
 */
package app.di;

import kotlin.collections.CollectionsKt;
import j8.LazyFactory;
import java.util.List;
import androidx.appcompat.app.AppCompatActivity;
import xb.Module;
import com.mivario.mobile.framework.ui.browsers.BrowserController;

public final class AppModules {
    /**
     * Must be assigned before BrowserController is first resolved, because
     * BrowserControllerProvider throws while this field is still null.
     */
    public static BrowserController browserController;
    public static AppCompatActivity mainNavigator;

    public static final List<Module> allModules = CollectionsKt.listOf(new Module[]{LazyFactory.create(false, false, CoreBindings.INSTANCE, 3), LazyFactory.create(false, false, StorageBindings.INSTANCE, 3), LazyFactory.create(false, false, ServiceBindings.INSTANCE, 3), LazyFactory.create(false, false, ControllerBindings.INSTANCE, 3), LazyFactory.create(false, false, NetworkBindings.INSTANCE, 3), LazyFactory.create(false, false, HistoryBindings.INSTANCE, 3)});
}
