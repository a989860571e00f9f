// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** The movie catalogue and the restaurant picker page used by the creation of eat and movie votes. */
final class MoviePaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	MoviePaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
