/*
 * Shows a sample picture for the vote type passed in the voteType extra. Each known type code
 * selects a bundled drawable. Pre-draw listeners then set the image height to match the drawable's
 * aspect ratio and stretch the parent layout to at least the scroll view's height. The delete icon
 * closes the screen, and every finish plays a fade animation.
 */
package com.quaritra.vote.activity.fqvote;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;

@SuppressWarnings("deprecation")
public class PreviewActivity extends BaseActivity {
	private ImageView preIV,deleteIv;
	private int voteType;
	private View loading;
	private RelativeLayout parent;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the extra is missing, which matches no case below and leaves
		// resourcesId at 0.
		voteType = getIntent().getIntExtra("voteType", -1);
		setContentView(R.layout.activity_gif_preview);
		setupView();
		int resourcesId = 0;
		// 1000001 and 1000002 share one drawable; each other listed code has its own.
		switch (voteType) {
		case 1000001:
			resourcesId = R.drawable.def;
			break;
		case 1000002:
			resourcesId = R.drawable.def;
			break;
		case 1001001:
			resourcesId = R.drawable.yulan_zan;
			break;
		case 1001003:
			resourcesId = R.drawable.yulan_dui2;
			break;
		case 1002001:
			resourcesId = R.drawable.yulan_star;
			break;
		case 1003001:
			resourcesId = R.drawable.yulan_danxuan;
			break;
		case 1003002:
			resourcesId = R.drawable.yulan_duoxuan;
			break;
		case 1003003:
			resourcesId = R.drawable.yulan_paixu;
			break;
		case 1003004:
			resourcesId = R.drawable.yulan_pk;
			break;
		}
		preIV.setImageResource(resourcesId);
		// The drawable's own bitmap supplies the width and height used for the aspect ratio in the
		// listener below.
		final Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(resourcesId)).getBitmap();
		preIV.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				//绘制前按原图宽高比调整图片高度
				int ivWidth = preIV.getWidth();
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// Keeps the bitmap's ratio at the view's width; for example, a 600x900 bitmap in a
				// 400-pixel-wide view gives a height of 600.
				int ivHight = (int)((float)(h*ivWidth)/w);
				// Params change only when the height differs, so once the height matches, later
				// draws leave the layout alone.
				if(ivHight != preIV.getHeight()){
					ViewGroup.LayoutParams params = preIV.getLayoutParams();
					if(params !=null){
						params.height = ivHight;
					}else{
						params = new ViewGroup.LayoutParams(ivWidth,ivHight);
					}
					preIV.setLayoutParams(params);
				}
				return true;
			}
		});
		deleteIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreviewActivity.this.finish();
			}
		});
	}

	private void setupView() {
		preIV = (ImageView) findViewById(R.id.pre_view);
		deleteIv = (ImageView) findViewById(R.id.delete);
		parent = (RelativeLayout) findViewById(R.id.parent_layout);
		scrollView = (ScrollView)findViewById(R.id.ScrollView);
		parent.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int h = scrollView.getHeight();
				// Skips this draw until the scroll view has a measured height.
				if(h == 0){
					return false;
				}
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) parent.getLayoutParams();
				// Only grows the parent, so content taller than the scroll view keeps its own
				// height.
				if(rl.height < h){
					rl.height = h;
					parent.setLayoutParams(rl);
				}
				return true;
			}

		});
	}
	@Override
	public void finish() {
		super.finish();
		// Applies to every close, including the one from the delete icon.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
