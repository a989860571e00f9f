/*
 * Runs the About screen: it hides the title bar, inflates the layout, looks up its rows and sets
 * the version label, then makes itself the click listener for every row. Each tap is routed
 * through onClick by view id. Back finishes the screen, and other rows open the welcome pager,
 * feedback, the function screen or a terms dialog. The version row starts CheckVersionAsyncTask
 * with a callback that shows a toast on failure, an up-to-date dialog, or an update dialog sized
 * to fit the screen.
 */
package com.quaritra.vote.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.login.CheckVersionAsyncTask;
import com.quaritra.vote.asyncTasks.login.CheckVersionAsyncTask.CheckVersionCallback;

/**
 * @desc 关于 玩颜
 */
public class AboutQuariTraActivity extends BaseActivity implements OnClickListener{

	
	private View backbtn;
	//反馈
	private View adviseCallBack;
	//欢迎页
	private View welcome;
	//介绍
	private View introductionLayout;
	
	private View yonghuxieyi;
	
	//检测版本更新
	private View checkversonUpDate;
	
	//版本名称
	private TextView versionNameTV;
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_quaritra_layout);
		// setUpView has to run first, because addOnClikLisnener dereferences the fields it fills
		// and would hit nulls otherwise.
		setUpView();
		addOnClikLisnener();
	}


	private void addOnClikLisnener() {
		adviseCallBack.setOnClickListener(this);
		checkversonUpDate.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		yonghuxieyi.setOnClickListener(this);
		welcome.setOnClickListener(this);
		introductionLayout.setOnClickListener(this);
	}


	private void setUpView() {
		introductionLayout = findViewById(R.id.ifwant_layout77);
		welcome = findViewById(R.id.ifwant_layout);
		adviseCallBack = findViewById(R.id.ifwant_layout66);
		checkversonUpDate = findViewById(R.id.ifwant_layout99);
		backbtn = findViewById(R.id.back_layout);
		yonghuxieyi = findViewById(R.id.ifwant_layout88);
		versionNameTV= (TextView) findViewById(R.id.versionNameTV);
		
		// The app name and the version name are joined with no separator, so an app name "A" and a
		// version "1.2" display as "A1.2".
		versionNameTV.setText(getApplicationContext().getResources().getString(R.string.app_name)+VoteApplication.getVersionName());
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            finish();
            break;
        case R.id.ifwant_layout:
        	//玩颜欢迎页
        	Intent welcomeintent = new Intent(AboutQuariTraActivity.this,WelcomeViewPagerActivity.class);
        	welcomeintent.putExtra("justShow", true);
        	startActivity(welcomeintent);
            break;
        case R.id.ifwant_layout66:
            // 意见反馈
            Intent intent1 = new Intent(getApplicationContext(), AdviceCallBackActivity.class);
            startActivity(intent1);
            // Called right after startActivity so the slide animations apply to that transition.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            break;
        case R.id.ifwant_layout77:
        	Intent  i =  new Intent(AboutQuariTraActivity.this,FunctionActivity.class);
    		startActivity(i);
    		BaseActivity.mNextPage(AboutQuariTraActivity.this);
            break;
        case R.id.ifwant_layout88:
        	MaterialDialog dialog=new MaterialDialog.Builder(this)
        		.title("用户协议")
                .content(R.string.clause)
                .positiveText(R.string.sure).build();
        	dialog.show();
        	break;
        //检测版本更新
        case R.id.ifwant_layout99:
            // The task reports through exactly one of these methods: requestFailed passes its
            // message to a toast, noNeedToUpdate shows a one-button notice, and appNeedUpdate
            // builds the update dialog.
            CheckVersionCallback callback = new CheckVersionCallback() {
                
                @Override
                public void requestFailed(int errorCode, String errorMsg) {
                    Toast.makeText(AboutQuariTraActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void noNeedToUpdate() {
                	new MaterialDialog.Builder(AboutQuariTraActivity.this)
                	.content("当前已经是最新版本！")
                    .positiveText(R.string.sure).show();
                }
                
                @Override
                public void appNeedUpdate(String updateInformation,int mandatoryVersion,String versionName,final String downloadLink,boolean status) {
                    // The dialog is inflated from ios_dialog_check_version, and its title, content
                    // and two buttons are looked up under its root view by id.
                    final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_check_version,R.style.dialog,
                            AboutQuariTraActivity.this);
                    View rootView = dialog.getRootView();
                    TextView title = (TextView) rootView.findViewById(R.id.title);
                    TextView content = (TextView) rootView.findViewById(R.id.content);
                    TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
                    TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
                    title.setText("检测到有新版本，是否立即更新？");
                    content.setText(updateInformation);
                    btn1.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW on the link lets the system pick an app to open it, and
                            // the dialog stays open behind it.
                            Uri uri = Uri.parse(downloadLink);  
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                            startActivity(intent);
                        }
                    });
                    btn2.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Outside touches no longer close the dialog, so btn2 or the back key is
                    // needed to leave it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            arg0.dismiss();
                        }
                    });
                    //高度自适应
                    rootView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener()  
                            {  
                                // Caps the dialog at 80% of the screen height by shrinking the
                                // scroll view by the overflow. With a screen of 1000 and a root
                                // height of 950, the cap is 800 and the overflow is 150, so a 600
                                // scroll view becomes 450. The listener stays registered and runs
                                // before every draw; once the root fits, it just returns true.
                                public boolean onPreDraw() {  
                                	int rootViewHeight  =  rootView.getHeight();
                                	
                                	    if(rootViewHeight>VoteApplication.mScreenHeight*0.8){
                                	    	
                                	    	int scrollViewHeight =rootView.findViewById(R.id.scrollView).getHeight();
                                	    	
                                	    	// The cast truncates the cap, so a screen height of
                                	    	// 1001 gives 800.8, which becomes 800.
                                	    	rootView.findViewById(R.id.scrollView).getLayoutParams().height = scrollViewHeight-(rootViewHeight - (int)(VoteApplication.mScreenHeight*0.8));
                                	    	rootView.findViewById(R.id.scrollView).requestLayout();
                                	    	
                                	    	int height =  rootView.findViewById(R.id.scrollView).getLayoutParams().height ;
                                	    	// Returning false cancels this draw pass, so the next
                                	    	// frame is drawn with the reduced scroll view height.
                                	    	return false;
                                	    }
                                	
                                    return  true;  
                                }  
                            }  
                     );
                    
                    // Shown only after the buttons and the pre-draw listener are in place, so the
                    // first frame is already constrained.
                    dialog.show();
                }
            };
            
            // The activity is passed as the context, and execute() starts the check without
            // blocking this click.
            CheckVersionAsyncTask asyncTask =new CheckVersionAsyncTask(callback,this);
            asyncTask.execute();
            
            break;
        default:
            break;
        }

        
    }

}
