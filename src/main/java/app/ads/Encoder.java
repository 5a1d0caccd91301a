package app.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed, deterministic encoding of a sound name: HMAC-SHA256 of its UTF-8 bytes under the key, as
 * Base64 text. The bundled raw sounds are named from it, so it must stay stable.
 */
public class Encoder {
    private static final String ALGORITHM = "HmacSHA256";
    private final SecretKeySpec key;

    public Encoder(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
    }

    public String encode(String name) {
        try {
            // A fresh Mac on each call, so encode keeps no state between calls.
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(key);
            // SHA-256 gives 32 bytes, which become 44 Base64 characters ending in "="; NO_WRAP
            // keeps them on one line.
            return Base64.encodeToString(mac.doFinal(name.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Turns the checked crypto exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
