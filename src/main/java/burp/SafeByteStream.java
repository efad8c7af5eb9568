package burp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SafeByteStream extends ByteArrayOutputStream
{
	public SafeByteStream(int size)
	{
		super(size);
	}
	
	public synchronized void write(byte[] b, int off, int len)
	{
		try
		{
			super.write(b, off, len);
			return;
		}
		catch (OutOfMemoryError e)
		{
			MemoryRecovery.recover(ErrorLogger.outOfMemory.toMessage());
		}
		super.write(b, off, len);
	}
	
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}
	
	public synchronized byte[] toByteArray()
	{
		try
		{
			return super.toByteArray();
		}
		catch (OutOfMemoryError e)
		{
			MemoryRecovery.recover(ErrorLogger.outOfMemory.toMessage());
		}
		return super.toByteArray();
	}
	
	public void ensureCapacity(int minCapacity)
	{
		if (minCapacity - buf.length > 0)
			grow(minCapacity);
	}
	
	private void grow(int minCapacity)
	{
		int oldCapacity = buf.length;
		int newCapacity = oldCapacity << 1;
		if (newCapacity - minCapacity < 0)
			newCapacity = minCapacity;
		if (newCapacity < 0)
		{
			if (minCapacity < 0)
				throw new OutOfMemoryError();
			newCapacity = Integer.MAX_VALUE;
		}
		buf = Arrays.copyOf(buf, newCapacity);
	}
}
