/*
 * Shows one movie's details, fetched by its id. When the screen is opened from movie selection, it
 * also lets the user tick the movie and hands that choice back to the caller. onCreate binds the
 * views, then getIntentData reads the extras, restores the checkbox and starts GetMovieDetailTask,
 * whose success callback parses the JSON with Gson into a MovieDetail for setUpData. Listeners are
 * attached last. Every exit sets an activity result: the back button gives RESULT_CANCELED, a
 * checkbox change gives RESULT_OK with position, index and isSelected, and onKeyBack picks one of
 * the two codes by the checkbox state.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.GetMovieDetailTask;
import com.quaritra.vote.entity.MovieDetail;
import com.quaritra.vote.util.StringUtil;

public class MovieDetailActivity extends BaseActivity{
	private boolean fromSelectMovie;
	private  CheckBox selectbox;
	/**
	 * postion and index come from the launching intent, are -1 when absent, and are returned
	 * unchanged in the checkbox result so the caller can find the item it listed.
	 */
	private int postion;
	private  int index;
	private  View loadingView;
	private String movieID;
	private  ImageView moviePisc;
	private  TextView moviename;
	private  TextView scorceVlaue;
	private  TextView sourceValue;
	private  TextView directorText;
	private  TextView rolesText;
	private  TextView TypeText;
	private  TextView timeText;
	private  TextView relaseText;
	private  TextView descriptionTex;
	private  View backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_detail_layout);
		setUpView();
		// Must follow setUpView, which binds selectbox and loadingView used here. Must come before
		// addOnClickLisener, so that restoring the checkbox state does not fire its listener and
		// finish the activity at once.
		getIntentData();
		addOnClickLisener();
	}


	private void addOnClickLisener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				Intent intent = new Intent();
				MovieDetailActivity.this.setResult(Activity.RESULT_CANCELED,intent);
				MovieDetailActivity.this.finish();
			}
		});
		
		// Any change, checking or unchecking, ends the screen immediately; the caller reads
		// isSelected to tell which it was.
		selectbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Intent intent = new Intent();
				intent.putExtra("position", postion);
				intent.putExtra("index", index);
				intent.putExtra("isSelected", arg1);
				MovieDetailActivity.this.setResult(Activity.RESULT_OK,intent);
				MovieDetailActivity.this.finish();
			}
		});
	}



	@Override
	public void onKeyBack() {
		// Unlike the checkbox listener, this result carries no extras, so the caller gets only the
		// result code.
		boolean value = selectbox.isChecked();
		if (value) {
			Intent intent = new Intent();
			MovieDetailActivity.this.setResult(Activity.RESULT_OK,intent);
			MovieDetailActivity.this.finish();
		} else {
			Intent intent = new Intent();
			MovieDetailActivity.this.setResult(Activity.RESULT_CANCELED,intent);
			MovieDetailActivity.this.finish();
		}
	}



	private void setUpData(MovieDetail movieDetail) {
		moviename.setText(movieDetail.getName());
		scorceVlaue.setText(movieDetail.getScore());
		sourceValue.setText(movieDetail.getScoreSource());
		directorText.setText(movieDetail.getDirector());
		rolesText.setText(movieDetail.getStaring());
		TypeText.setText(movieDetail.getType());
		// timeText receives the release time and relaseText the showing time, whatever their names
		// suggest.
		timeText.setText(movieDetail.getReleaseTime());
		relaseText.setText(movieDetail.getShowingTime());
		// The image is requested only for a non-empty background address; otherwise moviePisc
		// keeps what the layout gives it.
		if (! StringUtil.isEmpty(movieDetail.getBackground())) {
			ImageLoader loader = ImageLoader.getInstance();
			loader.displayImage(movieDetail.getBackground(), moviePisc);
		}
		descriptionTex.setText(movieDetail.getDescription());
	}



	private void setUpView() {
		loadingView = findViewById(R.id.setup_layout);
		backBtn = findViewById(R.id.imageView2);
		selectbox = (CheckBox) findViewById(R.id.checkBox1);
		moviePisc=(ImageView)findViewById(R.id.imageView1);
		moviename=(TextView)findViewById(R.id.textView2);
		scorceVlaue=(TextView)findViewById(R.id.textView3);
		sourceValue=(TextView)findViewById(R.id.textView5);
		directorText=(TextView)findViewById(R.id.textView7);
		rolesText=(TextView)findViewById(R.id.textView9);
		TypeText=(TextView)findViewById(R.id.textView11);
		timeText=(TextView)findViewById(R.id.textView13);
		relaseText=(TextView)findViewById(R.id.textView15);
		descriptionTex=(TextView)findViewById(R.id.textView17);
		
		// The checkbox is shown only when the launching intent sets fromSelectMovies to true;
		// plain detail views hide it.
		fromSelectMovie = getIntent().getBooleanExtra("fromSelectMovies", false);
		if (!fromSelectMovie) {
			selectbox.setVisibility(View.GONE);
		} 
		
		

	}
	private boolean value;
	private void getIntentData() {
		// The spinner stays visible until the task reports; both success and fail hide it.
		loadingView.setVisibility(View.VISIBLE);
		movieID = getIntent().getStringExtra("movieId");
		postion = getIntent().getIntExtra("position", -1);
		index = getIntent().getIntExtra("index", -1);
		value = getIntent().getBooleanExtra("isSelected",false);
		selectbox.setChecked(value);
		GetMovieDetailTask detailTask = new GetMovieDetailTask(getApplicationContext(), movieID);
		detailTask.setMoviedetailtLisener(new GetMovieDetailTask.MovieDetailLisener() {

			@Override
			public void success(String result) {
				// An empty body is treated as nothing to show: the fields stay blank, but the
				// spinner is still hidden below.
				if (!StringUtil.isEmpty(result)) {
					   Gson gson = new Gson();
					   MovieDetail movieDetail=gson.fromJson(result, MovieDetail.class);
					   setUpData(movieDetail);
				}
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void fail(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				loadingView.setVisibility(View.GONE);
			}
		});
		detailTask.execute("");
	}

}
