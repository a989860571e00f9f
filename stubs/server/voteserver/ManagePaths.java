// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** Managing a vote: sharing to the square, owner settings, reporting and blocking. */
final class ManagePaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	ManagePaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
