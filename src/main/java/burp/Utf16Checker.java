package burp;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

class Utf16Checker {
    // Throws unless the bytes are well-formed UTF-16.
    static void validate(byte[] data, int offset, int length) throws CharacterCodingException {
        StandardCharsets.UTF_16.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data, offset, length));
    }
}
