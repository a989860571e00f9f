/*
 * An activity that runs only the base-class setup and sets no layout of its own.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;

public class MyStoreedActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
}
