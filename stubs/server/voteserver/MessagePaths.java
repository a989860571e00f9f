// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;
import static voteserver.VoteServer.orEmpty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Points, the message centre and the push notices. */
final class MessagePaths {
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	MessagePaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/index/getMessageCount", this::messageCount);
		server.path("androidapp/appUserInfoMessage/getUserInfoMessageList", this::messageList);
		server.path("androidapp/appUserInfoMessage/updateRead", this::updateRead);
		server.path("androidapp/appUserInfoMessage/updateDelete", this::updateDelete);
		server.path("androidapp/appUserInfoMessage/updateAllRead", this::updateAllRead);
		server.path("androidapp/appUserInfoMessage/getPushNotices", this::pushNotices);
		server.path("androidapp/point/getPointList", this::pointList);
		server.path("androidapp/point/getpointBaseInfo", this::pointBar);
		server.path("androidapp/point/getPointInfoByID", this::pointInfo);
		server.path("androidapp/point/getAllDataAnalysis", this::pointAnalysis);
		server.path("androidapp/point/getPointCommentList", this::pointComments);
		server.path("androidapp/point/addPointComment", this::addPointComment);
	}

	private static int number(Map<String, String> p, String name, int otherwise) {
		int value = Votes.parseInt(p.get(name));
		return value > 0 ? value : otherwise;
	}

	private Store.User user(Map<String, String> p) {
		Store.User user = AccountPaths.userOf(store, text(p, "userID"));
		if (user == null) {
			throw new IllegalArgumentException("no such user");
		}
		return user;
	}

	/** The user's unread messages, for the badges (GetUnreadMessageCountAsyncTask reads messageCount). */
	private Object messageCount(Map<String, String> p) {
		Store.User user = user(p);
		synchronized (store) {
			return json("isSuccess", 1, "messageCount", store.messages(user.id).stream().filter(m -> !m.read).count());
		}
	}

	/** One page (pageNow from 1) of the user's messages, newest first, as the app's SingleMessage reads them. */
	private Object messageList(Map<String, String> p) {
		Store.User user = user(p);
		int page = number(p, "pageNow", 1);
		int size = number(p, "pageSize", 20);
		synchronized (store) {
			List<Store.Message> all = store.messages(user.id);
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
				list.add(message(all.get(i)));
			}
			return json("isSuccess", 1, "messageList", list);
		}
	}

	/** A message as SingleMessage reads it: the sender, what was done, on which vote (its title and picture). */
	private Map<String, Object> message(Store.Message m) {
		Store.User from = store.user(m.fromUser);
		Store.Vote vote = m.voteId > 0 ? store.vote(m.voteId) : null;
		String image = null;
		if (vote != null) {
			image = vote.image;
			for (int i = 0; image == null && i < vote.items.size(); i++) {
				image = vote.items.get(i).image;
			}
		}
		return json("messageID", String.valueOf(m.id), "messageType", String.valueOf(m.type), "isRead",
			m.read ? "1" : "0", "send_userid", m.fromUser, "nickname", from == null ? "" : orEmpty(from.nickname),
			"headimage", from == null ? "" : Votes.url(base, from.headImage), "addTime", String.valueOf(m.time),
			"cotent", vote == null ? "" : orEmpty(vote.title), "messageContent", orEmpty(m.text), "itemTitle",
			vote == null ? "" : orEmpty(vote.title), "itemImageUrl", Votes.url(base, image), "questionId",
			vote == null ? null : String.valueOf(vote.id), "answerLogID",
			m.answerLogId > 0 ? String.valueOf(m.answerLogId) : null, "answerUserID",
			m.answerUserId > 0 ? UserIds.toKey(m.answerUserId) : null, "pointID",
			m.pointId > 0 ? String.valueOf(m.pointId) : "");
	}

	private Store.Message messageOf(Map<String, String> p) {
		Store.Message message = store.message(Votes.parseInt(p.get("messageID")));
		if (message == null || message.deleted) {
			throw new IllegalArgumentException("no such message");
		}
		return message;
	}

	/** Marks one message read (opening it). */
	private Object updateRead(Map<String, String> p) {
		synchronized (store) {
			messageOf(p).read = true;
			return json("isSuccess", 1);
		}
	}

	/** Deletes one message (swiping it away); it leaves the list and the unread count. */
	private Object updateDelete(Map<String, String> p) {
		synchronized (store) {
			messageOf(p).deleted = true;
			return json("isSuccess", 1);
		}
	}

	/** Marks all of the user's messages read; count is how many were unread. */
	private Object updateAllRead(Map<String, String> p) {
		Store.User user = user(p);
		synchronized (store) {
			int count = 0;
			for (Store.Message m : store.messages(user.id)) {
				count += m.read ? 0 : 1;
				m.read = true;
			}
			return json("isSuccess", 1, "count", count);
		}
	}

	/**
	 * The push notices queued for the user since the last call (store.takeNotices), for the app's push client: each
	 * is the app's NotifyData (mark: which notification setting rules it, as Notifier reads it; showType: the
	 * status-bar group of NotifyAsyncTask; type: the message type) with the title the notice shows.
	 */
	private Object pushNotices(Map<String, String> p) {
		Store.User user = user(p);
		synchronized (store) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Message m : store.takeNotices(user.id)) {
				Map<String, Object> message = message(m);
				int[] kind = noticeKind(m.type);
				String content = orEmpty(m.text).isEmpty() ? (String) message.get("cotent") : m.text;
				list.add(json("notificationId", String.valueOf(m.id), "title", message.get("nickname"), "mark",
					kind[0], "showType", kind[1], "type", m.type, "sendUserID", UserIds.toKey(m.fromUser), "nikename",
					message.get("nickname"), "headimage", message.get("headimage"), "content", content));
			}
			return json("isSuccess", 1, "noticeList", list);
		}
	}

	/**
	 * The notice's mark and showType for a message type. Marks (Notifier): 2 my vote got a response, 3 a friend
	 * request, 4 a like, 7 someone replied or asked me, 8 a new follower (fan), 9 a friend recommends or shares a vote
	 * or point. showType
	 * (NotifyAsyncTask): 1 ask, 2 answer, 3 comment, 4 like, 5 remark, 6 asks to make public, 7 add friend.
	 */
	private static int[] noticeKind(int type) {
		return switch (type) {
			case 18 -> new int[] { 2, 2 };
			case 3 -> new int[] { 2, 3 };
			case 7 -> new int[] { 7, 3 };
			case 16 -> new int[] { 4, 4 };
			case 20, 21, 22 -> new int[] { 7, 5 };
			case 23, 25 -> new int[] { 7, 6 };
			case 17 -> new int[] { 3, 7 };
			case 1 -> new int[] { 8, 0 };
			case 5, 19, 26 -> new int[] { 9, 1 };
			default -> new int[] { 0, 0 };
		};
	}

	private Store.Point point(Map<String, String> p) {
		Store.Point point = store.point(Votes.parseInt(p.get("pointID")));
		if (point == null || store.vote(point.voteId) == null) {
			throw new IllegalArgumentException("no such point");
		}
		return point;
	}

	/** The point's picture: its own, else its item's, else its vote's. */
	private String image(Store.Point point, Store.Vote vote) {
		Store.Item item = vote.item(point.itemIndex);
		String image = point.image != null ? point.image : item != null && item.image != null ? item.image : vote.image;
		return Votes.url(base, image);
	}

	/** One page (pageNow from 1) of the points, newest first (orderCondition 1) or hottest (2: most answers and comments). */
	private Object pointList(Map<String, String> p) {
		user(p);
		int page = number(p, "pageNow", 1);
		int size = number(p, "pageSize", 10);
		synchronized (store) {
			List<Store.Point> all = new ArrayList<>(store.points());
			if ("2".equals(text(p, "orderCondition"))) {
				all.sort(java.util.Comparator.comparingInt((Store.Point x) -> heat(x)).reversed());
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
				Store.Point point = all.get(i);
				Store.Vote vote = store.vote(point.voteId);
				list.add(json("pointId", point.id, "questionId", String.valueOf(vote.id), "itemId", point.itemIndex,
					"smallImage", image(point, vote), "itemDesc", orEmpty(point.text), "description",
					orEmpty(point.title), "author", orEmpty(point.author), "publishDate", point.created, "commentNum",
					point.comments.size(), "answerCount", vote.answers.size(), "itemIndexSelectedNum",
					vote.count(point.itemIndex)));
			}
			return json("isSuccess", 1, "pointList", list);
		}
	}

	private int heat(Store.Point point) {
		return store.vote(point.voteId).answers.size() + point.comments.size();
	}

	/** The bar of the point's page: its vote, how many answered it (contributed) and the point's comments. */
	private Object pointBar(Map<String, String> p) {
		synchronized (store) {
			Store.Point point = point(p);
			return json("isSuccess", 1, "questionId", point.voteId, "answerCount",
				store.vote(point.voteId).answers.size(), "commentNum", point.comments.size());
		}
	}

	/** The point's first page: title, picture, editor and date, how many chose its item, and the item's picture. */
	private Object pointInfo(Map<String, String> p) {
		synchronized (store) {
			Store.Point point = point(p);
			Store.Vote vote = store.vote(point.voteId);
			Store.Item item = vote.item(point.itemIndex);
			return json("isSuccess", 1, "pointInfo", json("title", orEmpty(point.title), "smallImage",
				image(point, vote), "author", orEmpty(point.author), "publishDate", point.created,
				"itemIndexSelectedNum", vote.count(point.itemIndex), "answerCount", vote.answers.size(), "itemDesc",
				orEmpty(point.text)), "voteItemInfo", json("itemImageUrl", Votes.url(base, item.image)));
		}
	}

	/** The analysis page: every item of the point's vote with its count of the vote's answers, and the vote's template. */
	private Object pointAnalysis(Map<String, String> p) {
		synchronized (store) {
			Store.Point point = point(p);
			Store.Vote vote = store.vote(point.voteId);
			List<Map<String, Object>> items = vote.items.stream().map(i -> json("itemTitle", i.title, "itemImageUrl",
				Votes.url(base, i.image), "itemCount", vote.count(i.index), "questionAnswerCount",
				vote.answers.size())).toList();
			return json("isSuccess", 1, "pictureTemplateId", vote.type, "description",
				"「" + vote.title + "」共" + vote.answers.size() + "人参与", "itemInfo", items);
		}
	}

	/** A comment on a point as the app's Comment reads it, with the user it replies to. */
	private Map<String, Object> comment(Store.Point point, Store.Comment c) {
		Store.User user = store.user(c.userId);
		Store.Comment to = point.comments.stream().filter(x -> x.id == c.byCommentId).findFirst().orElse(null);
		Store.User toUser = to == null ? null : store.user(to.userId);
		return json("commentId", String.valueOf(c.id), "byCommentId", String.valueOf(c.byCommentId), "userId",
			UserIds.toKey(c.userId), "nikename", user == null ? "" : orEmpty(user.nickname), "headimage",
			user == null ? "" : Votes.url(base, user.headImage), "cotent", c.text, "addDate", c.time, "isWyMember",
			0, "toUserid", toUser == null ? "" : UserIds.toKey(toUser.id), "toNickname",
			toUser == null ? "" : orEmpty(toUser.nickname), "toHeadimage",
			toUser == null ? "" : Votes.url(base, toUser.headImage));
	}

	/** One page (pageNow from 1) of the point's comments, newest first, and their count. */
	private Object pointComments(Map<String, String> p) {
		int page = number(p, "pageNow", 1);
		int size = number(p, "pageSize", 20);
		synchronized (store) {
			Store.Point point = point(p);
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = point.comments.size() - 1 - (page - 1) * size; i >= 0
				&& i > point.comments.size() - 1 - page * size; i--) {
				list.add(comment(point, point.comments.get(i)));
			}
			return json("isSuccess", 1, "commentCount", point.comments.size(), "pointCommentList", list);
		}
	}

	/**
	 * A user's comment on a point (result 1 and its commentId; -1 when the text is empty). A reply tells the user
	 * replied to (message type 7, about the point's vote).
	 */
	private Object addPointComment(Map<String, String> p) {
		Store.User user = user(p);
		String text = text(p, "comment");
		synchronized (store) {
			Store.Point point = point(p);
			if (text.isEmpty()) {
				return json("result", -1);
			}
			long by = Votes.parseInt(p.get("byCommentID"));
			Store.Comment to = point.comments.stream().filter(x -> x.id == by).findFirst().orElse(null);
			Store.Comment comment = store.addPointComment(point, user.id, text, to == null ? 0 : by);
			if (to != null) {
				store.addMessage(to.userId, user.id, 7, point.voteId, text);
			}
			return json("result", 1, "commentId", String.valueOf(comment.id));
		}
	}
}
