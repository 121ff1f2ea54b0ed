/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool and handed back
 * when it is replaced or the stream is closed. Each write first grows the buffer through the pool,
 * copying the bytes written so far, so the parent class never has to enlarge the array itself.
 */
package com.bravevel.base.volley.toolbox;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

	private final ByteArrayPool pool;

	public PooledByteArrayOutputStream(ByteArrayPool pool,
			int desiredInitialSize) {
		super();
		this.pool = pool;
		this.buf = pool.getBuf(Math.max(desiredInitialSize, 256));
	}

	@Override
	public void close() throws IOException {
		pool.returnBuf(buf);
		buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		pool.returnBuf(buf);
	}

	private void ensureCapacity(int minCapacity) {
		// Is the given index out of array bounds?
		if (count + minCapacity > buf.length) {
			// Doubles the total need, e.g. 300 bytes held plus 100 incoming asks the pool for 800.
			int newCapacity = (count + minCapacity) * 2;

			byte[] newbuf = pool.getBuf(newCapacity);
			System.arraycopy(buf, 0, newbuf, 0, count);
			pool.returnBuf(buf);
			buf = newbuf;
		}
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}
}
