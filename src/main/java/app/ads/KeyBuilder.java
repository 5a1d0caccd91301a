package app.ads;

/**
 * Holds the sound key as longs. toString() gives the key text made from the longs as they are:
 * their hexadecimal digits joined.
 */
public class KeyBuilder {
    private final long[] parts;

    public KeyBuilder(long[] parts) {
        this.parts = parts;
    }

    @Override
    public String toString() {
        StringBuilder key = new StringBuilder();
        for (long part : parts) {
            // Digits are not padded, e.g. 15 gives "f", so each part's length varies with its
            // value.
            key.append(Long.toHexString(part));
        }
        return key.toString();
    }
}
