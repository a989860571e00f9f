/*
 * Lets the user choose how many VIP uses to buy, from 1 to 99, and pays for them through
 * WoChatPayImp. The pay button requests an order ID and shows the loading view. WoChatPayImp was
 * handed this activity's handler, and each message on it hides the loading view and calls pay().
 * The static instance lets other code test whether the screen is gone or close it.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.pay.WoChatPayImp;

public class BuyVipRightActivity extends BaseActivity{
	/**
	 * Static, so the chosen count survives leaving and reopening this screen within the same
	 * process.
	 */
	public static int mVipRightCount = 1;
	private static BuyVipRightActivity instance;
	private final int MaxCount = 99;
	private final int PRODUCTION_PRICE = 3;
	
	public static boolean isActivityDestroyed(){
		// True when no instance is registered or the registered one has already been destroyed.
		return instance == null || instance.isDestroyed();
	}
	
	public static void finishBuyAct(){
		if(instance != null){
			instance.finish();
		}
	}
	
	private View backBtn;
	private View viewLoding;
	private WoChatPayImp chatPayImp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance  =this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_vip_right_order_layout);
		
		setUpPayContent();
		setUpView();
	}

	private void setUpPayContent() {
		chatPayImp  =	new  WoChatPayImp(getApplicationContext(), handler);
	}

	/**
	 * handleMessage ignores msg.what and msg.obj, so any message posted to this handler starts the
	 * payment.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			viewLoding.setVisibility(View.GONE);
			
			chatPayImp.pay();
		};
	};
	
	public void woChatPayOnClick(View v){
		chatPayImp.getOrderId( mVipRightCount, PRODUCTION_PRICE);
		viewLoding.setVisibility(View.VISIBLE);
	};
	
	public void backBtnOnClick(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference only while it still points here, so a newer instance created
		// before this one is destroyed stays registered.
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	
	
	private void setUpView() {
		viewLoding = findViewById(R.id.loading);
		backBtn =findViewById(R.id.imageView2);
		
		Button  add = (Button) findViewById(R.id.imageView4_add);
		
		Button  dec = (Button) findViewById(R.id.imageView2f);
		
		final  TextView  showPayedTextview = (TextView) findViewById(R.id.editText1);
		final TextView showCount = (TextView) findViewById(R.id.can_use_count);
		optionCountOperation(add, dec, showPayedTextview, showCount);
		showCount.setText(getConcatSpan());
		showPayedTextview.setText(String.valueOf(mVipRightCount).concat("元"));

	}
	
	/**
	 * Colours the count orange and the text around it grey. With a count of 12 the text
	 * "可使用12次高阶功能" has 10 characters, giving grey 0–3, orange 3–5 and grey 5–10; the middle span's
	 * width follows the digit count.
	 */
	public SpannableString  getConcatSpan(){
		String mvipRighthintStr = "可使用"+mVipRightCount+"次高阶功能";
		SpannableString hintSpan=new SpannableString(mvipRighthintStr);
		hintSpan.setSpan(new ForegroundColorSpan(0xff666666), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_orange)), 3, String.valueOf(mVipRightCount).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintSpan.setSpan(new ForegroundColorSpan(0xff666666), String.valueOf(mVipRightCount).length() + 3, mvipRighthintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return hintSpan;
	}
	
	private void  optionCountOperation(Button add , Button desc , final TextView count  , final TextView showCount ){
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVipRightCount ++ ;
				// Increments first, then clamps: at 99, another tap leaves the count at 99 and
				// shows a toast.
				if(mVipRightCount>MaxCount){
				    mVipRightCount=MaxCount;
				    Toast.makeText(getApplicationContext(), "您单次做多购买", Toast.LENGTH_SHORT).show();
				}
				showCount.setText(getConcatSpan());
				count.setText(String.valueOf(mVipRightCount).concat("元"));
			}
		});
		
		desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; a tap at 1 changes nothing.
                if(mVipRightCount>1){
                    mVipRightCount--;
                    count.setText(String.valueOf(mVipRightCount).concat("元"));
                    showCount.setText(getConcatSpan());
                }
            }
        });
	}
}
