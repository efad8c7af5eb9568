package burp;

import java.io.IOException;
import java.util.List;

public class RequestTab implements ViewHost, ExtensionCallbacks, HistoryModel
{
	private RequestTabList parent;
	protected ItemView view;
	private String name;
	protected HistoryState state;
	private RequestSendTask task;
	private PayloadSource payload;
	private static final byte[] encodedBytes = decodeChars(prepareChars("")).getBytes();
	public static boolean flag;
	private static final String[] labels = new String[] {
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")) };
	
	public RequestTab(RequestTabList parent, String name)
	{
		this.parent = parent;
		this.name = name;
		state = parent.createState();
		view = parent.createView(this, state);
	}
	
	protected RequestTab()
	{
	}
	
	RequestTabList getParent()
	{
		return parent;
	}
	
	public ItemView getView()
	{
		return view;
	}
	
	void bindRequest(HistoryEntry entry)
	{
		state.add(entry);
	}
	
	public int getRequestCount()
	{
		return state.size();
	}
	
	public void forEachRequest(HistoryVisitor visitor)
	{
		boolean pass = flag;
		HistoryEntry[] entries = state.getEntries();
		for (HistoryEntry entry : entries)
		{
			try
			{
				visitor.visit(entry);
			}
			catch (Exception e)
			{
			}
			if (pass)
				break;
		}
	}
	
	public void setPayload(PayloadSource payload)
	{
		this.payload = payload;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	public void startTask()
	{
		task = new RequestSendTask(this);
		new Thread(task).start();
	}
	
	public void cancel()
	{
		task.stop();
		view.setBusy(false);
		view.setStatus(labels[2]);
	}
	
	public void sendRequest()
	{
		if (payload == null)
			return;
		
		HttpServiceRef targetService = payload.getTarget().getService();
		view.setService(targetService);
		
		RequestConfig options = parent.getListener().getSettings();
		byte[] builtRequest = HttpConnection.build(payload.getBytes(), options, payload.getFlags(), payload.getTarget(), null != parent.getStore().getRequestSource().findCachedValue(targetService.getHost()));
		view.setRequest(builtRequest);
		startTask();
	}
	
	public boolean isBackEnabled()
	{
		return state.canGoBack();
	}
	
	public boolean isForwardEnabled()
	{
		return state.canGoForward();
	}
	
	public void goForward()
	{
		forwardBy(1);
	}
	
	public void goBack()
	{
		backBy(1);
	}
	
	public void forwardBy(int steps)
	{
		move(true, steps);
	}
	
	public void backBy(int steps)
	{
		move(false, steps);
	}
	
	private void move(boolean forward, int steps)
	{
		state.current().update(view.getSelectionState());
		
		HistoryEntry entry = forward ? state.forward(steps) : state.back(steps);
		view.setEntry(entry);
		view.setEditable(false);
		view.setBusy(false);
		
		if (entry.isValid())
		{
			view.setStatus(labels[1]);
			if (!flag)
				return;
		}
		view.setStatus(labels[0]);
	}
	
	public List<String> getHistory()
	{
		return state.getHistory();
	}
	
	public List<String> getAlternatives()
	{
		return state.getAlternatives();
	}
	
	public void updateRequest(HistoryEntry entry)
	{
		if (state.current() != entry)
			return;
		if (!entry.isValid())
			return;
		if (!StringUtils.hasName(view.getComponent(), labels[9]))
			return;
		
		entry.finish();
		view.setStatus(labels[0]);
	}
	
	public void saveState(ConfigWriter tracker)
	{
		boolean pass = flag;
		HttpServiceRef targetService = view.getService();
		if (targetService == null)
		{
			tracker.writeString((byte)5, labels[7], "");
			tracker.writeString((byte)5, labels[4], "");
			tracker.writeString((byte)5, labels[3], labels[12]);
			if (pass)
			{
				ContentPanel.counter++;
				
				tracker.writeString((byte)5, labels[7], targetService.getHost());
				tracker.writeString((byte)5, labels[4], Integer.toString(targetService.getPort()));
				tracker.writeString((byte)5, labels[3], targetService.isSecure() ? labels[5] : labels[12]);
			}
		}
		else
		{
			tracker.writeString((byte)5, labels[7], targetService.getHost());
			tracker.writeString((byte)5, labels[4], Integer.toString(targetService.getPort()));
			tracker.writeString((byte)5, labels[3], targetService.isSecure() ? labels[5] : labels[12]);
		}
		
		byte[] encoded = view.getEncoded();
		tracker.writeString((byte)5, labels[6], new String(StoredBytesCodec.encodeChars(encoded)));
	}
	
	public void loadState(ConfigWriter reader)
	{
		HttpServiceRef service = null;
		try
		{
			service = HttpServiceRef.create(reader.readString((byte)5, labels[7]), Integer.parseInt(reader.readString((byte)5, labels[4])), labels[5].equals(reader.readString((byte)5, labels[3])));
		}
		catch (Exception e)
		{
		}
		view.setService(service);
		String encoded = reader.readString((byte)5, labels[6]);
		byte[] request;
		if (encoded == null)
		{
			request = encodedBytes;
			if (flag)
				request = StoredBytesCodec.decodeBytes(encoded.getBytes());
		}
		else
		{
			request = StoredBytesCodec.decodeBytes(encoded.getBytes());
		}
		view.setRequest(request);
	}
	
	public void resetState()
	{
		view.setService(null);
		view.setRequest(encodedBytes);
	}
	
	public boolean render(ItemWriter writer, ProgressCallback callback, float start, float end, boolean flag) throws IOException
	{
		writer.writeLabel(labels[8], name);
		state.render(writer, callback, start, end, flag);
		return true;
	}
	
	public static RequestTab fromStream(RequestTabList parent, String prefix, DataSource source, ProgressCallback callback) throws IOException
	{
		DataSource child = source.open(prefix);
		if (child == null)
			return null;
		String label = child.getAttribute(labels[8]);
		RequestTab item = new RequestTab(parent, label);
		item.state.read(child, callback);
		item.view.setEntry(item.state.current());
		item.view.setBusy(false);
		HttpServiceRef.parse(labels[10], child);
		child.skip(labels[11]);
		child.close();
		return item;
	}
	
	// First pass of the label unmasking: single characters get an extra mask
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x16;
		return chars;
	}
	
	// Second pass of the label unmasking: rotating five-value XOR mask
	private static String decodeChars(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 11;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
