/*
 * Shows a three-page guide with a row of dots marking the current page, then closes. Dots and
 * pages stay in step both ways: swiping moves the dot through onPageSelected, and tapping a dot
 * moves both the pager and the dot. The justShow intent extra decides the exit. When it is false,
 * the adapter's click handler opens LoginActivity before finishing, and Back needs a second press
 * within two seconds. When it is true, both simply finish.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.ViewPagerAdapter;
import com.quaritra.vote.entity.PageState;

import java.util.ArrayList;
import java.util.List;

public class WelcomeViewPagerActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	
	private boolean justShow;
	
	/**
	 * The number of entries sets both the page count and how many dots are read from the dot
	 * container.
	 */
	private static final int[] viewIds = new int[]{
		R.layout.guide_view1,
		R.layout.guide_view2,
		R.layout.guide_view3,
	};
	private List<View> views;
	private LayoutInflater inflater;
	
	private int currentIndex;
    private ImageView[] dots; 
	
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	
	/**
	 * Expects the container with id ll to hold at least as many ImageView children as there are
	 * pages. Each dot's tag stores its index for onClick. A disabled dot marks the current page,
	 * so dot 0 starts disabled.
	 */
	private void initDots() {  
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);  
		  
        dots = new ImageView[viewIds.length];  
  
        for (int i = 0; i < viewIds.length; i++) {  
            dots[i] = (ImageView) ll.getChildAt(i);  
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);  
            dots[i].setTag(i);  
        }  
  
        currentIndex = 0;  
        dots[currentIndex].setEnabled(false);  
    }  
    private void setCurDot(int positon) {  
        // Ignores out-of-range or unchanged positions. This also makes the second call in onClick
        // do nothing when onPageSelected has already moved the dot.
        if (positon < 0 || positon > viewIds.length - 1 || currentIndex == positon) {  
            return;  
        }  
        dots[positon].setEnabled(false);  
        dots[currentIndex].setEnabled(true);  
  
        currentIndex = positon;  
    }  
    
    private void setCurView(int position) {  
        if (position < 0 || position >= viewIds.length) {  
            return;  
        }  
  
        vp.setCurrentItem(position);    
    }  
	@Override  
    public void onClick(View v) {  
        // The tag set in initDots is the dot's page index.
        int position = (Integer) v.getTag();  
        setCurView(position);  
        setCurDot(position);  
    }  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		justShow = getIntent().getBooleanExtra("justShow", false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.activity_welcome);
		inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < viewIds.length; i++) {
			View view = inflater.inflate(viewIds[i], null);
			views.add(view);
		}
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views,new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(! justShow){ 
					Intent intent = new Intent();
					intent.setClass(WelcomeViewPagerActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				WelcomeViewPagerActivity.this.finish();
			}
		});
	    vp.setAdapter(vpAdapter);
	    vp.setOnPageChangeListener(this);
	    
	    initDots();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(justShow){
				finish();
			}else{
				long clikcTime = System.currentTimeMillis();
				// The last click time lives in the PageState singleton and is updated on every
				// press. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
				// 2500 ms only show the toast again.
				if (clikcTime - PageState.getInstance().getClickBackTime() < 2000) {
					finish();
				} else {
					Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT).show();
				}
				PageState.getInstance().setClickBackTime(clikcTime);
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
}
