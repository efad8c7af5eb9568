package burp;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Exposes request data through Burp's IRequestInfo interface.
class RequestInfoAdapter implements IRequestInfo {

	private final RequestData request;
	private final boolean urlUnsupported;

	private static final String[] strings;
	static {
		strings = new String[]{
			// [0]
			xorDecode("".toCharArray()),
			// [1]
			xorDecode("".toCharArray()),
			// [2]
			xorDecode("".toCharArray()),
			// [3]
			xorDecode("".toCharArray())
		};
	}
	
	public RequestInfoAdapter(RequestData request, boolean urlUnsupported) {
		this.request = request;
		this.urlUnsupported = urlUnsupported;
	}

	@Override
	public String getMethod() {
		return request.method;
	}

	@Override
	public List<String> getHeaders() {
		if (request.headers == null)
			return null;
		else
			return HeaderUtil.toLines(request.headers);
	}
	
	@Override
	public List<IParameter> getParameters() {
		int flag = FlagHolder.flag;
		if (request.parameters == null) {
			return null;
		}
		List<IParameter> params = new ArrayList(request.parameters.size());
		for (ParameterData param : request.parameters) {
			params.add(new ParameterAdapter(param));
			if (flag != 0) {
				break;
			}
		}
		return params;
	}

	@Override
	public int getBodyOffset() {
		return request.bodyOffset;
	}

	@Override
	public URL getUrl() {
		if (urlUnsupported) {
			throw new UnsupportedOperationException(
				strings[3] + IRequestInfo.class.getSimpleName() +
				strings[1] + strings[0] +
				IExtensionHelpers.class.getSimpleName() + strings[2]);
		}
		return (request.location == null) ? 
				null : request.location.toUrl();
	}

	@Override
	public byte getContentType() {
		switch (request.contentType) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 3:
			return 3;
		case 4:
			return 5;
		case 5:
			return 4;
		case 100:
			return 0;
		default:
			return -1;
		}
	}

	private static String xorDecode(char[] chars) {
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= xorByteAt(i);
			++i;
		}

		return new String(chars).intern();
	}

	private static int xorByteAt(int offset) {
		switch (offset % 5) {
			case 0:
				return 0x5D;
			case 1:
				return 0x34;
			case 2:
				return 0x26;
			case 3:
				return 0x49;
			default:
				return 0x12;
		}
	}
	
}
