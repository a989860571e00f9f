// Part of the replacement of the app's server (stubs/server).
package voteserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The server's data, held in memory; every method is synchronized. */
public final class Store {
	/** A released app version; innerVersion is the app's version code. */
	public record Release(int innerVersion, String name, String info, boolean force) {
	}

	/** One addinstalllog call, with the values as the app sent them. */
	public record Install(String deviceId, String modelType, String innerVersion, String otherInfo, long time) {
	}

	/** One entry of a user's uploaded address book. */
	public record Contact(String name, String phone) {
	}

	/** A text-message code made for a phone. */
	public record SmsCode(String phone, String code, long time) {
	}

	/** One piece of feedback a user sent (user-info/addFeedBackInfo). */
	public record Feedback(String text, long time) {
	}

	/**
	 * An account. Absent text values are null. The fields are changed only while holding the store's lock (the Store
	 * methods, or synchronized (store) in the path classes).
	 */
	public static final class User {
		public final long id;
		public final long created;
		public String phone;
		public String password;
		/** Null or empty until the profile is complete; login then answers 4. */
		public String nickname;
		/** As the app sends it. */
		public String sex;
		public String birthday;
		public String provinceCode;
		public String provinceName;
		public String cityCode;
		public String cityName;
		public String areaCode;
		public String areaName;
		/** A path relative to the server (see saveImage) or a full URL. */
		public String headImage;
		/** The Mine page's background image, a path relative to the server (see saveImage). */
		public String backgroundImage;
		/** The personal signature (个性签名). */
		public String signature;
		/** Whether the user changed sex since registering; it can be changed once only. */
		public boolean sexChanged;
		/** Whether the user changed the birthday since registering. */
		public boolean birthdayChanged;
		public String openID;
		public String unionID;
		public boolean weixinBound;
		/** The last address book uploaded (user-friend/savePhoneList). */
		public List<Contact> contacts = new ArrayList<>();
		/** Ids of this user's friends (both sides hold each other). */
		public final Set<Long> friends = new LinkedHashSet<>();
		/** Ids of the users who asked this user to be friends and are not answered yet. */
		public final Set<Long> askedBy = new LinkedHashSet<>();
		/** Ids of the users this user follows (关注); following needs no consent, unlike friends. */
		public final Set<Long> follows = new LinkedHashSet<>();
		/** The feedback this user sent, oldest first. */
		public final List<Feedback> feedback = new ArrayList<>();

		User(long id, long created) {
			this.id = id;
			this.created = created;
		}

		public boolean profileComplete() {
			return nickname != null && !nickname.isEmpty();
		}

		@Override
		public String toString() {
			return "User " + id + " " + phone + " " + nickname;
		}
	}

	/** One option of a vote; index counts from 1, as the app's item_index. */
	public static final class Item {
		public final int index;
		public String title;
		/** A path relative to the server (see saveImage), a full URL, or null. */
		public String image;
		public String imageDescription;
		public String description;
		/** 1 for the "other" option the answerer fills in (其他), else 0. */
		public int type;
		/** A business link (restaurant or movie id) or null. */
		public String businessUrl;

		public Item(int index, String title) {
			this.index = index;
			this.title = title;
		}
	}

	/** One user's answer to a vote. */
	public static final class Answer {
		public final long id;
		public final long userId;
		public final long time;
		/** The chosen item indexes in the order sent (a sort vote's order). */
		public final List<Integer> indexes;
		/** The text typed for the "other" option, or null. */
		public final String otherValue;
		/** Whether the answerer shows this answer to friends (updateIsOpenAnswer). */
		public boolean open = true;

		Answer(long id, long userId, long time, List<Integer> indexes, String otherValue) {
			this.id = id;
			this.userId = userId;
			this.time = time;
			this.indexes = List.copyOf(indexes);
			this.otherValue = otherValue;
		}
	}

	/** A comment on a vote; byCommentId is the comment it replies to, or 0. */
	public static final class Comment {
		public final long id;
		public final long userId;
		public final String text;
		public final long byCommentId;
		/** The item the comment is about, or 0. */
		public final int questionIndex;
		public final long time;

