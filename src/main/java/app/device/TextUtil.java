/*
 * Produces the MD5 digest of a string as 32 lowercase hex digits, and reverses strings.
 */
package app.device;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextUtil {
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII text.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            BigInteger bi = new BigInteger(1, messageDigest);
            String hash = bi.toString(16);
            // pad with leading 0 to 32 hex digits (128 bit)
            while (hash.length() < 32)
                hash = "0" + hash;
            return hash;
        } catch (NoSuchAlgorithmException e) {
            Log.e("archeryapp", e.getLocalizedMessage());
        }

        // null is returned only when no MD5 implementation is available.
        return null;
    }

    public static String reverse(String s) {
        return new String(new StringBuilder(s).reverse());
    }
}
