// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Managing a vote: sharing to the square, owner settings, reporting and blocking. Every path answers "result": 1
 * done, -1 a parameter missing (or a category that is none), -2 not allowed for this user (the owner's paths for
 * others, reporting or blocking for the owner), -3 already done or the vote finished, 0 no such vote.
 */
final class ManagePaths {
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	ManagePaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/voteCreate/shareVotebyFLID", this::shareToSquare);
		server.path("androidapp/vote-detail/getVoteInfo", this::voteInfo);
		server.path("androidapp/vote-detail/updateVoteInfo", this::updateVoteInfo);
		server.path("androidapp/vote-detail/updateVoteInfoStatus", this::close);
		server.path("androidapp/voteSet/deleteQuestionByID", p -> ownerSets(p, false, v -> v.deleted = true));
		server.path("androidapp/voteSet/setVoteOpenStatus", p -> ownerSets(p, true, v -> {
			v.openAnswer = "1".equals(p.get("status"));
			v.settings.put("openToCreater", "1".equals(p.get("openToCreater")) ? "1" : "0");
		}));
		server.path("androidapp/voteSet/setVoteShareStatus", p -> ownerSets(p, false,
			v -> v.settings.put("shareStatus", "0".equals(p.get("shareStatus")) ? "0" : "1")));
		server.path("androidapp/voteSet/setPushVote", this::push);
		server.path("androidapp/voteSet/getParticipantSet", this::participantSet);
		server.path("androidapp/voteSet/reportToVoteByQuestionID", p -> othersSet(p, true, true));
		server.path("androidapp/voteSet/shieldingVoteByQuestionID", p -> othersSet(p, false, true));
		server.path("androidapp/voteSet/cancelTheShielding", p -> othersSet(p, false, false));
	}

	private static Map<String, Object> result(int code) {
		return json("result", code);
	}

	/** Whether parent is one of the store's categories and child one of its children. */
	private boolean category(String parent, String child) {
		return store.categories().stream().anyMatch(c -> c.id().equals(parent)
			&& c.children().stream().anyMatch(k -> k.id().equals(child)));
	}

	/** Shares the owner's vote to the square with its category, child category and keywords. */
	private Object shareToSquare(Map<String, String> p) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, p.get("userID"));
			Store.Vote vote = Votes.live(store, p);
			if (user == null || p.get("questionID") == null) {
				return result(-1);
			}
			if (vote == null) {
				return result(0);
			}
			if (vote.ownerId != user.id) {
				return result(-2);
			}
			if (!category(p.get("categroyID"), p.get("childCategoryID"))) {
				return result(-1);
			}
			vote.categoryId = p.get("categroyID").trim();
			vote.childCategoryId = p.get("childCategoryID").trim();
			String keywords = p.get("keyWord");
			if (keywords != null && !keywords.isBlank()) {
				vote.keywords = keywords.trim();
			}
			vote.inSquare = true;
			return result(1);
		}
	}

	private static int setting(Store.Vote vote, String name, int absent) {
		String value = vote.settings.get(name);
		return value == null || value.isEmpty() ? absent : Votes.parseInt(value);
	}

	/** A time in milliseconds as the app posts it; 0 when absent or empty. */
	static long millis(String text) {
		try {
			return text == null || text.isBlank() ? 0 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The owner's settings of a vote, as the app's VoteInfo reads them; is_close 3 closed, 1 running. */
	private Object voteInfo(Map<String, String> p) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, p.get("userID"));
			Store.Vote vote = store.vote(Votes.parseInt(p.get("questionID")));
			if (user == null || vote == null) {
				return result(0);
			}
			int status = vote.deleted ? 2 : vote.finished() ? 3 : 1;
			String publicAccount = store.publicAccounts.get(vote.ownerId);
			List<Map<String, Object>> right = vote.rightAnswers.stream().map(vote::item)
				.filter(Objects::nonNull).map(i -> Votes.item(vote, i, user.id, base)).toList();
			return json("result", 1, "question_description", vote.description == null ? "" : vote.description,
				"question_description_img", Votes.url(base, vote.descriptionImage), "question_keyword",
				vote.keywords == null ? "" : vote.keywords, "question_end_date", Votes.date(vote.endTime),
				"question_status", status, "is_close", status, "is_open_answer", vote.openAnswer ? 1 : 0,
				"openToCreater", setting(vote, "openToCreater", 0), "isshare", setting(vote, "shareStatus", 1),
				"question_islocaldisplay", 1, "question_isPush", setting(vote, "pushStatus", 0),
				"isOpen", publicAccount == null ? 0 : 1, "microPublicLetterName",
				publicAccount == null ? "" : publicAccount, "type", vote.type, "pictureTemplateId", vote.type,
				"wrapperType", vote.guess ? 1 : 0, "isExistAnswer", right.isEmpty() ? 0 : 1, "rightAnswerArray",
				right, "gongbuDate", millis(vote.settings.get("gongBuDate")), "rewardType",
				setting(vote, "rewardType", 0), "rewardDisplay", setting(vote, "rewardDisplay", 0),
				"rewardDescription", vote.settings.getOrDefault("rewardDescription", ""), "childCategoryId",
				Votes.parseInt(vote.childCategoryId), "childCategoryName", childCategoryName(vote.childCategoryId));
		}
	}

	/** The name of the child category with this id, or "" for none. */
	private String childCategoryName(String id) {
		for (Store.Category parent : store.categories()) {
			for (Store.Category child : parent.children()) {
				if (child.id().equals(id)) {
					return child.name();
				}
			}
		}
		return "";
	}

	/** Changes the owner's vote; "result" 3 when the vote is finished, as VoteSettingAsyncTask reads it. */
	private Object updateVoteInfo(Map<String, String> p) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, p.get("userID"));
			Store.Vote vote = Votes.live(store, p);
			if (user == null || vote == null) {
				return result(0);
			}
			if (vote.ownerId != user.id) {
				return result(-2);
			}
			if (vote.finished()) {
				return result(3);
			}
			String comment = p.getOrDefault("updateComment", "");
			switch (p.getOrDefault("type", "")) {
				case "1" -> vote.description = comment;
				case "3" -> vote.keywords = comment;
				case "2" -> {
					byte[] data;
					try {
						data = Base64.getMimeDecoder().decode(p.getOrDefault("myFile", ""));
					} catch (IllegalArgumentException e) {
						data = new byte[0];
					}
					if (data.length == 0) {
						return json("result", 0, "imagePath", "");
					}
					vote.descriptionImage = store.saveImage("vote", vote.id, data);
					return json("result", 1, "imagePath", Votes.url(base, vote.descriptionImage));
				}
				default -> {
					return result(-1);
				}
			}
			return result(1);
		}
	}

	/** Closes the owner's vote (type 5). */
	private Object close(Map<String, String> p) {
		if (!"5".equals(p.get("type"))) {
			return result(-1);
		}
		return ownerSets(p, true, v -> v.closed = true);
	}

	/** Turns pushing to the owner's WeChat public account on (1) or off (0); only for an owner that has one. */
	private Object push(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = Votes.live(store, p);
			if (vote != null && !store.publicAccounts.containsKey(vote.ownerId)) {
				return result(0);
			}
			return ownerSets(p, true, v -> v.settings.put("pushStatus", "1".equals(p.get("pushStatus")) ? "1" : "0"));
		}
	}

	/** Applies a change of the owner's; runningOnly refuses it (-3) once the vote is finished. */
	private Object ownerSets(Map<String, String> p, boolean runningOnly, Consumer<Store.Vote> change) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, p.get("userID"));
			if (user == null || p.get("questionID") == null) {
				return result(-1);
			}
			Store.Vote vote = Votes.live(store, p);
			if (vote == null) {
				return result(0);
			}
			if (vote.ownerId != user.id) {
				return result(-2);
			}
			if (runningOnly && vote.finished()) {
				return result(-3);
			}
			change.accept(vote);
			return result(1);
		}
	}

	/** Whether the user reported and blocked another's vote. */
	private Object participantSet(Map<String, String> p) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, p.get("userID"));
			Store.Vote vote = Votes.live(store, p);
			if (user == null || vote == null) {
				return result(-1);
			}
			if (vote.ownerId == user.id) {
				return result(-2);
			}
			return json("result", 1, "isReport", vote.reportedBy.contains(user.id) ? 1 : 0, "isShield",
				vote.blockedBy.contains(user.id) ? 1 : 0);
		}
	}

	/**
	 * Reports (report true) or blocks or unblocks (on) another's vote; a second report or block, or unblocking a
	 * vote not blocked, is -3. A blocked vote leaves the user's lists (the feed filters by Vote.blockedBy).
	 */
	private Object othersSet(Map<String, String> p, boolean report, boolean on) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, p.get("userID"));
			Store.Vote vote = Votes.live(store, p);
			if (user == null || p.get("questionID") == null) {
				return result(-1);
			}
			if (vote == null) {
				return result(0);
			}
			if (vote.ownerId == user.id) {
				return result(-2);
			}
			Set<Long> set = report ? vote.reportedBy : vote.blockedBy;
			boolean changed = on ? set.add(user.id) : set.remove(user.id);
			return result(changed ? 1 : -3);
		}
	}
}