		Comment(long id, long userId, String text, long byCommentId, int questionIndex, long time) {
			this.id = id;
			this.userId = userId;
			this.text = text;
			this.byCommentId = byCommentId;
			this.questionIndex = questionIndex;
			this.time = time;
		}
	}

	/**
	 * A vote. type is the app's template code (1000001 text single ... 1003004 picture PK), modelType its family (0
	 * plain, 2 where to eat, 3 see a movie, 4 choose a day). Changed only while holding the store's lock.
	 */
	public static final class Vote {
		public final long id;
		public final long ownerId;
		public final long created;
		public String title;
		public String description;
		/** Paths relative to the server (see saveImage), full URLs, or null. */
		public String descriptionImage;
		public String image;
		public int type;
		public int modelType;
		/** The most choices of a multiple-choice vote; 0 for no limit. */
		public int maxChoose;
		/** When answering ends, in milliseconds; 0 for never. */
		public long endTime;
		/** Whether answerers stay anonymous to the owner. */
		public boolean anonymous;
		/** Whether answers are shown to the answerer's friends by default. */
		public boolean openAnswer = true;
		public String categoryId;
		public String childCategoryId;
		/** Keywords joined as the app sends them. */
		public String keywords;
		public boolean closed;
		public boolean deleted;
		/** Shared to the square (the public lists) with its category. */
		public boolean inSquare;
		/** A guessing vote, and its right answers (item indexes). */
		public boolean guess;
		public final List<Integer> rightAnswers = new ArrayList<>();
		public final List<Item> items = new ArrayList<>();
		public final List<Answer> answers = new ArrayList<>();
		public final List<Comment> comments = new ArrayList<>();
		/** Users who liked (collected) it, who opened it, who asked for the truth. */
		public final Set<Long> lovers = new LinkedHashSet<>();
		public final Set<Long> browsers = new LinkedHashSet<>();
		public final Set<Long> reminders = new LinkedHashSet<>();
		/** Users who blocked it (it leaves their lists) and who reported it. */
		public final Set<Long> blockedBy = new LinkedHashSet<>();
		public final Set<Long> reportedBy = new LinkedHashSet<>();
		public int browseCount;
		/** Every other value as posted at creation or set later (owner settings), by the app's parameter name. */
		public final Map<String, String> settings = new LinkedHashMap<>();

		// feed area (FeedPaths) fields.

		// messages area (MessagePaths) fields.

		// create area (CreatePaths) fields.

		// movie area (MoviePaths) fields.

		// detail area (DetailPaths) fields.
		/** Users who were shown whether their guess was right (addAnswerDialogShowLog). */
		public final Set<Long> dialogSeenBy = new LinkedHashSet<>();
		/** How many times it was shared to WeChat. */
		public int weixinShares;

		// result area (ResultPaths) fields.
		/** Comments on answers (voteAnswerComment), oldest first. */
		public final List<AnswerComment> answerComments = new ArrayList<>();
		/** Who asked an answerer to make the answer public (addQiuGongKai): the askers by answerer id. */
		public final Map<Long, Set<Long>> openAsks = new LinkedHashMap<>();

		// manage area (ManagePaths) fields.

		// friend area (FriendPaths) fields.

		Vote(long id, long ownerId, long created) {
			this.id = id;
			this.ownerId = ownerId;
			this.created = created;
		}

		/** This user's answer, or null. */
		public Answer answerOf(long userId) {
			return answers.stream().filter(a -> a.userId == userId).findFirst().orElse(null);
		}

		/** How many answers chose this item. */
		public int count(int index) {
			return (int) answers.stream().filter(a -> chose(a, index)).count();
		}

		/** Whether the answer chose this item: for a sort or PK vote (a ranking), put it first. */
		public boolean chose(Answer answer, int index) {
			boolean ranking = type == 1003003 || type == 1003004;
			return ranking ? !answer.indexes.isEmpty() && answer.indexes.get(0) == index
				: answer.indexes.contains(index);
		}

		public Item item(int index) {
			return items.stream().filter(i -> i.index == index).findFirst().orElse(null);
		}

