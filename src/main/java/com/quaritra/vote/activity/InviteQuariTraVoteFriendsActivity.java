/*
 * Lets the user pick a vote category and enter keywords, then returns them to the calling screen
 * as the activity result. When the screen opens, the current values are read from the shared
 * PageState vote model. The category picker and keyword editor are opened with
 * startActivityForResult, and onActivityResult either shows the returned keyword string or
 * refreshes the category label from PageState. Submitting needs a non-empty category label, stores
 * the keywords in the vote model, and returns a ChidCategor built from the model with result code
 * 200. Abandoning, once confirmed in a dialog, returns code 300 with empty strings.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.entity.ChidCategor;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.StringUtil;

/**
 * 
 * @description：邀请万言好友
 * @FileName：InviteQuariTraVoteFriendsActivity.java
 **/
public class InviteQuariTraVoteFriendsActivity extends BaseActivity {

	private View selectTypelayout;
	private TextView showselectresult,keywors,canclebtn,submitbtn;              //已选择结果
	private View viewwanyan,viewmyfriends,keywordslayout;   //好友分组视图,好友视图,关键字输入
	/**
	 * Result code sent back when a submit succeeds.
	 */
	private final int SELECT_QUARITRA_VOTE_OPTIONS = 200;
	/**
	 * Result code sent back when the user confirms abandoning the invite.
	 */
	private final int ABANDON_INVITE_QUARITRA_FRIEND_CODE=300;
	/**
	 * Request code for the keyword editor; onActivityResult treats every other request code as the
	 * category picker.
	 */
	private final int KEYWORDS_RESULT_STR =400;
	
	private final String DOT_MARK=",";
	private String          dotsparatorstr;             //关键字
	private ChidCategor result;                         //分类结果
	
	/**
	 * Maximum characters per keyword, passed as taglenth.
	 */
	private final int TAG_LENTH=8;//每个标签的长度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_invite_quaritra_votefriends);
		setUpView();
		addOnClickLisenner();
	}
	
	/**
	 * 判断输入得到的字串是否符合要求
	 * 
	 * @param c
	 * @param taglenth
	 *            :单个关键字的最大长度
	 */
	private void isLegalfullStr(String c,int taglenth) {
		// Input with no comma returns before any length check, so only comma-separated lists are
		// split and checked. With taglenth 8, "ab,abcdefghi" stops at the 9-character second
		// keyword and shows a toast.
		if(c==null||"".equals(c)||!c.contains(DOT_MARK)){
			return;
		}else{
			//按","分隔符切割
			String []chidrenstr=c.split(DOT_MARK);
			for(String chidren:chidrenstr){
				int lenth=chidren.length();
				if(lenth>taglenth){
					Toast.makeText(getApplicationContext(), "单个关键字长度不能超过"+taglenth+"个字符", 1000).show();
					return;
				}
			}
		}
		
	}

	private void addOnClickLisenner() {
		//分类
			final Intent intent=new Intent(getApplicationContext(), VoteTypeSelectActivity.class);
			selectTypelayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
			//提交
			submitbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					
					// Submission is gated on the label text, which setUpView and onActivityResult
					// fill from the model's type name.
					if(!"".equals(showselectresult.getText().toString())){
						dotsparatorstr = keywors.getText().toString();
						// The keywords are written to the shared model first, so later screens see
						// them even though they are also put into the result.
						PageState.getInstance().getVoteModel().setKeyWord(dotsparatorstr);
						// The returned category is rebuilt from the model's type name and ids, not
						// from the result field.
						ChidCategor chidc=new ChidCategor();
						chidc.setChidCategory(PageState.getInstance().getVoteModel().getTypename());
						chidc.setChidCategoryId(PageState.getInstance().getVoteModel().getChildCategoryID());
						chidc.setCategoryId(PageState.getInstance().getVoteModel().getCategroyID());
						intent.putExtra("votetype", chidc);
						intent.putExtra("dotsparatorstr", ""+dotsparatorstr);
						setResult(SELECT_QUARITRA_VOTE_OPTIONS, intent);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "您还没有选择分类", 1000).show();
					}
					
				}
			});
			canclebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					///放弃
					showDialog();//显示提示框
				}
			});
			//关键字输入
			final Intent intent1=new Intent(getApplicationContext(), KeyWordsEditeActivity.class);
			keywordslayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(intent1, KEYWORDS_RESULT_STR);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
	}
	
	//显示退出提示
	private void showDialog() {
		IOSDialogBuidler b=new IOSDialogBuidler(this);
		b.setContent("是否放弃邀请万言好友");
		b.setPositiveButton("确定", new IOSDialogBuidler.OnDialogBtnClickListener() {
			@Override
			public void OnDialogBtnClickListener(IOSDialog dialog) {
				Intent intent=new Intent();
				// The abandon result uses the key "votetypestr" instead of "votetype", so the
				// caller receives no ChidCategor.
				intent.putExtra("votetypestr", "");
				intent.putExtra("dotsparatorstr","");
				setResult(ABANDON_INVITE_QUARITRA_FRIEND_CODE, intent);
				finish();
				dialog.dismiss();
			}
		});b.setNegativeButton("取消", new IOSDialogBuidler.OnDialogBtnClickListener() {
			@Override
			public void OnDialogBtnClickListener(IOSDialog dialog) {
				dialog.dismiss();
			}
		});b.build().show();
	}

	private String [] parseStringResult(String categorystr){
		// String.split drops trailing empty strings, so "a,b," yields ["a", "b"].
		String regresult[]=categorystr.split(",");
		return regresult;
	}

	private void setUpView() {
		selectTypelayout=findViewById(R.id.vote_type_layout);                     //选择类型
		showselectresult=(TextView) findViewById(R.id.textView2);               //已选择结果
		keywordslayout=findViewById(R.id.key_words_layout);
		submitbtn = (TextView) findViewById(R.id.textView4);
		canclebtn = (TextView) findViewById(R.id.textView24);
		
		keywors = (TextView) findViewById(R.id.textView23);
		
		String votetype = PageState.getInstance().getVoteModel().getTypename();
		String keywords = PageState.getInstance().getVoteModel().getKeyWord();
		
		// Only non-blank model values replace the text already in the layout.
		if(!StringUtil.isBlank(votetype)){
			showselectresult.setText(votetype);
		}
		if(!StringUtil.isBlank(keywords )){
			
			keywors.setText(keywords);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==KEYWORDS_RESULT_STR){
			// A null data intent, such as when the editor closes without a result, leaves the
			// keyword text unchanged.
			if(data!=null){
				String result=data.getStringExtra("keywordstr");
				keywors.setText(result);
				dotsparatorstr=result;
			}
		}else{
			// The label is refreshed from PageState whether or not data came back; the returned
			// ChidCategor is only kept in the result field.
			if(data!=null){
				result=(ChidCategor) data.getSerializableExtra("votetype");
				showselectresult.setText(PageState.getInstance().getVoteModel().getTypename());
			}else{
				showselectresult.setText(PageState.getInstance().getVoteModel().getTypename());
			}
			
		}
	}
}
