/*
 * Fills a screen with the head image and nickname from the WeiXinUserInfo held by PageState, and
 * wires two image buttons. One button opens RegistInfoActivity tagged with a "fromtype" extra; the
 * other opens BindActivity. onCreate must bind the views in setUpView before the listeners and the
 * display step run, because both read those fields.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class Bind2QuaritraActivity extends BaseActivity{
	
	private HeadSImageView headSImageView;
	private TextView nickname;
	private ImageView startbtn;
	private ImageView bindbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.band_wanyanid_layout);
		setUpView();
		addOnClickLisenner();
		showHeadAndNickName();
	}
	
	/**
	 * If PageState holds no WeiXinUserInfo, the head view and nickname keep their layout defaults.
	 * A null nickname is shown as an empty string, and the head URL passes through
	 * StringUtil.getImageUrl and loads with the circle-head options.
	 */
	private void showHeadAndNickName() {
		WeiXinUserInfo weiXinUserInfo = PageState.getInstance().getWeiXinUserInfo();
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(weiXinUserInfo != null ){
			String imageheadurl = StringUtil.getImageUrl(weiXinUserInfo.getHeadimgurl());
			String nicknamestr = weiXinUserInfo.getNickname();
	        imageLoader.displayImage(imageheadurl, headSImageView,ImageloaderUtil.getCircleHeadrOptions());
	        nickname.setText(nicknamestr == null?"":nicknamestr);
		}
	}
	
	private void addOnClickLisenner() {
		// Each Intent is built once here and reused on every click of its button.
		Intent intent = new  Intent(getApplicationContext(), RegistInfoActivity.class);
        intent.putExtra("fromtype", "Bind2WanyanActivity");
        startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
		
		Intent intent2 = new  Intent(getApplicationContext(), BindActivity.class);
        bindbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent2);
			}
		});
		
	}

	private void setUpView() {
		headSImageView = (HeadSImageView) findViewById(R.id.headSImageView_weixin_head);
		nickname = (TextView) findViewById(R.id.textView_weixin_nickname);
		startbtn = (ImageView) findViewById(R.id.imageView_startbtn);
		bindbtn = (ImageView) findViewById(R.id.imageView_binabtn);
	}
}
