/*
 * Settings screen that routes taps on its rows to other screens, clears the image cache after
 * confirmation, and signs the user out. onCreate binds every row view, then registers this
 * activity as the single click listener for all of them, and onClick dispatches on the tapped
 * view's id. Sign-out wipes the stored login data, stops the push service through ServiceManager,
 * and clears the shared PageState. It then opens the login screen and closes both this screen and
 * the host home screen.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.CleanCacheDialog;
import com.quaritra.vote.androidpn.client.ServiceManager;
import com.quaritra.vote.entity.PageState;

public class SetttingAactivity extends BaseActivity implements OnClickListener{
	private View inventfriends;
	private View msgnotify;
	private View msgundisturb;
	private View aboutvote;
	private View cleancache;
	private View acountsafelauout;
	private View unloginbtn;
	private View backbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_layout);
		// Views must be bound before listeners are set, because setOnClickLisenner calls a method
		// on each field.
		setUpView();
		setOnClickLisenner();
	}
	private void setOnClickLisenner() {
		acountsafelauout.setOnClickListener(this);
		inventfriends.setOnClickListener(this);
		msgnotify.setOnClickListener(this);
		msgundisturb.setOnClickListener(this);
		aboutvote.setOnClickListener(this);
		cleancache.setOnClickListener(this);
		unloginbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
	}
	private void setUpView() {
		acountsafelauout = findViewById(R.id.ifwant_layout);
		inventfriends = findViewById(R.id.ifwant_layouts);
		msgnotify = findViewById(R.id.ifwant_layoutsss);
		msgundisturb = findViewById(R.id.ifwant_layoutsdss);
		aboutvote = findViewById(R.id.ifwant_laddyouts);
		cleancache = findViewById(R.id.ifwant_layouttts);
		unloginbtn = findViewById(R.id.unlogin_btn);
		backbtn = findViewById(R.id.back_layout);
	}
	/**
	 * Both login preference files are cleared with commit, which writes synchronously. This way
	 * the stored login data is gone before the login screen starts.
	 */
	private void unLogin() {
		SharedPreferences preferences = getSharedPreferences("login_pre", MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.clear();
		e.commit();
		SharedPreferences preferencesWX = getSharedPreferences("login_WX_pre", MODE_PRIVATE);
		SharedPreferences.Editor eWX = preferencesWX.edit();
		eWX.clear();
		eWX.commit();
		ServiceManager serviceManager=new ServiceManager(this);
		serviceManager.stopService();
		// Resets the shared page state so that no user info from this session carries over to the
		// next login.
		PageState.getInstance().clear();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		finish();
		// After finishing itself, the screen also closes the host home screen through its static
		// pageFinish.
		Host_HomeActivity.pageFinish();
	}
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		// Each navigation case starts its screen with a push-right-in, push-left-out transition.
		// No case finishes this screen, so going back returns here.
		case R.id.ifwant_layout:
			Intent intent = new Intent(getApplicationContext(),AcountSafeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ifwant_laddyouts:
			Intent intent4 = new Intent(getApplicationContext(),AboutQuariTraActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ifwant_layouts:
			Intent intent5 = new Intent(getApplicationContext(),AddFriendsActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ifwant_layoutsss:
			Intent intent3 = new Intent(getApplicationContext(),MsgAlertActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ifwant_layoutsdss:
			Intent intent2 = new Intent(getApplicationContext(),MsgUnDistorbActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Cache clearing is not immediate; it waits for confirmation in the dialog.
		case R.id.ifwant_layouttts:
			showCleanCacheDialog();
			break;
		case R.id.unlogin_btn:
			unLogin();
			break;
		// The back row only finishes this screen, whereas the hardware back key in onKeyBack also
		// calls prePage.
		case R.id.back_layout:
			finish();
			break;
		}
	}
	/**
	 * Shows a confirmation dialog: cancel only dismisses it, and confirm clears both ImageLoader's
	 * memory and disk caches before dismissing.
	 */
	private void showCleanCacheDialog() {
		final CleanCacheDialog cacheDialog = new CleanCacheDialog(this,R.style.dialog);
		cacheDialog.show();
		// The two buttons are looked up through the dialog's window once the dialog has been
		// shown.
		View canclebtn = cacheDialog.getWindow().findViewById(R.id.textView2_dialog_cancle);
		View certifybtn = cacheDialog.getWindow().findViewById(R.id.textView3_dialog_certify);
		canclebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cacheDialog.dismiss();
				
			}
		});
		certifybtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				cacheDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onKeyBack() {
		
		finish();
		prePage();
	}
}
