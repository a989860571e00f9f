// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** Vote creation: the hub, publishing a vote, guessing votes. */
final class CreatePaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	CreatePaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
