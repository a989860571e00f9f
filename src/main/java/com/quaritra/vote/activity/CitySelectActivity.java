/*
 * Lets the user pick a province, city and district from one list that switches between the three
 * levels through onStateChanged. selectedCode holds the three picks in order, and a pick at one
 * level clears the levels below and moves on to the next list. The submit button requires all
 * three picks and hands the array to RegistInfoActivity2 or RegistInfoActivity, depending on the
 * "improveuserinfo" extra, then finishes. Initial picks come from code extras in the starting
 * intent.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.CityAdapter;
import com.quaritra.vote.entity.city.PI;
import com.quaritra.vote.entity.city.PI_B_AREA;
import com.quaritra.vote.entity.city.Pi_b_City;
import com.quaritra.vote.entity.city.pi_b_province;
import com.quaritra.vote.util.CityUtils;

import java.util.ArrayList;

public class CitySelectActivity extends BaseActivity {
	private View back;
	private CityAdapter adapter;
	private TextView rb_province, rb_city, rb_district;
	/**
	 * Index 0 is the province, 1 the city and 2 the district. The array is replaced in onCreate
	 * and on each province pick, so listeners must read the field, not a saved copy.
	 */
	private  PI[] selectedCode = new PI[3]; 
	private ListView lv_city;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		
		setContentView(R.layout.activity_city2);
		back = findViewById(R.id.back_layout);
		TextView ok =(TextView) findViewById(R.id.btn_submit);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if((selectedCode[0] == null)||(selectedCode[1] == null)||(selectedCode[2] == null)){
			        Toast.makeText(CitySelectActivity.this, "没有选择完", Toast.LENGTH_SHORT).show();
			        return;
			        
			    }
				// The extra defaults to false, so a caller that sets nothing gets
				// RegistInfoActivity.
				boolean from = intent.getBooleanExtra("improveuserinfo", false);
                if(from){
                    RegistInfoActivity2.setSelectedCode(selectedCode);
                    finish();
                }else{
                    RegistInfoActivity.setSelectedCode(selectedCode);
                    finish();
                }
				
			}
		});

		pi_b_province b_province = null ; 
		Pi_b_City city = null ;
		PI_B_AREA area = null ; 
		try {
			 // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric
			 // extra. All three parses run before any object is built, so either all three entries
			 // are built or all stay null; for example, Provincecode "12" with no Citycode leaves
			 // all three null.
			 int province =  Integer.valueOf(intent.getStringExtra("Provincecode"));
			 int Citycode = Integer.valueOf(intent.getStringExtra("Citycode"));
			 int AreaCode = Integer.valueOf(intent.getStringExtra("AreaCode"));
			 b_province = new pi_b_province(province);
			 // Each lower level is built from its parent's code together with its own.
			 city = new Pi_b_City(province, Citycode);
			 area = new PI_B_AREA(Citycode, AreaCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		selectedCode = new PI[]{b_province,city,area};
		
		rb_province = (TextView) findViewById(R.id.rb_province);
		rb_city = (TextView) findViewById(R.id.rb_city);
		rb_district = (TextView) findViewById(R.id.rb_district);

		lv_city = (ListView) findViewById(R.id.lv_city);
		adapter = new CityAdapter(this);
		lv_city.setAdapter(adapter);
		// state is never assigned in this class, so it keeps its default 0 and the first list
		// shown is provinces.
		onStateChanged(state);
		rb_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStateChanged(ST_PROV);
			}
		});
		rb_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city and district tabs open only once the level above has a pick.
				if (selectedCode[0] == null) {
					Toast.makeText(CitySelectActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
					return;
				} else {
					onStateChanged(ST_CITY);
				}
			}
		});
		rb_district.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (selectedCode[1] == null) {
					Toast.makeText(CitySelectActivity.this, "请先选择城市", Toast.LENGTH_SHORT).show();
					return;
				} else {
					onStateChanged(ST_DIST);
				}
			}
		});
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}



	@Override
	public void finish() {
		super.finish();
		// Submit and back both end here, so every exit plays the slide-out animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private static final int ST_PROV = 0;
	private static final int ST_CITY = 1;
	private static final int ST_DIST = 2;
	private int layoutResID;
	private int state;


	/**
	 * Highlights the tab for the new level, refills the shared adapter and installs that level's
	 * item listener, replacing the previous level's listener. Values other than the three levels
	 * change nothing.
	 */
	public void onStateChanged(int newState) {
		switch (newState) {
		case ST_PROV:
			rb_province.setBackgroundColor(0xFFE8E8E8);
			rb_city.setBackgroundColor(0xFFFFFFFF);
			rb_district.setBackgroundColor(0xFFFFFFFF);
			getProvince();
			break;
		case ST_CITY:
			rb_province.setBackgroundColor(0xFFFFFFFF);
			rb_city.setBackgroundColor(0xFFE8E8E8);
			rb_district.setBackgroundColor(0xFFFFFFFF);
			getCity();
			break;
		case ST_DIST:
			rb_province.setBackgroundColor(0xFFFFFFFF);
			rb_city.setBackgroundColor(0xFFFFFFFF);
			rb_district.setBackgroundColor(0xFFE8E8E8);
			getDist();
			break;
		default:
			break;
		}
	}

	private void getProvince() {
		adapter.cear();
		ArrayList<PI> list = CityUtils.initProvince(this);
		adapter.setList(list);
		// -1 tells the adapter that nothing at this level is picked yet.
		adapter.setSelectedCode(selectedCode[0] == null ? -1 : selectedCode[0].getCode());
		adapter.notifyDataSetChanged();
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh array drops any city and district from an earlier pick.
				selectedCode = new PI[]{adapter.getItem(position),null,null};
				onStateChanged(ST_CITY);
			}
		});
	}

	private void getCity() {
		adapter.cear();
		// Reached only with a province set, either from a province click or through the city tab,
		// which checks index 0 first.
		ArrayList<PI> list = CityUtils.initCities(
				String.valueOf(selectedCode[0].getCode()), this);
		adapter.setList(list);
		adapter.setSelectedCode(selectedCode[1] == null ? -1 : selectedCode[1].getCode());
		adapter.notifyDataSetChanged();
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view,
					int position, long id) {
				selectedCode[1] = adapter.getItem(position);
				selectedCode[2] = null;
				onStateChanged(ST_DIST);
			}
		});
	}

	private void getDist() {
		adapter.cear();
		ArrayList<PI> list = CityUtils.initDistricts(String.valueOf(selectedCode[1].getCode()),this);
		adapter.setList(list);
		adapter.setSelectedCode(selectedCode[2] == null ? -1 : selectedCode[2].getCode());
		adapter.notifyDataSetChanged();
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a district stays on this list and only moves the highlight; the user
				// confirms with the submit button.
				selectedCode[2] = adapter.getItem(position);
				adapter.setSelectedCode(adapter.getItem(position).getCode());
				adapter.notifyDataSetChanged();
			}
		});
	}
}
