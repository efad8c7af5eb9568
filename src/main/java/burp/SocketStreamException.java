package burp;

import java.io.IOException;

class SocketStreamException extends IOException
{
    SocketStreamException(Throwable cause)
    {
        super(cause);
    }
}