		/** Closed by its owner or past its end time. */
		public boolean finished() {
			return closed || endTime > 0 && endTime < System.currentTimeMillis();
		}
	}

	/**
	 * A message for a user about another user's act (the app's SingleMessage; type is its messageType 1-26). Each one
	 * is also queued as a push notice for that user until the push client takes it.
	 */
	public static final class Message {
		public final long id;
		public final long toUser;
		public final long fromUser;
		public final int type;
		/** The vote, point or answer log it is about, or 0. */
		public final long voteId;
		public final String text;
		public final long time;
		public long pointId;
		public long answerLogId;
		public long answerUserId;
		public boolean read;
		public boolean deleted;

		Message(long id, long toUser, long fromUser, int type, long voteId, String text, long time) {
			this.id = id;
			this.toUser = toUser;
			this.fromUser = fromUser;
			this.type = type;
			this.voteId = voteId;
			this.text = text;
			this.time = time;
		}
	}

	/** Text-message codes one phone can get in one day. */
	public static final int SMS_PER_DAY = 3;

	private final List<Release> releases = new ArrayList<>();
	private final List<Install> installs = new ArrayList<>();
	private String downloadLink = "";
	private final Map<Long, User> users = new LinkedHashMap<>();
	private long nextUserId = 1000;
	private final Map<String, SmsCode> smsCodes = new HashMap<>();
	private final Map<String, Integer> smsCounts = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new SecureRandom();
	private final Map<Long, Vote> votes = new LinkedHashMap<>();
	private long nextVoteId = 1;
	private long nextAnswerId = 1;
	private long nextCommentId = 1;
	private final List<Message> messages = new ArrayList<>();
	private final Map<Long, List<Message>> notices = new HashMap<>();

	Store() {
		addVersion(1, "1.0", "", false);
	}

	/** Adds (or replaces) the release with this version code. */
	public synchronized void addVersion(int innerVersion, String name, String info, boolean force) {
		releases.removeIf(r -> r.innerVersion() == innerVersion);
		releases.add(new Release(innerVersion, name, info, force));
		releases.sort(Comparator.comparingInt(Release::innerVersion).reversed());
	}

	/** All releases, newest first. */
	public synchronized List<Release> versions() {
		return List.copyOf(releases);
	}

	/** The releases newer than this version code, newest first. */
	public synchronized List<Release> versionsNewerThan(int innerVersion) {
		return releases.stream().filter(r -> r.innerVersion() > innerVersion).toList();
	}

	public synchronized String downloadLink() {
		return downloadLink;
	}

	public synchronized void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public synchronized void addInstall(Install install) {
		installs.add(install);
	}

	public synchronized List<Install> installs() {
		return List.copyOf(installs);
	}

	/** A new user with the next id (1000 up); a null or empty nickname leaves the profile incomplete. */
	public synchronized User addUser(String phone, String password, String nickname) {
		if (phone != null && !phone.isEmpty() && userByPhone(phone) != null) {
			throw new IllegalStateException("phone already registered: " + phone);
		}
		User user = new User(nextUserId++, System.currentTimeMillis());
		user.phone = phone == null || phone.isEmpty() ? null : phone.trim();
		user.password = password;
		user.nickname = nickname;
		users.put(user.id, user);
		return user;
	}

	/** The user with this id, or null. */
	public synchronized User user(long id) {
		return users.get(id);
	}

	/** The user with this phone number, or null. */
	public synchronized User userByPhone(String phone) {
		if (phone == null || phone.trim().isEmpty()) {
			return null;
		}
		String p = phone.trim();
		return users.values().stream().filter(u -> p.equals(u.phone)).findFirst().orElse(null);
	}

	/** The user whose WeChat unionID this is, or null. */
	public synchronized User userByUnionId(String unionID) {
		if (unionID == null || unionID.isEmpty()) {
			return null;
		}
		return users.values().stream().filter(u -> unionID.equals(u.unionID)).findFirst().orElse(null);
	}

	/** The user with this nickname, or null. */
	public synchronized User userByNickname(String nickname) {
		if (nickname == null || nickname.isEmpty()) {
			return null;
		}
		return users.values().stream().filter(u -> nickname.equals(u.nickname)).findFirst().orElse(null);
	}

