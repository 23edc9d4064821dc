/*
 * Singleton one-argument function that finishes the Presenter it receives and returns Unit, so it
 * can be handed to helpers that apply a function to each presenter in a list.
 */
package loginflow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ListenerNotifier extends Lambda implements Function1 {

    public static final ListenerNotifier INSTANCE = new ListenerNotifier();

    public ListenerNotifier() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast comes first, so an argument that is not a Presenter throws ClassCastException
        // before the null check runs.
        Presenter presenter = (Presenter) obj;
        Intrinsics.checkNotNullParameter(presenter, "it");
        presenter.finish();
        return kotlin.Unit.INSTANCE;
    }
}
