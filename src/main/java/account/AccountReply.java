/*
 * Subclasses supply the accessor, while connectionOutcome is a public mutable field that any code
 * can set or read directly.
 */
package account;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

/**
 * The reply to resolving the account for sign-in: its outcome and, on success, the accessor of
 * the account.
 */
public abstract class AccountReply {
    public ConnectionResult connectionOutcome;

    public abstract IAccountAccessor getAccountAccessor();
}
