package app.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps a buffer internally so that callers can do small writes without a performance
 * penalty.
 */
public interface BufferedSink extends Sink, WritableByteChannel {

	/** Returns this sink's internal buffer. */
	Buffer buffer();

	BufferedSink emitCompleteSegments();

	@Override
	void flush() throws IOException;

	OutputStream outputStream();

	/**
	 * Write methods return BufferedSink, so several writes can be chained on one sink.
	 */
	BufferedSink write(byte[] source);

	BufferedSink write(byte[] source, int offset, int byteCount);

	long writeAll(Source source);

	BufferedSink writeByte(int value);

	/** Writes {@code byteString} to this sink. */
	BufferedSink writeByteString(ByteString byteString);

	BufferedSink writeDecimalLong(long value);

	BufferedSink writeHexadecimalLong(long value);

	BufferedSink writeInt(int value);

	/**
	 * writeShort and writeByte take an int, so callers can pass wider values without a cast.
	 */
	BufferedSink writeShort(int value);

	/**
	 * Encodes the UTF-8 characters identified by {@code codePoint} and writes them into this
	 * sink.
	 */
	BufferedSink writeUtf8CodePoint(int codePoint);

	/** Writes a string encoded in UTF-8 to this sink. */
	BufferedSink writeUtf8(String string);

	/** Writes the substring defined by {@code beginIndex} and {@code endIndex} in {@code string}. */
	BufferedSink writeUtf8Range(String string, int beginIndex, int endIndex);
}
