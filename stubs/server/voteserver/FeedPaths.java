// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** The feeds, search, vote lists, categories and discovery. */
final class FeedPaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	FeedPaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
