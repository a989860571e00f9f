/*
 * Shows the signed-in user's QR code together with a short profile summary. onCreate sets the
 * layout, and then setUpView binds the views. setUpView encodes the user id from PageState into a
 * 256-pixel QR bitmap, loads the avatar images, and fills in the name, place and age line and the
 * sex icon from the cached MineInfo. The back button and the back key both leave through prePage.
 */
package com.quaritra.vote.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.EncodingHandler;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class MyQRCodeActivity extends BaseActivity {

	private View backbtn;
	private HeadSImageView head;
	private ImageView sex;
	private ImageView centrehead;
	private View headlayout;
	private TextView nameandside;
	private TextView qrcodema;
	private TextView textView3_name;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qrcode_info_layout);
		setUpView();
		addOnClickLisener();
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}
	
	private void addOnClickLisener(){
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				prePage();
			}
		});
	}
	
	private void setUpView(){
		backbtn = findViewById(R.id.imageView_back_btn);
		head = (HeadSImageView)findViewById(R.id.imageView_head_qr);
		sex = (ImageView)findViewById(R.id.imageView2_sex);
		centrehead = (ImageView)findViewById(R.id.imageView4_centre_head);
		qrcodema = (TextView)findViewById(R.id.imageView3_qrcode);
		nameandside = (TextView)findViewById(R.id.textView4_name_side);
		textView3_name = (TextView)findViewById(R.id.textView3_name);
		headlayout = findViewById(R.id.centre_head_layout);
		
		
		Bitmap qrcode = null;
		try {
			BaseUser user = PageState.getInstance().getUserInfo();
			Gson gson = new Gson();
			String userid = user.getUserId();
			
			qrcode = EncodingHandler.createQRCode(userid, 256);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		// The QR bitmap becomes the background of a TextView rather than the source of an
		// ImageView.
		qrcodema.setBackgroundDrawable(new BitmapDrawable(qrcode));
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		MineInfo info = PageState.getInstance().getMineInfo();
		String headurl = null;
		if(info!=null&&!StringUtil.isEmpty(info.getHeadimage())){
			if(info.getHeadimage().startsWith("http://")){
				headurl = info.getHeadimage();	
			}else{
				headurl = Consts.HOST+info.getHeadimage();
			}
		}
		if(headurl!=null&&!"".equals(headurl))
		{
			imageLoader.displayImage(headurl, head , ImageloaderUtil.getCircleHeadrOptions());
			// The centre avatar is built from the user-info image URL with HOST in front of it,
			// not from headurl.
			imageLoader.displayImage(new StringBuilder().append(Consts.HOST).append(PageState.getInstance().getUserInfo().getUserImageUrlString()).toString(), centrehead , ImageloaderUtil.getRefHeadOptions());
			// The centre avatar layout is hidden in both branches, so the centre image never shows
			// on this page.
			headlayout.setVisibility(View.GONE);
		}else{
			head.setImageResource(R.drawable.kefu);
			centrehead.setImageResource(R.drawable.kefu);
			headlayout.setVisibility(View.GONE);
		}
		
		if(info!=null){
			String age = null;
			if(info.getBirthday()==null){
				age ="";
			}else if(info.getBirthday().equals("")){
				age = "";
			}else{
				age = info.getBirthday();
				// The third character of the birthday gives the decade, so "1993-05-01" becomes
				// ",90后".
				age = ","+age.charAt(2)+"0后";
			}
			textView3_name.setText(info.getNikename()+"");
			String province = info.getProvincename();
			String cityname = info.getCityname();
			
			// These calls run in order and the last one wins, so a city overrides a province. For
			// example, province "A", city "B" and age ",90后" show "B,90后".
			if(!StringUtil.isEmpty(province)){
				nameandside.setText(info.getProvincename()+age);
			}
			if(!StringUtil.isEmpty(cityname)){
				nameandside.setText(info.getCityname()+age);
			}
			if(StringUtil.isEmpty(cityname)&&StringUtil.isEmpty(province)){
				nameandside.setText(""+age);
			}
			String sexstr = info.getSex();
			// A value of "1" shows the girl icon and "2" the boy icon. Any other value leaves the
			// icon from the layout.
			if(sexstr!=null&&!"".equals(sexstr)){
				if("1".equals(sexstr)){
					sex.setImageResource(R.drawable.sex_girl1);
				}
				if("2".equals(sexstr)){
					sex.setImageResource(R.drawable.sex_boy1);
				}
			}
		}
	}
}
