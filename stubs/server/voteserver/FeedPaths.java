// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The feeds, search, vote lists, categories and discovery. The friends' feed holds the votes that the viewer and the
 * viewer's friends asked, the answers they gave and the votes they shared; the public lists (category, search,
 * related, discovery) hold the votes shared to the square and those of the viewer and friends, and discovery the
 * points too. A vote the viewer blocked or that was deleted shows in none (favourites included). Lists page as the app
 * asks: pageNow from 1, pageSize rows.
 */
final class FeedPaths {
	/** The most cards the discovery stack gets at once. */
	static final int CARDS = 20;

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";

	FeedPaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		server.path("androidapp/voteCreate/getCategoryList", this::categories);
		server.path("androidapp/index/getAppIndexVoteList", this::friendsFeed);
		server.path("androidapp/index/getJRTJVoteList", this::friendsQuestions);
		server.path("androidapp/index/getAppFindVoteList", this::discovery);
		server.path("androidapp/index/searchVoteListByKey", this::search);
		server.path("androidapp/vote-search/getCategoryVoteList", this::byCategory);
		server.path("androidapp/vote-detail/getRelateVoteList", this::related);
		server.path("androidapp/user-info/getScContent", this::favourites);
	}

	/** One page of the list: pageNow counts from 1 (less is 1), pageSize rows (less than 1 is 20). */
	static <T> List<T> page(List<T> list, Map<String, String> p) {
		int now = Math.max(1, Votes.parseInt(text(p, "pageNow")));
		int size = Votes.parseInt(text(p, "pageSize"));
		size = size < 1 ? 20 : size;
		long from = (long) (now - 1) * size;
		return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + size));
	}

	/** The viewer and the viewer's friends. */
	private boolean circle(long viewer, long userId) {
		Store.User me = store.user(viewer);
		return userId == viewer || me != null && me.friends.contains(userId);
	}

	private static boolean shown(Store.Vote vote, long viewer) {
		return !vote.deleted && !vote.blockedBy.contains(viewer);
	}

	/** Whether the vote shows in the viewer's public lists. */
	private boolean open(Store.Vote vote, long viewer) {
		return shown(vote, viewer) && (vote.inSquare || circle(viewer, vote.ownerId));
	}

	private String nickname(long userId) {
		Store.User user = store.user(userId);
		return user == null || user.nickname == null ? "" : user.nickname;
	}

	private String head(long userId) {
		Store.User user = store.user(userId);
		return user == null ? "" : Votes.url(base, user.headImage);
	}

	/** The vote's picture: its own, else its description's. */
	private String picture(Store.Vote vote) {
		return Votes.url(base, vote.image != null && !vote.image.isEmpty() ? vote.image : vote.descriptionImage);
	}

	/** The first item picture of the vote, or "". */
	private String itemPicture(Store.Vote vote) {
		return vote.items.stream().filter(i -> i.image != null && !i.image.isEmpty()).map(i -> Votes.url(base, i.image))
			.findFirst().orElse("");
	}

	/** The category tree as VoteTypeLists reads it: categoryList of categoryId with chidCategoryList. */
	private Object categories(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Category parent : store.categories()) {
			list.add(json("categoryId", parent.id(), "category", parent.name(), "chidCategoryList",
				parent.children().stream().map(c -> json("chidCategoryId", c.id(), "chidCategory", c.name())).toList()));
		}
		return json("isSuccess", 1, "categoryList", list);
	}

	/**
	 * The friends' feed (FristPageListItem rows, newest first): showtype 1 for a vote the viewer or a friend asked, 2
	 * for an answer the viewer or a friend gave (an anonymous one keeps its answerer's name hidden; with the comments
	 * on it and the people they name), 3 for a vote the viewer or a friend shared (to friends or to WeChat).
	 */
	private Object friendsFeed(Map<String, String> p) {
		long viewer = Votes.viewer(p);
		synchronized (store) {
			record Row(long time, Store.Vote vote, Store.Answer answer, Store.Share share) {
			}
			List<Row> rows = new ArrayList<>();
			for (Store.Vote vote : store.votes()) {
				if (!shown(vote, viewer)) {
					continue;
				}
				if (circle(viewer, vote.ownerId)) {
					rows.add(new Row(vote.created, vote, null, null));
				}
				for (Store.Answer answer : vote.answers) {
					if (circle(viewer, answer.userId)) {
						rows.add(new Row(answer.time, vote, answer, null));
					}
				}
			}
			for (Store.Share share : store.shares()) {
				Store.Vote vote = store.vote(share.voteId());
				if (vote != null && shown(vote, viewer) && circle(viewer, share.userId())) {
					rows.add(new Row(share.time(), vote, null, share));
				}
			}
			rows.sort(Comparator.comparingLong(Row::time).reversed());
			return json("isSuccess", 1, "indexVoteInfo",
				page(rows, p).stream().map(r -> feedItem(r.vote(), r.answer(), r.share(), viewer)).toList());
		}
	}

	/**
	 * One feed row. vote_is_open 1 means friends may answer the vote anonymously (its answers are not open), as the
	 * row's menu offers the owner the other choice through setVoteOpenStatus.
	 */
	private Map<String, Object> feedItem(Store.Vote vote, Store.Answer answer, Store.Share share, long viewer) {
		long actor = answer != null ? answer.userId : share != null ? share.userId() : vote.ownerId;
		boolean hidden = answer != null && !answer.open && answer.userId != viewer;
		Map<String, Object> item = json("showtype", answer != null ? 2 : share != null ? 3 : 1, "question_id",
			String.valueOf(vote.id), "question_tietle", vote.title, "question_description",
			vote.description == null ? "" : vote.description,
			"questionImage", picture(vote), "question_comment_count", String.valueOf(vote.comments.size()),
			"visit_detail_count", String.valueOf(vote.browseCount), "question_answer_count",
			String.valueOf(vote.answers.size()), "is_love", String.valueOf(vote.lovers.size()), "isLoveFlg",
			vote.lovers.contains(viewer) ? 1 : 0, "addtime",
			answer != null ? answer.time : share != null ? share.time() : vote.created, "createtime",
			String.valueOf(vote.created), "voteOwnerID", String.valueOf(vote.ownerId), "userID", String.valueOf(actor),
			"nickname", hidden ? "匿名好友" : nickname(actor), "headimage", hidden ? "" : head(actor),
			"question_islocaldisplay", "1", "isShowShare", "0".equals(vote.settings.get("shareStatus")) ? 0 : 1,
			"is_close", vote.finished() ? 3 : 1, "vote_is_open",
			vote.openAnswer ? 0 : 1, "question_platform_type", share == null ? 0 : share.platform(), "type",
			String.valueOf(vote.type), "modelType", String.valueOf(vote.modelType), "answer_permission",
			vote.anonymous ? "2" : "1", "is_open_answer",
			answer == null ? (vote.openAnswer ? "1" : "0") : answer.open ? "1" : "0", "isReportVoteStatus",
			vote.reportedBy.contains(viewer) ? 1 : 0, "isShieldVoteStatus", vote.blockedBy.contains(viewer) ? 1 : 0,
			"atPersonList", List.of(), "answerCommentList", List.of(), "answerCommentCount", 0);
		if (answer != null) {
			item.put("logID", String.valueOf(answer.id));
			item.put("answerInfo", answer.indexes.stream().map(vote::item).filter(i -> i != null)
				.map(i -> json("userId", String.valueOf(answer.userId), "item_title", i.title, "item_image_url",
					Votes.url(base, i.image), "ITEM_IMAGE_DESCRIPTION",
					i.imageDescription == null ? "" : i.imageDescription, "question_index", String.valueOf(i.index)))
				.toList());
			List<Store.Answer> same = vote.answers.stream()
				.filter(a -> a != answer && a.indexes.equals(answer.indexes)).toList();
			item.put("answerSameList", same.stream().filter(a -> circle(viewer, a.userId))
				.map(a -> json("answerUserID", String.valueOf(a.userId), "nickname",
					a.open || a.userId == viewer ? nickname(a.userId) : "匿名好友"))
				.toList());
			item.put("answerSameListCount", same.size());
			item.put("otherAnswerCount", vote.answers.size() - same.size() - 1);
			List<Store.AnswerComment> comments = vote.answerComments.stream().filter(c -> c.answerId() == answer.id)
				.toList();
			item.put("answerCommentList", comments.stream()
				.map(c -> ResultPaths.answerComment(c, this::nickname, this::head)).toList());
			item.put("answerCommentCount", comments.size());
			item.put("atPersonList", comments.stream().flatMap(c -> c.at().stream()).distinct()
				.map(id -> json("atUserID", String.valueOf(id), "atNickname", nickname(id))).toList());
		}
		return item;
	}

	/**
	 * The questions the viewer's friends asked (FriendsAnswer rows, newest first); status 3 finished, 2 answered by
	 * the viewer, 1 waiting for the viewer's answer.
	 */
	private Object friendsQuestions(Map<String, String> p) {
		long viewer = Votes.viewer(p);
		synchronized (store) {
			List<Store.Vote> votes = store.votes().stream()
				.filter(v -> shown(v, viewer) && v.ownerId != viewer && circle(viewer, v.ownerId)).toList();
			return json("isSuccess", 1, "jrtjVoteList", page(votes, p).stream()
				.map(v -> json("question_id", String.valueOf(v.id), "question_tietle", v.title, "type",
					String.valueOf(v.type), "status", v.finished() ? "3" : v.answerOf(viewer) != null ? "2" : "1",
					"question_endDate", v.endTime > 0 ? String.valueOf(v.endTime) : "", "question_answer_count",
					String.valueOf(v.answers.size()), "nickname", nickname(v.ownerId), "headimage", head(v.ownerId)))
				.toList());
		}
	}

	/**
	 * The discovery cards (CardDetail), newest first: voteType 0 for an open vote of another that the viewer may see
	 * and has not answered, with the viewer's friends who answered openly; voteType 1 for a point (an editor's reading
	 * of one item) on a vote the viewer has not blocked, with how many chose its item.
	 */
	private Object discovery(Map<String, String> p) {
		long viewer = Votes.viewer(p);
		synchronized (store) {
			record Card(long time, Map<String, Object> json) {
			}
			List<Card> cards = new ArrayList<>();
			for (Store.Vote v : store.votes()) {
				if (v.ownerId == viewer || v.finished() || v.answerOf(viewer) != null || !open(v, viewer)) {
					continue;
				}
				List<Map<String, Object>> friends = v.answers.stream()
					.filter(a -> a.open && a.userId != viewer && circle(viewer, a.userId))
					.map(a -> json("userType", 0, "userUnionid", String.valueOf(a.userId), "headimage", head(a.userId),
						"nikename", nickname(a.userId)))
					.toList();
				cards.add(new Card(v.created, json("voteType", 0, "question_id", String.valueOf(v.id),
					"question_tietle", v.title, "question_create_userid", String.valueOf(v.ownerId), "itemDesc",
					v.description == null ? "" : v.description, "headimage", head(v.ownerId), "nikename",
					nickname(v.ownerId), "imageUrl", picture(v), "question_answer_count",
					String.valueOf(v.answers.size()), "visit_detail_count", String.valueOf(v.browseCount),
					"friendCYList", friends, "friendCYCount", friends.size(), "itemIndexSelectedNum", 0,
					"votecreatedate", String.valueOf(v.created), "questionType", String.valueOf(v.type))));
			}
			for (Store.Point point : store.points()) {
				Store.Vote v = store.vote(point.voteId);
				if (shown(v, viewer)) {
					Store.Item item = v.item(point.itemIndex);
					String image = point.image != null ? point.image : item.image != null ? item.image : v.image;
					cards.add(new Card(point.created, json("voteType", 1, "point_id", String.valueOf(point.id),
						"question_id", String.valueOf(v.id), "question_tietle", v.title, "itemDesc",
						point.text == null ? "" : point.text, "nikename", point.author == null ? "" : point.author,
						"imageUrl", Votes.url(base, image), "question_answer_count", String.valueOf(v.answers.size()),
						"itemIndexSelectedNum", v.count(point.itemIndex), "votecreatedate",
						String.valueOf(point.created), "questionType", String.valueOf(v.type))));
				}
			}
			cards.sort(Comparator.comparingLong(Card::time).reversed());
			return json("isSuccess", 1, "voteList",
				cards.stream().limit(CARDS).map(Card::json).toList());
		}
	}

	/** One page of the votes the viewer may see that match, as TypeVoteList reads them. */
	private Object typeVotes(Map<String, String> p, Predicate<Store.Vote> match) {
		long viewer = Votes.viewer(p);
		synchronized (store) {
			List<Store.Vote> votes = store.votes().stream().filter(v -> open(v, viewer) && match.test(v)).toList();
			return json("isSuccess", 1, "voteList", page(votes, p).stream()
				.map(v -> json("questionId", v.id, "questionTietle", v.title, "pictureTemplateId", v.type,
					"chidCategoryId", Votes.parseInt(v.childCategoryId), "questionAnswerCount", v.answers.size(),
					"nickname", nickname(v.ownerId), "questionImageUrl", Votes.url(base, v.image), "itemImage",
					itemPicture(v), "questionDescriptionImg", Votes.url(base, v.descriptionImage), "itemCount",
					v.items.size(), "questionStatus", v.finished() ? 3 : 1, "userType", 0, "userUnionid", "",
					"questionPublishDate", String.valueOf(v.created)))
				.toList());
		}
	}

	/** Votes whose title, description or keywords hold searchKey (any case); an empty key finds nothing. */
	private Object search(Map<String, String> p) {
		String key = text(p, "searchKey").toLowerCase(Locale.ROOT);
		return typeVotes(p, v -> !key.isEmpty() && (contains(v.title, key) || contains(v.description, key)
			|| contains(v.keywords, key)));
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(key);
	}

	/** Votes of the category categoryID (a child category, or a parent with all its children). */
	private Object byCategory(Map<String, String> p) {
		String id = text(p, "categoryID");
		return typeVotes(p, v -> !id.isEmpty() && (id.equals(v.childCategoryId) || id.equals(v.categoryId)));
	}

	/** Other votes of the child category of questionID (else of its category); none when it has no category. */
	private Object related(Map<String, String> p) {
		Store.Vote vote = store.vote(Votes.parseInt(text(p, "questionID")));
		String child = vote == null || vote.childCategoryId == null ? "" : vote.childCategoryId;
		String parent = vote == null || vote.categoryId == null ? "" : vote.categoryId;
		return typeVotes(p, v -> v != vote && (!child.isEmpty() ? child.equals(v.childCategoryId)
			: !parent.isEmpty() && parent.equals(v.categoryId)));
	}

	/**
	 * The votes the viewer likes (collects), newest first, as CollectionVoteList reads them: voteType "0" for a
	 * picture vote, "1" otherwise; isclose "3" when finished.
	 */
	private Object favourites(Map<String, String> p) {
		long viewer = Votes.viewer(p);
		synchronized (store) {
			List<Store.Vote> votes = store.votes().stream().filter(v -> shown(v, viewer) && v.lovers.contains(viewer))
				.toList();
			return json("isSuccess", 1, "scContent", page(votes, p).stream()
				.map(v -> json("voteType", v.type / 1000 == 1003 ? "0" : "1", "title", v.title, "contentimg",
					v.type / 1000 == 1003 ? itemPicture(v) : Votes.url(base, v.descriptionImage), "user",
					nickname(v.ownerId), "questionId", v.id, "optionCount", v.items.size(), "isclose",
					v.finished() ? "3" : "1", "publishdate", String.valueOf(v.created), "count", v.answers.size()))
				.toList());
		}
	}
}
