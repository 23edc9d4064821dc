/*
 * Bundles the three values that handling a sign-in reply needs into one holder. The references are
 * final, but the scopes set is stored as passed, not copied.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * One sign-in in progress: the callbacks to report to, the scopes asked for and the sign-in
 * client, which is disconnected once the reply is handled.
 */
public final class SignInFlow {
    public final SignInCallbacks callbacks;
    public final Set<Scope> scopes;
    public final Api.Client signInClient;

    public SignInFlow(SignInCallbacks callbacks, Set<Scope> scopes, Api.Client signInClient) {
        this.callbacks = callbacks;
        this.scopes = scopes;
        this.signInClient = signInClient;
    }
}