	/** All users, in the order they were made. */
	public synchronized List<User> users() {
		return List.copyOf(users.values());
	}

	/** The users who follow this user (its fans), in the order they were made. */
	public synchronized List<User> followers(long id) {
		return users.values().stream().filter(u -> u.follows.contains(id)).toList();
	}

	/** How many users have this phone number. */
	public synchronized int countPhone(String phone) {
		if (phone == null || phone.trim().isEmpty()) {
			return 0;
		}
		String p = phone.trim();
		return (int) users.values().stream().filter(u -> p.equals(u.phone)).count();
	}

	/**
	 * Makes a new random 6-digit code for the phone, replacing the one it had, and prints it on the console (there
	 * is no SMS gateway). Returns null, making nothing, when the phone already got SMS_PER_DAY codes today.
	 */
	public synchronized String newSmsCode(String phone) {
		String p = phone.trim();
		String day = p + "@" + LocalDate.now();
		int count = smsCounts.getOrDefault(day, 0);
		if (count >= SMS_PER_DAY) {
			return null;
		}
		smsCounts.put(day, count + 1);
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(p, new SmsCode(p, code, System.currentTimeMillis()));
		System.out.println("SMS code for " + p + ": " + code);
		return code;
	}

	/** The last code made for the phone and not yet used, or null. */
	public synchronized String smsCode(String phone) {
		SmsCode code = phone == null ? null : smsCodes.get(phone.trim());
		return code == null ? null : code.code();
	}

	/** How many codes the phone got today. */
	public synchronized int smsCountToday(String phone) {
		return smsCounts.getOrDefault(phone.trim() + "@" + LocalDate.now(), 0);
	}

	/** Whether code is the phone's current code. */
	public synchronized boolean smsCodeMatches(String phone, String code) {
		String kept = smsCode(phone);
		return kept != null && code != null && kept.equals(code.trim());
	}

	/** Forgets the phone's code once it has done its job (registration, reset, binding). */
	public synchronized void useSmsCode(String phone) {
		smsCodes.remove(phone.trim());
	}

	/** Keeps an uploaded image and returns its path relative to the server, e.g. "upload/head/1000_1.jpg". */
	public synchronized String saveImage(String kind, long ownerId, byte[] data) {
		String path = "upload/" + kind + "/" + ownerId + "_" + (images.size() + 1) + ".jpg";
		images.put(path, data.clone());
		return path;
	}

	/** The bytes of an image kept by saveImage, or null. */
	public synchronized byte[] image(String path) {
		byte[] data = images.get(path);
		return data == null ? null : data.clone();
	}

	/** Makes two users friends (and drops any request between them). */
	public synchronized void makeFriends(long a, long b) {
		User ua = users.get(a);
		User ub = users.get(b);
		if (ua == null || ub == null || a == b) {
			throw new IllegalArgumentException("no such pair of users: " + a + ", " + b);
		}
		ua.friends.add(b);
		ub.friends.add(a);
		ua.askedBy.remove(b);
		ub.askedBy.remove(a);
	}

	/**
	 * Where other stands for me, in the codes of the app's contact list (AddAdrFriendsActivity): "0" friends, "1"
	 * me already asked other, "4" other asked me, "3" neither (can be asked).
	 */
	public synchronized String friendStatus(long me, long other) {
		User m = users.get(me);
		User o = users.get(other);
		if (m == null || o == null) {
			throw new IllegalArgumentException("no such user: " + (m == null ? me : other));
		}
		if (m.friends.contains(other)) {
			return "0";
		}
		if (o.askedBy.contains(me)) {
			return "1";
		}
		if (m.askedBy.contains(other)) {
			return "4";
		}
		return "3";
	}

	/** A new vote of this owner with the next id (1 up) and no items yet. */
	public synchronized Vote addVote(long ownerId, String title, int type, int modelType) {
		if (!users.containsKey(ownerId)) {
			throw new IllegalArgumentException("no such user: " + ownerId);
		}
		Vote vote = new Vote(nextVoteId++, ownerId, System.currentTimeMillis());
		vote.title = title;
		vote.type = type;
		vote.modelType = modelType;
		votes.put(vote.id, vote);
		return vote;
	}

