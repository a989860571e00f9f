/*
 * Shows a fixed layout; both the back area and the hardware back key finish the activity and then
 * call prePage.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.view.View;

import com.quaritra.vote.R;

public class FunctionActivity extends BaseActivity {

	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		back = findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
	}

	@Override
	public void onKeyBack() {
		this.finish();
		prePage();
	}
}
