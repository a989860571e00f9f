// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;
import static voteserver.VoteServer.orEmpty;
import static voteserver.VoteServer.orNull;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The Mine tab and the personal screens: the profile summary with its counters, the Mine page's background, the
 * changes of nickname, head image, sex, birthday, region and signature, and feedback.
 */
final class MinePaths {
	/** The nickname's length limits (the app's R.integer.nickname_min_length and nickname_length). */
	static final int NICKNAME_MIN = 2;
	static final int NICKNAME_MAX = 12;
	/** The signature's length limit (the app's R.integer.signature_length). */
	static final int SIGNATURE_MAX = 30;

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	MinePaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/user-info/getuserBaseInfo", this::baseInfo);
		server.path("androidapp/user-info/uploadAppBackgroundImage", this::uploadBackground);
		server.path("androidapp/user-info/updateUserInfoByType", this::updateByType);
		server.path("androidapp/user-info/addFeedBackInfo", this::addFeedback);
	}

	/** A Base64 image (the app's Base64Coder.encodeLines, broken into lines); null when absent or unreadable. */
	private static byte[] image(String base64) {
		if (base64 == null || base64.isBlank()) {
			return null;
		}
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64);
			return data.length == 0 ? null : data;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The profile summary, as MineInfoAsyncTask reads it: userInfo (the fields of the app's MineInfo, by their field
	 * names, which Gson maps) and, beside it, the counters: friendCount, attentionCount (whom I follow), funsCount (who
	 * follows me), followEachOtherCount (both), scCount (favourites), hydtCount with firstHydtUserId and
	 * firstHydtHeadimage (friends' activity), hyCount (friend requests waiting for me) and txlhycount (the people in my
	 * address book of friends). Only isSuccess 0 and msg when userID names nobody.
	 */
	private Object baseInfo(Map<String, String> p) {
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, text(p, "userID"));
			if (user == null) {
				return json("isSuccess", 0, "msg", "no such user");
			}
			List<Store.User> fans = store.followers(user.id);
			int attention = user.follows.size();
			int each = (int) fans.stream().filter(f -> user.follows.contains(f.id)).count();
			int friends = user.friends.size();
			List<long[]> activities = friendActivities(user);
			Store.User first = activities.isEmpty() ? null : store.user(activities.get(0)[0]);
			Map<String, Object> info = json("user_id", user.id, "nikename", orEmpty(user.nickname), "headimage",
				orEmpty(user.headImage), "backgroundimage", orEmpty(user.backgroundImage), "userDescription",
				orEmpty(user.signature), "sex", orEmpty(user.sex), "sex_flg", user.sexChanged ? 1 : 0, "birthday",
				orEmpty(user.birthday), "birthday_flg", user.birthdayChanged ? 1 : 0, "provincecode",
				orEmpty(user.provinceCode), "provincename", orEmpty(user.provinceName), "citycode",
				orEmpty(user.cityCode), "cityname", orEmpty(user.cityName), "area_code", orEmpty(user.areaCode),
				"voteCreateCount", votesCreated(user), "voteJoinCount", votesJoined(user), "friendCount", friends,
				"attentionCount", attention, "funsCount", fans.size(), "followEachOtherCount", each);
			return json("isSuccess", 1, "userInfo", info, "friendCount", friends, "attentionCount", attention,
				"funsCount", fans.size(), "followEachOtherCount", each, "scCount", favourites(user), "hydtCount",
				activities.size(), "firstHydtUserId", first == null ? 0 : first.id, "firstHydtHeadimage",
				first == null || first.headImage == null ? "" : Votes.url(base, first.headImage), "hyCount",
				user.askedBy.size(), "txlhycount", friends);
		}
	}

	/** How many questions the user asked. */
	private int votesCreated(Store.User user) {
		return (int) store.votes().stream().filter(v -> v.ownerId == user.id).count();
	}

	/** How many questions the user answered. */
	private int votesJoined(Store.User user) {
		return (int) store.votes().stream().filter(v -> v.answerOf(user.id) != null).count();
	}

	/** How many questions the user keeps as favourites (the votes the user liked). */
	private int favourites(Store.User user) {
		return (int) store.votes().stream().filter(v -> v.lovers.contains(user.id)).count();
	}

	/**
	 * The friends' activities, newest first, as user id and time: each vote a friend asked and each answer a friend
	 * gave.
	 */
	private List<long[]> friendActivities(Store.User user) {
		List<long[]> list = new ArrayList<>();
		for (Store.Vote vote : store.votes()) {
			if (user.friends.contains(vote.ownerId)) {
				list.add(new long[] { vote.ownerId, vote.created });
			}
			vote.answers.stream().filter(a -> user.friends.contains(a.userId))
				.forEach(a -> list.add(new long[] { a.userId, a.time }));
		}
		list.sort((a, b) -> Long.compare(b[1], a[1]));
		return list;
	}

	/**
	 * A new background for the Mine page (backFile, Base64 of the image): result 1 with imagePath, the image's full
	 * URL, which UploadBackgroundAsyncTask shows as it is; result 0 when userID names nobody or the image is missing
	 * or unreadable.
	 */
	private Object uploadBackground(Map<String, String> p) {
		byte[] data = image(p.get("backFile"));
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, text(p, "userID"));
			if (user == null || data == null) {
				return json("result", 0, "msg", user == null ? "no such user" : "the image is missing or unreadable");
			}
			user.backgroundImage = store.saveImage("background", user.id, data);
			return json("result", 1, "imagePath", base + user.backgroundImage);
		}
	}

	/**
	 * A change of one profile field (ModifyUserInfoAsyncTask), updateComment holding the new value. type 1 nickname
	 * (NICKNAME_MIN to NICKNAME_MAX characters), 2 head image (headFile, Base64; the answer adds imagePath, the
	 * saved image's path), 3 sex ("1" or "2", once only), 4 birthday (yyyy-MM-dd), 5 region
	 * ("provCode,provName,cityCode,cityName,distCode,distName"), 6 signature (at most SIGNATURE_MAX characters, empty
	 * clears it). result 1 changed, 0 failed (no such user, unknown type, a value out of bounds), 2 another user has
	 * the nickname, -3 the sex was changed already.
	 */
	private Object updateByType(Map<String, String> p) {
		String type = text(p, "type");
		String value = text(p, "updateComment");
		byte[] head = type.equals("2") ? image(p.get("headFile")) : null;
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, text(p, "userID"));
			if (user == null) {
				return json("result", 0, "msg", "no such user");
			}
			switch (type) {
				case "1":
					if (value.length() < NICKNAME_MIN || value.length() > NICKNAME_MAX) {
						return json("result", 0, "msg", "a nickname has " + NICKNAME_MIN + " to " + NICKNAME_MAX
							+ " characters");
					}
					Store.User holder = store.userByNickname(value);
					if (holder != null && holder != user) {
						return json("result", 2, "msg", "the nickname is taken");
					}
					user.nickname = value;
					return json("result", 1);
				case "2":
					if (head == null) {
						return json("result", 0, "msg", "the image is missing or unreadable");
					}
					user.headImage = store.saveImage("head", user.id, head);
					return json("result", 1, "imagePath", user.headImage);
				case "3":
					if (user.sexChanged) {
						return json("result", -3, "msg", "the sex was changed once already");
					}
					if (!value.equals("1") && !value.equals("2")) {
						return json("result", 0, "msg", "sex is \"1\" or \"2\"");
					}
					user.sex = value;
					user.sexChanged = true;
					return json("result", 1);
				case "4":
					try {
						if (LocalDate.parse(value).isAfter(LocalDate.now())) {
							return json("result", 0, "msg", "the birthday is in the future");
						}
					} catch (DateTimeParseException e) {
						return json("result", 0, "msg", "the birthday is not yyyy-MM-dd");
					}
					user.birthday = value;
					user.birthdayChanged = true;
					return json("result", 1);
				case "5":
					String[] region = value.split(",", -1);
					if (region.length != 6 || region[0].isBlank() || region[2].isBlank() || region[4].isBlank()) {
						return json("result", 0, "msg", "the region is six comma-separated codes and names");
					}
					user.provinceCode = region[0].trim();
					user.provinceName = orNull(region[1].trim());
					user.cityCode = region[2].trim();
					user.cityName = orNull(region[3].trim());
					user.areaCode = region[4].trim();
					user.areaName = orNull(region[5].trim());
					return json("result", 1);
				case "6":
					if (value.length() > SIGNATURE_MAX) {
						return json("result", 0, "msg", "a signature has at most " + SIGNATURE_MAX + " characters");
					}
					user.signature = orNull(value);
					return json("result", 1);
				default:
					return json("result", 0, "msg", "unknown type: " + type);
			}
		}
	}

	/** Keeps a user's feedback (feedBackinfo): result 1 kept, -1 the text or userID is empty, 0 no such user. */
	private Object addFeedback(Map<String, String> p) {
		String feedback = text(p, "feedBackinfo");
		String userID = text(p, "userID");
		if (feedback.isEmpty() || userID.isEmpty()) {
			return json("result", -1, "msg", feedback.isEmpty() ? "the feedback is empty" : "userID is missing");
		}
		synchronized (store) {
			Store.User user = AccountPaths.userOf(store, userID);
			if (user == null) {
				return json("result", 0, "msg", "no such user");
			}
			user.feedback.add(new Store.Feedback(feedback, System.currentTimeMillis()));
			return json("result", 1);
		}
	}
}
