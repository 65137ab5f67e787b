/*
 * Static entry points for making sinks and sources. File, plain Java stream and socket adapters
 * come from JvmStreams, while the buffering wrappers and the blackhole sink come from
 * BufferedStreams. Each method only delegates and adds no logic of its own.
 */
package app.stream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** Adapters and utility methods for the stream interfaces. */
public abstract class Streams {
    /**
     * Passes append, mask and marker to JvmStreams.fileSinkDefault unchanged.
     */
    public static Sink fileSinkWithDefaults$default(File file, boolean append, int mask, Object marker){
        return JvmStreams.fileSinkDefault(file, append, mask, marker);
    }

    public static final Sink fileSink(File file, boolean append){
        return JvmStreams.fileSink(file, append);
    }

    public static final Source fileSource(File file){
        return JvmStreams.fileSource(file);
    }

    public static final Source inputSource(InputStream stream){
        return JvmStreams.inputStreamSource(stream);
    }

    public static final Sink outputSink(OutputStream stream){
        return JvmStreams.outputStreamSink(stream);
    }

    /**
     * Returns both directions of the socket as a StreamPair, and may
     * throw IOException.
     */
    public static final StreamPair socketStreams(Socket socket) throws IOException{
        return JvmStreams.socketStreams(socket);
    }

    public static final Sink blackholeSink() {
        return BufferedStreams.blackhole();
    }

    /**
     * Wrap a raw Sink or Source once, then write or read through the returned buffered view so
     * that small operations are batched.
     */
    public static final BufferedSink buffer(Sink sink){
        return BufferedStreams.bufferSink(sink);
    }

    public static final BufferedSource bufferSource(Source source){
        return BufferedStreams.bufferSource(source);
    }
}
