// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The vote detail page: opening a vote, answering it, likes, reminders and shares. */
final class DetailPaths {
	/** The app's messageType codes (Host_Message_Fragment) for the acts on this page. */
	static final int MESSAGE_SHARE = 5;
	static final int MESSAGE_LIKE = 16;
	static final int MESSAGE_ANSWER = 18;
	static final int MESSAGE_REMIND = 25;

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	DetailPaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/vote-detail/addbrowselog", this::browse);
		server.path("androidapp/vote-detail/getVoteDetail", this::detail);
		server.path("androidapp/vote-detail/getVoteAnswerByQuestionID", this::answers);
		server.path("androidapp/vote-detail/getVoteDetailAnswerByAll", this::answersAndComments);
		server.path("androidapp/vote-detail/addAnswerDialogShowLog", this::dialogShown);
		server.path("androidapp/vote-detail/addLoveVote", this::love);
		server.path("androidapp/vote-detail/addRemindLogByUserID", this::remind);
		server.path("androidapp/vote-answer/addAnswer", this::answer);
		server.path("androidapp/voteSet/updateJCVoteRightAnswer", this::rightAnswers);
		server.path("RS/weixinvote/addShare", this::share);
	}

	private static int number(Map<String, String> p, String name, int otherwise) {
		try {
			return Integer.parseInt(text(p, name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The vote named by questionID, deleted ones too, or null. */
	private Store.Vote vote(Map<String, String> p) {
		try {
			return store.vote(Long.parseLong(text(p, "questionID")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The viewer's id, or 0 when userID names nobody. */
	private long viewer(Map<String, String> p) {
		Store.User user = AccountPaths.userOf(store, text(p, "userID"));
		return user == null ? 0 : user.id;
	}

	/** Item indexes "2,5" in the order given; null when one is not a number. */
	private static List<Integer> indexes(String text) {
		List<Integer> list = new ArrayList<>();
		for (String part : text.split(",")) {
			if (part.isBlank()) {
				continue;
			}
			try {
				list.add(Integer.parseInt(part.trim()));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return list;
	}

	/** The kind's own limits: a sort or PK vote ranks every item, the multiple kinds take up to the most choices. */
	private static boolean fits(Store.Vote vote, List<Integer> chosen) {
		if (chosen == null || chosen.isEmpty() || chosen.stream().distinct().count() != chosen.size()
			|| chosen.stream().anyMatch(i -> vote.item(i) == null)) {
			return false;
		}
		switch (vote.type) {
			case 1003003:
			case 1003004:
				return chosen.size() == vote.items.size();
			case 1000002:
			case 1003002:
				return vote.maxChoose <= 0 || chosen.size() <= vote.maxChoose;
			default:
				return chosen.size() == 1;
		}
	}

	/**
	 * The most choices as the answering views count them (they read max_choose literally): 1 for a single-choice
	 * kind, every item for a multiple-choice vote without a limit (Store's 0).
	 */
	private static int mostChoices(Store.Vote vote) {
		if (vote.type != 1000002 && vote.type != 1003002) {
			return 1;
		}
		return vote.maxChoose > 0 ? vote.maxChoose : vote.items.size();
	}

	/** The items by index, as the app's Item reads them, seen by viewer. */
	private List<Map<String, Object>> items(Store.Vote vote, List<Integer> indexes, long viewer) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int index : indexes) {
			Store.Item item = vote.item(index);
			if (item != null) {
				list.add(Votes.item(vote, item, viewer, base));
			}
		}
		return list;
	}

	/** One opening of the vote: its browse count grows, and the user is kept among its browsers. */
	private Object browse(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			if (vote == null || vote.deleted) {
				return json("isSuccess", 0, "msg", "no such vote");
			}
			vote.browseCount++;
			long viewer = viewer(p);
			if (viewer != 0) {
				vote.browsers.add(viewer);
			}
			return json("isSuccess", 1);
		}
	}

	/**
	 * The vote as the detail page reads it (VoteDetailAsyncTask): isSuccess 1 with vote, -2 when it was deleted, 0
	 * when there is no such vote. Beside the shared form it carries the guessing and reward settings, the most
	 * choices as the views count them, ownerid as the plain id (the page and ShowUtil compare it with the decrypted
	 * id of the user), and endDate "已结束" once answering has ended (DetailsActivity.voteIsClosed).
	 */
	private Object detail(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			if (vote == null) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			if (vote.deleted) {
				return json("isSuccess", -2, "msg", "该投票已经删除");
			}
			long viewer = viewer(p);
			Map<String, Object> json = Votes.vote(store, vote, viewer, base, false);
			json.put("max_choose", mostChoices(vote));
			json.put("ownerid", String.valueOf(vote.ownerId));
			json.put("gongbuType", Votes.parseInt(vote.settings.get("gongBuType")));
			json.put("isReward", Votes.parseInt(vote.settings.get("isReward")));
			json.put("rewardType", Votes.parseInt(vote.settings.get("rewardType")));
			json.put("rewardDisplay", Votes.parseInt(vote.settings.get("rewardDisplay")));
			json.put("rewardDescription", vote.settings.getOrDefault("rewardDescription", ""));
			json.put("answerDialogShowType", vote.dialogSeenBy.contains(viewer) ? 1 : 0);
			json.put("isShowShare", vote.settings.getOrDefault("shareStatus", "1"));
			if (vote.finished()) {
				json.put("endDate", "已结束");
			}
			return json("isSuccess", 1, "vote", json);
		}
	}

	/**
	 * The answers the viewer may see, one page (pageNow from 1): the viewer's own first, then the open answers of the
	 * viewer's friends, newest first; total counts them all. Once the viewer has answered (or owns the vote) it
	 * carries the right answers of a guessing vote. Serves the detail page (DetailVoteAnswerAsyncTask) and the
	 * answer list (PublicAnswerListAsyncTask, which sends unionID and showType and reads friendID as the plain id, as
	 * PublicAnswerAdapter2 compares it with the user's decrypted id, and the counts and permission of each row).
	 */
	private Object answers(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			if (vote == null || vote.deleted) {
				return json("isSuccess", 0, "msg", "没有这个投票", "total", 0, "result", List.of());
			}
			long viewer = viewer(p);
			Store.User me = store.user(viewer);
			List<Store.Answer> seen = new ArrayList<>(vote.answers.stream().filter(a -> a.userId != viewer
				&& a.open && me != null && me.friends.contains(a.userId)).toList());
			seen.sort(Comparator.comparingLong((Store.Answer a) -> a.time).reversed());
			Store.Answer mine = vote.answerOf(viewer);
			if (mine != null) {
				seen.add(0, mine);
			}
			int size = Math.max(1, number(p, "pageSize", 10));
			int from = Math.max(0, number(p, "pageNow", 1) - 1) * size;
			boolean withFriendId = p.containsKey("unionID") || p.containsKey("showType");
			List<Map<String, Object>> result = new ArrayList<>();
			for (Store.Answer a : seen.subList(Math.min(from, seen.size()), Math.min(from + size, seen.size()))) {
				Store.User user = store.user(a.userId);
				Map<String, Object> row = json("logID", a.id, "isme", a.userId == viewer ? 1 : 0, "nickname",
					user == null ? "" : user.nickname, "headimage", user == null ? "" : Votes.url(base, user.headImage),
					"addtime", a.time, "is_open_answer", a.open ? 1 : 0, "from_source", 3, "items",
					items(vote, a.indexes, a.userId));
				if (withFriendId) {
					row.put("friendID", String.valueOf(a.userId));
					row.put("answer_permission", mine == null ? 0 : mine.open ? 2 : 1);
					row.put("friend_count", me == null ? 0 : ResultPaths.samePeople(vote, a, me).size());
					row.put("comment_count", vote.answerComments.stream().filter(c -> c.answerId() == a.id).count());
					row.put("is_ask_open", vote.openAsks.getOrDefault(a.userId, Set.of()).contains(viewer) ? 1 : 0);
				}
				result.add(row);
			}
			boolean showRight = mine != null || vote.ownerId == viewer;
			return json("isSuccess", 1, "total", seen.size(), "result", result, "rightAnswerArray",
				showRight ? items(vote, vote.rightAnswers, viewer) : List.of(), "rightAnswers",
				showRight ? String.join(",", vote.rightAnswers.stream().map(String::valueOf).toList()) : "",
				"gongbuDate", ManagePaths.millis(vote.settings.get("gongBuDate")), "wrapperType", vote.guess ? 1 : 0,
				"questionTietle", vote.title,
				"questionImageUrl", Votes.url(base, vote.image), "pictureTemplateId", vote.type,
				"questionIslocaldisplay", 1,
				"isOpenAnswer", vote.openAnswer ? 1 : 0);
		}
	}

	/**
	 * The answers and comments section (AnswerAndCommentAsyncTask), one page (pageNow from 1) of every answer (rowtype
	 * 1) and every comment that replies to none (rowtype 2, its replies inside), newest first.
	 */
	private Object answersAndComments(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			if (vote == null || vote.deleted) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			long viewer = viewer(p);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Answer a : vote.answers) {
				Map<String, Object> row = row(a.userId, a.time, 1);
				row.put("isme", a.userId == viewer ? 1 : 0);
				row.put("isOpenAnswer", a.open ? 1 : 0);
				row.put("logid", String.valueOf(a.id));
				row.put("items", items(vote, a.indexes, a.userId));
				rows.add(row);
			}
			List<Store.Comment> top = vote.comments.stream().filter(c -> c.byCommentId == 0).toList();
			for (Store.Comment c : top) {
				Map<String, Object> row = row(c.userId, c.time, 2);
				row.put("logid", String.valueOf(c.id));
				row.put("byComment", c.text);
				row.put("voteChildComments", vote.comments.stream().filter(r -> r.byCommentId == c.id)
					.map(this::comment).toList());
				rows.add(row);
			}
			rows.sort(Comparator.comparingLong((Map<String, Object> r) -> (Long) r.get("addDate")).reversed());
			int size = Math.max(1, number(p, "pageSize", 10));
			int from = Math.max(0, number(p, "pageNow", 1) - 1) * size;
			return json("isSuccess", 1, "questionAnswerCount", vote.answers.size(), "questionCommentCount", top.size(),
				"modelType", vote.modelType, "wrapperType", vote.guess ? 1 : 0, "info",
				rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		}
	}

	private Map<String, Object> row(long userId, long time, int rowtype) {
		Store.User user = store.user(userId);
		return json("rowtype", rowtype, "userUnionid", String.valueOf(userId), "nickname",
			user == null ? "" : user.nickname, "headimage", user == null ? "" : Votes.url(base, user.headImage),
			"addDate", time);
	}

	private Map<String, Object> comment(Store.Comment c) {
		Store.User user = store.user(c.userId);
		return json("commentId", String.valueOf(c.id), "byCommentId", String.valueOf(c.byCommentId), "userUnionid",
			String.valueOf(c.userId), "nikename", user == null ? "" : user.nickname, "headimage",
			user == null ? "" : Votes.url(base, user.headImage), "cotent", c.text, "addDate", c.time);
	}

	/**
	 * An answer (VoteAsyncTask): index holds the chosen item indexes ("2" or "1,3"; a sort vote's order), otherValue
	 * the text of the "other" item. isSuccess 1 with item (every item with its count) and questionAnswerCount, 2 when
	 * the user answered before, 3 when answering has ended, 4 when userID names nobody, 0 when the vote is gone or
	 * the choice does not fit its kind. The owner gets a message.
	 */
	private Object answer(Map<String, String> p) {
		synchronized (store) {
			long viewer = viewer(p);
			if (viewer == 0) {
				return json("isSuccess", 4, "msg", "请先登录");
			}
			Store.Vote vote = vote(p);
			if (vote == null || vote.deleted) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			if (vote.answerOf(viewer) != null) {
				return json("isSuccess", 2, "msg", "您已经投过票了");
			}
			if (vote.finished()) {
				return json("isSuccess", 3, "msg", "投票已结束");
			}
			List<Integer> chosen = indexes(text(p, "index"));
			if (!fits(vote, chosen)) {
				return json("isSuccess", 0, "msg", "选项不对");
			}
			boolean other = chosen.stream().anyMatch(i -> vote.item(i).type == 1);
			String otherValue = text(p, "otherValue");
			store.addAnswer(vote, viewer, chosen, other && !otherValue.isEmpty() ? otherValue : null);
			store.addMessage(vote.ownerId, viewer, MESSAGE_ANSWER, vote.id, vote.title);
			return json("isSuccess", 1, "questionAnswerCount", vote.answers.size(), "item",
				Votes.ranked(vote).stream().map(i -> Votes.item(vote, i, viewer, base)).toList());
		}
	}

	/** The right/wrong dialog was shown to the user once (AnswerIsRightHasTipAsyncTask); it shows no more. */
	private Object dialogShown(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			long viewer = viewer(p);
			if (vote == null || viewer == 0) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			vote.dialogSeenBy.add(viewer);
			return json("isSuccess", 1);
		}
	}

	/** Likes (collects) the vote, or takes the like back (LoveVoteAsyncTask); the owner learns of a like. */
	private Object love(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			long viewer = viewer(p);
			if (vote == null || vote.deleted || viewer == 0) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			if (!vote.lovers.remove(viewer)) {
				vote.lovers.add(viewer);
				store.addMessage(vote.ownerId, viewer, MESSAGE_LIKE, vote.id, vote.title);
			}
			return json("isSuccess", 1, "is_love", vote.lovers.contains(viewer) ? 1 : 0);
		}
	}

	/** Asks the owner for the truth, the right answers (AddRemindLogAsyncTask): 1 sent, -2 sent before. */
	private Object remind(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			long viewer = viewer(p);
			if (vote == null || vote.deleted || viewer == 0) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			if (!vote.reminders.add(viewer)) {
				return json("isSuccess", -2);
			}
			store.addMessage(vote.ownerId, viewer, MESSAGE_REMIND, vote.id, vote.title);
			return json("isSuccess", 1, "remindCount", vote.reminders.size());
		}
	}

	/**
	 * The owner sets the right answers of a guessing vote (SetVoteRightAnswerAsyncTask), rightAnswers "2,5": result 1
	 * set, 0 when the user is not the owner or an index names no item.
	 */
	private Object rightAnswers(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			List<Integer> chosen = indexes(text(p, "rightAnswers"));
			if (vote == null || vote.deleted || vote.ownerId != viewer(p) || chosen == null || chosen.isEmpty()
				|| chosen.stream().anyMatch(i -> vote.item(i) == null)) {
				return json("result", 0, "msg", "不能设置正确答案");
			}
			vote.guess = true;
			vote.rightAnswers.clear();
			vote.rightAnswers.addAll(chosen);
			return json("result", 1);
		}
	}

	/**
	 * A share to WeChat (SendMes2ServeTask): openID is the sharer's unionID, shareType 1 a chat, 2 the timeline. The
	 * vote counts it, and the owner learns of another user's share.
	 */
	private Object share(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = vote(p);
			if (vote == null || vote.deleted) {
				return json("isSuccess", 0, "msg", "没有这个投票");
			}
			vote.weixinShares++;
			Store.User sharer = store.userByUnionId(text(p, "openID"));
			if (sharer != null) {
				store.addMessage(vote.ownerId, sharer.id, MESSAGE_SHARE, vote.id, vote.title);
				store.addShare(sharer.id, vote.id, 5);
			}
			return json("isSuccess", 1);
		}
	}
}
