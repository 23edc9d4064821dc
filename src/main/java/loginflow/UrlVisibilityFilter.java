/*
 * Hides or shows login presenters as the web view reports page URLs, testing each URL against the
 * configured URLs compiled into regular expressions. A URL that fully matches any rule hides every
 * presenter of the session, which is reached by casting to LoginUrlFilter. A URL that matches no
 * rule shows the presenters, but only once the session is ready.
 */
package loginflow;

import kotlin.jvm.internal.Intrinsics;
import app.config2.ConfigUrl;
import logging.LogRouter;
import callbacks.PageCallback;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UrlVisibilityFilter extends PageCallback {

    public final List<Regex> urlRules;

    /**
     * Each ConfigUrl becomes one Regex, in the same order; an empty list gives no rules, so no URL
     * ever hides the presenters.
     */
    public UrlVisibilityFilter(List<ConfigUrl> list) {
        Intrinsics.checkNotNullParameter(list, "urlsToHide");
        ArrayList arrayList = new ArrayList();
        for (ConfigUrl url : list) {
            arrayList.add(url.toPattern());
        }
        this.urlRules = arrayList;
    }

    @Override
    public void onUrlHidden(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        LogRouter.info("Checking URL " + str + " for hiding");
        Iterator it = this.urlRules.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (((Regex) it.next()).matches(str)) {
                LogRouter.info("Checking result - hide");
                Iterator<Presenter> it2 = ((LoginUrlFilter) this).session.listeners.iterator();
                while (it2.hasNext()) {
                    it2.next().hide();
                }
                break;
            }
        }
    }

    @Override
    public void onUrlShown(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        LogRouter.info("Checking URL " + str + " for hiding");
        Iterator it = this.urlRules.iterator();
        while (it.hasNext()) {
            if (((Regex) it.next()).matches(str)) {
                return;
            }
        }
        LogRouter.info("Checking result - show");
        for (Presenter presenter : ((LoginUrlFilter) this).session.listeners) {
            // On pages that match no rule, presenters stay hidden until the session is ready. That
            // happens at once when no persistent login is attempted, or after a failed login.
            if (((LoginUrlFilter) this).session.isReady) {
                presenter.show();
            }
        }
    }
}