	/** Adds an item with the next index to the vote and returns it. */
	public synchronized Item addItem(Vote vote, String title) {
		Item item = new Item(vote.items.size() + 1, title);
		vote.items.add(item);
		return item;
	}

	/** The vote with this id (deleted ones too), or null. */
	public synchronized Vote vote(long id) {
		return votes.get(id);
	}

	/** All votes not deleted, newest first. */
	public synchronized List<Vote> votes() {
		List<Vote> list = new ArrayList<>(votes.values());
		list.removeIf(v -> v.deleted);
		list.sort(Comparator.comparingLong((Vote v) -> v.created).thenComparingLong(v -> v.id).reversed());
		return list;
	}

	/** How many votes this user made today (the daily quota counts them). */
	public synchronized int votesMadeToday(long userId) {
		LocalDate today = LocalDate.now();
		return (int) votes.values().stream().filter(v -> v.ownerId == userId
			&& java.time.Instant.ofEpochMilli(v.created).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
				.equals(today)).count();
	}

	/** Records a user's answer (items by index, in the order given); the caller checks it first. */
	public synchronized Answer addAnswer(Vote vote, long userId, List<Integer> indexes, String otherValue) {
		Answer answer = new Answer(nextAnswerId++, userId, System.currentTimeMillis(), indexes, otherValue);
		answer.open = vote.openAnswer;
		vote.answers.add(answer);
		return answer;
	}

	/** The answer with this log id, with its vote, or null. */
	public synchronized Answer answer(long answerId) {
		return votes.values().stream().flatMap(v -> v.answers.stream()).filter(a -> a.id == answerId).findFirst()
			.orElse(null);
	}

	public synchronized Comment addComment(Vote vote, long userId, String text, long byCommentId, int questionIndex) {
		Comment comment = new Comment(nextCommentId++, userId, text, byCommentId, questionIndex,
			System.currentTimeMillis());
		vote.comments.add(comment);
		return comment;
	}

	/**
	 * Records a message for toUser about fromUser's act and queues it as a push notice; none when the two are the same
	 * user. Returns the message, or null.
	 */
	public synchronized Message addMessage(long toUser, long fromUser, int type, long voteId, String text) {
		if (toUser == fromUser || !users.containsKey(toUser)) {
			return null;
		}
		Message message = new Message(messages.size() + 1, toUser, fromUser, type, voteId, text,
			System.currentTimeMillis());
		messages.add(message);
		notices.computeIfAbsent(toUser, k -> new ArrayList<>()).add(message);
		return message;
	}

	/** This user's messages not deleted, newest first. */
	public synchronized List<Message> messages(long userId) {
		List<Message> list = new ArrayList<>(messages.stream().filter(m -> m.toUser == userId && !m.deleted).toList());
		java.util.Collections.reverse(list);
		return list;
	}

	/** The message with this id, or null. */
	public synchronized Message message(long id) {
		return id >= 1 && id <= messages.size() ? messages.get((int) id - 1) : null;
	}

	/** The push notices queued for this user since the last call, oldest first; the queue is emptied. */
	public synchronized List<Message> takeNotices(long userId) {
		List<Message> list = notices.remove(userId);
		return list == null ? List.of() : list;
	}

	// feed area (FeedPaths) data and methods.

	/** A vote category: a parent holds its child categories, a child none; ids as the app sends them. */
	public record Category(String id, String name, List<Category> children) {
	}

	/** The fixed categories: three parents (the share-to-square screen shows one grid each) with their children. */
	private final List<Category> categories = List.of(
		new Category("1", "生活", List.of(new Category("101", "美食", List.of()), new Category("102", "旅行", List.of()),
			new Category("103", "购物", List.of()))),
		new Category("2", "娱乐", List.of(new Category("201", "电影", List.of()), new Category("202", "音乐", List.of()),
			new Category("203", "游戏", List.of()))),
		new Category("3", "社会", List.of(new Category("301", "科技", List.of()), new Category("302", "体育", List.of()),
			new Category("303", "教育", List.of()))));

