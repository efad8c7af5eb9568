package burp;

import java.io.ByteArrayOutputStream;

interface ChunkDecoder
{
    short peekLength(ChunkState state);

    boolean isHexPair(ChunkState state);

    void decodeHexPair(ChunkState state, ByteArrayOutputStream out);
}
