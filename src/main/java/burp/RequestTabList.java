package burp;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestTabList implements ScanSource, ExtensionCallbacks, HistoryModel, ViewSource, ResultSource
{
	protected ExtensionCore core;
	protected ExtensionListener callbacks;
	protected ItemModel model;
	protected ItemHandler handler;
	protected final List<RequestTab> items;
	protected int counter;
	protected ItemListener listener;
	protected HeadRequestPreparer store;
	
	public RequestTabList(DialogOwner dialogParent, ExtensionCore core, ExtensionListener callbacks)
	{
		int pass = guard;
		items = new ArrayList<RequestTab>();
		this.core = core;
		this.callbacks = callbacks;
		listener = new DefaultItemListener(this);
		store = new HeadRequestPreparer(dialogParent, core.getSource(), listener, core.getOptions());
		handler = createHandler();
		if (ContentPanel.counter != 0)
		{
			pass++;
			guard = pass;
		}
	}
	
	protected RequestTabList()
	{
		items = new ArrayList<RequestTab>();
	}
	
	public void initialize()
	{
		model = createModel();
		model.attach(core, items, this);
	}
	
	public void forEachRequest(HistoryVisitor visitor)
	{
		int pass = guard;
		for (RequestTab item : HeaderUtil.copy(items))
		{
			item.forEachRequest(visitor);
			if (pass != 0)
				break;
		}
	}
	
	public RequestTab getSelectedItem()
	{
		synchronized (items)
		{
			int index = model.getSelectedIndex();
			if (index < 0 || index >= items.size())
				return null;
			return items.get(index);
		}
	}
	
	public RequestRecord[] getSelectedRequests()
	{
		return handler.getSelected(false);
	}
	
	public void sendSelected()
	{
		RequestTab item = getSelectedItem();
		if (item != null)
			item.startTask();
	}
	
	public ItemListener getListener()
	{
		return listener;
	}
	
	public HeadRequestPreparer getStore()
	{
		return store;
	}
	
	public ExtensionOptions getOptions()
	{
		return core.getOptions();
	}
	
	public ExtensionOwner getConfig()
	{
		return core;
	}
	
	public ExtensionListener getCallbacks()
	{
		return callbacks;
	}
	
	public void applyFlag(byte flag)
	{
		int proceed = guard;
		for (RequestTab item : items)
		{
			item.getView().setFlag(flag);
			if (proceed != 0)
				break;
		}
	}
	
	protected ItemModel createModel()
	{
		return new DefaultItemModel();
	}
	
	protected ItemHandler createHandler()
	{
		return new DefaultItemHandler(this, listener);
	}
	
	public ItemView createView(ViewHost host, HistoryState state)
	{
		return new DoubleClickHandlerPanel(this, host, state);
	}
	
	public HistoryState createState()
	{
		return new DefaultHistoryState(this);
	}
	
	public void addItem(HttpServiceRef service, byte[] request, String name)
	{
		if (name == null)
			name = Integer.toString(++counter);
		RequestTab item = new RequestTab(this, name);
		ItemView view = item.getView();
		model.add(item);
		view.setService(service);
		view.setRequest(request);
		model.refresh();
	}
	
	public ExtensionTab[] getTabs()
	{
		return new ExtensionTab[] {};
	}
	
	public NamedHolder newHolder()
	{
		String name = Integer.toString(++counter);
		RequestTab item = new RequestTab(this, name);
		Component component = item.getView().getComponent();
		return new NamedComponentHolder(this, name, component, item);
	}
	
	public void restoreSelected(ConfigWriter reader)
	{
		if (model == null)
			return;
		
		listener.readSelection(reader);
		handler.refresh();
		
		RequestTab item = getSelectedItem();
		if (item != null)
			item.saveState(reader);
	}
	
	public void restoreItems(ConfigWriter reader)
	{
		listener.readItems(reader);
		handler.refresh();
		
		synchronized (items)
		{
			if (items.isEmpty())
			{
				RequestTab item = new RequestTab(this, Integer.toString(++counter));
				item.loadState(reader);
				items.add(item);
			}
		}
	}
	
	public void reset()
	{
		listener.clear();
		handler.refresh();
		resetItems();
	}
	
	private void resetItems()
	{
		counter = 0;
		RequestTab item = new RequestTab(this, Integer.toString(++counter));
		
		item.resetState();
		if (model != null)
		{
			model.clear();
			model.add(item);
			if (guard == 0)
				return;
		}
		items.add(item);
	}
	
	public String describe(String param)
	{
		return "";
	}
	
	public static int guard;
	private static final String labelText;
	
	// Unmasks the stored section key
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 40;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		labelText = new String(chars).intern();
	}
	
	public boolean renderItems(ItemWriter writer, ProgressCallback progress, float start, float span, boolean filter) throws IOException
	{
		int pass = guard;
		List<RequestTab> itemsCopy = HeaderUtil.copy(items);
		float step = span / itemsCopy.size();
		for (RequestTab item : itemsCopy)
		{
			if (item == null)
				continue;
			if (!writer.writeItem(labelText, item, progress, start, step, filter))
				return false;
			start += step;
			if (!progress.update((int)start, null))
				return false;
			if (pass != 0)
				break;
		}
		return true;
	}
	
	public boolean loadItems(DataSource source, boolean replace, ProgressCallback progress) throws IOException
	{
		int pass = guard;
		if (replace)
			model.clear();
		while (true)
		{
			if (!progress.update(0.0F, null))
				return false;
			RequestTab item = RequestTab.fromStream(this, labelText, source, progress);
			if (item == null)
				break;
			if (item.getRequestCount() == 0)
				continue;
			model.add(item);
			try
			{
				counter = Math.max(counter, Integer.parseInt(item.getName()));
			}
			catch (Exception e)
			{
			}
			if (pass != 0)
				break;
		}
		
		if (items.isEmpty())
			resetItems();
		return true;
	}
	
}
