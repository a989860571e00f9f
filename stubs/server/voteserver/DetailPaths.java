// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** The vote detail page: opening a vote, answering it, likes, reminders and shares. */
final class DetailPaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	DetailPaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
