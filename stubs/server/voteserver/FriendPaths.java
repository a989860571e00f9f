// Part of the replacement of the app's server (stubs/server).
package voteserver;

/** Friends: following, homepages, friend requests, search, my questions and answers, sharing with friends. */
final class FriendPaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	FriendPaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
	}
}
