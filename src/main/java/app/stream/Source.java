package app.stream;

import java.io.Closeable;
import java.io.IOException;

/** Supplies a stream of bytes. Use {@link BufferedSource} for convenient reads. */
public interface Source extends Closeable {
	/**
	 * Removes at least 1, and up to {@code byteCount} bytes from this source and
	 * appends them to {@code sink}. Returns the number of bytes read, or -1 if
	 * this source is exhausted.
	 */
	long read(Buffer sink, long byteCount);

	/** Returns the timeout for this source. */
	Timeout timeout();

	/**
	 * Unlike Sink.close, this close declares IOException, so callers must catch or propagate it.
	 */
	@Override
	void close() throws IOException;
}
