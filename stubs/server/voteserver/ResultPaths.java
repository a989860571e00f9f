// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** Results and analysis, comments, public answers, replies and same-view people. */
final class ResultPaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	ResultPaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
