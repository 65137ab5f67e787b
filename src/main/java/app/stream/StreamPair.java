package app.stream;

/**
 * Groups the sink and source of one connection, as Streams.socketSink returns them.
 */
public interface StreamPair {
	void cancel();

	Sink getSink();

	Source getSource();
}
