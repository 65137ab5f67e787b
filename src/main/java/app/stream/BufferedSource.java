package app.stream;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that keeps a buffer internally so that callers can do small reads without pulling
 * from the underlying source each time.
 */
public interface BufferedSource extends Source, ReadableByteChannel {

	/** Returns this source's internal buffer. */
	Buffer buffer();

	/** Returns true if there are no more bytes in this source. */
	boolean exhausted();

	/** Returns an input stream that reads from this source. */
	InputStream inputStream();

	long readDecimalLong() throws EOFException;

	/**
	 * require reports too few bytes by throwing EOFException, while request reports the same case
	 * through its boolean result.
	 */
	void require(long byteCount) throws EOFException;

	void readIntoBuffer(Buffer sink, long byteCount) throws EOFException;

	String readUtf8(long byteCount) throws EOFException;

	ByteString readByteString(long byteCount) throws EOFException;

	long readHexadecimalUnsignedLong() throws EOFException;

	/**
	 * readString, readRemainingByteString and readAll declare no checked exceptions, so the end of
	 * input cannot surface from them as EOFException.
	 */
	String readString(Charset charset);

	ByteString readRemainingByteString();

	int readUtf8CodePoint() throws EOFException;

	String readUtf8LineLimited(long limit) throws EOFException;

	long indexOf(ByteString bytes, long fromIndex, long toIndex);

	byte readByte() throws EOFException;

	void readFully(byte[] sink) throws EOFException;

	int readInt() throws EOFException;

	boolean request(long byteCount);

	void skip(long byteCount) throws EOFException;

	long readAll(Sink sink);

	int select(SelectOptions options);

	String readUtf8LineStrict() throws EOFException;

	int readIntLe() throws EOFException;

	long readLong() throws EOFException;

	long readLongLe() throws EOFException;

	short readShort() throws EOFException;

	short readShortLe() throws EOFException;

	byte[] readByteArray() throws EOFException;

	BufferedSource peek();

	/**
	 * Returns true if the bytes at {@code offset} in this source equal {@code bytes}.
	 *
	 * @param offset the offset into this source to start comparing bytes.
	 * @param bytes the bytes to compare with.
	 */
	boolean rangeEquals(long offset, ByteString bytes);
}
