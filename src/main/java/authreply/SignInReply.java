/*
 * Pairs the connection outcome of a sign-in with the reply to resolving the account.
 */
package authreply;

import account.AccountReply;

import com.google.android.gms.common.ConnectionResult;

/**
 * The reply to a sign-in: its outcome and the reply to resolving the account.
 */
public final class SignInReply {
    public final ConnectionResult connectionOutcome;
    public final AccountReply accountReply;

    public SignInReply(ConnectionResult connectionOutcome, AccountReply accountReply) {
        this.connectionOutcome = connectionOutcome;
        this.accountReply = accountReply;
    }
}
