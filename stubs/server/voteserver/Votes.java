// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The JSON forms of votes and users that several areas answer with (the app's Vote and Item entities). */
final class Votes {
	private Votes() {
	}

	/** A kept image's full URL: a relative path is joined to the server's base; null stays "". */
	static String url(String base, String path) {
		if (path == null || path.isEmpty()) {
			return "";
		}
		return path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
	}

	static String date(long time) {
		return time <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/** Percent of all answers that chose the item, rounded down. */
	static int percent(Store.Vote vote, int index) {
		return vote.answers.isEmpty() ? 0 : vote.count(index) * 100 / vote.answers.size();
	}

	/**
	 * The items in the order to list them: a sort vote's (1003003) in the order of its answers' combined ranking
	 * (each item's mean place, ties by index), as the app numbers them by their place in the list; others as made.
	 */
	static List<Store.Item> ranked(Store.Vote vote) {
		Comparator<Store.Item> place = Comparator.comparingDouble(
			i -> vote.answers.stream().mapToInt(a -> a.indexes.indexOf(i.index)).average().orElse(0));
		return vote.type != 1003003 ? vote.items
			: vote.items.stream().sorted(place.thenComparingInt(i -> i.index)).toList();
	}

	/** An item as the app's Item reads it, with its count and whether the viewer chose it. */
	static Map<String, Object> item(Store.Vote vote, Store.Item item, long viewer, String base) {
		Store.Answer mine = vote.answerOf(viewer);
		int chosen = mine != null && vote.chose(mine, item.index) ? 1 : 0;
		return json("item_index", item.index, "item_title", item.title, "item_image_url", url(base, item.image),
			"itemImageUrl", url(base, item.image), "itemImageDescription", item.imageDescription,
			"item_image_description", item.imageDescription == null ? "" : item.imageDescription,
			"itemDescription", item.description == null ? "" : item.description, "item_type", item.type,
			"item_business_url", item.businessUrl == null ? "" : item.businessUrl, "item_count",
			vote.count(item.index), "question_answer_count", vote.answers.size(), "is_selected",
			chosen, "isanswer", chosen, "otherValue",
			mine != null && item.type == 1 && mine.indexes.contains(item.index) && mine.otherValue != null
				? mine.otherValue : "");
	}

	/**
	 * A vote as the app's Vote entity reads it, seen by viewer (its own choices, like and remind flags); its items
	 * ranked (see ranked) for the analysis and once the viewer has answered.
	 */
	static Map<String, Object> vote(Store store, Store.Vote vote, long viewer, String base, boolean analysis) {
		synchronized (store) {
			Store.User owner = store.user(vote.ownerId);
			Store.Answer mine = vote.answerOf(viewer);
			int wrapper = vote.guess ? 1 : 0;
			List<Map<String, Object>> items = (analysis || mine != null ? ranked(vote) : vote.items).stream()
				.map(i -> item(vote, i, viewer, base)).toList();
			Map<String, Object> json = json("question_id", vote.id, "question_title", vote.title,
				"question_description", vote.description == null ? "" : vote.description,
				"question_description_img", url(base, vote.descriptionImage), "question_image_url",
				url(base, vote.image), "type", vote.type, "modelType", vote.modelType, "wrapperType", wrapper,
				"item", items, "max_choose", vote.maxChoose, "ownerid", UserIds.toKey(vote.ownerId), "createUser",
				owner == null ? "" : owner.nickname, "headimage", owner == null ? "" : url(base, owner.headImage),
				"sex", owner == null || owner.sex == null ? 0 : owner.sex, "is_owner", vote.ownerId == viewer ? 1 : 0,
				"isfinish", mine != null ? 1 : 0, "is_close", vote.finished() ? 1 : 0, "is_love",
				vote.lovers.contains(viewer) ? 1 : 0, "isRemind", vote.reminders.contains(viewer) ? 1 : 0,
				"remindCount", vote.reminders.size(), "question_answer_count", vote.answers.size(),
				"question_comment_count", vote.comments.size(), "browseNum", vote.browseCount,
				"question_publish_date", date(vote.created), "questionEndDate", vote.endTime, "endDate",
				date(vote.endTime), "question_end_date", date(vote.endTime), "question_keyword",
				vote.keywords == null ? "" : vote.keywords, "chid_category",
				vote.childCategoryId == null ? "" : vote.childCategoryId, "categoryId",
				parseInt(vote.categoryId), "isOpenAnswer", vote.openAnswer ? 1 : 0, "question_islocaldisplay",
				1, "isDelected", vote.deleted ? 1 : 0, "otherInputValue",
				mine == null || mine.otherValue == null ? "" : mine.otherValue);
			return json;
		}
	}

	static int parseInt(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The vote that the "questionID" parameter names, or null when there is none or it was deleted. */
	static Store.Vote live(Store store, Map<String, String> p) {
		Store.Vote vote = store.vote(parseInt(p.get("questionID")));
		return vote == null || vote.deleted ? null : vote;
	}

	/** The viewer's id from the app-form "userID" parameter; IllegalArgumentException when absent or not one. */
	static long viewer(Map<String, String> p) {
		return UserIds.fromApp(p.getOrDefault("userID", "").trim());
	}
}
