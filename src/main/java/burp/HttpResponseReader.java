package burp;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HttpResponseReader extends HttpSocketBase {

	private HttpConnection owner;
	private boolean expectContinue;

	private short statusCode;

	private boolean valuesFound;
	private List<String> matchedValues;

	public HttpResponseReader(HttpConnection owner, Socket socket,
			int connectTimeout, int readTimeout, boolean isHead)
			throws IOException {
		super(socket, connectTimeout, readTimeout);

		this.owner = owner;
		this.isHead = isHead;
	}

	public HttpResponseReader(Socket socket, boolean isHead) throws IOException {
		super(socket);
		this.isHead = isHead;
	}

	public void setExpectContinue(boolean expectContinue) {
		this.expectContinue = expectContinue;
	}

	/**
	 * The status code parsed from the status line.
	 */
	public short getStatusCode() {
		return statusCode;
	}

	/**
	 * Returns true if at least one matching header value was collected.
	 */
	public boolean hasMatchedValues() {
		return valuesFound;
	}

	/**
	 * Returns the collected header values, or null if none were found.
	 */
	public List<String> getMatchedValues() {
		return matchedValues;
	}

	/**
	 * Creates the associated read callback for the {@link HttpResponseReader}.
	 * 
	 * @return created read callback.
	 */
	ResponseCallback createListener() {
		return new ReadCallback(this, null);
	}

	/**
	 * Parses the response headers and sets the read mode and flags from the
	 * headers and the status code returned by the server.
	 */
	@Override
	protected void parseHeaders() throws InterimResponseException {

		// no headers, no fun.
		if (headers == null)
			return;

		boolean firstLine = true;
		boolean streamedBody = false;
		boolean unexpectedStatusLine = false;
		boolean upgradeTokenSent = false;
		boolean upgradeHeaderMatched = false;

		for (int i = 0; i < headers.size(); i++) {

			String header = headers.get(i);
			String lower = header.toLowerCase();
			if (firstLine) {
				firstLine = false;
				try {
					StringTokenizer tokens = new StringTokenizer(lower);
					// first token of the status line
					if (!tokens.nextToken().startsWith(keyStrings[19])) {
						unexpectedStatusLine = true;
						readMode = 0;
						break;
					}

					statusCode = Short.parseShort(tokens.nextToken());
				} catch (Exception x) {
				}
			}

			if (lower.startsWith(keyStrings[17])) {
				typeValue = lower.substring(13).trim();
				if (typeValue.indexOf(keyStrings[6]) != -1)
					typeMatched = true;

				if (typeValue.indexOf(keyStrings[18]) != -1
						|| typeValue.indexOf(keyStrings[14]) != -1
						|| typeValue.indexOf(keyStrings[8]) != -1
						|| typeValue.indexOf(keyStrings[9]) != -1)
					typeListed = true;

				if (typeValue.equals(keyStrings[4]))
					altMode = true;
			}

			if (lower.startsWith(keyStrings[1])
					&& lower.indexOf(keyStrings[12]) > 0) {
				streamedBody = true;
			}
			if (lower.startsWith(keyStrings[0])) {
				try {
					bodyLength = Integer.parseInt(lower.substring(15).trim());
					readMode = 1;
				} catch (Exception x) {
				}
			}
			if (lower.startsWith(keyStrings[16])) {
				if (lower.contains(keyStrings[13])) {
					optionSet = true;
				} else if (lower.contains(keyStrings[3])) {
					altMode = true;
				}
			}

			if (lower.startsWith(keyStrings[11])) {
				valuesFound = true;
				if (matchedValues == null) {
					matchedValues = new ArrayList<String>();
				}
				matchedValues.add(header.substring(11).trim());
			}
			if (lower.startsWith(keyStrings[7])) {
				if (keyStrings[15].equals(lower.substring(11).trim())) {
					upgradeTokenSent = true;
				}
			}
			if (lower.startsWith(keyStrings[10])) {
				String substring = lower.substring(8).trim();
				if (keyStrings[5].equals(substring)) {
					upgradeHeaderMatched = true;
				}

			}
		}

		if (streamedBody)
			readMode = 2;

		if (isHead)
			readMode = 4;

		if (statusCode == 304 || statusCode == 204)
			readMode = 4;

		// a 100 status with a recognised status line is signalled to the caller
		if (!unexpectedStatusLine && statusCode == 100) {
			throw new InterimResponseException();
		}
		if (upgradeTokenSent && upgradeHeaderMatched && statusCode == 101) {
			readMode = 4;
			return;
		}
	}

	/**
	 * When expect mode is on and the body is streamed, removes the streaming
	 * header and sets an explicit length header instead.
	 * 
	 * @param bufferLength
	 *            current size of send buffer.
	 */
	@Override
	protected void applyHeaders(int bufferLength) {
		if (expectContinue) {
			if (readMode == 2) {
				HeaderUtil.updateHeader(headers, keyStrings[1], false, null, false, false);
				HeaderUtil.updateHeader(headers, keyStrings[0], false, keyStrings[2]
						+ bufferLength, true, false);
			}
		}
	}

	/**
	 * Registers a new read callback for the owning connection when an owner is
	 * set and it is not closed. Otherwise, no action is taken.
	 */
	@Override
	protected void retryRequest() {

		// nothing to do without an open owner
		if (owner == null || owner.isClosed())
			return;

		owner.getManager().getDispatcher().getSelector()
				.register(owner.getChannel(), false, new ReadCallback(this, null));
	}

	static HttpConnection getOwner(HttpResponseReader reader) {
		return reader.owner;
	}

	/**
	 * Byte form of a decoded string; not read by this class.
	 */
	private static final byte[] keyBytes = xorChars(decodeString("")).getBytes();

	/**
	 * Array of obfuscated strings.
	 * 
	 */
	private static final String[] keyStrings = {
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")),
		xorChars(decodeString("")) };

	/**
	 * XORs the first character with 0x5B when the string has one
	 * character; longer strings are returned unchanged.
	 * 
	 * @param s
	 *            input string.
	 * @return array of chars.
	 */
	private static char[] decodeString(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	/**
	 * XORs each character with a five-value key chosen by its position.
	 * 
	 * @param cs
	 *            input characters.
	 * @return decoded, interned string.
	 */
	private static String xorChars(char[] cs) {

		char[] chars = cs;
		for (int j = 0; j < chars.length; j++) {
			int b = 0;
			switch (j % 5) {
			case 0:
				b = 'a';
				break;
			case 1:
				b = 'U';
				break;
			case 2:
				b = 5;
				break;
			case 3:
				b = ',';
				break;
			default:
				b = '[';
			}
			chars[j] ^= b;

		}
		return new String(cs).intern();
	}
}
