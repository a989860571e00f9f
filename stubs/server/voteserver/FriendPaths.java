// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;
import static voteserver.VoteServer.orEmpty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Friends: following, homepages, friend requests, search, my questions and answers, sharing with friends. Other users'
 * ids are answered in plain form (the app compares them with UserAppUtils.decryptUserID of its own id), and a plain,
 * app-form or key-form id is accepted wherever an other user's id is asked for.
 */
final class FriendPaths {
	/** The app's messageType codes (Host_Message_Fragment): followed you, shared a vote, asked to be friends, shared a point. */
	static final int FOLLOWED = 1;
	static final int VOTE_SHARED = 5;
	static final int FRIEND_ASKED = 17;
	static final int POINT_SHARED = 26;
	/** How the app joins the ids of the chosen friends. */
	static final String SEPARATOR = "#wyfgf#";

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	FriendPaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/user-friend/addFriend", this::addFriend);
		server.path("androidapp/user-friend/getAttentionUserByUserId", this::attentionUsers);
		server.path("androidapp/user-friend/getFriendList", this::friendList);
		server.path("androidapp/user-friend/getNewFriends", this::newFriends);
		server.path("androidapp/user-friend/searchUser", this::searchUser);
		server.path("androidapp/user-friend/updateAttentionStatus", this::updateAttention);
		server.path("androidapp/other-user/getOtherUserInfo", this::otherUserInfo);
		server.path("androidapp/other-user/getOtherUserTimeFlow", this::otherTimeFlow);
		server.path("androidapp/user-info/getMyArchiveVoteList", this::myAnswers);
		server.path("androidapp/user-info/getMyCreateVoteList", this::myQuestions);
		server.path("androidapp/voteCreate/shareVoteByFriends", this::shareVote);
		server.path("androidapp/point/sharePointToFriends", this::sharePoint);
	}

	private Store.User me(Map<String, String> p) {
		return AccountPaths.userOf(store, text(p, "userID"));
	}

	/** The user an other user's id names (plain, app or key form), or null. */
	private Store.User other(String id) {
		String text = id == null ? "" : id.trim();
		if (text.matches("\\d{1,18}")) {
			return store.user(Long.parseLong(text));
		}
		return AccountPaths.userOf(store, text);
	}

	/** One page of the list; pageNow counts from 1 (less is taken for 1), pageSize defaults to def. */
	private static <T> List<T> page(List<T> list, Map<String, String> p, int def) {
		int now = Math.max(1, Votes.parseInt(text(p, "pageNow")));
		int size = Votes.parseInt(text(p, "pageSize"));
		size = size > 0 ? size : def;
		long from = (long) (now - 1) * size;
		return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + size));
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** The follow state of other for me, as ConnectionUser.status: 1 I follow other, plus 2 other follows me. */
	private static int followState(Store.User me, Store.User other) {
		return (me.follows.contains(other.id) ? 1 : 0) + (other.follows.contains(me.id) ? 2 : 0);
	}

	/** Whether two answers to a vote share at least one choice (a same view). */
	static boolean sameChoice(Store.Answer x, Store.Answer y) {
		return x != null && y != null && x.indexes.stream().anyMatch(y.indexes::contains);
	}

	/** How many votes the two users answered with at least one same choice. */
	private int sameViews(Store.User a, Store.User b) {
		int count = 0;
		for (Store.Vote vote : store.votes()) {
			if (sameChoice(vote.answerOf(a.id), vote.answerOf(b.id))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A friend request (friendSourse "1" from the app, "2" from the phone's contacts) or the acceptance of one
	 * (friendSourse ""): when otherUserID asked me already, we become friends; else otherUserID gets my request and a
	 * message. isSuccess "1" done (also when we are friends already), "2" failed (no such user, or myself).
	 */
	private Object addFriend(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			Store.User other = other(text(p, "otherUserID"));
			if (me == null || other == null || me == other) {
				return json("isSuccess", "2", "msg", me == other && me != null ? "that is yourself" : "no such user");
			}
			if (me.askedBy.contains(other.id)) {
				store.makeFriends(me.id, other.id);
			} else if (!me.friends.contains(other.id) && other.askedBy.add(me.id)) {
				store.addMessage(other.id, me.id, FRIEND_ASKED, 0, "请求添加你为好友");
			}
			return json("isSuccess", "1");
		}
	}

	/**
	 * One page (pageNow from 1) of whom I follow (type 1), my fans (2) or those we follow both ways (3), as a bare
	 * array of ConnectionUser; an empty array when userID names nobody or the type is unknown.
	 */
	private Object attentionUsers(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			List<Map<String, Object>> rows = new ArrayList<>();
			if (me == null) {
				return rows;
			}
			String type = text(p, "type");
			List<Store.User> users = new ArrayList<>();
			for (Store.User user : store.users()) {
				boolean follow = me.follows.contains(user.id);
				boolean fan = user.follows.contains(me.id);
				if (type.equals("1") && follow || type.equals("2") && fan || type.equals("3") && follow && fan) {
					users.add(user);
				}
			}
			for (Store.User user : page(users, p, 20)) {
				rows.add(json("user_id", String.valueOf(user.id), "nickname", orEmpty(user.nickname), "headimage",
					Votes.url(base, user.headImage), "sex", Votes.parseInt(user.sex), "status", followState(me, user),
					"sameViewCount", sameViews(me, user)));
			}
			return rows;
		}
	}

	/**
	 * Follows (status 1) or stops following (0) otherUserID; a new follow gives the other user a message. result 1
	 * with friendStatus, the follow state afterwards (as ConnectionUser.status); result 0 for no such user, myself
	 * or another status.
	 */
	private Object updateAttention(Map<String, String> p) {
		String status = text(p, "status");
		synchronized (store) {
			Store.User me = me(p);
			Store.User other = other(text(p, "otherUserID"));
			if (me == null || other == null || me == other || !status.equals("0") && !status.equals("1")) {
				return json("result", 0, "msg", "no such user, yourself, or status is not 0 or 1");
			}
			if (status.equals("0")) {
				me.follows.remove(other.id);
			} else if (me.follows.add(other.id)) {
				store.addMessage(other.id, me.id, FOLLOWED, 0, "关注了你");
			}
			return json("result", 1, "friendStatus", followState(me, other));
		}
	}

	/** My friends, as FriendsList: friend[] {friends_id, headimage, nikename, sex, isopenanswer}. */
	private Object friendList(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (long id : me == null ? Set.<Long>of() : me.friends) {
				Store.User friend = store.user(id);
				rows.add(json("friends_id", String.valueOf(id), "headimage", Votes.url(base, friend.headImage),
					"nikename", orEmpty(friend.nickname), "sex", orEmpty(friend.sex), "isopenanswer", "1"));
			}
			return json("friend", rows);
		}
	}

	/**
	 * One page of new friends, as NewFriendsList: first those who asked me (status "4"), the latest first, then the
	 * users in my uploaded address book with their state for me ("0" friends, "1" I asked, "3" can be asked).
	 */
	private Object newFriends(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			List<Map<String, Object>> rows = new ArrayList<>();
			if (me == null) {
				return json("friend", rows);
			}
			List<Long> asked = new ArrayList<>(me.askedBy);
			java.util.Collections.reverse(asked);
			Set<Long> listed = new LinkedHashSet<>(asked);
			for (long id : asked) {
				rows.add(newFriend(store.user(id), "请求添加你为好友", "4"));
			}
			for (Store.Contact contact : me.contacts) {
				Store.User user = store.userByPhone(AccountPaths.plainPhone(contact.phone()));
				if (user != null && user != me && listed.add(user.id)) {
					rows.add(newFriend(user, "手机联系人：" + contact.name(), store.friendStatus(me.id, user.id)));
				}
			}
			return json("friend", page(rows, p, 20));
		}
	}

	private Map<String, Object> newFriend(Store.User user, String remark, String status) {
		return json("userID", String.valueOf(user.id), "nikename", orEmpty(user.nickname), "headimage",
			Votes.url(base, user.headImage), "remark", remark, "status", status);
	}

	/**
	 * One page of the users whose nickname holds keyWord (any case) or whose phone number it is, as UsersList:
	 * users[] {id, nikename, headimage}; none for an empty keyWord.
	 */
	private Object searchUser(Map<String, String> p) {
		String key = text(p, "keyWord").toLowerCase(Locale.ROOT);
		synchronized (store) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.User user : key.isEmpty() ? List.<Store.User>of() : store.users()) {
				if (user.profileComplete() && user.nickname.toLowerCase(Locale.ROOT).contains(key)
					|| key.equals(user.phone)) {
					rows.add(json("id", String.valueOf(user.id), "nikename", orEmpty(user.nickname), "headimage",
						Votes.url(base, user.headImage)));
				}
			}
			return json("users", page(rows, p, 20));
		}
	}

	/**
	 * Another user's homepage, as OtherUserInfo. status: 1 I don't follow, 2 I follow, 3 we follow each other.
	 * isFirendStatus: 1 can be asked (or asked me), 2 I asked and wait, 3 friends or myself. 400 when either id names
	 * nobody.
	 */
	private Object otherUserInfo(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			Store.User other = other(text(p, "otherUserID"));
			if (me == null || other == null) {
				throw new IllegalArgumentException("no such user");
			}
			List<Store.User> fans = store.followers(other.id);
			long each = fans.stream().filter(f -> other.follows.contains(f.id)).count();
			int follow = followState(me, other);
			String friend = me == other ? "0" : store.friendStatus(me.id, other.id);
			return json("nikename", orEmpty(other.nickname), "headimage", Votes.url(base, other.headImage),
				"backgroundimage", Votes.url(base, other.backgroundImage), "user_description",
				orEmpty(other.signature), "birthday", orEmpty(other.birthday), "provincename",
				orEmpty(other.provinceName), "sex", orEmpty(other.sex), "attention_count", other.follows.size(),
				"attentioned_count", fans.size(), "attend_eachother_count", String.valueOf(each), "status",
				follow == 3 ? 3 : (follow & 1) == 1 ? 2 : 1, "isFirendStatus",
				friend.equals("0") ? 3 : friend.equals("1") ? 2 : 1);
		}
	}

	/** A vote's options with their counts, as JoinItem. */
	private List<Map<String, Object>> joinItems(Store.Vote vote) {
		return vote.items.stream().map(i -> json("itemTitle", orEmpty(i.title), "itemImageUrl", Votes.url(base, i.image),
			"itemImageDescription", orEmpty(i.imageDescription), "itemIndex", i.index, "itemCount", vote.count(i.index)))
			.toList();
	}

	/**
	 * A vote as JoinedVote, for an act at time (asking it or answering it); ishavesamepoint as MyJoinedAdapter reads
	 * it on another user's page: 4 asked by that user; for an answer, 2 I did not answer, 1 I chose as they did, 3
	 * otherwise.
	 */
	private Map<String, Object> joinedVote(Store.Vote vote, long time, int same) {
		Store.User owner = store.user(vote.ownerId);
		return json("nickname", owner == null ? "" : orEmpty(owner.nickname), "questionTietle", orEmpty(vote.title),
			"questionId", String.valueOf(vote.id), "questionImageUrl", Votes.url(base, vote.image),
			"questionDescriptionImg", Votes.url(base, vote.descriptionImage != null ? vote.descriptionImage : vote.image),
			"questionAnswerCount", vote.answers.size(), "pictureTemplateId", vote.type, "questionPublishDate",
			Votes.date(vote.created), "lastPartakeDate", String.valueOf(time), "public_date", day(time),
			"ishavesamepoint", same, "joinItem", joinItems(vote));
	}

	/** One page (10 a page) of the votes another user asked or answered openly, the latest act first. */
	private Object otherTimeFlow(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			Store.User other = other(text(p, "otherUserID"));
			if (me == null || other == null) {
				throw new IllegalArgumentException("no such user");
			}
			List<Object[]> acts = new ArrayList<>();
			for (Store.Vote vote : store.votes()) {
				Store.Answer theirs = vote.answerOf(other.id);
				if (vote.ownerId == other.id) {
					acts.add(new Object[] { vote.created, joinedVote(vote, vote.created, 4) });
				} else if (theirs != null && theirs.open && !vote.blockedBy.contains(me.id)) {
					Store.Answer mine = vote.answerOf(me.id);
					int same = mine == null ? 2 : sameChoice(mine, theirs) ? 1 : 3;
					acts.add(new Object[] { theirs.time, joinedVote(vote, theirs.time, same) });
				}
			}
			acts.sort(Comparator.comparingLong((Object[] a) -> (Long) a[0]).reversed());
			return json("voteList", page(acts, p, 10).stream().map(a -> a[1]).toList());
		}
	}

	/** One page (10 a page) of the votes I answered, as JoinedVote, the latest answer first. */
	private Object myAnswers(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			if (me == null) {
				return json("isSuccess", 0, "msg", "no such user", "voteList", List.of());
			}
			List<Store.Vote> votes = new ArrayList<>(store.votes().stream().filter(v -> v.answerOf(me.id) != null)
				.toList());
			votes.sort(Comparator.comparingLong((Store.Vote v) -> v.answerOf(me.id).time).reversed());
			return json("voteList", page(votes, p, 10).stream()
				.map(v -> joinedVote(v, v.answerOf(me.id).time, 0)).toList());
		}
	}

	/**
	 * One page (10 a page) of the votes I asked, newest first, as MyQuestion, each with its leading option (the most
	 * chosen, the first on a tie; itemIndex 0 while nobody answered).
	 */
	private Object myQuestions(Map<String, String> p) {
		synchronized (store) {
			Store.User me = me(p);
			if (me == null) {
				return json("isSuccess", 0, "msg", "no such user", "voteList", List.of());
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Vote vote : page(store.votes().stream().filter(v -> v.ownerId == me.id).toList(), p, 10)) {
				Store.Item lead = vote.answers.isEmpty() ? null : vote.items.stream()
					.max(Comparator.comparingInt((Store.Item i) -> vote.count(i.index)).thenComparingInt(i -> -i.index))
					.orElse(null);
				rows.add(json("questionId", vote.id, "questionTietle", orEmpty(vote.title), "questionImageUrl",
					Votes.url(base, vote.image), "questionAnswerCount", vote.answers.size(), "pictureTemplateId",
					vote.type, "questionPublishDate", vote.created, "public_date", day(vote.created), "questionStatus",
					vote.finished() ? 1 : 0, "itemIndex", lead == null ? 0 : lead.index, "itemTitle",
					lead == null ? "" : orEmpty(lead.title), "itemImageUrl", lead == null ? "" : Votes.url(base, lead.image),
					"itemImageDescription", lead == null ? "" : orEmpty(lead.imageDescription), "itemCount",
					lead == null ? 0 : vote.count(lead.index)));
			}
			return json("voteList", rows);
		}
	}

	/** My friends among the ids (plain or encoded) joined by SEPARATOR or ",". */
	private List<Store.User> chosenFriends(Store.User me, String ids) {
		List<Store.User> friends = new ArrayList<>();
		for (String id : ids.split(SEPARATOR + "|,")) {
			Store.User friend = other(id);
			if (friend != null && me.friends.contains(friend.id) && !friends.contains(friend)) {
				friends.add(friend);
			}
		}
		return friends;
	}

	/**
	 * Shares a vote with the chosen friends (questionDisplayUserid): each gets a message. result 1 shared, -1 a
	 * parameter is empty, -3 the owner forbids sharing it on (its shareStatus "0") and I am not the owner, 0 no such
	 * user or vote, or none of the ids is my friend.
	 */
	private Object shareVote(Map<String, String> p) {
		String ids = text(p, "questionDisplayUserid");
		if (ids.isEmpty() || text(p, "questionID").isEmpty() || text(p, "userID").isEmpty()) {
			return json("result", -1, "msg", "a parameter is empty");
		}
		synchronized (store) {
			Store.User me = me(p);
			Store.Vote vote = store.vote(Votes.parseInt(text(p, "questionID")));
			if (me == null || vote == null || vote.deleted) {
				return json("result", 0, "msg", "no such user or vote");
			}
			if (vote.ownerId != me.id && "0".equals(vote.settings.get("shareStatus"))) {
				return json("result", -3, "msg", "the owner does not let it be shared");
			}
			List<Store.User> friends = chosenFriends(me, ids);
			for (Store.User friend : friends) {
				store.addMessage(friend.id, me.id, VOTE_SHARED, vote.id, orEmpty(vote.title));
			}
			if (!friends.isEmpty()) {
				store.addShare(me.id, vote.id, 0);
			}
			return friends.isEmpty() ? json("result", 0, "msg", "none of them is your friend") : json("result", 1);
		}
	}

	/**
	 * Shares a point (pointID) with the chosen friends: each gets a message that names the point. result as
	 * shareVote: 1, -1 a parameter is empty, 0 no such user, pointID is not a number, or none of the ids is my friend.
	 */
	private Object sharePoint(Map<String, String> p) {
		String ids = text(p, "friends");
		String point = text(p, "pointID");
		if (ids.isEmpty() || point.isEmpty() || text(p, "userID").isEmpty()) {
			return json("result", -1, "msg", "a parameter is empty");
		}
		synchronized (store) {
			Store.User me = me(p);
			if (me == null || !point.matches("\\d{1,18}")) {
				return json("result", 0, "msg", "no such user or point");
			}
			List<Store.User> friends = chosenFriends(me, ids);
			Store.Point shared = store.point(Long.parseLong(point));
			for (Store.User friend : friends) {
				store.addMessage(friend.id, me.id, POINT_SHARED, shared == null ? 0 : shared.voteId,
					shared == null ? "" : orEmpty(shared.title)).pointId = Long.parseLong(point);
			}
			return friends.isEmpty() ? json("result", 0, "msg", "none of them is your friend") : json("result", 1);
		}
	}
}
