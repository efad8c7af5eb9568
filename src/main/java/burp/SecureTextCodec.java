package burp;

import java.awt.Window;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureTextCodec implements SecureCodec {

    private final byte mode;
    private final Window parent;
    private String key;
    private boolean keyFailed;
    private SecretKey secretKey;
    private static final byte[] salt = ByteUtil.sha256(xorDecodeString(xorDecodeChars("")).getBytes());
    public static final SecureCodec PASSTHROUGH = new SecureTextCodec((byte) 0, null, null);
    private static final String[] lookups = new String[] {
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
    };

    public SecureTextCodec(byte mode, String key, Window parent) {
        this.mode = mode;
        this.parent = parent;
        if (!(key == null || key.isEmpty())) {
            initKey(key);
        }
    }


    private void initKey(String password) {
        this.key = password;
        try {
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 65536, 128);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(lookups[7]);
            SecretKey derived = keyFactory.generateSecret(keySpec);
            this.secretKey = new SecretKeySpec(derived.getEncoded(), lookups[3]);
        } catch (Exception e) {
            ErrorLogger.log(lookups[8] + e.toString(), true);
        }
    }

    private boolean promptForKey(String msg) {
        key = KeyPrompter.prompt(parent, msg, true);
        if (key == null) {
            keyFailed = true;
            return false;
        } else {
            initKey(key);
            return true;
        }
    }

    public byte getMode() {
        return mode;
    }

    public String getKey() {
        return key;
    }

    /*
     * Decodes a stored value:
     *  - Returns null if the value is null and an empty String if it is empty
     *  - Asks for the value in a dialog if it equals lookups[1], unless running headless
     *  - Decrypts values starting with lookups[2], prompting for the key if needed
     *  - Returns any other value unchanged
     */
    public String decode(String value, String title, String label, String defaultValue) {
        String decoded;
        if (value == null) {
            return null;
        }
        if (value.isEmpty()) {
            return value;
        }
        if (lookups[1].equals(value)) {
            if (StartBurp.headless) {
                return "";
            }
            return DialogPrompter.prompt(parent, title, label, defaultValue);
        }
        if (!value.startsWith(lookups[2])) {
            return value;
        }
        if (keyFailed) {
            return "";
        }
        if (secretKey == null && !promptForKey(lookups[4])) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(lookups[3]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            decoded = Base64Codec.encode(cipher.doFinal(StoredBytesCodec.unwrap(Base64Codec.decode(value.substring(lookups[2].length())))));
            if (!decoded.startsWith(lookups[2])) {
                throw new Exception();
            }
        } catch (Throwable e) {
            if (promptForKey(lookups[0])) {
                return decode(value, title, label, defaultValue);
            } else {
                return "";
            }
        }
        return decoded.substring(lookups[2].length());
    }

    /*
     * Encodes a value according to the mode:
     *  - Returns null if the value is null and an empty String if it is empty
     *  - Mode 1 encrypts the value and prefixes the result with lookups[2]
     *  - Mode 2 stores lookups[1] in place of the value, or an empty String if fullAuth is set
     *  - Any other mode returns the value unchanged
     */
    public String encode(String value, boolean fullAuth) {
        String encoded;
        if (value == null) {
            return null;
        }
        if (value.isEmpty()) {
            return value;
        }
        switch (mode) {
            case 2:
                if (fullAuth) {
                    return "";
                }
                return lookups[1];
            case 1:
                if (keyFailed) {
                    return "";
                }
                if (secretKey == null && !promptForKey(lookups[5])) {
                    return "";
                }
                /* Tag the message to show it's been encoded */
                value = lookups[2] + value;
                try {
                    Cipher cipher = Cipher.getInstance(lookups[3]);
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                    encoded = Base64Codec.encode(StoredBytesCodec.wrap(cipher.doFinal(Base64Codec.decode(value))));
                } catch (Throwable e) {
                    ErrorLogger.log(lookups[6] + e.toString(), true);
                    return "";
                }
                return lookups[2] + encoded;
            default:
                return value;
        }
    }


    /*
     * XOR decoding of the obfuscated string constants.
     * Single-character constants get an extra XOR on their first character.
     */
    private static char[] xorDecodeChars(String value) {
        char[] cipher = value.toCharArray();
        if (cipher.length >= 2) {
            return cipher;
        }
        for (int i1 = 0; i1 < cipher.length; ++i1) {
            cipher[i1] ^= 30;
        }
        return cipher;
    }

    private static String xorDecodeString(char[] cipher) {
        char[] ret = cipher;
        int j;
        for (int i = 0; i < ret.length; ++i) {
            switch (i % 5) {
                case 0:
                    j = 113;
                    break;
                case 1:
                    j = 77;
                    break;
                case 2:
                    j = 89;
                    break;
                case 3:
                    j = 32;
                    break;
                default:
                    j = 30;
                    break;
            }
            ret[i] ^= j;
        }
        return new String(ret).intern();

    }
}
