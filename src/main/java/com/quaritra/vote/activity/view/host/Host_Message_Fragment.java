package com.quaritra.vote.activity.view.host;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.NewFriendsActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.activity.view.GetMessageListAsnyctask;
import com.quaritra.vote.activity.view.GetMessageListAsnyctask.GetMsgListCallback;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.MarkerDialog;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.activity.view.PullToRefreshView.OnFooterRefreshListener;
import com.quaritra.vote.activity.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quaritra.vote.activity.view.SwipeDismissListViewTouchListener;
import com.quaritra.vote.activity.view.SwipeDismissListViewTouchListener.DismissCallbacks;
import com.quaritra.vote.asyncTasks.DeleteMsgAsyncTask;
import com.quaritra.vote.asyncTasks.DeleteMsgAsyncTask.DeleteMsgCallback;
import com.quaritra.vote.asyncTasks.GetUnreadMessageCountAsyncTask;
import com.quaritra.vote.asyncTasks.GetUnreadMessageCountAsyncTask.GetmessageCountCallback;
import com.quaritra.vote.asyncTasks.MarkeHasReadAsnyctask;
import com.quaritra.vote.asyncTasks.NotifyAsyncTask;
import com.quaritra.vote.asyncTasks.SetHasReadAsyncTask;
import com.quaritra.vote.asyncTasks.SetHasReadAsyncTask.SetHasReadCallback;
import com.quaritra.vote.entity.NotifyMessage;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SingleMessage;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 消息中心
 */
