package app.stream;

/**
 * Groups the sink and source of one connection, as Streams.socketStreams returns them.
 */
public interface StreamPair {
	void cancel();

	Sink getSink();

	Source getSource();
}
