package burp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ByteUtil
{
    static boolean flag;

    // Digest of the given bytes, used where a fixed-size derived value is needed (e.g. a salt).
    static byte[] sha256(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("SHA-256").digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
