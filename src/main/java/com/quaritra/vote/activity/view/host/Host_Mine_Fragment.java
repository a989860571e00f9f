/*
 * Shows the signed-in user's profile page: a parallax list whose header holds the avatar,
 * background, nickname, summary line and follow counts, and whose rows open the user's questions,
 * joined votes, favourites, friend dynamics, new friends, contacts and QR code screens. On every
 * resume it redraws from the MineInfo cached in PageState, then starts MineInfoAsyncTask, whose
 * success callback replaces the cache when it differs, redraws the header and refreshes the
 * adapter. Tapping the background opens a camera or album picker, and onActivityResult
 * Base64-encodes the chosen file and uploads it behind a non-cancelable dialog. The attached
 * activity, handler, callback and adapter live in static fields that onAttach and setupView fill,
 * so both must run before onResume touches the adapter.
 */
package com.quaritra.vote.activity.view.host;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.AdressListActivity;
import com.quaritra.vote.activity.ConnectionActivity;
import com.quaritra.vote.activity.MineInfoActivity;
import com.quaritra.vote.activity.MyFriendDTActivity;
import com.quaritra.vote.activity.MyJoinedActivity;
import com.quaritra.vote.activity.MyQRCodeActivity;
import com.quaritra.vote.activity.MyQuestionActivity;
import com.quaritra.vote.activity.NewFriendsActivity;
import com.quaritra.vote.activity.SetttingAactivity;
import com.quaritra.vote.activity.VoteTypeSearchActivity;
import com.quaritra.vote.activity.view.BadgeView;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.ParallaxScollListView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogUtil;
import com.quaritra.vote.asyncTasks.MineInfoAsyncTask;
import com.quaritra.vote.asyncTasks.MineInfoAsyncTask.MineInfoCallBack;
import com.quaritra.vote.asyncTasks.ModifyUserInfoAsyncTask;
import com.quaritra.vote.asyncTasks.setting.UploadBackgroundAsyncTask;
import com.quaritra.vote.asyncTasks.setting.UploadBackgroundAsyncTask.UploadCallback;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.BitmaptoCard;
import com.quaritra.vote.util.bitmaputil.BlurUtils;
import com.quaritra.vote.util.bitmaputil.GetPicFromPhoneUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class Host_Mine_Fragment extends Fragment {
	

	private static final String TAG = "Host_Mine_Fragment";
	private String TAG_LOG="ceshishengmingzhouqi";
	/**
	 * Static, so it holds the callback from the most recent init call; a new one is created on
	 * every resume.
	 */
	private static MineInfoCallBack callBack;
	/**
	 * Message code that makes the handler redraw the header through setTitleData.
	 */
	private static final int MODIFY = 999;
	/**
	 * Static adapter built in setupView; onResume and the fetch callback call notifyDataSetChanged
	 * on it, so it must exist before the first resume.
	 */
	private static AboutMeAdapter adapter;
	private View rootView;
	private LayoutInflater inflater;
	private View setingBtn;
	private TextView attiontionTextView;
	private TextView fansTextView;
	private TextView interFansTextView;
	/** 关注的问题按钮ID **/
	@IdRes
	public static final int BTN_ID_1 = R.id.attend_layout;
	/** 粉丝回答按钮ID **/
	@IdRes
	public static final int BTN_ID_2 = R.id.funs_layout;
	/** 互为粉丝按钮ID **/
	@IdRes
	public static final int BTN_ID_3 = R.id.each_other_layout;
	/**
	 * Replaced each time setupView runs; it answers MODIFY by redrawing the header and
	 * LOAD_BACKGROUD_SUCCESS by showing msg.obj, which must be a String, in a toast.
	 */
	public static Handler handler;;
	/**
	 * Inflated header added to the list; it holds the avatar, background, nickname, summary and
	 * follow-count views that later lookups read from.
	 */
	private View header;

	ParallaxScollListView mListView;;

	/**
	 * Parallax image at the top of the header; it starts as a bundled drawable and is replaced by
	 * the server background or a blurred copy of the avatar.
	 */
	private ImageView backgroudview;
	private HeadSImageView head;
	private TextView description;
	private TextView tv1;
	private TextView tv2;
	private TextView hinttext;

	private View bianji_layout;

	private final int REQUEST_CODE_1 = 100;
	private final int REQUEST_CODE_2 = 200;
	/**
	 * Message code the handler turns into a toast; the two request codes above are not read
	 * anywhere in this class.
	 */
	private final int LOAD_BACKGROUD_SUCCESS = 300;

	private String imageFilePath;

	private ImageView mImageView;

	/**
	 * Opened on the "login_pre" file in setupView, and the editor is taken right away.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private String temp;
	/**
	 * Kept in a field so onDestroyView can unregister the same instance that setupView registered
	 * on the avatar.
	 */
	private HeadSImageView.ImageChangedObserve imageChangedObserve;

	/**
	 * Preference file holding the last friend-dynamics count the user has seen, read and rewritten
	 * by setDynamicData.
	 */
	public static final String SP_NAME = "dynamic";
	public static final String SUM_VOTE_COUNT = "sumdynamiccount";
	private SharedPreferences friendsDynamicsp;

	/**
	 * Static, set in onAttach, and used as the Context for intents, preferences, toasts and the
	 * async tasks.
	 */
	public static Activity activity;

	/**
	 * Created lazily by showLoaddingNotCancel and reused for every later upload.
	 */
	private IOSDialog uploadingDialog;


	public Host_Mine_Fragment() {

	}

	/**
	 * Shows the badge with hyCount when it is non-zero and hides it at zero; with null info the
	 * badge is left as the caller set it.
	 */
	private void setBadgeViewvalue(BadgeView badge, MineInfo mainInfo) {
		if (mainInfo != null) {
			int hyCount = mainInfo.getHyCount();
			if (hyCount != 0) {
				badge.setText(String.valueOf(hyCount));
				badge.setVisibility(View.VISIBLE);
			} else {
				badge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the friend-dynamics avatar only when the server count exceeds the stored one, then
	 * always stores the server count. Example: stored 3, server 5 shows the avatar and stores 5;
	 * the next getView sees 5 against 5 and hides it until the count grows again.
	 */
	private void setDynamicData(MineInfo mainInfo, View headBadgeView) {
		// Without an attached activity there is no Context for the preferences, so nothing
		// changes.
		if (activity != null) {
			friendsDynamicsp = activity.getSharedPreferences(
					Host_Mine_Fragment.SP_NAME, Context.MODE_PRIVATE);
			int sumCount = friendsDynamicsp.getInt(SUM_VOTE_COUNT, 0);
			if (mainInfo != null) {
				int nowCount = mainInfo.getHydtCount();
				if (nowCount > sumCount) {
					headBadgeView.setVisibility(View.VISIBLE);
					HeadSImageView headimage = (HeadSImageView) headBadgeView
							.findViewById(R.id.headSImageView1);
					String fisrtHeadurl = mainInfo.getFirstHydtHeadimage();
					mainInfo.getFirstHydtUserId();
					if (!StringUtil.isEmpty(fisrtHeadurl)) {
						ImageLoader.getInstance().displayImage(
								StringUtil.getImageUrl(fisrtHeadurl),
								headimage,
								ImageloaderUtil.getCircleHeadrOptions2());
					}
				} else {
					headBadgeView.setVisibility(View.GONE);
				}
				// Written even when the count did not grow, so a smaller server count also lowers
				// the stored value.
				Editor e = friendsDynamicsp.edit();
				e.putInt(SUM_VOTE_COUNT, nowCount);
				e.commit();
			}
		}
	}

	private void setUpListData(MineInfo mianInfo) {

		
	}

	private void setUpConnectionViewData(View convertView, MineInfo mianInfo) {
		if (convertView != null) {
			TextView askText = (TextView) convertView
					.findViewById(R.id.attent_count_text);
			TextView answerText = (TextView) convertView
					.findViewById(R.id.funs_count_text);
			TextView storeText = (TextView) convertView
					.findViewById(R.id.each_other_count_text);
			if (mianInfo != null) {
				StringBuffer attentionCount = new StringBuffer().append(100);
				StringBuffer fansCount = new StringBuffer().append(1000);
				StringBuffer mutualFansCount = new StringBuffer().append(100000);
				askText.setText(attentionCount);
				answerText.setText(fansCount);
				storeText.setText(mutualFansCount);
			}
		}
	}

	/**
	 * Looks the follow-count views up again on every call and rebinds their listeners, so it works
	 * on whichever header instance is passed; null info shows zeros.
	 */
	private void setUpFunsCountView(View header, MineInfo mianInfo) {
		if (header != null) {
			setingBtn = header.findViewById(R.id.imageView_seting_up_btn);
			attiontionTextView = (TextView) header
					.findViewById(R.id.textView1_attiontion);
			fansTextView = (TextView) header.findViewById(R.id.textView2_funs);
			interFansTextView = (TextView) header
					.findViewById(R.id.textView3_interfuns);
			if (mianInfo != null) {
				setUpFunsCount(mianInfo.getAttentionCount(),
						mianInfo.getFunsCount(),
						mianInfo.getFollowEachOtherCount());
			} else {
				setUpFunsCount(0, 0, 0);
			}
			addOnClick();
		}
	}

	/**
	 * Depends on setUpFunsCountView having just found these views; each count opens
	 * ConnectionActivity with a "buttonId" extra set to the matching layout id.
	 */
	private void addOnClick() {
		setingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SetttingAactivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		attiontionTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ConnectionActivity.class);
				intent.putExtra("buttonId", BTN_ID_1);
				activity.startActivity(intent);
			}
		});
		fansTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ConnectionActivity.class);
				intent.putExtra("buttonId", BTN_ID_2);
				activity.startActivity(intent);
			}
		});
		interFansTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ConnectionActivity.class);
				intent.putExtra("buttonId", BTN_ID_3);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Each label is a fixed prefix followed by the number, so attention 12 becomes the prefix plus
	 * "12".
	 */
	private void setUpFunsCount(int attiontion, int fans, int interfans) {
		StringBuffer attentionLabel = new StringBuffer().append("关注").append(attiontion);
		attiontionTextView.setText(attentionLabel.toString());
		StringBuffer fansLabel = new StringBuffer().append("粉丝").append(fans);
		fansTextView.setText(fansLabel.toString());
		StringBuffer mutualFansLabel = new StringBuffer().append("互粉").append(interfans);
		interFansTextView.setText(mutualFansLabel);
	}

	/**
	 * Fills the static activity and the inflater that AboutMeAdapter uses to build rows, so this
	 * must run before setupView creates the adapter.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		
		Log.i(TAG_LOG, "onAttach");
	}

	/**
	 * Builds a full-width dialog for picking a picture; y set to the display height pushes it to
	 * the bottom edge, and the window animation style slides it in.
	 */
	private void showAddImageDialog() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_add_img, null);
		final Dialog dialog = new Dialog(
				getActivity(), R.style.transparentFrameWindowStyle);
		setupShowImageDialogView(view, dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void setupShowImageDialogView(View v, final Dialog dialog) {
		TextView photograph = (TextView) v.findViewById(R.id.photograph);
		TextView album = (TextView) v.findViewById(R.id.album);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picture utility starts the capture with this fragment as the result target,
				// so the chosen file comes back through onActivityResult.
				GetPicFromPhoneUtil.camera(Host_Mine_Fragment.this,
						1000, 800);
				dialog.dismiss();
			}
		});
		album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetPicFromPhoneUtil.Album(Host_Mine_Fragment.this,
						1000, 800);
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The utility turns the request result into a file, returning null when nothing was picked;
	 * only existing files with an image name are read, Base64-encoded and uploaded as the
	 * background for the current user id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		File f = GetPicFromPhoneUtil.getPicFileOnResult(requestCode,
				resultCode, data, this);
		if (f != null && GetPicFromPhoneUtil.isImageFile(f.getName())
				&& f.exists()) {
			byte[] buffer = BitmaptoCard.readFileToBuffer(f.getPath());
			String str = Base64Coder.encodeLines(buffer);
			
			// The callbacks show the blocking dialog before the upload and hide it on success or
			// failure; on success the returned path is displayed as the new background.
			UploadCallback callback = new UploadBackgroundAsyncTask.UploadCallback() {
				
				@Override
				public void upLoadSuccess(String imgPath) {
					hideLoaddingNotCancel();
					ImageLoader.getInstance().displayImage(imgPath, backgroudview, ImageloaderUtil.getBackgroudOptions());
					Toast.makeText(getActivity(), "上传背景成功", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void upLoadFailed(String errorMsg) {
					hideLoaddingNotCancel();
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void upLoadPreExecute() {
					showLoaddingNotCancel();
				}
			};
			
			// Reads the user id from PageState, so a signed-in user is expected at this point.
			UploadBackgroundAsyncTask uploadBackgroundAsyncTask = new UploadBackgroundAsyncTask(PageState.getInstance().getUserInfo().getUserId(), str,callback);
			uploadBackgroundAsyncTask.execute();
			
		}
	}

	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Wires an editor to a signature label: the delete key clears the whole text, and every other
	 * change is mirrored to the label and sent to the server.
	 */
	public void IndividualitySignatureEdit(final TextView signnature,
			final EditText editText) {
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Sets the flag before clearing so the afterTextChanged call caused by setText("")
				// is skipped and no empty signature is sent.
				if (arg1 == KeyEvent.KEYCODE_DEL) {
					hasdelet = true;
					editText.setText("");
				}
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String signature = arg0.toString();
				// An empty text leaves the label showing the previous signature.
				if (!"".equals(signature)) {
					signnature.setText("" + signature);
				}
				// The flag only suppresses one change: it is reset here and the next edit uploads
				// again.
				if (hasdelet) {
					hasdelet = false;
				} else {
					// Runs on every change not caused by the delete key, so each keystroke sends
					// the full current text and closes the keyboard.
					modifySignature(signature);
					KeyBoardUtils.closeKeybord(editText, getActivity()
							.getApplicationContext());
				}
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("bk", "Host_Mine_Fragment: onCreate");
		Log.i(TAG_LOG, "onCreate");
	}

	/**
	 * Inflates the page and keeps the root in rootView, which onResume passes to init; setupView
	 * needs the static activity from onAttach.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_mine, null);
		setupView(v);
		rootView = v;
		Log.i(TAG_LOG, "onCreateView");
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG_LOG, "onStop");
	}
	/**
	 * Requires a user with an id in PageState; without one the host activity is finished and no
	 * request starts.
	 */
	private void init(View v){
		if (PageState.getInstance().getUserInfo() != null
				&& PageState.getInstance().getUserInfo().getUserId() != null) {
			
			// Draws the cached profile right away when it has an avatar, so the page is filled
			// before the network reply arrives.
			if (PageState.getInstance().getMineInfo() != null
					&& !StringUtil.isEmpty(PageState.getInstance()
							.getMineInfo().getHeadimage())) {
				setTitleData();
			}
			 callBack = new MineInfoAsyncTask.MineInfoCallBack() {

				@Override
				public void sysErr() {
					Toast.makeText(activity, "系统忙,请稍后再试...",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void success(MineInfo minfo) {
					MineInfo m = minfo;
					if (!m.equals(PageState.getInstance().getMineInfo())) {
						PageState.getInstance().setMineInfo(m);
						setTitleData();
					}
					setUpFunsCountView(header, m);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void connectUnavailable() {
					Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void connectTimeOut() {
					Toast.makeText(activity, "连接超时请重试", Toast.LENGTH_SHORT).show();
				}
			};
			MineInfoAsyncTask async = new MineInfoAsyncTask(callBack, activity);
			async.execute();
		} else {
			getActivity().finish();

		}
	}
	
	/**
	 * Builds the handler, header, list, adapter and listeners; it reads the static activity, so it
	 * must run after onAttach.
	 */
	private void setupView(View v) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MODIFY) {
					setTitleData();
				}
				if (msg.what == LOAD_BACKGROUD_SUCCESS) {
					Toast.makeText(
							getActivity().getApplicationContext(),
							"头像设置成功" + (String) msg.obj, 1000)
							.show();
					Log.i("head_info", (String) msg.obj);
				}

			}
		};
		preferences = activity.getSharedPreferences("login_pre",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		mListView = (ParallaxScollListView) v.findViewById(R.id.listview);
		header = LayoutInflater.from(activity).inflate(
				R.layout.listview_header_mine_center, null);
		backgroudview =(ImageView) header
				.findViewById(R.id.layout_header_image);
		description = (TextView) header.findViewById(R.id.description);
		bianji_layout = header.findViewById(R.id.bianji_layout);
		// The bundled drawable stays until setTitleData or the avatar observer supplies a server
		// background or a blurred avatar.
		backgroudview.setImageResource(R.drawable.img_header);
		backgroudview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAddImageDialog();
			}
		});
		mListView.setParallaxImageView(backgroudview);
		// The header is removed before it is added so it appears once in the list.
		mListView.removeHeaderView(header);
		mListView.addHeaderView(header);
		head = (HeadSImageView) header.findViewById(R.id.head);
		// When the avatar bitmap changes and the profile has an avatar but no background URL, the
		// bitmap is scaled to 400 by 300 and blurred with radius 60 to serve as the background.
		imageChangedObserve = new HeadSImageView.ImageChangedObserve() {
			@Override
			public void changedObserve(Bitmap newBitmap) {				
				MineInfo info = PageState.getInstance().getMineInfo();
				String backurl = info == null ? null : StringUtil
						.getImageUrl(info.getBackgroundimage());				
				if (info != null && !StringUtil.isEmpty(info.getHeadimage())&& StringUtil.isEmpty(backurl)) {
					if (!StringUtil.isEmpty(PageState.getInstance()
							.getMineInfo().getHeadimage())) {
						Bitmap b = Bitmap.createScaledBitmap(newBitmap, 400, 300, true);
						// true表示是否需要过滤
						if (b != null) {
							Bitmap blurImage = BlurUtils.applyByAlgorithm(
									getActivity(), b, 60);							
							backgroudview.setImageBitmap(blurImage);
						}
					} else {
						backgroudview
								.setImageResource(R.drawable.img_header);
					}
				}
			}
		};
		head.addChangeBitmapObserve(imageChangedObserve);
		head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PageState.getInstance().getMineInfo() != null) {
					Intent intent = new Intent(activity,
							MineInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mineinfo", PageState
							.getInstance().getMineInfo());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		tv1 = (TextView) header.findViewById(R.id.tv_1);
		tv2 = (TextView) header.findViewById(R.id.tv_2);

		adapter = new AboutMeAdapter();
		mListView.setAdapter(adapter);
		// Positions count the list header as 0 and the connection row as 1, so 2 to 5 map to item
		// rows 0 to 3: friend dynamics, new friends, contacts and QR code. Each opens only when
		// profile info is cached.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 2:
					if (PageState.getInstance().getMineInfo() != null) {
						Log.i(TAG, "我的好友动态");
						Intent intent = new Intent(activity,
								MyFriendDTActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								com.quaritra.vote.R.anim.push_right_in,
								com.quaritra.vote.R.anim.push_left_out);
					}
					break;
				case 3:
					if (PageState.getInstance().getMineInfo() != null) {
						Intent intent = new Intent(activity,
								NewFriendsActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								com.quaritra.vote.R.anim.push_right_in,
								com.quaritra.vote.R.anim.push_left_out);
					}
					break;
				case 4:
					if (PageState.getInstance().getMineInfo() != null) {
						Log.i(TAG, "我的好友");
						Intent intent = new Intent(activity,
								AdressListActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								com.quaritra.vote.R.anim.push_right_in,
								com.quaritra.vote.R.anim.push_left_out);
					}
					break;
				case 5:// /我的二维码
					if (PageState.getInstance().getMineInfo() != null) {
						Intent intent = new Intent(activity, MyQRCodeActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
					break;
				}

			}
		});
		ViewTreeObserver observer = v.getViewTreeObserver();
		// Runs before every draw of the root view and passes 2 to setViewsBounds; returning true
		// lets the draw go ahead.
		observer.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mListView.setViewsBounds(2);
				return true;
			}
		});
	}

	/**
	 * Set by the delete-key listener to skip the next text change; shared by every editor wired
	 * through IndividualitySignatureEdit.
	 */
	boolean hasdelet = false;

	/**
	 * Sends the signature as a user-info change for the current user id and, when the task reports
	 * 1, writes it into the cached MineInfo so later redraws show it.
	 */
	private void modifySignature(final String signature) {
		ModifyUserInfoAsyncTask m = new ModifyUserInfoAsyncTask(null,
				getActivity(), 6, PageState
						.getInstance().getUserInfo().getUserId(), signature);
		m.execute();
		m.setListenner(new ModifyUserInfoAsyncTask.AsynctaskResultListenner() {
			@Override
			public void reslut(int result) {
				if (result == 1) {
					PageState.getInstance().getMineInfo()
							.setUser_description(signature);
				}
			}
		});
	}

	/**
	 * Redraws avatar, background, signature, nickname and one summary line from the cached
	 * MineInfo; with no cached info nothing changes.
	 */
	private void setTitleData() {
		MineInfo minfo = PageState.getInstance().getMineInfo();
		if (minfo != null) {
			if (!StringUtil.isEmpty(PageState.getInstance().getMineInfo()
					.getHeadimage())) {
				ImageLoader.getInstance().displayImage(
						StringUtil.getImageUrl(PageState.getInstance()
								.getMineInfo().getHeadimage()), head,
						ImageloaderUtil.getCircleHeadrOptions2());
			}
			Log.i("mian_info_backgroud", "" + minfo.getHeadimage());			
			MineInfo info = PageState.getInstance().getMineInfo();
			String backurl = info == null ? null : StringUtil
					.getImageUrl(info.getBackgroundimage());
			// An empty background URL leaves whatever image is already shown, such as the drawable
			// or the blurred avatar.
			if (!StringUtil.isEmpty(backurl)) {
				ImageLoader.getInstance().displayImage(backurl, backgroudview, ImageloaderUtil.getBackgroudOptions());
			}
			
			String discription = minfo.getUser_description() == null ? null : minfo.getUser_description()
								.trim();
			// A signature that is null or only whitespace hides the signature block; otherwise the
			// untrimmed text is shown.
			if (StringUtil.isEmpty(discription)) {
				bianji_layout.setVisibility(View.GONE);
			} else {
				bianji_layout.setVisibility(View.VISIBLE);
				description.setText(minfo.getUser_description());
			}
			tv1.setText(minfo.getNikename());

			// Takes the third character of the birthday and appends a "0后" suffix, so a birthday
			// starting "1995" gives "，90后"; this assumes at least three characters.
			String agehou;
			if (minfo.getBirthday() == null) {
				agehou = "";
			} else if (minfo.getBirthday().equals("")) {
				agehou = "";
			} else {
				agehou = "，" + minfo.getBirthday().charAt(2) + "0后";
			}

			// A non-empty province gives "，" plus the province; an empty province falls back to
			// the city, and both empty give nothing. A null province skips the city check entirely
			// and leaves addr empty.
			String addr;
			if (minfo.getProvincename() == null) {
				addr = "";
			} else {
				if (minfo.getProvincename().equals("")) {
					addr = "";
				} else {
					addr = "，" + minfo.getProvincename();
				}
				if (StringUtil.isEmpty(addr)) {

					addr = "，" + minfo.getCityname();
					if (StringUtil.isEmpty(minfo.getCityname())
							&& StringUtil.isEmpty(minfo.getProvincename())) {
						addr = "";
					}
				}
			}
			

			// Sex "1" maps to one label and any other non-empty value to the other; null or empty
			// adds nothing, so the line may start with the age or address separator.
			String sex = minfo.getSex() == null ? "" : minfo.getSex()
					.equals("") ? "" : minfo.getSex().equals("1") ? "女" : "男";
			String decrp = sex + agehou + addr;

			// drop the leading separator when the sex part is empty
			if (decrp.length() > 0) {
				if (decrp.charAt(0) == '，') {
					decrp = decrp.substring(1);
				}
			}
			tv2.setText(decrp);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.i(TAG_LOG, "onStart");
	}

	/**
	 * Refreshes the rows and then calls init, so every return to the page draws from the cache and
	 * starts a new profile request; page timing for analytics starts here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		init(rootView);
		MobclickAgent.onPageStart("mine_fragment");
		Log.i(TAG_LOG, "onResume");
	}

	/**
	 * Ends the analytics page timing started in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("mine_fragment");
		Log.i(TAG_LOG, "onPause");
	}

	/**
	 * Unregisters the avatar observer so the avatar view no longer calls back into this fragment
	 * once its views are gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (head != null) {
			head.removeChangeBitmapObserve(imageChangedObserve);
		}
		Log.i(TAG_LOG, "onDestroyView");
	}

	/**
	 * Serves one connection row at adapter position 0 followed by the four items, so getCount is
	 * the item count plus one and getView reads item position - 1.
	 */
	class AboutMeAdapter extends BaseAdapter {

		ArrayList<Item> items = null;
		String attentCount = "";
		String beAttentCount = "";
		String attentEachOther = "";

		public AboutMeAdapter() {
			items = new ArrayList<Item>();
			setData();
		}

		public ArrayList<Item> getItems() {
			return items;
		}

		/**
		 * Stores the three counts with null replaced by an empty string; getView does not read
		 * these fields.
		 */
		public void setConnectCount(String attentCount, String beAttentCount,
				String attentEachOther) {
			this.attentCount = attentCount == null ? "" : attentCount;
			this.beAttentCount = beAttentCount == null ? "" : beAttentCount;
			this.attentEachOther = attentEachOther == null ? ""
					: attentEachOther;
		}

		/**
		 * The order of adds fixes the row order, friend dynamics, add friend, contacts, QR code,
		 * which the switch in getView and the click positions rely on.
		 */
		private void setData() {
			Item item1 = new Item(R.string.add_myfriend, 0,
					R.drawable.personal_tjpy_2x);
			Item item2 = new Item(R.string.mine_myfriend_address, 0,
					R.drawable.personal_txl_2x);
			Item item7 = new Item(R.string.mine_myfrienddt, 0,
					R.drawable.personal_hydt_2x);
			Item item6 = new Item(R.string.mine_mysetting_mine_info, 0,
					R.drawable.personal_wdmp_2x);
			items.add(item7);
			items.add(item1);
			items.add(item2);
			items.add(item6);

		}

		@Override
		public int getCount() {
			return items.size() + 1;
		}

		@Override
		public Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills the connection row with created, joined and favourite counts from the cached info
		 * and wires each block to its screen.
		 */
		private void addConnectionViewOnClick(View convertView) {
			View askLayout = convertView.findViewById(R.id.attend_layout);
			View ansLayout = convertView.findViewById(R.id.funs_layout);
			View storeLayout = convertView.findViewById(R.id.each_other_layout);
			TextView askText = (TextView) convertView
					.findViewById(R.id.attent_count_text);
			TextView ansText = (TextView) convertView
					.findViewById(R.id.funs_count_text);
			TextView storText = (TextView) convertView
					.findViewById(R.id.each_other_count_text);
			MineInfo info = PageState.getInstance().getMineInfo();
			if (info != null) {
				// One buffer is reused, with setLength(0) clearing it between counts so each text
				// holds a single number.
				StringBuffer sb = new StringBuffer();
				askText.setText(sb.append(info.getVote_create_count()));
				sb.setLength(0);
				ansText.setText(sb.append(info.getVote_join_count()));
				sb.setLength(0);
				storText.setText(sb.append(info.getScCount()));
			} else {
				// Without cached info every count is set to this empty buffer, so the counts show
				// blank.
				StringBuffer sb = new StringBuffer(0);
				askText.setText(sb);
				ansText.setText(sb);
				storText.setText(sb);
			}
			askLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							MyQuestionActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
			ansLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							MyJoinedActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
			storeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							VoteTypeSearchActivity.class);
					intent.putExtra("fromShouCang", true);
					intent.putExtra("votelisttitle", "我的收藏");
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
		}

		/**
		 * Each call inflates a new row; convertView is not reused, so counts, badges and listeners
		 * are rebuilt every time the list draws a row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (position == 0) {
				view = inflater.inflate(R.layout.item_mine_connection, null);
				addConnectionViewOnClick(view);
			} else {
				view = inflater.inflate(R.layout.item_mine_setting_2, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView count = (TextView) view.findViewById(R.id.count);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				ImageView more = (ImageView) view.findViewById(R.id.more);
				RelativeLayout space = (RelativeLayout) view
						.findViewById(R.id.space);
				BadgeView badgeview = (BadgeView) view
						.findViewById(R.id.badgeView1_min);
				FrameLayout headBadgeView = (FrameLayout) view
						.findViewById(R.id.friends_dynimics_hint);
				// Hidden first so only the case that needs it turns it back on.
				badgeview.setVisibility(View.GONE);
				switch (position) {
				// Row 1 is friend dynamics: it shows the new-activity avatar through
				// setDynamicData, which also rewrites the stored count on each call.
				case 1:
					setDynamicData(PageState.getInstance().getMineInfo(),
							headBadgeView);
					badgeview.setVisibility(View.GONE);
					count.setVisibility(View.GONE);
					break;
				// Row 2 is add friend: its badge shows hyCount and is placed with position code 5
				// and text size 10.
				case 2:
					setBadgeViewvalue(badgeview, PageState.getInstance()
							.getMineInfo());
					headBadgeView.setVisibility(View.GONE);
					badgeview.setBadgePosition(5);
					badgeview.setTextSize(10);
					count.setVisibility(View.GONE);
					break;
				// Row 3 is contacts: a non-zero count shows as that number plus a people suffix;
				// with no cached info the count keeps its layout default.
				case 3:
					headBadgeView.setVisibility(View.GONE);
					badgeview.setVisibility(View.GONE);
					if (PageState.getInstance().getMineInfo() != null) {
						int txlfcount = PageState.getInstance().getMineInfo()
								.getTxlHycount();
						if (txlfcount != 0) {
							count.setText(new StringBuilder(String.valueOf(txlfcount))
									.append("人").toString());
							count.setVisibility(View.VISIBLE);
						} else {
							count.setVisibility(View.GONE);
						}
					}
					break;
				default:
					headBadgeView.setVisibility(View.GONE);
					badgeview.setVisibility(View.GONE);
					count.setVisibility(View.GONE);
				}
				// the first row is the connection view, so items are offset by one
				Item item = getItem(position - 1);
				title.setText(item.title);
				icon.setImageResource(item.iconID);
				more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				// Rows 1 and 3 hide the spacer and rows 2 and 4 show it, splitting the list into
				// groups.
				if (position < 6 && position != 4 && position != 2) {
					space.setVisibility(View.GONE);
				} else {
					space.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}

		/**
		 * Holds string and drawable resource ids for one row; count is stored but getView does not
		 * read it.
		 */
		private class Item {
			int title;
			int count;
			int iconID;

			public Item(int title, int count, int iconID) {
				this.title = title;
				this.count = count;
				this.iconID = iconID;
			}
		}

	}


	/**
	 * Creates the dialog once, while the activity is not finishing, and shows it each time an
	 * upload starts.
	 */
	protected void showLoaddingNotCancel() {
		if (!getActivity().isFinishing() && uploadingDialog == null) {
			uploadingDialog = IOSDialogUtil.getLoadingDialogNotCancel(getActivity(), null);
		}
		uploadingDialog.show();
	}

	/**
	 * Dismisses only while the activity is not finishing; exceptions from dismiss are printed
	 * rather than thrown.
	 */
	protected void hideLoaddingNotCancel() {
		if (!getActivity().isFinishing() && uploadingDialog != null) {
			try {
				uploadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
