/*
 * Hosts a Host_Home_Fragment in the content container of fragment_content, and on the back key
 * runs the base handling followed by prePage.
 */
package com.quaritra.vote.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.host.Host_Home_Fragment;

public class MyFriendDTActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_content);
		 FragmentTransaction ft = getFragmentManager().beginTransaction();   
		 Host_Home_Fragment fg = new Host_Home_Fragment();  
		 ft.add(R.id.content, fg);
		 ft.commit();
	}
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}
}