	public synchronized List<Category> categories() {
		return categories;
	}

	/** A user's share of a vote: platform 0 to friends in the app, 5 to WeChat (the feed's question_platform_type). */
	public record Share(long userId, long voteId, int platform, long time) {
	}

	private final List<Share> shares = new ArrayList<>();

	public synchronized Share addShare(long userId, long voteId, int platform) {
		Share share = new Share(userId, voteId, platform, System.currentTimeMillis());
		shares.add(share);
		return share;
	}

	/** Every share, oldest first. */
	public synchronized List<Share> shares() {
		return List.copyOf(shares);
	}

	// messages area (MessagePaths) data and methods.

	/**
	 * A point (观点): an editor's reading of one item of a vote. Its figures (how many chose the item, of how many
	 * answers) come from the vote's answers; users comment on it.
	 */
	public static final class Point {
		public final long id;
		public final long voteId;
		/** The item of the vote it is about. */
		public final int itemIndex;
		public final long created;
		public String title;
		/** The point's text (the app's itemDesc). */
		public String text;
		/** The editor's name. */
		public String author;
		/** A path relative to the server (see saveImage), a full URL, or null for the item's or vote's picture. */
		public String image;
		public final List<Comment> comments = new ArrayList<>();

		Point(long id, long voteId, int itemIndex, long created) {
			this.id = id;
			this.voteId = voteId;
			this.itemIndex = itemIndex;
			this.created = created;
		}
	}

	private final Map<Long, Point> points = new LinkedHashMap<>();
	private long nextPointId = 1;

	/** A new point about the vote's item with this index. */
	public synchronized Point addPoint(Vote vote, int itemIndex, String title, String text, String author) {
		if (vote.item(itemIndex) == null) {
			throw new IllegalArgumentException("no such item: " + itemIndex);
		}
		Point point = new Point(nextPointId++, vote.id, itemIndex, System.currentTimeMillis());
		point.title = title;
		point.text = text;
		point.author = author;
		points.put(point.id, point);
		return point;
	}

	/** The point with this id, or null. */
	public synchronized Point point(long id) {
		return points.get(id);
	}

	/** The points whose vote is not deleted, newest first. */
	public synchronized List<Point> points() {
		List<Point> list = new ArrayList<>(points.values());
		list.removeIf(p -> votes.get(p.voteId) == null || votes.get(p.voteId).deleted);
		list.sort(Comparator.comparingLong((Point p) -> p.created).thenComparingLong(p -> p.id).reversed());
		return list;
	}

	/** A user's comment on a point, replying to the comment byCommentId or 0. */
	public synchronized Comment addPointComment(Point point, long userId, String text, long byCommentId) {
		Comment comment = new Comment(nextCommentId++, userId, text, byCommentId, 0, System.currentTimeMillis());
		point.comments.add(comment);
		return comment;
	}

	// create area (CreatePaths) data and methods.

	// movie area (MoviePaths) data and methods.

	// detail area (DetailPaths) data and methods.

	// result area (ResultPaths) data and methods.
	/**
	 * A comment on one answer (the answer log answerId): type 0 names people (@, their ids in at), 1 is plain, 2
	 * replies to toUser.
	 */
	public record AnswerComment(long id, long answerId, long userId, long toUser, int type, List<Long> at,
		String text, long time) {
	}

	private long nextAnswerCommentId = 1;

	public synchronized AnswerComment addAnswerComment(Vote vote, Answer answer, long userId, long toUser, int type,
		List<Long> at, String text) {
		AnswerComment comment = new AnswerComment(nextAnswerCommentId++, answer.id, userId, toUser, type,
			List.copyOf(at), text, System.currentTimeMillis());
		vote.answerComments.add(comment);
		return comment;
	}

	// manage area (ManagePaths) data and methods.

	/** The WeChat public accounts (公众号) users run, by user id: the name owners can push their votes to. */
	public final Map<Long, String> publicAccounts = new HashMap<>();

	// friend area (FriendPaths) data and methods.
}
