package burp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourceIndex {

	private static final ResourceIndex instance = new ResourceIndex();

	private static final List<IndexEntry> entries = new ArrayList();
	private static final List<IndexEntry> roots = new ArrayList();
	private static final Map<String, IndexEntry> entriesByName = new HashMap();

	private static final String[] strings;
	static {
		strings = new String[] {
				// [0]
				xorDecode(toXorChars("")),
				// [1]
				xorDecode(toXorChars("")),
				// [2]
				xorDecode(toXorChars("")),
				// [3]
				xorDecode(toXorChars("")),
				// [4]
				xorDecode(toXorChars("")),
				// [5]
				xorDecode(toXorChars("")),
				// [6]
				xorDecode(toXorChars("")),
				// [7]
				xorDecode(toXorChars("")),
				// [8]
				xorDecode(toXorChars("")),
				// [9]
				xorDecode(toXorChars("")),
				// [10]
				xorDecode(toXorChars("")),
				// [11]
				xorDecode(toXorChars("")),
				// [12]
				xorDecode(toXorChars("")),
				// [13]
				xorDecode(toXorChars("")),
				// [14]
				xorDecode(toXorChars("")),
				// [15]
				xorDecode(toXorChars("")),
				// [16]
				xorDecode(toXorChars("")),
				// [17]
				xorDecode(toXorChars("")),
				// [18]
				xorDecode(toXorChars("")),
				// [19]
				xorDecode(toXorChars(""))
		};
	}
	private static final String[] resourceNames;
	static {
		resourceNames = new String[] {
				strings[10], 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars("")), 
				xorDecode(toXorChars(""))
		};
	}

	static {
		loadEntries();
	}

	private ResourceIndex() {}

	private static void loadEntries() {
		// Start with the pre-defined set of resource names, and push
		// that on to the list of resources to visit, in order.
		for (String name : resourceNames) {
			IndexEntry rootEntry = new IndexEntry(name);
			roots.add(rootEntry);
			entries.add(rootEntry);
		}
		
		// Iterate through "all" entries. This will change over time
		// as included files are discovered.
		for (int i = 0; i < entries.size(); ++i) {
			IndexEntry entry = entries.get(i);
			String resourceName = entry.resource;
			String entryName = buildKey(resourceName, null);
			Checks.require(entriesByName.get(entryName) == null, strings[13] + entryName);
			entriesByName.put(entryName, entry);

			try {
				byte[] payload = loadResource(resourceName);
				
				if (payload == null)
					continue;
				
				String pendingName = null;
				String pendingValue = null;
				int pendingStart = -1;
				int pendingEnd = -1;
				IndexEntry pendingEntry = new IndexEntry(resourceName);
				
				String pendingTransferId = null;
				String pendingTransferValue = null;
				int pendingTransferStart = -1;
				int pendingTransferEnd = -1;
				IndexEntry pendingTransferParent = null;
				
				int pendingEntryLimit = -1;
				boolean settingDefaultKey = false;
				Iterator<Marker> records = ContentFormatter.parse(payload, 0, payload.length, (byte) 0).iterator();
				readRecords:
				while (true) {
					Marker record = records.next();

					switch (record.type) {
					case 0: {
						String tagName = record.element.name;
						if (strings[18].equals(tagName)) {
							Rule control = record.element.attribute(strings[7]);
							if (control != null) {
								if (strings[17].equals(control.value)) {
									entry.bodyStart = record.start;
									settingDefaultKey = false;
									continue;
								}
								if (strings[2].equals(control.value)) {
									settingDefaultKey = true;
									continue;
								}
								if (strings[11].equals(control.value)) {
									// First close the most recently opened scope.
									// This may be a child of the parent pending entry.
									if (pendingTransferParent != null) {
										linkEntries(pendingEntry,
												pendingTransferParent,
												pendingTransferId,
												pendingTransferValue,
												pendingTransferStart,
												pendingTransferEnd,
												record.start);
										pendingTransferParent = null;
									}

									// Then close the pending named section.
									if (pendingStart != -1) {
										linkEntries(entry,
												pendingEntry,
												pendingName,
												pendingValue,
												pendingStart,
												pendingEnd,
												record.start);
									}

									entry.end = pendingEntryLimit;

									// The finished entry must be complete.
									Checks.require(entry.name != null, strings[4]);
									Checks.require(entry.defaultKey != null, strings[8]);
									Checks.require(entry.start > 0 && entry.bodyStart > entry.start && entry.end > entry.bodyStart, strings[19]);

									// The index entry gets a fixed default key.
									if (entryName.equals(NameKey.index.toString())) {
										entry.defaultKey = strings[6];
									}
									break readRecords;
								}
							}
							continue;
						}

						if (strings[15].equals(tagName)) {
							Marker nameRecord = records.next();
							
							checkName(nameRecord.text);
							entry.name = nameRecord.text;
							entry.start = nameRecord.start;
							entry.bodyStart = nameRecord.end;
							continue;
						}

						if ("".equals(tagName)) {
							if (settingDefaultKey) {
								if (record.element.attribute(strings[1]) != null) {
									Marker valueRecord = records.next();
									if (valueRecord.type == 3) {
										entry.defaultKey = valueRecord.text;
									}
								}
								continue;
							}
							if (entry.bodyStart > 0) {
								Rule rule = record.element.attribute(strings[1]);
								if (rule != null) {
									String path = rule.value;
									if (!path.startsWith(strings[12]) &&
											!path.startsWith(strings[14]) &&
											!path.startsWith(strings[3])) {
										
										int typeIndex = path.indexOf("");
										if (typeIndex != 0) {
											if (typeIndex > 0) {
												// Only the full path matters.
												path = path.substring(0, typeIndex);
											}
										
											// Register an included resource only once.
											if (isUnregistered(path) && (entry.resource.equals(strings[10]) || buildKey(path, null).startsWith(buildKey(entry.resource, null)))) {
											
												IndexEntry subEntry = new IndexEntry(path);
												entries.add(subEntry);
	
												if (pendingTransferParent != null)
													pendingTransferParent.children.add(subEntry);
												else if (pendingName != null)
													pendingEntry.children.add(subEntry);
												else
													entry.children.add(subEntry);
											}
										}
									}
								}

								// Then look for a keyed section.
								Rule keyRule = record.element.attribute(strings[5]);
								if (keyRule != null) {
									
									// If we have a pending transfer, include it.
									if (pendingTransferParent != null) {
										linkEntries(pendingEntry,
												pendingTransferParent,
												pendingTransferId,
												pendingTransferValue,
												pendingTransferStart,
												pendingTransferEnd,
												record.start);
										pendingTransferParent = null;
									}
	
									if (keyRule.value.contains("")) {
										pendingTransferParent = new IndexEntry(resourceName);
										pendingTransferId = keyRule.value;
										pendingTransferValue = null;
										pendingTransferStart = record.start;
										continue;
									}
									
									// If we have a pending named entry, then close
									// that entry before opening the next one.
									if (pendingStart != -1) {
										linkEntries(entry, pendingEntry,
												pendingName,
												pendingValue,
												pendingStart,
												pendingEnd,
												record.start);
										pendingEntry = new IndexEntry(resourceName);
									}
									
									pendingName = keyRule.value;
									pendingValue = null;
									pendingStart = record.start;
								}
							}
							continue;
						}

						if (strings[16].equals(tagName) && entry.bodyStart > 0) {
							Marker valueRecord = records.next();
							checkName(valueRecord.text);
							pendingValue = valueRecord.text;
							pendingEnd = valueRecord.end;
							continue;
						}

						if (strings[9].equals(tagName) && pendingTransferParent != null) {
							Marker valueRecord = records.next();
							checkName(valueRecord.text);
							pendingTransferValue = valueRecord.text;
							pendingTransferEnd = valueRecord.end;
						}
						continue;
					}

					case 1:
						if (strings[18].equals(record.element.name)) {
							pendingEntryLimit = record.start;
						}
						continue;

					default:
						continue;
					}
				}
				
			} catch (Exception e) {
				// A resource that fails to parse keeps what was read so far.
			}
		}
	}

	private static void checkName(String name) {
		// Intentionally does nothing.
	}
	
	private static boolean isUnregistered(String path) {
		for (IndexEntry entry : entries) {
			if (entry.resource.equals(path))
				return false;
		}
		return true;
		
	}

	public static byte[] loadResource(String name) {
		return PayloadLoader.load(strings[0] + name);
	}
	
	private static void linkEntries(IndexEntry top, IndexEntry contained, String key, String value, int start, int end, int limit) {
		String entryName = buildKey(top.resource, key);
		if (value != null) {
			value = value.trim();
		}
		contained.configure(key, value, start, end, limit);
		top.children.add(contained);
		entriesByName.put(entryName, contained);
	}

	/**
	 * Finds the entry registered under the given key.
	 */
	public static IndexEntry findByName(NameKey key) {
		return entriesByName.get(key.toString());
	}

	public static List<IndexEntry> getRoots() {
		return roots;
	}
	
	public static String buildKey(String resourceName, String name) {
		String key;
		if (name == null) {
			key = resourceName.substring(0, resourceName.length() - 5);		// Drops the last five characters
		} else {
			key = resourceName.substring(0, resourceName.length() - 5) + "" + name;
		}
		return key;
	}
	
	private static char[] toXorChars(String plain) {
		char[] chars = plain.toCharArray();

		// A single character gets an extra mask.
		while (chars.length == 1) {
			if (chars.length == 1) {
				chars[0] ^= 0x34;
				break;
			}
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			chars[i] ^= xorByteAt(i);
		}

		return new String(chars).intern();
	}

	private static int xorByteAt(int offset) {
		switch (offset % 5) {
			case 0:
				return 0x7;
			case 1:
				return 0x52;
			case 2:
				return 0xE;
			case 3:
				return 0x5D;
	
			default:
				return 0x34;
		}
	}
	
}
