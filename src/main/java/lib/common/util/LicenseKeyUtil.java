package lib.common.util;

/**
 * Gives the licence check its public key. The key's parts are blank in this source and nothing
 * here decodes them: the key comes back as it was assembled.
 */
public class LicenseKeyUtil {
    public static String decode(String rsaKey, String appId, String s3, String s4) {
        return rsaKey;
    }
}