@SuppressLint("InflateParams")
public class Host_Message_Fragment extends Fragment implements
		OnFooterRefreshListener, OnHeaderRefreshListener {

	private AppAdapter appAdapter;
	private ListView listview;

	private NotifyMessage messagePage;

	private PullToRefreshView pullToRefreshView;

	private RadioButton radioButton1;

	private RadioButton radioButton2;

	private RadioGroup radioGroup;
	private int msgOrNotify = 2;

	private BadgeView badgeView;

	private BadgeView badgeView2;

	private NotyfyAdapter notyfyAdapter;

	private PageState.NotifyMsgCountChangedListener changedListener;

	private TextView showdilogbtn;

	private static final String TAG = "Host_Message_Fragment";

	private View loading;

	private int pageNow = 1;

	private View nodata;

	private TextView nodatatv;

	private ImageView nodataiv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("message_fragment");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_message, null);
		setUpView(v);
		pageNow = 1;
		getDataFromNet();
		NotifyAsyncTask.clear(getActivity());
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("msg_fragment");
	}

	private GetMsgListCallback getMsgListCallback;

	private void getDataFromNet() {
		GetmessageCountCallback callback3 = new GetmessageCountCallback() {

			@Override
			public void getCountfailed(String msg) {
				Log.i("infomessage", msg);

			}

			@Override
			public void getCountSuccess(int count) {
				PageState.getInstance().setMsgCount(count);
				changedBadgeView();
			}
		};
		GetUnreadMessageCountAsyncTask unreadCountTask = new GetUnreadMessageCountAsyncTask(
				callback3);
		unreadCountTask.execute();

		getMsgListCallback = new GetMsgListCallback() {

			@Override
			public void GetMsgListfailed(String msg) {
				if (pageNow > 1) {
					pageNow--;
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				showdilogbtn.setClickable(true);
			}

			@Override
			public void GetMsgListSuccess(NotifyMessage result) {
				showdilogbtn.setClickable(true);
				if (PageState.getInstance().getMsgCount() > 0
						&& pageNow == 1
						&& (result.getMessageList() == null || (result
								.getMessageList().size() < PageState
								.getInstance().getMsgCount() && result
								.getMessageList().size() < 20))
						&& getActivity() != null) {
					getActivity().isFinishing();
				}

				if (pageNow == 1) {
					if (appAdapter == null) {
						appAdapter = new AppAdapter();
						listview.setAdapter(appAdapter);
					}
					appAdapter.setList(result.getMessageList());
					appAdapter.notifyDataSetChanged();
					if (appAdapter.list != null && appAdapter.list.size() > 0) {
						nodata.setVisibility(View.GONE);
					} else {
						nodata.setVisibility(View.VISIBLE);
					}
				} else {
					if (result == null || result.getMessageList() == null
							|| result.getMessageList().size() == 0) {
						pageNow--;
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						appAdapter.getList().addAll(result.getMessageList());
						appAdapter.notifyDataSetChanged();
					}
				}
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
			}
		};
		GetMessageListAsnyctask messageListAsnyctask = new GetMessageListAsnyctask(pageNow,
				getMsgListCallback, loading);
		messageListAsnyctask.execute();

	}

	private void setUpView(View v) {
		// 设置消息列表上的无消息时候的页面
		nodata = v.findViewById(R.id.nodata);
		nodataiv = (ImageView) v.findViewById(R.id.iv);
		nodatatv = (TextView) v.findViewById(R.id.tv);
		// 设置加载的进度布局
		loading = v.findViewById(R.id.loading);

		// 设置 “标记已读” 按钮
		showdilogbtn = (TextView) v.findViewById(R.id.textView1_showhasread);
		// 设置 radioGroup
		radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup1);
		radioButton1 = (RadioButton) radioGroup.findViewById(R.id.radio0);
		radioButton2 = (RadioButton) radioGroup.findViewById(R.id.radio1);
		// 设置RadioButton上的小圆点
		badgeView = new BadgeView(
				Host_Message_Fragment.this.getActivity()
						.getApplicationContext(), radioButton1);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setTextSize(10);

		// 设置RadioButton上的小圆点
		badgeView2 = new BadgeView(getActivity().getApplicationContext(),
				radioButton2);
		badgeView2.setText(" ");
		badgeView2.setTextSize(8);

		// 切换消息列表的 图标
		radioButton1.setBackgroundResource(R.drawable.message2);
		radioButton2.setBackgroundResource(R.drawable.tongzhi1);

		radioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				changedType(2);
			}
		});

		radioButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changedType(1);

			}
		});
		// “标记已读” 的点击事件
		showdilogbtn.setClickable(false);
		showdilogbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final MarkerDialog markerDialog = new MarkerDialog(
						getActivity(), R.style.dialog);
				markerDialog.show();
				TextView qundingbtn = (TextView) markerDialog.getWindow()
						.findViewById(R.id.textView2);
				TextView canclebtn = (TextView) markerDialog.getWindow()
						.findViewById(R.id.textView3);
				qundingbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MarkeHasReadAsnyctask asnyctask = new MarkeHasReadAsnyctask();
						asnyctask.execute("");

						// 发送请求获取数据
						pageNow = 1;
						Host_Message_Fragment.this.getDataFromNet();

						markerDialog.dismiss();

						if (messagePage != null) {
							appAdapter.notifyDataSetChanged();
						}

						Toast.makeText(
								getActivity().getApplicationContext(),
								"全部标记已读", Toast.LENGTH_SHORT)
								.show();
					}
				});
				canclebtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						markerDialog.dismiss();
					}
				});

			}
		});

		// 设置listView
		pullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.pull_refresh_view_msg);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);

		listview = (ListView) v.findViewById(R.id.listView_msg);

		appAdapter = new AppAdapter();
		listview.setAdapter(appAdapter);
		listViewSetTypeListencer();
		notyfyAdapter = new NotyfyAdapter();

		msgOrNotify = 2;

		// 未读消息数量的改变的监听
		changedListener = new PageState.NotifyMsgCountChangedListener() {

			@Override
			public void NotifyMsgCountChanged() {
				if (badgeView != null && badgeView2 != null)
					changedBadgeView();
			}
		};
		PageState.getInstance().addNotifyMsgCountChangedListener(
				changedListener);
	}

	private void listViewSetTypeListencer() {

		switch (msgOrNotify) {
		case 1:// 通知
			SwipeDismissListViewTouchListener touchListener4 = new SwipeDismissListViewTouchListener(
					listview, new DismissCallbacks() {

						@Override
						public boolean canDismiss(int position) {
							return true;
						}

						@Override
						public void onDismiss(ListView listView,
								int[] reverseSortedPositions) {

						}

					});
			listview.setOnTouchListener(touchListener4);
			listview.setOnScrollListener(touchListener4.makeScrollListener());
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
			break;

		case 2:// 消息

			SwipeDismissListViewTouchListener touchListener3 = new SwipeDismissListViewTouchListener(
					listview, new DismissCallbacks() {

						@Override
						public boolean canDismiss(int position) {
							return true;
						}

						@Override
						public void onDismiss(ListView listView,
								int[] reverseSortedPositions) {
							for (final int position : reverseSortedPositions) {
								final SingleMessage dismissedItem = appAdapter.getItem(position);
								DeleteMsgAsyncTask.DeleteMsgCallback callback2 = new DeleteMsgCallback() {

									@Override
									public void DeleteMsgSuccess(
											boolean unRead) {
										if (unRead) {
											PageState.getInstance().setMsgCount(
													PageState.getInstance()
															.getMsgCount() - 1);
											if (PageState.getInstance()
													.getMsgCount() == 0) {
												badgeView.hide();
											} else {
												badgeView.setText(String.valueOf(PageState.getInstance().getMsgCount()));
											}
										}
									}

									@Override
									public void DeleteMsgFailed(String msg) {
										ArrayList<SingleMessage> items = appAdapter.getList();
										items.add(Math.min(position, items.size()), dismissedItem);
										appAdapter.notifyDataSetChanged();
										nodata.setVisibility(View.GONE);
									}
								};
								DeleteMsgAsyncTask deleteMsgAsyncTask = new DeleteMsgAsyncTask(
										getActivity(), appAdapter.getItem(
												position).getMessageID(),
										callback2, "0"
												.equals(appAdapter.getItem(
														position).getIsRead()));
								deleteMsgAsyncTask.execute();
								appAdapter.remove(appAdapter.getItem(position));
							}
							appAdapter.notifyDataSetChanged();
							if (appAdapter != null && appAdapter.list != null
									&& appAdapter.list.size() != 0) {
								nodata.setVisibility(View.GONE);
							} else {
								nodata.setVisibility(View.VISIBLE);
							}

						}

					});

			listview.setOnTouchListener(touchListener3);
			listview.setOnScrollListener(touchListener3.makeScrollListener());

			// 设置item的点击事件

			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SingleMessage singleMessage = appAdapter.getItem(position);

					int type = Integer
							.valueOf(singleMessage.getMessageType());
					final String questionId = singleMessage.getQuestionId();
					String pointID = singleMessage.getPointID();

					final String msgId = singleMessage.getMessageID();

					SetHasReadCallback callback = new SetHasReadCallback() {

						@Override
						public void setSuccess(boolean unRead,
								String messageID2) {
							if (unRead) {
								PageState.getInstance().setMsgCount(
										PageState.getInstance().getMsgCount() - 1);
								if (PageState.getInstance().getMsgCount() <= 0) {
									badgeView.hide();
								} else {
									badgeView
											.setText(String.valueOf(PageState
													.getInstance()
													.getMsgCount()));
								}

								for (SingleMessage singleMessage : appAdapter
										.getList()) {
									if (singleMessage.getMessageID().equals(
											messageID2)) {
										singleMessage.setIsRead("1");
										break;
									}
								}
								appAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void setFailed() {
						}
					};
					String answerLogID = singleMessage.getAnswerLogID();
					switch (type) {
					case 3:// 3评论，,7回复了你
					case 7:
						new SetHasReadAsyncTask(getActivity(), msgId,
								"0".equals(appAdapter.getItem(position)
										.getIsRead()), callback).execute();
						Intent intent2 = new Intent(getActivity(),
								DetailsActivity.class);
						intent2.putExtra("questionId", questionId);
						intent2.putExtra("gotoMsglayout", true);
						getActivity().startActivity(intent2);
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
						break;
					case 16:// 喜欢
						if (questionId != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent intent = new Intent(getActivity(),
									DetailsActivity.class);
							intent.putExtra("questionId", questionId);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);

						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 19:// 询问你一个问题
						if (questionId != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent intent = new Intent(getActivity(),
									DetailsActivity.class);
							intent.putExtra("questionId", questionId);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 26:// 分享了一个观点
						if (!StringUtil.isEmpty(pointID)) {
							Intent intent = new Intent(getActivity(),
									VoteViewDetailsActivity.class);
							intent.putExtra("pointID", pointID);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						}
						new SetHasReadAsyncTask(getActivity(), msgId, "0"
								.equals(appAdapter.getItem(position)
										.getIsRead()), callback).execute();
						break;
					case 18:// 回答了你的问题
						if (questionId != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent intent = new Intent(getActivity(),
									DetailsActivity.class);
							intent.putExtra("questionId", questionId);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 22:// 提到了你
						if (questionId != null && answerLogID != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent goToAnswerDetailIntent = new Intent(
									getActivity(),
									PublicAnswerDetailActivity.class);
							goToAnswerDetailIntent.putExtra("VOTE_TITLE",
									singleMessage.getNickname());
							goToAnswerDetailIntent.putExtra("QUESTION_ID",
									singleMessage.getQuestionId());
							goToAnswerDetailIntent.putExtra(
									"ANDSWER_USERID",
									singleMessage.getAnswerUserID());
							getActivity().startActivity(goToAnswerDetailIntent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}

						break;
					case 25:// 请求公布答案
						if (questionId != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent intent = new Intent(getActivity(),
									DetailsActivity.class);
							intent.putExtra("questionId", questionId);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 20:// 在你的回答上留言
						if (questionId != null && answerLogID != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent goToAnswerDetailIntent = new Intent(
									getActivity(),
									PublicAnswerDetailActivity.class);
							goToAnswerDetailIntent.putExtra("VOTE_TITLE",
									singleMessage.getNickname());
							goToAnswerDetailIntent.putExtra("QUESTION_ID",
									singleMessage.getQuestionId());
							goToAnswerDetailIntent.putExtra(
									"ANDSWER_USERID",
									singleMessage.getAnswerUserID());
							getActivity().startActivity(goToAnswerDetailIntent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);

						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 23:// 请求你取消匿名
						if (questionId != null && answerLogID != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent goToAnswerDetailIntent = new Intent(
									getActivity(),
									PublicAnswerDetailActivity.class);
							goToAnswerDetailIntent.putExtra("VOTE_TITLE",
									singleMessage.getNickname());
							goToAnswerDetailIntent.putExtra("QUESTION_ID",
									singleMessage.getQuestionId());
							goToAnswerDetailIntent.putExtra(
									"ANDSWER_USERID",
									singleMessage.getAnswerUserID());
							getActivity().startActivity(goToAnswerDetailIntent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);

						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 21:// 回复了你的留言
						if (questionId != null && answerLogID != null) {
							new SetHasReadAsyncTask(getActivity(), msgId,
									"0".equals(appAdapter.getItem(position)
											.getIsRead()), callback).execute();
							Intent goToAnswerDetailIntent = new Intent(
									getActivity(),
									PublicAnswerDetailActivity.class);
							goToAnswerDetailIntent.putExtra("VOTE_TITLE",
									singleMessage.getNickname());
							goToAnswerDetailIntent.putExtra("QUESTION_ID",
									singleMessage.getQuestionId());
							goToAnswerDetailIntent.putExtra(
									"ANDSWER_USERID",
									singleMessage.getAnswerUserID());
							getActivity().startActivity(goToAnswerDetailIntent);
							getActivity().overridePendingTransition(
									R.anim.push_right_in, R.anim.push_left_out);
						} else {
							Toast.makeText(getActivity(), "数据错误, 请稍候再试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 17:// 申请成为好友
						new SetHasReadAsyncTask(getActivity(), msgId, "0"
								.equals(appAdapter.getItem(position)
										.getIsRead()), callback).execute();
						Intent intent = new Intent(getActivity(),
								NewFriendsActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
						break;
					default:
						break;
					}

				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (msgOrNotify == 2) {
			pageNow = 1;
			GetMessageListAsnyctask asnyctask = new GetMessageListAsnyctask(pageNow,
					getMsgListCallback, loading);
			asnyctask.execute();
		} else {
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (msgOrNotify == 2) {
			pageNow++;
			GetMessageListAsnyctask asnyctask = new GetMessageListAsnyctask(pageNow,
					getMsgListCallback, loading);
			asnyctask.execute();
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	class AppAdapter extends BaseAdapter {

		private ArrayList<SingleMessage> list = new ArrayList<SingleMessage>();

		public ArrayList<SingleMessage> getList() {
			return list;
		}

		public void remove(SingleMessage item) {
			list.remove(item);
		}

		public void setList(ArrayList<SingleMessage> list) {
			if (list == null) {
				this.list = new ArrayList<SingleMessage>();
			} else {
				this.list = list;
			}
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public SingleMessage getItem(int position) {
			return position >= list.size() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		private String getTypeString(int type) {
			String str = "";
			switch (type) {
			case 1:
				str = "关注了你";
				break;
			case 2:
				str = "500票通知";
				break;
			case 3:
				str = "评论 ";
				break;
			case 4:
				str = "投票转发";
				break;
			case 5:
				str = "投票分享";
				break;
			case 6:
				str = "投票推荐";
				break;
			case 7:
				str = "回复了你";
				break;
			case 8:
				str = "系统消息";
				break;
			case 9:
				str = "推荐到万言首页";
				break;
			case 10:
				str = "言交易信息";
				break;
			case 11:
				str = "言工信息";
				break;
			case 12:
				str = "好友帮忙收言信息";
				break;
			case 13:
				str = "发起的投票到期";
				break;
			case 14:
				str = "1000票通知";
				break;
			case 15:
				str = "提醒编辑投票故事";
				break;
			case 16:
				str = "喜欢";
				break;
			case 17:
				str = "请求添加你为好友";
				break;
			case 18:
				str = "回答了";
				break;
			case 19:
				str = "询问你一个问题";
				break;
			case 20:
				str = "在你的回答上留言";
				break;
			case 21:
				str = "回复了你的留言";
				break;
			case 22:
				str = "提到了你";
				break;
			case 23:
				str = "请求你取消匿名";
				break;
			case 25:
				str = "请求你公布正确答案";
				break;
			case 26:
				str = "分享了一个观点";
				break;
			default:

				break;

			}
			return str;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MsgHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity()
						.getApplicationContext(), R.layout.item_list_app, null);
				holder = new MsgHolder();
				holder.headSImageView1 = (HeadSImageView) convertView
						.findViewById(R.id.headSImageView1);
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				holder.action = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.content = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.datetextview = (TextView) convertView
						.findViewById(R.id.textView34);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.redpoint = (ImageView) convertView
						.findViewById(R.id.imageView2);
				convertView.setTag(holder);
			} else {
				holder = (MsgHolder) convertView.getTag();
			}
			ImageLoader imageLoader = ImageLoader.getInstance();

			SingleMessage singleMessage = list.get(position);
			String actionstr = getTypeString(Integer.parseInt(singleMessage
					.getMessageType()));
			holder.action.setText(actionstr);

			String headimage = singleMessage.getHeadimage();
			imageLoader.displayImage(headimage, holder.headSImageView1,
					ImageloaderUtil.getCircleHeadrOptions());

			String isRead = singleMessage.getIsRead();
			if ("0".equals(isRead)) {
				holder.redpoint.setVisibility(View.VISIBLE);
			} else {
				holder.redpoint.setVisibility(View.GONE);
			}

			// 加载布局中需要显示的字段
			// 消息的ID
			String messageID = singleMessage.getMessageID();
			String messagetype = singleMessage.getMessageType();
			String nickname = singleMessage.getNickname();
			String messagecontent = singleMessage.getMessageContent();
			holder.name.setText(nickname);
			// 消息内容
			String cotent = singleMessage.getCotent();
			if (holder.content != null) {
				holder.content.setText(cotent);
			}
			String messageContent = singleMessage.getMessageContent();
			if (!StringUtil.isEmpty(messagecontent)) {
				holder.content.setText(messageContent);
			}

			// 通知的内容ID
			String notifyID = singleMessage.getQuestionId();
			String notifymessageID = singleMessage.getMessageID();
			// 答案所在的位置
			int itemIndex = singleMessage.getItemIndex();
			int singleMessageItemIndex = singleMessage.getItemIndex();
			// 图片地址
			String itemImageUrl = singleMessage.getItemImageUrl();
			if (!StringUtil.isEmpty(itemImageUrl)) {
				imageLoader.displayImage(
						StringUtil.getImageUrl(itemImageUrl), holder.imageView,
						ImageloaderUtil.getImageloaderOptions());
				holder.imageView.setVisibility(View.VISIBLE);
			} else
				holder.imageView.setVisibility(View.GONE);
			// 时间
			String time = singleMessage.getAddTime();

			String timeuse = DateUtils.format(Long.parseLong(time));
			holder.datetextview.setText(timeuse);

			return convertView;
		}

		class MsgHolder {
			HeadSImageView headSImageView1;

			TextView name;

			TextView action;

			TextView content;
			TextView datetextview;
			ImageView imageView;

			ImageView redpoint;
		}
	}

	// 改变不同content时候的适配器
	private void changedType(int showType) {
		if (showType != msgOrNotify) {
			switch (showType) {
			case 1:
				nodata.setVisibility(View.VISIBLE);
				nodataiv.setImageResource(R.drawable.nodata);
				nodatatv.setText("暂无系统通知");
				radioButton1.setBackgroundResource(R.drawable.message1);
				radioButton2.setBackgroundResource(R.drawable.tongzhi2);
				msgOrNotify = 1;
				if (notyfyAdapter != null) {
					listview.setAdapter(notyfyAdapter);
				}
				break;
			case 2:
				radioButton1.setBackgroundResource(R.drawable.message2);
				radioButton2.setBackgroundResource(R.drawable.tongzhi1);
				nodataiv.setImageResource(R.drawable.nodata2);
				nodatatv.setText("暂无消息");
				if (appAdapter != null && appAdapter.list != null
						&& appAdapter.list.size() != 0) {
					nodata.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.VISIBLE);
				}

				msgOrNotify = 2;
				if (notyfyAdapter != null) {
					listview.setAdapter(appAdapter);
				}
				break;
			default:
				break;
			}
			changedBadgeView();
			listViewSetTypeListencer();
		}
	}

	// 当未读消息数量改变的时候修改状态 小白点
	protected void changedBadgeView() {
		switch (msgOrNotify) {
		case 1:
			if (PageState.getInstance().getMsgCount() <= 0) {
				badgeView.hide();
			} else {
				badgeView.setText("");
				badgeView.show();
			}

			if (PageState.getInstance().getNotifyCount() <= 0) {
				badgeView2.hide();
			} else {
				badgeView2.setText(String.valueOf(PageState.getInstance()
						.getNotifyCount()));
				badgeView2.show();
			}
			break;

		case 2:
			if (PageState.getInstance().getMsgCount() <= 0) {
				badgeView.hide();
			} else {
				badgeView.setText(String.valueOf(PageState.getInstance()
						.getMsgCount()));
				badgeView.show();
			}

			if (PageState.getInstance().getNotifyCount() <= 0) {
				badgeView2.hide();
			} else {
				badgeView2.setText("");
				badgeView2.show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		PageState.getInstance().removeNotifyMsgCountChangedListener(
				changedListener);

	}

	class NotyfyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(Host_Message_Fragment.this
						.getActivity().getApplicationContext(),
						R.layout.notify_item_layout, null);
				convertView.setFocusable(true);// 让convertView获得焦点
				new ViewHolder(convertView);

			}
			ViewHolder tag = (ViewHolder) convertView.getTag();

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_icon;

			public ViewHolder(View view) {
				view.setTag(this);
			}

		}

	}

}
