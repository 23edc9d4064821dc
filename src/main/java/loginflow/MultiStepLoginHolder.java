/*
 * Sets up the hidden login flow from login state provided by Koin. When login is enabled it
 * subscribes a MultiStepLoginListener to the login manager and queues the persistent login script
 * in the injection bucket; otherwise it marks itself unavailable. The listeners list is filled by
 * LoginFlowController and emptied through MultiStepLoginListener, and isUnavailable tells the
 * controller to finish new presenters at once.
 */
package loginflow;

import com.mivario.mobile.framework.js.injections.JsInjection;
import app.injection.InjectionBucket;
import kotlin.jvm.internal.Reflection;
import login.LoginInfoRepository;
import login.LoginManager;
import injector.KoinAware;
import app.links.ExternalLinks;

import java.util.ArrayList;
import java.util.List;

public final class MultiStepLoginHolder implements KoinAware {

    public final LoginInfoRepository authState;
    public boolean isUnavailable;
    public final List<Presenter> listeners = new ArrayList();

    public MultiStepLoginHolder(List<? extends JsInjection> list) {
        LoginInfoRepository loginInfoRepository = (LoginInfoRepository) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null);
        this.authState = loginInfoRepository;
        if (loginInfoRepository.isEnabled()) {
            MultiStepLoginListener multiStepLoginListener = new MultiStepLoginListener(this);
            ((LoginManager) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(LoginManager.class), null, null)).addListener(multiStepLoginListener);
            MultiStepLoginHolderSupplier parameters = MultiStepLoginHolderSupplier.INSTANCE;
            ((InjectionBucket) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(InjectionBucket.class), null, parameters)).addAll(list);
            return;
        }
        // When login is disabled no login listener is registered, so isUnavailable is what makes
        // LoginFlowController finish presenters as they are added.
        this.isUnavailable = true;
        ExternalLinks.forEachModificationSafe(this.listeners, ListenerNotifier.INSTANCE);
    }

}
