/*
 * Holds mutable fields that are filled in as a sign-in proceeds. Only the failure report is left
 * to subclasses, which implement onSignInFailed. The class itself does no connecting or checking.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

/**
 * The client side of a sign-in: the API client that asks for the remote service once signed in
 * and connected, the account accessor and scopes the sign-in gave, and the report of a failed
 * sign-in.
 */
public abstract class SignInCallbacks {
    public Api.Client client;
    public IAccountAccessor accountAccessor;
    public Set<Scope> scopes;
    public boolean connected;

    public abstract void onSignInFailed(ConnectionResult result);
}
