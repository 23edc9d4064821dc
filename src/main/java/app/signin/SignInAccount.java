/*
 * Holds, field by field, the values of a signed-in account as its parcel carries them, so code can
 * build the account from these parts. Every field is final and public, and none of them is
 * checked: null passes through for any reference.
 */
package app.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/**
 * A signed-in account as its parcel carries it (the library's account class does not expose
 * its constructor): the parcel version, the account id and id token, email, display name, photo
 * URL, server auth code, expiry time in seconds, obfuscated identifier, granted scopes, given name
 * and family name.
 */
public final class SignInAccount {
    public final int versionCode;
    public final String id;
    public final String idToken;
    public final String email;
    public final String displayName;
    public final Uri photoUrl;
    public final String serverAuthCode;
    public final long expirationTimeSecs;
    public final String obfuscatedIdentifier;
    /**
     * The constructor stores the list it is given, so later changes to the caller's list show up
     * here.
     */
    public final List<Scope> grantedScopes;
    public final String givenName;
    public final String familyName;

    public SignInAccount(int versionCode, String id, String idToken, String email, String displayName, Uri photoUrl, String serverAuthCode, long expirationTimeSecs, String obfuscatedIdentifier, List<Scope> grantedScopes, String givenName, String familyName) {
        this.versionCode = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.grantedScopes = grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }
}
