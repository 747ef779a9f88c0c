/*
 * Turns a password into a salted PBKDF2 string and checks a typed password against one. of and
 * matches both call derive, so they share the algorithm, iteration count and key length. matches
 * rebuilds the hash with the salt read back from the stored string and compares the results.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Passwords are stored as "salt:hash" (PBKDF2 with a random salt, both Base64), never in plain
 * text: the admin's under Info/admin, users' in login, groups' in Services/adminInfo.
 */
public class PasswordHash {

    public static String of(String password) {
        // A fresh 16-byte salt per call gives different strings for the same password; matches
        // still accepts each one, because it reads the salt back.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(derive(password, salt), Base64.NO_WRAP);
    }

    /** Whether password is the one stored; false when nothing is stored. */
    public static boolean matches(String password, String stored) {
        if (stored == null || !stored.contains(":")) {
            return false;
        }
        // Base64 output never contains ':', so the split yields the salt first and the hash
        // second.
        String[] parts = stored.split(":");
        byte[] salt = Base64.decode(parts[0], Base64.NO_WRAP);
        return MessageDigest.isEqual(derive(password, salt), Base64.decode(parts[1], Base64.NO_WRAP));
    }

    private static byte[] derive(String password, byte[] salt) {
        try {
            // Changing 10000 or 256 here makes every stored hash stop matching.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
