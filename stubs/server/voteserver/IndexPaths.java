// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;

import java.util.List;
import java.util.Map;

/** androidapp/index/*: version check and install log. */
final class IndexPaths {
	private final Store store;

	IndexPaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		server.path("androidapp/index/getversion", this::getVersion);
		server.path("androidapp/index/addinstalllog", this::addInstallLog);
	}

	/** The releases newer than innerVersion, newest first (the app reads it into VersionInfo). */
	private Object getVersion(Map<String, String> p) {
		int current = Integer.parseInt(p.getOrDefault("innerVersion", "0").trim());
		List<Map<String, Object>> newer = store.versionsNewerThan(current).stream()
			.map(r -> json("version", r.name(), "inner_version", r.innerVersion(), "is_force", r.force() ? 1 : 0,
				"version_info", r.info()))
			.toList();
		return json("isSuccess", "1", "msg", newer.isEmpty() ? "up to date" : "update available",
			"downloadLink", store.downloadLink(), "versionCount", newer.size(), "version", newer);
	}

	private Object addInstallLog(Map<String, String> p) {
		store.addInstall(new Store.Install(p.get("device_id"), p.get("model_type"), p.get("innerVersion"),
			p.get("other_info"), System.currentTimeMillis()));
		return json("isSuccess", 1);
	}
}
