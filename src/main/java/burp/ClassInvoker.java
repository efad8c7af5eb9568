package burp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class ClassInvoker extends ClassLoader
{
	static int version = 1;
	static String label = decodeChars(prepareChars(""));
	private static final String[] labels = new String[] {
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")) };
	
	static void triggerInit()
	{
		int flag = FlagHolder2.flag;
		Registry.mode = labels[1];
		Registry.level = 2;
		if (ReflectiveCaller.guard == 0 && flag == 0)
		{
			if (PrimaryText.text.charAt(PrimaryOffset.value) <= SecondaryText.text.charAt(SecondaryOffset.value))
			{
				Fallback.run();
				return;
			}
			TargetSettingsC.apply();
		}
		if (flag != 0)
			Fallback.run();
	}
	
	static void ignoredCall(Object[] params, Object options) throws Throwable
	{
	}
	
	static boolean invokeStaticHandlers(Object[] params, Object options) throws Throwable
	{
		int guard = ReflectiveCaller.guard;
		int flag = FlagHolder2.flag;
		try
		{
			QueueProcessor.entry = BaseSpan.size - SpanOffset.size;
			LongWrapper.process = LeadIndex.index + TailIndex.index;
			Method[] methods = Class.forName(labels[0]).getDeclaredMethods();
			int i = 0;
			while (i < methods.length)
			{
				if (flag != 0)
					break;
				// With only the guard set the scan never advances
				if (guard != 0)
					continue;
				
				Method m = methods[i];
				if (Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 2 && m.getReturnType().equals(void.class))
				{
					m.invoke(null, new Object[] { params, options == null ? options : ((byte[])options).clone() });
					break;
				}
				i++;
			}
			
			int first = TertiaryText.text.charAt(TertiaryOffset.value);
			if (guard != 0)
			{
				if (flag != 0)
					return (first & 1) != 0;
				return first > OctonaryText.text.charAt(OctonaryOffset.value);
			}
			int second = QuaternaryText.text.charAt(QuaternaryOffset.value);
			if (flag != 0)
				return first > second;
			if (first > second)
				return false;
			if (QuinaryText.text.charAt(PrimaryOffset.value) <= SenaryText.text.charAt(SenaryOffset.value))
				return false;
			return SeptenaryText.text.charAt(SeptenaryOffset.value) > OctonaryText.text.charAt(OctonaryOffset.value);
		}
		catch (Throwable t)
		{
			throw new Exception(t.getMessage());
		}
	}
	
	// First pass of the label unmasking: single characters get an extra mask
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5a;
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
					key = 86;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
