package com.quaritra.vote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quaritra.vote.activity.fqvote.InitiateVoteTask;
import com.quaritra.vote.entity.VoteModel;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import voteserver.Store;

public class CreateTest extends AppTest
{
	/** Publishes the model through the app's InitiateVoteTask; returns the question id, or "failed: " and the message. */
	private static String publish(VoteModel model)
	{
		AtomicReference<String> outcome = new AtomicReference<>();
		new InitiateVoteTask(model, new InitiateVoteTask.InitiateCallback()
		{
			@Override
			public void success(String questionid)
			{
				outcome.set(questionid);
			}

			@Override
			public void failed(String errorMsg)
			{
				outcome.set("failed: " + errorMsg);
			}

			@Override
			public void onPreExecute()
			{
			}
		}).execute();
		waitUntil(() -> outcome.get() != null);
		return outcome.get();
	}

	@Test
	public void publishingKeepsPicturesItemsAndEveryOtherValue() throws Exception
	{
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		VoteModel model = new VoteModel();
		model.setVoteTitle("吃哪家");
		model.setmVoteType(1003001);
		model.setmModelType(2);
		model.setVoteItemTitles("甲店#wyfgf#乙店");
		model.setVoteItemImages(picture("a.png").getPath() + "#wyfgf#http://img.example/b.jpg");
		model.setVoteItemImgDesc("好吃#wyfgf#");
		model.setBusinessurls("http://shop.example/1#wyfgf#http://shop.example/2");
		model.setBusinessname("点评");
		model.setEndDate(System.currentTimeMillis() + 86400000L);
		model.setMaxChoose(1);
		model.setIsOpenAnswer("2");
		Store.Vote vote = server.store().vote(Long.parseLong(publish(model)));
		assertEquals(me.id, vote.ownerId);
		assertEquals(1003001, vote.type);
		assertEquals(2, vote.modelType);
		assertEquals(2, vote.items.size());
		assertNotNull(server.store().image(vote.item(1).image));
		assertEquals("http://img.example/b.jpg", vote.item(2).image);
		assertEquals("好吃", vote.item(1).imageDescription);
		assertEquals("http://shop.example/2", vote.item(2).businessUrl);
		assertEquals(true, vote.anonymous);
		assertEquals("点评", vote.settings.get("businessname"));
		assertEquals("1", vote.settings.get("openToCreater"));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 },
			java.util.Arrays.copyOf(server.store().image(vote.item(1).image), 2));
	}

	@Test
	public void publishingIsRefusedOnceTheDailyQuotaIsUsedAndForRepeatedOptions() throws Exception
	{
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		VoteModel model = new VoteModel();
		model.setVoteTitle("周末去哪");
		model.setmVoteType(1000001);
		model.setVoteItemTitles("公园#wyfgf#公园");
		assertEquals("failed: 选项重复", publish(model));
		for (int i = 0; i < 10; i++)
		{
			server.store().addVote(me.id, "投票" + i, 1000001, 0);
		}
		model.setVoteItemTitles("公园#wyfgf#商场");
		assertEquals("failed: 发起数已经用完", publish(model));
		assertEquals(10, server.store().votes().size());
	}
}
