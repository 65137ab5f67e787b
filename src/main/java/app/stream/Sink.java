package app.stream;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes. Use this interface to write data wherever it's
 * needed: eg. to the network, storage, or a buffer in memory. Sinks may be
 * layered to transform received data, eg. to compress.
 *
 * <p>Use the {@link BufferedSink} wrapper to reduce the number of writes.
 */
public interface Sink extends Closeable, Flushable {
	Timeout timeout();

	void write(Buffer source, long byteCount);

	/** Pushes all buffered bytes to their final destination. */
	@Override
	void flush() throws IOException;

	/**
	 * Pushes all buffered bytes to their final destination and releases the
	 * resources held by this sink.
	 *
	 * <p>close here declares no IOException, unlike Closeable's, so implementations cannot throw it
	 * from close as a checked exception.
	 */
	@Override
	void close();
}
