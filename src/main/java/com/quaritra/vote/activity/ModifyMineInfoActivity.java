/*
 * Lets the user edit one profile field (nickname, sex, region or signature), chosen by the
 * "layoutid" extra. That extra picks both the layout set in onCreate and the branch of update()
 * that sends the change. The text and sex branches keep the starting value in contentOld and the
 * edited value in contentNew, and update() closes without a request when nothing has changed. The
 * region branch is a three-step province, city and district picker. In it, onStateChanged
 * highlights one tab and calls getProvince, getCity or getDist; each refills the shared adapter
 * and installs the list click handler for the next step, filling selectedCode in order. The region
 * branch's own submit button sends all three codes at once.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.CityAdapter;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.ModifyUserInfoAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.city.PI;
import com.quaritra.vote.entity.city.PI_B_AREA;
import com.quaritra.vote.entity.city.Pi_b_City;
import com.quaritra.vote.entity.city.pi_b_province;
import com.quaritra.vote.util.CityUtils;

import java.util.ArrayList;

public class ModifyMineInfoActivity extends BaseActivity {
	private View back, loading;
	/**
	 * Records which layout was inflated; it is read only here and never used to re-inflate.
	 */
	private int layoutResID;
	private EditText nicket,s_et;
	/**
	 * Holds the menu id from the "layoutid" extra and is read again in update() to pick the same
	 * branch; a missing extra gives -1, which matches no case.
	 */
	private int type;
	// 昵称、签名
	private String contentOld, contentNew;
	private Intent intent;
	private TextView biaoqian;
	//城市控件组
	private TextView rb_province, rb_city, rb_district;
	private ListView lv_city;
	/**
	 * Never written, so it keeps its default 0 and the region picker opens on ST_PROV.
	 */
	private int state;
	private static final int ST_PROV = 0;// 当前选择城市的省市县状态
	private static final int ST_CITY = 1;
	private static final int ST_DIST = 2;

	/**
	 * Slot 0 is the province, 1 the city and 2 the district; null means that level is not chosen,
	 * and choosing a level clears the slots after it.
	 */
	private PI[] selectedCode = new PI[3];
    //城市适配器
	private CityAdapter adapter ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		intent = getIntent();
		type = intent.getIntExtra("layoutid", -1);
		switch (type) {
		//不同的跳转进入不同的界面，动态设置
		case R.id.main_mine2:
			layoutResID = R.layout.activity_modify_nickname;
			this.setContentView(layoutResID);
			loading = findViewById(R.id.loading);
			nicket = (EditText) findViewById(R.id.nick_name_et);
			nicket.setHint("昵称最长可输入"
					+ this.getResources().getInteger(R.integer.nickname_length)
					+ "个字符");
			// 设置EditText的默认值
			contentOld = intent.getStringExtra("nickname");
			int nickNameLength = this.getResources().getInteger(R.integer.nickname_length);
			// Trims an over-long nickname to the limit, e.g. with a limit of 10, a 12-character
			// name keeps its first 10 characters.
			contentOld = contentOld.length()>nickNameLength?contentOld.substring(0, nickNameLength):contentOld;
			nicket.setText(contentOld);
			// 设置光标的位置
			nicket.setSelection(contentOld.length());
			//实现编辑框清除功能按钮
			ImageView deiv = (ImageView) findViewById(R.id.delete);
			deiv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nicket.setText("");
				}
			});
			TextView finish = (TextView) findViewById(R.id.finish);
			finish.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					update();
				}
			});
			break;
		case R.id.main_mine3:
			layoutResID = R.layout.activity_modify_sex;
			this.setContentView(layoutResID);
			loading = findViewById(R.id.loading);
			// A missing extra gives "-1", which takes the else branch like any value other than
			// "1".
			contentOld = String.valueOf(intent.getIntExtra("sex", -1));
			View v1 = findViewById(R.id.sex_layout1);
			View v2 = findViewById(R.id.sex_layout2);
			final View tg1 = findViewById(R.id.select_tag);
			final View tg2 = findViewById(R.id.select_tag2);
			//判断性别
			if (contentOld.equals("1")) {
				tg2.setVisibility(View.VISIBLE);
				tg1.setVisibility(View.INVISIBLE);
			} else {
				tg1.setVisibility(View.VISIBLE);
				tg2.setVisibility(View.INVISIBLE);
			}
			//默认没有修改
			contentNew = contentOld;
			v1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tg1.setVisibility(View.VISIBLE);
					tg2.setVisibility(View.INVISIBLE);
					// The first option stores "2" and the second stores "1", mirroring the check
					// above that marks the second option for "1".
					contentNew = "2";
				}
			});
			v2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tg1.setVisibility(View.INVISIBLE);
					tg2.setVisibility(View.VISIBLE);
					contentNew ="1";
				}
			});
			//性别修改确认框
			
			TextView sexFinish = (TextView) findViewById(R.id.finish);
			sexFinish.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			//使用我们自己的dialog效果
					final IOSDialog dialog = new IOSDialog(
							R.layout.ios_dialog_layout3, R.style.dialog,
							ModifyMineInfoActivity.this);
					View rootView = dialog.getRootView();
					TextView title = (TextView) rootView
							.findViewById(R.id.title);
					TextView content = (TextView) rootView
							.findViewById(R.id.content);
					TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
					TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
					title.setText("您确定要修改吗？");
					content.setText("性别属性只能修改一次哦！");
					btn1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							update();
							dialog.dismiss();
						}
					});
					btn2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			break;
		case R.id.main_mine5:
			layoutResID = R.layout.activity_city2;
			this.setContentView(layoutResID);
			biaoqian = (TextView) findViewById(R.id.biaoqian);
			TextView ok = (TextView) findViewById(R.id.btn_submit);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All three levels must be chosen; otherwise a toast appears and nothing is
					// sent.
					if(selectedCode[0]!= null&&selectedCode[1] != null&&selectedCode[2]!= null){
						new ModifyUserInfoAsyncTask(loading, ModifyMineInfoActivity.this, 5, PageState.getInstance().getUserInfo().getUserId(), selectedCode).execute();
					}else{
						Toast.makeText(ModifyMineInfoActivity.this, "没有选择完", Toast.LENGTH_SHORT).show();
					}
				}
			});
			//Provincecode,Citycode,AreaCode
			pi_b_province b_province = null;
			Pi_b_City city = null;
			PI_B_AREA area = null;
			int province,Citycode,AreaCode;
			// If any extra is missing or not numeric, Integer.valueOf throws before the
			// constructors run, so all three entries stay null and the picker starts with nothing
			// chosen.
			try {
				province = Integer.valueOf(intent.getStringExtra("Provincecode"));
				Citycode = Integer.valueOf(intent.getStringExtra("Citycode"));
				AreaCode = Integer.valueOf(intent.getStringExtra("AreaCode"));
				b_province = new pi_b_province(province);
				city = new Pi_b_City(province, Citycode);
				area = new PI_B_AREA(Citycode, AreaCode);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Replaces the array, so the submit handler, which reads the field, sees these codes.
			selectedCode = new PI[] { b_province, city, area };

			rb_province = (TextView) findViewById(R.id.rb_province);
			rb_city = (TextView) findViewById(R.id.rb_city);
			rb_district = (TextView) findViewById(R.id.rb_district);
			lv_city = (ListView) findViewById(R.id.lv_city);
			adapter = new CityAdapter(this);
			lv_city.setAdapter(adapter);
			// With state still 0, this shows the province list first.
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
					// The city list needs a province code, because getCity reads selectedCode[0].
					if (selectedCode[0] == null) {
						Toast.makeText(ModifyMineInfoActivity.this,
								"请先选择省份", Toast.LENGTH_SHORT).show();
					} else {
						onStateChanged(ST_CITY);
					}
				}
			});
			rb_district.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The district list needs a city code, because getDist reads selectedCode[1].
					if (selectedCode[1] == null) {
						Toast.makeText(ModifyMineInfoActivity.this,
								"请先选择城市", Toast.LENGTH_SHORT).show();
					} else {
						onStateChanged(ST_DIST);
					}
					
				}
			});
			break;
		case R.id.main_mine6://修改签名
			layoutResID = R.layout.activity_modify_signature;
			this.setContentView(layoutResID);
			loading = findViewById(R.id.loading);
			s_et = (EditText) findViewById(R.id.edit);
			contentOld = intent.getStringExtra("signature");
			int signatureLength = this.getResources().getInteger(R.integer.signature_length);
			// A null extra becomes "" so the length check and substring below cannot throw.
			contentOld = contentOld==null?"":contentOld;
			contentOld = contentOld.length()>signatureLength?contentOld.substring(0, signatureLength):contentOld;
			s_et.setText(contentOld);
			s_et.setSelection(contentOld.length());
			TextView finish1 = (TextView) findViewById(R.id.finish);
			finish1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					update();
				}
			});
			break;
		// These two ids only show the sex layout with no handlers, and update() does nothing for
		// them.
		case R.id.main_mine7:
			layoutResID = R.layout.activity_modify_sex;
			this.setContentView(layoutResID);
			break;
		case R.id.main_mine8:
			layoutResID = R.layout.activity_modify_sex;
			this.setContentView(layoutResID);
			break;
		}
		// findViewById returns null when the inflated layout has no back_layout; the check skips
		// the listener then.
		back = findViewById(R.id.back_layout);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {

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
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void update() {
		switch(type){
		case R.id.main_mine2:
			contentNew = nicket.getText().toString();
			String hintStr = getResources().getString(R.string.nick_name_hint_str);
			int maxLength = getResources().getInteger(R.integer.nickname_length);
			int minLength = getResources().getInteger(R.integer.nickname_min_length);
			nicket.setHint(hintStr);
			// An empty or unchanged nickname closes the screen without a request.
			if (!contentNew.equals("") && !contentOld.equals(contentNew)) {
				int length = contentNew.length();
				// Both bounds are inclusive, so a length equal to the minimum or the maximum
				// passes.
				if(length<minLength||length>maxLength){//输入不合法
					Toast.makeText(getApplicationContext(), hintStr,
							Toast.LENGTH_SHORT).show();
					// Leaves the screen open with the hint toast so the user can correct the
					// entry.
					break;
				}
				ModifyUserInfoAsyncTask asyncTask = new ModifyUserInfoAsyncTask(
						loading, this, 1,
						PageState.getInstance().getUserInfo().getUserId(),
						contentNew);
				asyncTask.execute();
			}else{
				finish();
			}
			break;
		case R.id.main_mine3:
			// 提交请求
			if (!contentNew.equals("") && !contentOld.equals(contentNew)) {
				ModifyUserInfoAsyncTask asyncTask = new ModifyUserInfoAsyncTask(
						loading, this, 3,
						PageState.getInstance().getUserInfo().getUserId(),
						contentNew);
				asyncTask.execute();
			}else{
				finish();
			}
			break;
		case R.id.main_mine6:// 修改签名
			contentNew = s_et.getText().toString();
			// There is no emptiness check here, so clearing the signature is sent as "".
			if (!contentNew.equals(contentOld)) {
				ModifyUserInfoAsyncTask asyncTask = new ModifyUserInfoAsyncTask(
						loading, this, 6,
						PageState.getInstance().getUserInfo().getUserId(),
						contentNew);
				asyncTask.execute();
			}else{
				finish();
			}
			break;
		// Region changes are submitted straight from the btn_submit handler in onCreate, not from
		// here.
		case R.id.main_mine5:
			break;
		case R.id.main_mine7:
			
			break;
		case R.id.main_mine8:
			break;
		}
	}
	//城市列表刷新
	public void onStateChanged(int newState) {
		//切换选中标签的背景色
		switch (newState) {
		case ST_PROV:
			rb_province.setBackgroundColor(0xffe8e8e8);
			rb_city.setBackgroundColor(Color.WHITE);
			rb_district.setBackgroundColor(Color.WHITE);
			getProvince();
			break;

		case ST_CITY:
			rb_province.setBackgroundColor(Color.WHITE);
			rb_city.setBackgroundColor(0xffe8e8e8);
			rb_district.setBackgroundColor(Color.WHITE);
			getCity();
			break;

		case ST_DIST:
			rb_province.setBackgroundColor(Color.WHITE);
			rb_city.setBackgroundColor(Color.WHITE);
			rb_district.setBackgroundColor(0xffe8e8e8);
			getDist();
			break;
		}
	}

	// 查询省份，并将ListView的点击事件设置为选择城市
	private void getProvince() {
		// The saved code, or -1 when none is chosen, lets the adapter mark the current choice in
		// the fresh list.
		adapter.cear();
		ArrayList<PI> list = CityUtils
				.initProvince(ModifyMineInfoActivity.this);

		adapter.setList(list);
		adapter.setSelectedCode(selectedCode[0] == null ? -1 : selectedCode[0].getCode());
		adapter.notifyDataSetChanged();

		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new array drops any city and district, since they belonged to the previous
				// province.
				selectedCode = new PI[] { adapter.getItem(position), null, null };

				onStateChanged(ST_CITY);
			}
		});
	}

	// 查询城市，并将ListView的点击事件设置为选择县/区
	private void getCity() {
		// Relies on selectedCode[0] being set; both the tab guard and the province click make sure
		// of this.
		adapter.cear();
		ArrayList<PI> list = CityUtils
				.initCities(String.valueOf(selectedCode[0].getCode()),
						ModifyMineInfoActivity.this);
		adapter.setList(list);
		adapter.setSelectedCode(selectedCode[1] == null ? -1 : selectedCode[1].getCode());
		adapter.notifyDataSetChanged();

		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedCode[1] = adapter.getItem(position);
				// Clears the district so a district from another city cannot be submitted.
				selectedCode[2] = null; //清空已选区县
				onStateChanged(ST_DIST);
			}
		});

	}

	// 查询县/区，并将ListView的点击事件设置为选择完毕
	private void getDist() {
		// Relies on selectedCode[1] being set, which the tab guard and the city click make sure
		// of.
		adapter.cear();
		ArrayList<PI> list = CityUtils
				.initDistricts(String.valueOf(selectedCode[1].getCode()),
						ModifyMineInfoActivity.this);

		adapter.setList(list);
		adapter.setSelectedCode(selectedCode[2] == null ? -1 : selectedCode[2].getCode());
		adapter.notifyDataSetChanged();

		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last step stays on the district list and only moves the highlight; the user
				// then submits with btn_submit.
				selectedCode[2] = adapter.getItem(position);
				
				adapter.setSelectedCode(adapter.getItem(position).getCode());
				adapter.notifyDataSetChanged();
			}
		});
	}
}
