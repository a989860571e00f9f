// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** Points, the message centre and the push notices. */
final class MessagePaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	MessagePaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
