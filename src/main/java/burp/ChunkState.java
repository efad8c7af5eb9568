package burp;

class ChunkState
{
    byte[] data;
    int position;
    int remaining;

    ChunkState(byte[] data)
    {
        this.data = data;
        this.remaining = data.length;
    }
}
