/*
 * Reads the last signed-in Google account from a private shared-preferences file through one
 * process-wide instance. getInstance creates that instance lazily under a static lock, passing the
 * application context. getLastSignedInAccount does two lookups: the default entry yields an id,
 * and that id forms a second key whose stored value is parsed as account JSON.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import common.Preconditions;

import org.json.JSONException;

/**
 * Utility for retrieving stored SignInAccounts from SharedPreferences
 */
public class SignInStore {
    private static final Lock instanceLock = new ReentrantLock(); // Used when mutating static cached instance

    private static SignInStore instance;

    private final Lock prefsLock = new ReentrantLock();

    private final SharedPreferences prefs;

    /**
     * Package-private, so callers outside the package obtain the store through getInstance.
     */
    SignInStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Retrieves a stored instance or creates one with given context and returns it
     */
    public static SignInStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Keys take the form key:id, e.g. "googleSignInAccount" and "abc" give
     * "googleSignInAccount:abc".
     */
    private static final String makeKey(String key, String id) {
        return key + ":" + id;
    }

    public GoogleSignInAccount getLastSignedInAccount() {
        String defaultAccountJson = getStoredString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        if (!TextUtils.isEmpty(defaultAccountJson)) {
            String key = makeKey("googleSignInAccount", defaultAccountJson);
            String accountJson = getStoredString(key);
            if (accountJson != null) {
                try {
                    // A JSON parse failure is caught and leaves the result null, the same outcome
                    // as a missing entry.
                    googleSignInAccount = GoogleSignInAccount.x(accountJson);
                } catch (JSONException e) {
                }
            }
            return googleSignInAccount;
        }
        return null;
    }

    protected final String getStoredString(String str) {
        // Every read takes the per-instance lock; the result is null when the key is absent.
        prefsLock.lock();
        try {
            return prefs.getString(str, null);
        } finally {
            prefsLock.unlock();
        }
    }
}
