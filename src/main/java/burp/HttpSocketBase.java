package burp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// Reads one HTTP response from a socket; the subclass decides the framing from the headers.
// readMode: 0 read to close, 1 by length, 2 chunked, 4 no body.
abstract class HttpSocketBase
{
	protected final Socket socket;
	private final InputStream in;
	protected List<String> headers;
	protected int readMode;
	protected int bodyLength;
	protected String typeValue;
	protected boolean typeMatched;
	protected boolean typeListed;
	protected boolean altMode;
	protected boolean optionSet;
	protected boolean isHead;

	HttpSocketBase(Socket socket, int connectTimeout, int readTimeout) throws IOException
	{
		this(socket);
		socket.setSoTimeout(readTimeout);
	}

	HttpSocketBase(Socket socket) throws IOException
	{
		this.socket = socket;
		in = socket.getInputStream();
	}

	protected abstract void parseHeaders() throws InterimResponseException;

	protected abstract void applyHeaders(int bufferLength);

	protected abstract void retryRequest();

	/**
	 * Reads the whole response and returns it as sent, or with the body
	 * de-chunked when applyHeaders rewrote the headers. Returns an empty array
	 * when the peer closed before sending anything.
	 */
	byte[] readResponse() throws IOException
	{
		while (true)
		{
			headers = readHeaderBlock();
			if (headers == null)
				return new byte[0];
			readMode = 0;
			bodyLength = 0;
			typeValue = null;
			typeMatched = typeListed = altMode = optionSet = false;
			try
			{
				parseHeaders();
				break;
			}
			catch (InterimResponseException e)
			{
				// interim 100: the final response follows
			}
		}

		ByteArrayOutputStream raw = new SafeByteStream(4096);
		byte[] body;
		switch (readMode)
		{
		case 4:
			body = new byte[0];
			break;
		case 1:
			body = readFully(Math.max(bodyLength, 0));
			raw.write(body);
			break;
		case 2:
			body = readChunked(raw);
			break;
		default:
			copyToEnd(raw);
			body = raw.toByteArray();
		}

		List<String> before = new ArrayList<String>(headers);
		applyHeaders(body.length);
		ByteArrayOutputStream out = new SafeByteStream(body.length + 512);
		for (String line : headers)
			out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write('\r');
		out.write('\n');
		out.write(headers.equals(before) ? raw.toByteArray() : body);
		return out.toByteArray();
	}

	// Status line and header lines up to the blank line; null at end of stream.
	private List<String> readHeaderBlock() throws IOException
	{
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = readLine(null)) != null)
		{
			if (line.isEmpty())
			{
				if (lines.isEmpty())
					continue;
				return lines;
			}
			lines.add(line);
		}
		if (lines.isEmpty())
			return null;
		throw new IOException("truncated response headers");
	}

	// One line without its CRLF, also copied (with the line end) to copy when given.
	private String readLine(ByteArrayOutputStream copy) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream(80);
		int b;
		while ((b = in.read()) != -1)
		{
			if (copy != null)
				copy.write(b);
			if (b == '\n')
				break;
			line.write(b);
		}
		if (b == -1 && line.size() == 0)
			return null;
		String s = line.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private byte[] readFully(int length) throws IOException
	{
		byte[] data = new byte[length];
		int done = 0;
		while (done < length)
		{
			int n = in.read(data, done, length - done);
			if (n < 0)
				throw new IOException("connection closed after " + done + " of " + length + " bytes");
			done += n;
		}
		return data;
	}

	private void copyToEnd(ByteArrayOutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int n;
		try
		{
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		}
		catch (java.net.SocketTimeoutException e)
		{
			// no framing and no close: what arrived is the body
		}
	}

	// Chunk sizes are read through the hex-pair decoder; raw keeps the bytes as sent.
	private byte[] readChunked(ByteArrayOutputStream raw) throws IOException
	{
		ByteArrayOutputStream body = new SafeByteStream(4096);
		ChunkDecoder decoder = new HexPairDecoder();
		while (true)
		{
			String sizeLine = readLine(raw);
			if (sizeLine == null)
				throw new IOException("connection closed in chunked body");
			int semicolon = sizeLine.indexOf(';');
			String hex = (semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim();
			if (hex.length() % 2 != 0)
				hex = "0" + hex;
			ChunkState state = new ChunkState(hex.getBytes(StandardCharsets.ISO_8859_1));
			ByteArrayOutputStream sizeBytes = new ByteArrayOutputStream(4);
			while (state.remaining > 0)
			{
				state.position += decoder.peekLength(state);
				state.remaining -= decoder.peekLength(state);
				if (!decoder.isHexPair(state))
					throw new IOException("bad chunk size: " + sizeLine);
				decoder.decodeHexPair(state, sizeBytes);
			}
			long size = 0;
			for (byte b : sizeBytes.toByteArray())
				size = (size << 8) | (b & 0xff);
			if (hex.isEmpty() || size > Integer.MAX_VALUE - body.size())
				throw new IOException("bad chunk size: " + sizeLine);
			if (size == 0)
				break;
			byte[] chunk = readFully((int) size);
			raw.write(chunk);
			body.write(chunk);
			readLine(raw);
		}
		// trailers up to the blank line
		String trailer;
		while ((trailer = readLine(raw)) != null && !trailer.isEmpty())
			;
		return body.toByteArray();
	}
}
