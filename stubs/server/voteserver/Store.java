// Part of the replacement of the app's server (stubs/server).
package voteserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The server's data, held in memory; every method is synchronized. */
public final class Store
{
	/** A released app version; innerVersion is the app's version code. */
	public record Release(int innerVersion, String name, String info, boolean force)
	{
	}

	/** One addinstalllog call, with the values as the app sent them. */
	public record Install(String deviceId, String modelType, String innerVersion, String otherInfo, long time)
	{
	}

	private final List<Release> releases = new ArrayList<>();
	private final List<Install> installs = new ArrayList<>();
	private String downloadLink = "";

	Store()
	{
		addVersion(1, "1.0", "", false);
	}

	/** Adds (or replaces) the release with this version code. */
	public synchronized void addVersion(int innerVersion, String name, String info, boolean force)
	{
		releases.removeIf(r -> r.innerVersion() == innerVersion);
		releases.add(new Release(innerVersion, name, info, force));
		releases.sort(Comparator.comparingInt(Release::innerVersion).reversed());
	}

	/** All releases, newest first. */
	public synchronized List<Release> versions()
	{
		return List.copyOf(releases);
	}

	/** The releases newer than this version code, newest first. */
	public synchronized List<Release> versionsNewerThan(int innerVersion)
	{
		return releases.stream().filter(r -> r.innerVersion() > innerVersion).toList();
	}

	public synchronized String downloadLink()
	{
		return downloadLink;
	}

	public synchronized void setDownloadLink(String downloadLink)
	{
		this.downloadLink = downloadLink;
	}

	public synchronized void addInstall(Install install)
	{
		installs.add(install);
	}

	public synchronized List<Install> installs()
	{
		return List.copyOf(installs);
	}
}
