/*
 * Chooses the template that renders a vote's body and handles voting, switching first on
 * vote.getModelType() and then on vote.getType(). modelType 0 selects generic templates, 3 and 2
 * map to film and eating variants of the same layouts, and 4 offers only single and multiple data
 * selection. Every template is built with the same context, vote and two callbacks, through which
 * it reports a successful vote and shows or hides loading. Any unmatched pair is logged and yields
 * null, so callers must check the result before use.
 */
package com.quaritra.vote.activity.detailpage;

import android.content.Context;
import android.util.Log;

import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.detailpage.vote_model.N_ParseVote;
import com.quaritra.vote.activity.detailpage.vote_model.N_StarSelectVote;
import com.quaritra.vote.activity.detailpage.vote_model.N_YesNoVote;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_MultiVote;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SingleVote;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.detailpage.vote_model.Pk_PicVote;
import com.quaritra.vote.activity.detailpage.vote_model.Text_MultiVote;
import com.quaritra.vote.activity.detailpage.vote_model.Text_SingleVote;
import com.quaritra.vote.activity.detailpage.vote_model.select_date.SelectMultiDataVote;
import com.quaritra.vote.activity.detailpage.vote_model.select_date.SelectSingleDataVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_MultiPicVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_ParseVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_PkPicVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_SinglePicVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_SortPicVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_StarSelectVote;
import com.quaritra.vote.activity.detailpage.vote_model.watch_movie.Film_YesNoVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_MultiPicVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_ParseVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_PkPicVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_SinglePicVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_SortPicVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_StarSelectVote;
import com.quaritra.vote.activity.detailpage.vote_model.where_to_eat.Eat_YesNoVote;
import com.quaritra.vote.entity.Vote;

/**
 * 根据 vote 的 type 和 modelType 来决定用哪个（哪些）模板 来显示投票内容界面 以及 投票后的交互逻辑
 */
public class SuperVoteModelUtil {
	private static final String TAG = "SuperVoteModelUtil";

	/**
	 * Builds a fresh template on each call with no caching, so two calls for the same vote give
	 * two independent models.
	 */
	public static SuperVoteModel getVoteModel(Vote vote, Context context,
											  DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
		// Both codes are read once up front; a null vote throws NullPointerException here.
		int type = vote.getType();
		int modelType = vote.getModelType();
		// Stays null when no branch matches; this is the only failure signal, as nothing is
		// thrown.
		SuperVoteModel voteModel = null;

		// Generic set, and the only branch mapping 1000001 and 1000002 to text templates; the
		// themed branches leave these two codes to their default.
		if (modelType == 0) {
			switch (type) {
				case 1001001:
					voteModel = new N_ParseVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1001003:
					voteModel = new N_YesNoVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1002001:
					voteModel = new N_StarSelectVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1000001:
					voteModel = new Text_SingleVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1000002:
					voteModel = new Text_MultiVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003001:
					voteModel = new Pic_SingleVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003002:
					voteModel = new Pic_MultiVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003003:
					voteModel = new Pic_SortVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003004:
					voteModel = new Pk_PicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				default:
					Log.i(TAG, "此投票模板尚未开发");
					break;
			}
		} else if (modelType == 3) {
			// 看电影
			switch (type) {
				// Same type codes as the generic branch minus the text ones, each mapped to its
				// film counterpart, e.g. 1003004 gives Film_PkPicVote rather than Pk_PicVote.
				case 1001001:
					voteModel = new Film_ParseVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1001003:
					voteModel = new Film_YesNoVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1002001:
					voteModel = new Film_StarSelectVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003001:
					voteModel = new Film_SinglePicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003002:
					voteModel = new Film_MultiPicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003003:
					voteModel = new Film_SortPicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003004:
					voteModel = new Film_PkPicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				default:
					Log.i(TAG, "此投票模板尚未开发");
					break;
			}
		} else if (modelType == 2) {
			// 今天吃什么
			switch (type) {
				// Mirrors the film branch code for code with the eating variants, e.g. 1002001
				// gives Eat_StarSelectVote.
				case 1001001:
					voteModel = new Eat_ParseVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1001003:
					voteModel = new Eat_YesNoVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1002001:
					voteModel = new Eat_StarSelectVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003001:
					voteModel = new Eat_SinglePicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003002:
					voteModel = new Eat_MultiPicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003003:
					voteModel = new Eat_SortPicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1003004:
					voteModel = new Eat_PkPicVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				default:
					Log.i(TAG, "此投票模板尚未开发");
					break;
			}
		} else if (modelType == 4) { // 数据选择
			// Reuses the generic text codes 1000001 and 1000002 but routes them to data-selection
			// templates, so one type code means a different template depending on modelType.
			switch (type) {
				case 1000001:  // 单选数据
					voteModel = new SelectSingleDataVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				case 1000002:  // 多选数据
					voteModel = new SelectMultiDataVote(context, vote, voteSuccessdCallback, loaddingCallback);
					break;
				// Any picture or yes/no code here, e.g. 1003001, is unsupported and leaves
				// voteModel null.
				default:
					Log.i(TAG, "此投票模板尚未开发");
					break;
			}
		} else {
			// Model types other than 0, 2, 3 and 4, such as 1, land here whatever their type.
			Log.i(TAG, "此投票模板尚未开发");
		}
		// Null for every unsupported pair; the log line is the only trace of which case failed.
		return voteModel;
	}
}
