package com.quaritra.vote.activity;

import android.os.Bundle;

import com.quaritra.vote.R;

/**
 * 主界面
 */
public class Host_HomeActivity extends BaseActivity
{
	private static Host_HomeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_host_home);
	}

	public static Host_HomeActivity getInstance()
	{
		return instance;
	}

	public static void pageFinish()
	{
		if (instance != null)
		{
			instance.finish();
		}
	}
}
