// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Vote creation: the hub, publishing a vote, guessing votes. */
final class CreatePaths {
	/** How many votes one user may publish in a day (the app names no number: a plain constant). */
	static final int VOTES_PER_DAY = 10;
	/** The separator of the app's multi-valued fields. */
	static final String SEPARATOR = "#wyfgf#";
	/** The parameters addVote models in Vote's own fields; every other posted value is kept in its settings. */
	private static final Set<String> MODELLED = Set.of("userID", "voteTitle", "voteDesc", "voteDescImage",
		"voteItemTitles", "endDate", "categroyID", "childCategoryID", "keyWord", "imageUrlByQuestion", "voteItemImages",
		"voteItemImgDesc", "type", "voteType", "isOpenAnswer", "itemType", "itemDescriptions", "maxChoose",
		"businessurls");

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	CreatePaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/voteCreate/getBaseInfo", this::baseInfo);
		server.path("androidapp/voteCreate/addVote", this::addVote);
		server.path("androidapp/voteCreate/getVoteListByJC", this::guessCandidates);
		server.path("androidapp/voteSet/udpateVoteToGuess", this::makeGuess);
	}

	/**
	 * The parts of a multi-valued field, as the app's String.split gives them: empty ones kept where parts of several
	 * fields must line up, trailing ones (a trailing separator) dropped; none for "".
	 */
	static List<String> parts(String value) {
		return value == null || value.isEmpty() ? List.of() : List.of(value.split(SEPARATOR));
	}

	/** How many more votes the user may publish today. */
	private int votesLeft(long userId) {
		return Math.max(0, VOTES_PER_DAY - store.votesMadeToday(userId));
	}

	/**
	 * The hub's header (VoterUerInfo): voteCreateCount, how many votes the user made; isHasVote, how many more the
	 * quota allows today; nickname and headimage (a full URL).
	 */
	private Object baseInfo(Map<String, String> p) {
		synchronized (store) {
			long me = Votes.viewer(p);
			Store.User user = store.user(me);
			if (user == null) {
				throw new IllegalArgumentException("no such user");
			}
			long made = store.votes().stream().filter(v -> v.ownerId == me).count();
			return json("voteCreateCount", String.valueOf(made), "isHasVote", votesLeft(me), "nickname",
				user.nickname == null ? "" : user.nickname, "headimage", Votes.url(base, user.headImage));
		}
	}

	/**
	 * A picture field: each part a full URL, kept as it is, or a Base64 JPEG, kept through saveImage; null parts
	 * for empty or unreadable ones.
	 */
	private List<String> pictures(String value, long owner) {
		List<String> paths = new ArrayList<>();
		for (String part : parts(value)) {
			String s = part.trim();
			if (s.startsWith("http://") || s.startsWith("https://")) {
				paths.add(s);
				continue;
			}
			byte[] data = null;
			try {
				data = s.isEmpty() ? null : Base64.getMimeDecoder().decode(s);
			} catch (IllegalArgumentException e) {
				data = null;
			}
			paths.add(data == null || data.length == 0 ? null : store.saveImage("vote", owner, data));
		}
		return paths;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String at(List<String> list, int i) {
		return i < list.size() && list.get(i) != null && !list.get(i).isEmpty() ? list.get(i) : null;
	}

	/**
	 * Publishes a vote of any kind (InitiateVoteTask): msgTypeID 1 with questionID, or -1 when today's quota is used
	 * up, -3 for repeated options, -4 for an empty title, -5 for an end time already past. The items are
	 * voteItemTitles (without titles, the pictures), each with its part of voteItemImages, voteItemImgDesc,
	 * itemDescriptions and businessurls; itemType 1 adds the "other" option (其他) last.
	 */
	private Object addVote(Map<String, String> p) {
		long me = Votes.viewer(p);
		String title = text(p, "voteTitle");
		List<String> titles = parts(p.get("voteItemTitles"));
		long end = number(text(p, "endDate"));
		if (title.isEmpty()) {
			return json("msgTypeID", -4, "msg", "标题为空");
		}
		if (new HashSet<>(titles).size() < titles.size()) {
			return json("msgTypeID", -3, "msg", "选项重复");
		}
		if (end > 0 && end < System.currentTimeMillis()) {
			return json("msgTypeID", -5, "msg", "投票结束时间小于当前时间");
		}
		synchronized (store) {
			if (store.user(me) == null) {
				throw new IllegalArgumentException("no such user");
			}
			if (votesLeft(me) <= 0) {
				return json("msgTypeID", -1, "msg", "发起数已经用完");
			}
			Store.Vote vote = store.addVote(me, title, Votes.parseInt(p.get("voteType")), Votes.parseInt(p.get("type")));
			vote.description = text(p, "voteDesc");
			vote.descriptionImage = at(pictures(p.get("voteDescImage"), me), 0);
			vote.image = at(pictures(p.get("imageUrlByQuestion"), me), 0);
			vote.endTime = end;
			vote.maxChoose = Votes.parseInt(p.get("maxChoose"));
			vote.anonymous = "2".equals(text(p, "isOpenAnswer"));
			vote.categoryId = text(p, "categroyID");
			vote.childCategoryId = text(p, "childCategoryID");
			vote.keywords = text(p, "keyWord");
			List<String> images = pictures(p.get("voteItemImages"), me);
			List<String> imageTexts = parts(p.get("voteItemImgDesc"));
			List<String> descriptions = parts(p.get("itemDescriptions"));
			List<String> links = parts(p.get("businessurls"));
			// A picture, restaurant or movie vote without titles has one item per picture.
			int count = titles.isEmpty() ? images.size() : titles.size();
			for (int i = 0; i < count; i++) {
				Store.Item item = store.addItem(vote, i < titles.size() ? titles.get(i) : "");
				item.image = at(images, i);
				item.imageDescription = at(imageTexts, i);
				item.description = at(descriptions, i);
				item.businessUrl = at(links, i);
			}
			if ("1".equals(text(p, "itemType"))) {
				store.addItem(vote, "其他").type = 1;
			}
			p.forEach((k, v) -> {
				if (!MODELLED.contains(k) && v != null) {
					vote.settings.put(k, v);
				}
			});
			return json("msgTypeID", 1, "questionID", String.valueOf(vote.id), "msg", "");
		}
	}

	/**
	 * The votes the user may turn into guessing votes (SelectVoteActivity): the user's own votes still open and not yet
	 * guessing ones, newest first, a page of pageSize from pageNow 1, each as the app's VoteEntity.
	 */
	private Object guessCandidates(Map<String, String> p) {
		long me = Votes.viewer(p);
		int size = Math.max(1, Votes.parseInt(p.get("pageSize")));
		int page = Math.max(1, Votes.parseInt(p.get("pageNow")));
		synchronized (store) {
			List<Map<String, Object>> list = store.votes().stream()
				.filter(v -> v.ownerId == me && !v.guess && !v.finished()).skip((long) (page - 1) * size).limit(size)
				.map(v -> json("questionId", v.id, "questionTietle", v.title, "questionDescription",
					v.description == null ? "" : v.description, "questionImage", Votes.url(base,
						v.descriptionImage != null ? v.descriptionImage
							: v.image != null ? v.image : v.items.isEmpty() ? null : v.items.get(0).image)))
				.toList();
			return json("list", list);
		}
	}

	/**
	 * Turns one of the user's votes into a guessing vote (SetGuessVoteAsyctask): rightAnswer, the right items' indexes
	 * joined by ","; the publishing time and type and the reward are kept in its settings. code 0, or 1 with msg when
	 * the vote is not the user's or an answer is not one of its items.
	 */
	private Object makeGuess(Map<String, String> p) {
		long me = Votes.viewer(p);
		synchronized (store) {
			Store.Vote vote = store.vote(Votes.parseInt(p.get("questionID")));
			if (vote == null || vote.deleted || vote.ownerId != me) {
				return json("code", 1, "msg", "只有发起人才能设为竞猜投票");
			}
			List<Integer> right = new ArrayList<>();
			for (String index : text(p, "rightAnswer").split(",")) {
				if (index.isBlank()) {
					continue;
				}
				if (vote.item(Votes.parseInt(index)) == null) {
					return json("code", 1, "msg", "答案不是该投票的选项");
				}
				right.add(Votes.parseInt(index));
			}
			vote.guess = true;
			vote.rightAnswers.clear();
			vote.rightAnswers.addAll(right);
			for (String key : List.of("gongBuDate", "gongBuType", "isReward", "rewardType", "rewardDisplay",
				"rewardDescription")) {
				if (p.get(key) != null) {
					vote.settings.put(key, p.get(key));
				}
			}
			return json("code", 0, "msg", "设置成功");
		}
	}
}
