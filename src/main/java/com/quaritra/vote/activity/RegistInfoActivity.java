package com.quaritra.vote.activity;

import android.os.Bundle;

/**
 * 注册第二步：填写个人资料
 */
public class RegistInfoActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
