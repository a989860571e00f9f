// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Points, the message centre and the push notices. */
final class MessagePaths
{
	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	MessagePaths(Store store)
	{
		this.store = store;
	}

	void register(VoteServer server)
	{
		base = server.url();
		server.path("androidapp/index/getMessageCount", this::messageCount);
		server.path("androidapp/appUserInfoMessage/getUserInfoMessageList", this::messageList);
		server.path("androidapp/appUserInfoMessage/updateRead", this::updateRead);
		server.path("androidapp/appUserInfoMessage/updateDelete", this::updateDelete);
		server.path("androidapp/appUserInfoMessage/updateAllRead", this::updateAllRead);
		server.path("androidapp/appUserInfoMessage/getPushNotices", this::pushNotices);
	}

	private static String text(Map<String, String> p, String name)
	{
		String value = p.get(name);
		return value == null ? "" : value.trim();
	}

	private static int number(Map<String, String> p, String name, int otherwise)
	{
		int value = Votes.parseInt(p.get(name));
		return value > 0 ? value : otherwise;
	}

	private static String orEmpty(String value)
	{
		return value == null ? "" : value;
	}

	private Store.User user(Map<String, String> p)
	{
		Store.User user = AccountPaths.userOf(store, text(p, "userID"));
		if (user == null)
		{
			throw new IllegalArgumentException("no such user");
		}
		return user;
	}

	/** The user's unread messages, for the badges (GetUnreadMessageCountAsyncTask reads messageCount). */
	private Object messageCount(Map<String, String> p)
	{
		Store.User user = user(p);
		synchronized (store)
		{
			return json("isSuccess", 1, "messageCount", store.messages(user.id).stream().filter(m -> !m.read).count());
		}
	}

	/** One page (pageNow from 1) of the user's messages, newest first, as the app's SingleMessage reads them. */
	private Object messageList(Map<String, String> p)
	{
		Store.User user = user(p);
		int page = number(p, "pageNow", 1);
		int size = number(p, "pageSize", 20);
		synchronized (store)
		{
			List<Store.Message> all = store.messages(user.id);
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = (page - 1) * size; i < all.size() && i < page * size; i++)
			{
				list.add(message(all.get(i)));
			}
			return json("isSuccess", 1, "messageList", list);
		}
	}

	/** A message as SingleMessage reads it: the sender, what was done, on which vote (its title and picture). */
	private Map<String, Object> message(Store.Message m)
	{
		Store.User from = store.user(m.fromUser);
		Store.Vote vote = m.voteId > 0 ? store.vote(m.voteId) : null;
		String image = null;
		if (vote != null)
		{
			image = vote.image;
			for (int i = 0; image == null && i < vote.items.size(); i++)
			{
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

	private Store.Message messageOf(Map<String, String> p)
	{
		Store.Message message = store.message(Votes.parseInt(p.get("messageID")));
		if (message == null || message.deleted)
		{
			throw new IllegalArgumentException("no such message");
		}
		return message;
	}

	/** Marks one message read (opening it). */
	private Object updateRead(Map<String, String> p)
	{
		synchronized (store)
		{
			messageOf(p).read = true;
			return json("isSuccess", 1);
		}
	}

	/** Deletes one message (swiping it away); it leaves the list and the unread count. */
	private Object updateDelete(Map<String, String> p)
	{
		synchronized (store)
		{
			messageOf(p).deleted = true;
			return json("isSuccess", 1);
		}
	}

	/** Marks all of the user's messages read; count is how many were unread. */
	private Object updateAllRead(Map<String, String> p)
	{
		Store.User user = user(p);
		synchronized (store)
		{
			int count = 0;
			for (Store.Message m : store.messages(user.id))
			{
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
	private Object pushNotices(Map<String, String> p)
	{
		Store.User user = user(p);
		synchronized (store)
		{
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Message m : store.takeNotices(user.id))
			{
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
	 * request, 4 a like, 7 someone replied or asked me, 9 a friend recommends a vote or point. showType
	 * (NotifyAsyncTask): 1 ask, 2 answer, 3 comment, 4 like, 5 remark, 6 asks to make public, 7 add friend.
	 */
	private static int[] noticeKind(int type)
	{
		return switch (type)
		{
			case 18 -> new int[] { 2, 2 };
			case 3 -> new int[] { 2, 3 };
			case 7 -> new int[] { 7, 3 };
			case 16 -> new int[] { 4, 4 };
			case 20, 21, 22 -> new int[] { 7, 5 };
			case 23, 25 -> new int[] { 7, 6 };
			case 17 -> new int[] { 3, 7 };
			case 19, 26 -> new int[] { 9, 1 };
			default -> new int[] { 0, 0 };
		};
	}
}
