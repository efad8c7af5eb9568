package burp;

import java.io.IOException;

// Continues a response read when its channel is ready, then hands the result to the owning connection.
class ReadCallback implements ResponseCallback
{
    private final HttpResponseReader reader;
    private final ResponseCallback next;

    ReadCallback(HttpResponseReader reader, ResponseCallback next)
    {
        this.reader = reader;
        this.next = next;
    }

    public void run()
    {
        HttpConnection owner = HttpResponseReader.getOwner(reader);
        try
        {
            byte[] response = reader.readResponse();
            if (owner != null)
                owner.setResponse(response);
        }
        catch (IOException e)
        {
            if (owner != null)
                owner.close();
        }
        if (next != null)
            next.run();
    }
}
