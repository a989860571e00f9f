// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.LongFunction;

/**
 * Results and analysis, comments, public answers, replies and same-view people. The user ids these answers carry
 * (userid, friendID, sameuserid ...) are plain decimal ids, as the app compares them with its own decrypted id.
 */
final class ResultPaths {
	/** messageType codes of the app's message tab (Host_Message_Fragment). */
	static final int COMMENTED = 3, REPLIED = 7, ANSWER_COMMENTED = 20, COMMENT_REPLIED = 21, NAMED = 22,
		ASKED_OPEN = 23;
	/** The separator of the app's id lists (atPersonList). */
	private static final String SEPARATOR = "#wyfgf#";
	private static final long DAY = 24L * 3600 * 1000;

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	ResultPaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/vote-detail/getVoteData", this::voteData);
		server.path("androidapp/vote-detail/getVoteMessage", p -> friendsWhoChose(p, 0));
		server.path("androidapp/vote-detail/getOptionVoteMessage",
			p -> friendsWhoChose(p, Votes.parseInt(p.get("itemIndex"))));
		server.path("androidapp/vote-detail/getCorrespondingVote", this::correspondingVote);
		server.path("androidapp/vote-detail/getFriendSelectIndexInfo", this::sameAnswerGroups);
		server.path("androidapp/vote-detail/getVoteAnswerByUserID", this::answerOfUser);
		server.path("androidapp/vote-detail/updateIsOpenAnswer", this::setOpen);
		server.path("androidapp/vote-detail/getSameAnswerPerson", this::sameAnswerPeople);
		server.path("androidapp/voteSet/addQiuGongKai", this::askOpen);
		server.path("androidapp/voteAnswerComment/getAnswerCommentList", this::answerComments);
		server.path("androidapp/voteAnswerComment/addCommentByAnswerLogID", this::addAnswerComment);
		server.path("androidapp/other-user/getSameViewList", this::sameViewList);
		server.path("androidapp/vote-item/addComment", this::addComment);
		server.path("androidapp/vote-item/getCommentByQuestionID", this::comments);
		server.path("androidapp/user-friend/getWeixinFriendList", this::weixinFriends);
	}

	/** The user an id parameter names: a plain id, or the app's or the server's encoded form; null when none. */
	private Store.User who(String id) {
		String text = id == null ? "" : id.trim();
		return text.matches("\\d{1,18}") ? store.user(Long.parseLong(text)) : AccountPaths.userOf(store, text);
	}

	/** Page pageNow (from 1) of pageSize rows. */
	private static <T> List<T> page(List<T> list, Map<String, String> p, int defaultSize) {
		int size = Votes.parseInt(p.get("pageSize"));
		size = size > 0 ? size : defaultSize;
		int from = (Math.max(Votes.parseInt(p.get("pageNow")), 1) - 1) * size;
		return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + size));
	}

	private String nickname(long id) {
		Store.User user = store.user(id);
		return user == null || user.nickname == null ? "" : user.nickname;
	}

	private String head(long id) {
		Store.User user = store.user(id);
		return user == null ? "" : Votes.url(base, user.headImage);
	}

	/** The answers a viewer may see as a friend's: open answers of the viewer's friends and the viewer's own. */
	private static boolean seen(Store.User viewer, Store.Answer answer) {
		return answer.userId == viewer.id || answer.open && viewer.friends.contains(answer.userId);
	}

	/** The vote with its counts, as the analysis reads it (the app's Vote entity); null for no such vote. */
	private Object voteData(Map<String, String> p) {
		Store.Vote vote = Votes.live(store, p);
		return vote == null ? null : Votes.vote(store, vote, Votes.viewer(p), base, true);
	}

	/** The viewer's friends who answered (chose the item, when index is not 0), with open answers: FriendsList2. */
	private Object friendsWhoChose(Map<String, String> p, int index) {
		synchronized (store) {
			Store.User viewer = store.user(Votes.viewer(p));
			Store.Vote vote = Votes.live(store, p);
			if (viewer == null || vote == null) {
				return json("count", 0);
			}
			List<Map<String, Object>> friends = vote.answers.stream()
				.filter(a -> a.open && viewer.friends.contains(a.userId) && (index == 0 || a.indexes.contains(index)))
				.map(a -> json("userid", String.valueOf(a.userId), "nickname", nickname(a.userId), "headimgurl",
					head(a.userId)))
				.toList();
			return json("count", friends.size(), "friendList", page(friends, p, 20));
		}
	}

	/**
	 * One user's order of a picture sort vote: PicsSortImages, the pictures as the user ranked them; no list when the
	 * user did not answer.
	 */
	private Object correspondingVote(Map<String, String> p) {
		synchronized (store) {
			Store.User user = who(p.get("userID"));
			Store.Vote vote = Votes.live(store, p);
			Store.Answer answer = user == null || vote == null ? null : vote.answerOf(user.id);
			List<Map<String, Object>> images = new ArrayList<>();
			for (int index : answer == null ? List.<Integer>of() : answer.indexes) {
				Store.Item item = vote.item(index);
				if (item != null) {
					images.add(json("itemImageUrl", Votes.url(base, item.image), "itemImageDescription",
						item.imageDescription == null ? "" : item.imageDescription));
				}
			}
			return json("CorrespondingVote", answer == null ? null : images);
		}
	}

	/** Per item, the friends (and the viewer) who chose it, among the answers the viewer sees: PublicASList. */
	private Object sameAnswerGroups(Map<String, String> p) {
		synchronized (store) {
			Store.User viewer = store.user(Votes.viewer(p));
			Store.Vote vote = Votes.live(store, p);
			if (viewer == null || vote == null) {
				return json("info", List.of());
			}
			List<Map<String, Object>> info = new ArrayList<>();
			for (Store.Item item : vote.items) {
				List<Map<String, Object>> people = vote.answers.stream()
					.filter(a -> seen(viewer, a) && a.indexes.contains(item.index))
					.map(a -> json("headimage", head(a.userId))).toList();
				info.add(json("questionIndex", String.valueOf(item.index), "itemTitle", item.title,
					"itemDescription", item.description == null ? "" : item.description, "itemImageUrl",
					Votes.url(base, item.image), "itemImageDescription",
					item.imageDescription == null ? "" : item.imageDescription, "businessUrl",
					item.businessUrl == null ? "" : item.businessUrl, "answerCount", vote.count(item.index),
					"friendCount", people.size(), "samePeople", people));
			}
			Store.Answer mine = vote.answerOf(viewer.id);
			return json("info", info, "questionTietle", vote.title, "questionImageUrl", Votes.url(base, vote.image),
				"pictureTemplateId", vote.type, "wrapperType", vote.modelType, "modelType", vote.modelType,
				"questionIslocaldisplay", vote.anonymous ? 1 : 0, "isOpenAnswer", mine != null && mine.open ? 1 : 0,
				"questionAnswerCount", vote.answers.size(), "questionCommentCount", vote.comments.size());
		}
	}

	/** One user's answer to the vote as the viewer sees it (PublicAnswer2); result 0 when there is none. */
	private Object answerOfUser(Map<String, String> p) {
		synchronized (store) {
			Store.User viewer = store.user(Votes.viewer(p));
			Store.User user = who(p.get("answerUserID"));
			Store.Vote vote = Votes.live(store, p);
			if (viewer == null || user == null || vote == null) {
				return json("result", -1);
			}
			Store.Answer answer = vote.answerOf(user.id);
			if (answer == null) {
				return json("result", 0);
			}
			boolean me = user.id == viewer.id;
			boolean shown = me || answer.open;
			List<Map<String, Object>> items = new ArrayList<>();
			for (int index : shown ? answer.indexes : List.<Integer>of()) {
				Store.Item item = vote.item(index);
				if (item != null) {
					items.add(json("item_index", String.valueOf(index), "item_title", item.title, "item_image_url",
						Votes.url(base, item.image), "item_image_description",
						item.imageDescription == null ? "" : item.imageDescription, "item_type",
						String.valueOf(item.type), "otherValue",
						item.type == 1 && answer.otherValue != null ? answer.otherValue : ""));
				}
			}
			Store.Answer mine = vote.answerOf(viewer.id);
			long comments = vote.answerComments.stream().filter(c -> c.answerId() == answer.id).count();
			return json("result", 1, "logID", String.valueOf(answer.id), "friendID", String.valueOf(user.id),
				"nickname", shown ? nickname(user.id) : "匿名好友", "headimage", shown ? head(user.id) : "", "item",
				items, "isme", me ? 1 : 0, "is_open_answer", answer.open ? 1 : 0, "answer_permission",
				mine == null ? 0 : mine.open ? 2 : 1, "is_ask_open",
				vote.openAsks.getOrDefault(user.id, Set.of()).contains(viewer.id) ? 1 : 0, "from_source", 3,
				"addtime", answer.time, "comment_count", String.valueOf(comments), "friend_count",
				String.valueOf(samePeople(vote, answer, viewer).size()), "questionTietle", vote.title,
				"question_image_url", Votes.url(base, vote.image), "questionImageUrl", Votes.url(base, vote.image),
				"pictureTemplateId", String.valueOf(vote.type), "modelType", String.valueOf(vote.modelType),
				"questionIslocaldisplay", vote.anonymous ? "1" : "0");
		}
	}

	/** Shows the viewer's answer to friends (isOpenAnswer 1) or hides it (0); result 0 when there is none. */
	private Object setOpen(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = Votes.live(store, p);
			Store.Answer mine = vote == null ? null : vote.answerOf(Votes.viewer(p));
			if (mine == null) {
				return json("result", 0);
			}
			mine.open = "1".equals(p.get("isOpenAnswer"));
			return json("result", 1);
		}
	}

	/** The other answers equal to this one that the viewer may know of: the viewer's friends' and the viewer's. */
	static List<Store.Answer> samePeople(Store.Vote vote, Store.Answer answer, Store.User viewer) {
		return vote.answers.stream().filter(a -> a != answer && a.indexes.equals(answer.indexes)
			&& (a.userId == viewer.id || viewer.friends.contains(a.userId))).toList();
	}

	/** The people whose answer is the same as answerUserID's (SameViewPeopleList); result 0 when none answered. */
	private Object sameAnswerPeople(Map<String, String> p) {
		synchronized (store) {
			Store.User viewer = store.user(Votes.viewer(p));
			Store.User user = who(p.get("answerUserID"));
			Store.Vote vote = Votes.live(store, p);
			Store.Answer answer = viewer == null || user == null || vote == null ? null : vote.answerOf(user.id);
			if (answer == null) {
				return json("result", 0);
			}
			List<Map<String, Object>> people = samePeople(vote, answer, viewer).stream()
				.map(a -> json("sameuserid", String.valueOf(a.userId), "nickname",
					a.userId == viewer.id ? "我" : a.open ? nickname(a.userId) : "匿名好友", "headimage",
					a.open || a.userId == viewer.id ? head(a.userId) : "", "isopenanswer", a.open ? "1" : "0",
					"logId", String.valueOf(a.id)))
				.toList();
			return json("result", 1, "personList", people);
		}
	}

	/**
	 * The viewer asks friendID to make the answer public: kept, and a message (23) for that user; result 2 when the
	 * viewer asked already.
	 */
	private Object askOpen(Map<String, String> p) {
		synchronized (store) {
			long viewer = Votes.viewer(p);
			Store.User friend = who(p.get("friendID"));
			Store.Vote vote = Votes.live(store, p);
			Store.Answer answer = friend == null || vote == null ? null : vote.answerOf(friend.id);
			if (answer == null) {
				return json("result", 0);
			}
			if (!vote.openAsks.computeIfAbsent(friend.id, k -> new java.util.LinkedHashSet<>()).add(viewer)) {
				return json("result", 2);
			}
			note(store.addMessage(friend.id, viewer, ASKED_OPEN, vote.id, ""), answer);
			return json("result", 1);
		}
	}

	private static void note(Store.Message message, Store.Answer answer) {
		if (message != null) {
			message.answerLogId = answer.id;
			message.answerUserId = answer.userId;
		}
	}

	private Store.Answer answerById(Store.Vote vote, String logId) {
		long id = Votes.parseInt(logId);
		return vote == null ? null : vote.answers.stream().filter(a -> a.id == id).findFirst().orElse(null);
	}

	/** The comments on one answer, oldest first, a page of them (CommenceList). */
	private Object answerComments(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = Votes.live(store, p);
			Store.Answer answer = answerById(vote, p.get("answerLogID"));
			if (answer == null) {
				return json("result", 0, "total", "0", "list", List.of());
			}
			List<Map<String, Object>> list = vote.answerComments.stream().filter(c -> c.answerId() == answer.id)
				.map(c -> answerComment(c, this::nickname, this::head)).toList();
			return json("result", 1, "total", String.valueOf(list.size()), "list", page(list, p, 20));
		}
	}

	/** A comment on an answer as the app reads it: CommenceList's rows, and the friends' feed's Commence. */
	static Map<String, Object> answerComment(Store.AnswerComment c, LongFunction<String> nickname,
		LongFunction<String> head) {
		List<Map<String, Object>> at = c.at().stream().map(id -> json("at_user_id", String.valueOf(id),
			"at_unionid", "", "nickname", nickname.apply(id))).toList();
		return json("userid", String.valueOf(c.userId()), "commentUserid", String.valueOf(c.userId()), "nickname",
			nickname.apply(c.userId()), "headimage", head.apply(c.userId()), "to_userid", String.valueOf(c.toUser()),
			"to_nickname", nickname.apply(c.toUser()), "to_unionid", "", "comment_type", String.valueOf(c.type()),
			"is_at", at.isEmpty() ? "0" : "1", "at", at, "content", c.text(), "addtime", String.valueOf(c.time()));
	}

	/**
	 * A comment on an answer: commentType 1 plain, 0 naming the people of atPersonList, 2 a reply to toUserID.
	 * Messages: 20 to the answerer, 22 to each one named, 21 to the one replied to. result -2 for a reply to oneself,
	 * -1 for a missing answer or text.
	 */
	private Object addAnswerComment(Map<String, String> p) {
		synchronized (store) {
			long viewer = Votes.viewer(p);
			Store.Vote vote = Votes.live(store, p);
			Store.Answer answer = answerById(vote, p.get("answerLogID"));
			String text = p.getOrDefault("comment", "").trim();
			int type = Votes.parseInt(p.get("commentType"));
			if (answer == null || text.isEmpty()) {
				return json("result", -1);
			}
			Store.User to = type == 2 ? who(p.get("toUserID")) : store.user(answer.userId);
			if (to == null) {
				return json("result", -1);
			}
			if (type == 2 && to.id == viewer) {
				return json("result", -2);
			}
			List<Long> at = new ArrayList<>();
			for (String id : type == 0 ? p.getOrDefault("atPersonList", "").split(SEPARATOR) : new String[0]) {
				Store.User named = who(id);
				if (named != null && !at.contains(named.id)) {
					at.add(named.id);
				}
			}
			store.addAnswerComment(vote, answer, viewer, to.id, type, at, text);
			note(store.addMessage(type == 2 ? to.id : answer.userId, viewer,
				type == 2 ? COMMENT_REPLIED : ANSWER_COMMENTED, vote.id, text), answer);
			for (long id : at) {
				note(store.addMessage(id, viewer, NAMED, vote.id, text), answer);
			}
			return json("result", 1);
		}
	}

	/**
	 * The votes that otherUserID answered within timeScope (1 the last month, 2 the last week) with at least one choice
	 * of the viewer's (FriendPaths.sameChoice, as the follow list counts them), the other's latest first, with the
	 * other's choices; and the other's profile with the viewer's follow status (1 not followed, 2 followed, 3 each
	 * other).
	 */
	private Object sameViewList(Map<String, String> p) {
		synchronized (store) {
			Store.User viewer = store.user(Votes.viewer(p));
			Store.User other = who(p.get("otherUserID"));
			if (viewer == null || other == null) {
				return json("result", -1);
			}
			long since = System.currentTimeMillis() - ("2".equals(p.get("timeScope")) ? 7 : 30) * DAY;
			List<Store.Vote> both = store.votes().stream().filter(v -> FriendPaths.sameChoice(v.answerOf(viewer.id),
				v.answerOf(other.id)) && v.answerOf(other.id).time >= since)
				.sorted(Comparator.comparingLong((Store.Vote v) -> v.answerOf(other.id).time).reversed()).toList();
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Vote v : page(both, p, 10)) {
				Store.Answer answer = v.answerOf(other.id);
				List<Map<String, Object>> items = new ArrayList<>();
				for (int index : answer.indexes) {
					Store.Item item = v.item(index);
					if (item != null) {
						items.add(json("itemIndex", index, "itemTitle", item.title, "itemImageUrl",
							Votes.url(base, item.image), "itemImageDescription",
							item.imageDescription == null ? "" : item.imageDescription, "itemCount", v.count(index)));
					}
				}
				list.add(json("questionId", String.valueOf(v.id), "questionTietle", v.title, "nickname",
					nickname(v.ownerId), "questionImageUrl", Votes.url(base, v.image), "questionDescriptionImg",
					Votes.url(base, v.descriptionImage), "questionAnswerCount", v.answers.size(),
					"pictureTemplateId", v.type, "questionPublishDate", Votes.date(v.created), "lastPartakeDate",
					String.valueOf(answer.time), "public_date", Votes.date(answer.time).substring(0, 10),
					"ishavesamepoint", 1, "joinItem", items));
			}
			boolean follows = viewer.follows.contains(other.id);
			Map<String, Object> info = json("nikename", Objects.toString(other.nickname, ""), "headimage",
				head(other.id), "sex", Objects.toString(other.sex, ""), "birthday",
				Objects.toString(other.birthday, ""), "user_description", Objects.toString(other.signature, ""),
				"provincename", Objects.toString(other.provinceName, ""), "attention_count", other.follows.size(),
				"attentioned_count", store.followers(other.id).size(), "status",
				!follows ? 1 : other.follows.contains(viewer.id) ? 3 : 2);
			return json("result", 1, "sameViewList", json("voteList", list), "userInfo", info);
		}
	}

	/**
	 * A comment on the vote (byCommentID 0) or a reply to one; a message for the vote's owner (3) or for the one
	 * replied to (7). result 0 for empty text or no such vote.
	 */
	private Object addComment(Map<String, String> p) {
		synchronized (store) {
			long viewer = Votes.viewer(p);
			Store.Vote vote = Votes.live(store, p);
			String text = p.getOrDefault("commentContent", "").trim();
			if (vote == null || text.isEmpty()) {
				return json("result", 0);
			}
			long by = Votes.parseInt(p.get("byCommentID"));
			Store.Comment parent = vote.comments.stream().filter(c -> c.id == by).findFirst().orElse(null);
			Store.Comment comment = store.addComment(vote, viewer, text, parent == null ? 0 : parent.id,
				Votes.parseInt(p.get("questionIndex")));
			if (parent == null) {
				store.addMessage(vote.ownerId, viewer, COMMENTED, vote.id, text);
			} else {
				store.addMessage(parent.userId, viewer, REPLIED, vote.id, text);
			}
			return json("result", 1, "commentID", String.valueOf(comment.id));
		}
	}

	private Map<String, Object> comment(Store.Vote vote, Store.Comment c, Store.Comment parent) {
		Store.Item item = vote.item(c.questionIndex);
		List<Map<String, Object>> replies = vote.comments.stream().filter(r -> r.byCommentId == c.id)
			.map(r -> comment(vote, r, c)).toList();
		return json("commentId", String.valueOf(c.id), "byCommentId", String.valueOf(c.byCommentId), "questionId",
			String.valueOf(vote.id), "questionIndex", String.valueOf(c.questionIndex), "indexTitle",
			item == null ? "" : item.title, "userId", String.valueOf(c.userId), "userUnionid",
			String.valueOf(c.userId), "nikename", nickname(c.userId), "headimage", head(c.userId), "isWyMember", 0,
			"toUserid", parent == null ? "" : String.valueOf(parent.userId), "toNickname",
			parent == null ? "" : nickname(parent.userId), "toHeadimage", parent == null ? "" : head(parent.userId),
			"cotent", c.text, "addDate", c.time, "voteChildComments", replies);
	}

	/** The vote's comments with their replies, newest first (sortBy 2: oldest first), a page of them. */
	private Object comments(Map<String, String> p) {
		synchronized (store) {
			Store.Vote vote = Votes.live(store, p);
			if (vote == null) {
				return json("total", 0, "comments", List.of());
			}
			List<Store.Comment> tops = new ArrayList<>(vote.comments.stream().filter(c -> c.byCommentId == 0).toList());
			if (!"2".equals(p.get("sortBy"))) {
				java.util.Collections.reverse(tops);
			}
			return json("total", tops.size(), "comments",
				page(tops, p, 20).stream().map(c -> comment(vote, c, null)).toList());
		}
	}

	/**
	 * The other users who bound WeChat (the server keeps no WeChat friend list), with where each stands for the
	 * viewer (Store.friendStatus). No "friend" key when there are none at all, as the app reads that.
	 */
	private Object weixinFriends(Map<String, String> p) {
		synchronized (store) {
			Store.User viewer = store.user(Votes.viewer(p));
			List<Store.User> users = store.users().stream()
				.filter(u -> viewer != null && u.id != viewer.id && u.weixinBound).toList();
			List<Map<String, Object>> friends = page(users, p, 20).stream()
				.map(u -> json("frinenduserid", String.valueOf(u.id), "nickname", nickname(u.id), "headimgurl",
					head(u.id), "status", Votes.parseInt(store.friendStatus(viewer.id, u.id))))
				.toList();
			return json("friend", users.isEmpty() ? null : friends);
		}
	}
}
