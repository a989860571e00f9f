/*
 * Settings screen for one vote, letting the user report it, shield it, or remove a shield.
 * onCreate binds the views, then GetReportInfoAsyncTask loads the current shield and report flags.
 * Click listeners are attached only when that load succeeds, so the rows do nothing before then or
 * after a failure. The isShield and isReport fields are shared between the listeners and the task
 * callbacks. Each success callback updates both the field and its label, keeping the two in step.
 * Reporting happens at most once per screen, shielding asks for confirmation, and removing a
 * shield runs at once.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.voteoperation.CancelShieldingAsyncTask;
import com.quaritra.vote.asyncTasks.voteoperation.CancelShieldingAsyncTask.CancelShieldingResultCallback;
import com.quaritra.vote.asyncTasks.voteoperation.GetReportInfoAsyncTask;
import com.quaritra.vote.asyncTasks.voteoperation.GetReportInfoAsyncTask.GetReportInfoResultCallback;
import com.quaritra.vote.asyncTasks.voteoperation.ReportVoteAsyncTask;
import com.quaritra.vote.asyncTasks.voteoperation.ReportVoteAsyncTask.ReportVoteResultCallback;
import com.quaritra.vote.asyncTasks.voteoperation.ShieldVoteAsyncTask;
import com.quaritra.vote.asyncTasks.voteoperation.ShieldVoteAsyncTask.ShieldVoteResultCallback;

public class VoteSettingActivity2 extends BaseActivity {
	private View loadding;
    private String questionId;
    
    private TextView jubaotv;
    private TextView pingbitv;
	private View jubao;
	private View pingbi;
	private View back;
    /**
     * 1 means shielded; any other value is treated as not shielded.
     */
    private int isShield;
    /**
     * 1 means already reported; only ReportSuccess or the initial load set it.
     */
    private int isReport;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting2);
		
		questionId = getIntent().getStringExtra("questionId");
		
		// Must run before the task, because GetPre and the callbacks use loadding and the two
		// labels.
		setUpView();
		GetReportInfoAsyncTask asyncTask = new GetReportInfoAsyncTask(questionId,this, new GetReportInfoResultCallback() {
			
			@Override
			public void GetSuccess(int isShieldingvote,int isReportedvote) {
				loadding.setVisibility(View.GONE);
				isShield = isShieldingvote;
				isReport = isReportedvote;
				
				if(isShieldingvote == 1){
					pingbitv.setText("点击取消屏蔽此投票");
				}else{
					pingbitv.setText("屏蔽此投票");
				}
				
				if(isReportedvote==1){
					jubaotv.setText("已举报");
				}else{
					jubaotv.setText("举报");
				}
				// Listeners are attached only on this path; after GetFailed both rows stay inert.
				addClickListener();
			}
			
			@Override
			public void GetFailed(String msg) {
				loadding.setVisibility(View.GONE);
				Toast.makeText(VoteSettingActivity2.this, msg, Toast.LENGTH_LONG).show();
				
			}

			@Override
			public void GetPre() {
				loadding.setVisibility(View.VISIBLE);
			}
		});
		asyncTask.execute();
	}

	private void addClickListener(){
		jubao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once isReport is 1, the row shows a toast instead of opening the dialog.
				if(isReport == 1){
					Toast.makeText(VoteSettingActivity2.this, "您已经举报过该投票", Toast.LENGTH_LONG).show();
				}else{
				final IOSDialog dialog = new IOSDialog(
						R.layout.ios_dialog_layout3, R.style.dialog,
						VoteSettingActivity2.this);
				View rootView = dialog.getRootView();
				TextView title = (TextView) rootView.findViewById(R.id.title);
				TextView content = (TextView) rootView.findViewById(R.id.content);
				TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
				TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
				title.setText("您确定要举报此投票吗？\n");
				// The report dialog shows only the title; the shield dialog below fills in the
				// content text.
				content.setVisibility(View.GONE);
				btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						ReportVoteAsyncTask asyncTask = new ReportVoteAsyncTask(questionId, VoteSettingActivity2.this, new ReportVoteResultCallback() {
							
							@Override
							public void ReportSuccess() {
								Toast.makeText(VoteSettingActivity2.this, "举报成功", Toast.LENGTH_LONG).show();
								isReport = 1;
								jubaotv.setText("已举报");
							}
							
							@Override
							public void ReportFailed(String msg) {
								Toast.makeText(VoteSettingActivity2.this, "举报失败"+msg, Toast.LENGTH_LONG).show();
								
							}
						});
						// The dialog is closed right after the task starts, without waiting for
						// the result; the label changes later in ReportSuccess. After a failure
						// isReport stays 0, so the user can try again.
						asyncTask.execute();
						dialog.dismiss();
					}

				});
				btn2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}

				});
				dialog.show();
				}
			}
		});
		pingbi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A shielded vote is unshielded directly, with no confirmation dialog.
				if(isShield==1){
					//如果为屏蔽状态
					
					if(CancelShieldingAsyncTask.isCancelShieldingAsyncTaskisRunning()){
						//如果正在运行，不重复调用
						Toast.makeText(VoteSettingActivity2.this, "正在取消屏蔽请稍后...", Toast.LENGTH_LONG).show();
					}else{
						//运行请求接口
						CancelShieldingAsyncTask asyncTask = new CancelShieldingAsyncTask(questionId, VoteSettingActivity2.this, new CancelShieldingResultCallback() {
							
							@Override
							public void CancelSuccess() {
								//取消屏蔽成功
								Toast.makeText(VoteSettingActivity2.this, "取消成功", Toast.LENGTH_LONG).show();
								// Resetting the field means the next tap opens the shield
								// confirmation instead of unshielding again.
								isShield = 0;
								pingbitv.setText("屏蔽此投票");
							}
							
							@Override
							public void CancelFailed(String msg) {
								//取消屏蔽失败 
								Toast.makeText(VoteSettingActivity2.this, "取消失败: "+msg, Toast.LENGTH_LONG).show();
							}
						});
						// The static running check above keeps a second cancel request from
						// starting while one is in flight.
						asyncTask.execute();
					}
				}else{
					//如果为非屏蔽状态
					
					final IOSDialog dialog = new IOSDialog(
							R.layout.ios_dialog_layout3, R.style.dialog,
							VoteSettingActivity2.this);
					View rootView = dialog.getRootView();
					TextView title = (TextView) rootView.findViewById(R.id.title);
					TextView content = (TextView) rootView.findViewById(R.id.content);
					TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
					TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
					title.setText("您确定要屏蔽此投票吗？");
					content.setText("屏蔽后在你的首页不会再出现此投票，关于此投票的任何消息也将不再推送给您。");
					btn1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							ShieldVoteAsyncTask asyncTask = new ShieldVoteAsyncTask(questionId, VoteSettingActivity2.this, new ShieldVoteResultCallback() {
								
								@Override
								public void shieldSuccess() {
									Toast.makeText(VoteSettingActivity2.this, "屏蔽成功", Toast.LENGTH_LONG).show();
									// Setting the field to 1 routes the next tap to the unshield
									// branch.
									isShield = 1;
									pingbitv.setText("点击取消屏蔽此投票");
								}
								
								@Override
								public void shieldFailed(String msg) {
									Toast.makeText(VoteSettingActivity2.this, "屏蔽此投票失败: "+msg, Toast.LENGTH_LONG).show();
								}
							});
							asyncTask.execute();
							// Closed as soon as the request starts; the outcome is reported only
							// by toast and the label.
							dialog.dismiss();
						}

					});
					btn2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.show();
					
				}
				
			}
		});
	}
	private void setUpView() {
		loadding = findViewById(R.id.loading);
		jubao = findViewById(R.id.jubao);
		pingbi = findViewById(R.id.pinbi);
		pingbitv = (TextView) findViewById(R.id.pingbitv);
		jubaotv = (TextView) findViewById(R.id.jubaotv);
		back = findViewById(R.id.back_layout);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	@Override
	public void finish() {
		super.finish();
		// Same exit animation as the back row, since that row also calls finish.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
