/*
 * Shows the vote results for one question as either a pie chart or a bar chart, together with a
 * looping gallery of per-option percentages, a color legend grid and a description text. When the
 * pull-to-next page binds its view, onBindView looks up the child views and starts a background
 * task. The task's success callback picks the chart type from the picture template id, configures
 * that chart, and calls setData, which fills the chart, gallery, legend grid and description from
 * the same item list. Selecting a chart entry or tapping a legend row scrolls the gallery to the
 * matching option, using galleryPosition to map an option index into the gallery's huge position
 * range. The view fields stay null until setUpAnotherView runs, so binding must happen before the
 * data callback uses them.
 */
package com.quaritra.vote.activity.GDModel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.GalleryFlow;
import com.quaritra.vote.activity.view.GrouProgressBar;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.asyncTasks.VoteViewSecondPageDataTask;
import com.quaritra.vote.entity.DataModle;
import com.quaritra.vote.entity.VoteViewSecondPageData;
import com.quaritra.vote.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 单个问题下的柱形图 /饼状图 展示，
 */
public class SecondModel extends PullToNextModel implements
		OnChartValueSelectedListener{
	/**
	 * Pie chart view; like the other view fields, it is null until setUpAnotherView has looked it
	 * up.
	 */
	private PieChart mChart;
	private final int PieChartType = 1;
	private final int BarChartType = 2;
	/**
	 * Decides which branch of setData runs; the success callback sets it before calling setData.
	 */
	private int chartType = PieChartType;
	private ScrollView scrollView;
	private Activity act;
	private GalleryFlow gallery;
	private String pointId;
	private String questionId;
	/**
	 * Stored in onBindView so the asynchronous success callback can configure the chart inside the
	 * bound layout.
	 */
	private View rootView;
	private NoScrollGridView noScrollGridView;
	private TextView voteDescTexView;
	private View loadingView;
	private BarChart barChart;

	/**
	 * The null check covers a resume before onBindView has assigned the scroll view; otherwise the
	 * view is paged down.
	 */
	public void onResumeView(int oldPos, View view, PullToNextView pullToNextView) {
		super.onResumeView(oldPos, view, pullToNextView);
		if(scrollView!=null){
			scrollView.pageScroll(ScrollView.FOCUS_DOWN);
		}
	}

	public SecondModel(Activity act, String pointId, String questionId) {
		super();
		this.act = act;
		this.pointId = pointId;
		this.questionId = questionId;
	}

	/**
	 * Returns one empty label per item, so the pie has as many x values as entries but draws no
	 * slice labels; returns an empty list when d or its item list is null.
	 */
	private ArrayList<String> getXvalues(VoteViewSecondPageData d) {
		ArrayList<String> xVals = new ArrayList<String>();
		if (d != null) {
			ArrayList<DataModle> list = d.getItemInfo();
			if (list != null) {
				for (DataModle modle : list) {
					xVals.add("");
				}
				return xVals;
			}
		}
		return xVals;
	}

	/**
	 * Divides through BigDecimal built from the string forms, rounding toward positive infinity at
	 * the given scale, e.g. div(1.0, 3.0, 2) gives 0.34; a negative scale throws
	 * IllegalArgumentException.
	 */
	public static float div(Double v1, Double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.divide(b2, scale, BigDecimal.ROUND_CEILING).floatValue();
	}

	/**
	 * 返回饼状图数据
	 * 
	 * @param d
	 * @return
	 */
	private ArrayList<Entry> getYvalues(VoteViewSecondPageData d) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		if (d != null) {
			ArrayList<DataModle> list = d.getItemInfo();
			if (list != null) {
				int i = 0;
				for (DataModle D : list) {
					// Each entry's value is the item's share of all answers as a percentage with
					// one decimal, e.g. 1 of 3 answers gives 0.3333 * 100, which formats to "33.3"
					// and parses to 33.3f.
					Double selected = (double) D.getItemCount();
					Double ansNum = (double) D.getQuestionAnswerCount();
					// US symbols force a dot as the decimal separator, which Float.parseFloat
					// needs; a comma from another locale would make the parse fail.
					NumberFormat formatter = new java.text.DecimalFormat(
							"0.0", new DecimalFormatSymbols(Locale.US));
					Double x = new Double(selected / ansNum);

					String percentText = formatter.format(x * 100);
					Float float1 = Float.parseFloat(percentText);
					// The x index i matches the item's position, which the gallery selection later
					// relies on.
					yVals1.add(new Entry(float1.floatValue(), i));
					i++;
				}
				return yVals1;
			}

		}
		return yVals1;
	}

	/**
	 * 返回柱形图 x轴数据
	 * 
	 * @param d
	 * @return
	 */
	private ArrayList<String> getBarChartXvalue(VoteViewSecondPageData d) {
		ArrayList<String> xVals = new ArrayList<String>();
		if (d == null || d.getItemInfo() == null) {
			return xVals;
		}
		// Bar labels are the item titles shortened by getString.
		int size = d.getItemInfo().size();
		for (int i = 0; i < size; i++) {
			xVals.add(getString(d.getItemInfo().get(i).getItemTitle()));
		}
		return xVals;
	}
	/**
	 * Keeps the first four characters and appends "..", e.g. "Strongly agree" becomes "Stro..",
	 * leaves titles of four or fewer characters as they are, and returns "" when
	 * StringUtil.isEmpty reports the input empty.
	 */
	private String getString(String str){
		String shortTitle="";
		if(!StringUtil.isEmpty(str)){
			int count=str.length();
			if(count>4){
				shortTitle=str.substring(0, 4).concat("..");
			}else{
				shortTitle=str;
			}
		}
		
		return shortTitle;
		
	}
	/**
	 * 柱形图y轴数据
	 * 
	 * @param d
	 * @return
	 */
	private ArrayList<BarEntry> getBarChartYvalue(VoteViewSecondPageData d) {
		// Uses the same one-decimal percentage as getYvalues, but as bar entries indexed by item
		// position.
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		if (d == null || d.getItemInfo() == null) {
			return yVals1;
		}
		int size = d.getItemInfo().size();
		for (int i = 0; i < size; i++) {
			DataModle D = d.getItemInfo().get(i);
			Double selected = (double) D.getItemCount();
			Double ansNum = (double) D.getQuestionAnswerCount();
			NumberFormat formatter = new java.text.DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			Double x = new Double(selected / ansNum);
			String percentText = formatter.format(x * 100);
			Float float1 = Float.parseFloat(percentText);
			yVals1.add(new BarEntry(float1.floatValue(), i));
		}
		return yVals1;
	}

	/**
	 * 设置饼状图/柱形图的数据
	 * 
	 * @param count
	 * @param range
	 * @param d
	 */
	private void setData(int count, float range, VoteViewSecondPageData d) {
		if (chartType == PieChartType) {
			PieDataSet dataSet = new PieDataSet(getYvalues(d), "");
			dataSet.setSliceSpace(3f);
			dataSet.setSelectionShift(5f);
			// Colors are chosen per item index so slices match the legend grid swatches.
			dataSet.setColors(getSetDataColor(d));
			PieData data = new PieData(getXvalues(d), dataSet);
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(10f);
			data.setValueTextColor(Color.BLACK);
			mChart.setData(data);
			// Clears any highlight left over from earlier data before redrawing.
			mChart.highlightValues(null);
			mChart.invalidate();

		} 
		if (chartType == BarChartType) {
			BarDataSet set1;
			set1 = new BarDataSet(getBarChartYvalue(d), "");
			set1.setColors(getSetDataColor(d));
			// Bar values are not drawn; the left axis labels show the percentages through
			// MyValueFormatter.
			set1.setDrawValues(false);
			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			dataSets.add(set1);
			BarData data = new BarData(getBarChartXvalue(d), dataSets);
			barChart.setData(data);
			barChart.invalidate();
			barChart.setDoubleTapToZoomEnabled(false);

		}
		ImageAdapter adapter = new ImageAdapter(mContext);
		adapter.setObjs(d.getItemInfo());
		gallery.setAdapter(adapter);
		// Starts the gallery in the middle of its Integer.MAX_VALUE-long range so the user can
		// scroll in both directions.
		gallery.setSelection(Integer.MAX_VALUE / 2);
		// The resource id 0 is never inflated, because getView inflates its own layout.
		ColorIconAdapter colorIconAdapter = new ColorIconAdapter(mContext, 0);
		colorIconAdapter.addAll(d.getItemInfo());
		noScrollGridView.setAdapter(colorIconAdapter);
		voteDescTexView.setText(d.getDescription());

	}

	/**
	 * Cycles through GrouProgressBar.Colors by index, the same modulo ColorIconAdapter uses, so
	 * item i gets one color everywhere; with n items the list holds n item colors plus the holo
	 * blue added at the end.
	 */
	private List<Integer> getSetDataColor(VoteViewSecondPageData d) {
		int size = d.getItemInfo().size();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int i = 0; i < size; i++) {
			colors.add(GrouProgressBar.Colors[i % GrouProgressBar.Colors.length]);
		}
		colors.add(ColorTemplate.getHoloBlue());
		return colors;

	}

	@Override
	public void onValueSelected(final Entry e, int dataSetIndex, Highlight h) {
		// Posting through a Handler defers the gallery change until the chart's selection callback
		// has returned.
		Handler handle = new Handler();
		handle.post(new Runnable() {

			@Override
			public void run() {
				gallery.setSelection(galleryPosition(e.getXIndex()));
			}
		});

	}

	/**
	 * 1000 - 1000 % size is the largest multiple of size not above 1000, so adding index gives a
	 * position whose remainder modulo size is index, matching ImageAdapter's position % size; e.g.
	 * size 3, index 2 gives 999 + 2 = 1001, and 1001 % 3 = 2. A size of zero throws
	 * ArithmeticException.
	 */
	private int galleryPosition(int index) {
		int size = ((ImageAdapter) gallery.getAdapter()).getObjs().size();
		return 1000 - 1000 % size + index;
	}

	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");
	}

	@Override
	public void onCreate(Context mContext) {
		super.onCreate(mContext);
		// Kept for the adapters and the data task, which all use it to inflate views or load data.
		this.mContext = mContext;
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.second_fragment;
	}

	/**
	 * Loads the page data asynchronously; the listener drives the loading view and applies the
	 * result on success.
	 */
	public void getScondPageData() {

		VoteViewSecondPageDataTask secondPageDataTask = new VoteViewSecondPageDataTask(
				mContext, pointId, questionId);
		secondPageDataTask.setPageResultLisener(new VoteViewSecondPageDataTask.SecondPageResultLisener() {

			@Override
			public void success(VoteViewSecondPageData data) {
				int typeid = data.getPictureTemplateId();
				// These picture template ids select the pie chart; every other id selects the bar
				// chart.
				if (typeid == 1003001||typeid==1000001||typeid==1001001||typeid==1001003||typeid==1002001) {
					setUpViewPiaChart(rootView);
					barChart.setVisibility(View.GONE);
					mChart.setVisibility(View.VISIBLE);
					chartType = PieChartType;
				} else {
					setUpBarChart(rootView);
					chartType = BarChartType;
					barChart.setVisibility(View.VISIBLE);
					mChart.setVisibility(View.GONE);
				}

				setData(4, 100, data);
				// The loading view is hidden only after the data has been applied.
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void proLoad() {
				loadingView.setVisibility(View.VISIBLE);

			}

			@Override
			public void fail(String error) {
				// On failure only the loading view is hidden, leaving both charts unfilled.
				loadingView.setVisibility(View.GONE);
			}
		});
		secondPageDataTask.execute("");

	}

	/**
	 * Looks up every child view used later; it must run before getScondPageData's callback or any
	 * adapter touches these fields.
	 */
	private void setUpAnotherView(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.ScrollView);
		scrollView.smoothScrollTo(0, 0);
		noScrollGridView = (NoScrollGridView) view
				.findViewById(R.id.item_icon_color);
		voteDescTexView = (TextView) view.findViewById(R.id.data_description);
		gallery = (GalleryFlow) view.findViewById(R.id.gallery1);
		loadingView = view.findViewById(R.id.setup_layout);
		barChart = (BarChart) view.findViewById(R.id.chart_bar);

		mChart = (PieChart) view.findViewById(R.id.chart1);
	}

	private void setUpViewPiaChart(View view) {
		// Percent mode stays off because the entries already hold percentages; the
		// PercentFormatter set in setData only appends the sign.
		mChart.setUsePercentValues(false);
		mChart.setDescription("");
		mChart.setDragDecelerationFrictionCoef(0.95f);

		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);

		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);

		mChart.setHoleRadius(48f);
		mChart.setTransparentCircleRadius(61f);

		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(-90);
		// disable rotation of the chart by touch
		mChart.setRotationEnabled(false);

		// Pie selections call onValueSelected, which moves the gallery to the chosen item.
		mChart.setOnChartValueSelectedListener(this);

		mChart.setCenterText("全体数据");
		mChart.setCenterTextSize(14);
		mChart.setSelected(true);

		mChart.setCenterTextColor(0xff666666);

		Legend l = mChart.getLegend();
		// The built-in legend is turned off; the color grid filled in setData serves as the
		// legend.
		l.setEnabled(false);
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(2f);
		l.setYOffset(0f);
		l.setWordWrapEnabled(true);
		l.setForm(Legend.LegendForm.SQUARE);

	}

	private void setUpBarChart(View view) {
		barChart.setDescription("");

		// Value labels are drawn only while 60 or fewer entries are visible.
		barChart.setMaxVisibleValueCount(60);

		barChart.setPinchZoom(true);

		ValueFormatter custom = new MyValueFormatter();
		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);
		barChart.setDrawValueAboveBar(true);
		XAxis xAxis = barChart.getXAxis();
		YAxis yAxis = barChart.getAxisLeft();

		yAxis.setValueFormatter(custom);
		yAxis.setDrawAxisLine(false);
		yAxis.setDrawGridLines(false);

		yAxis.setTextColor(0xff999999);
		YAxis yAxis1 = barChart.getAxisRight();
		yAxis1.setDrawAxisLine(false);
		yAxis1.setDrawGridLines(false);
		yAxis1.setDrawLabels(false);

		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setSpaceBetweenLabels(5);
		xAxis.setTextColor(0xff999999);
		xAxis.setDrawGridLines(false);
		barChart.setOnChartValueSelectedListener(this);
		barChart.getAxisLeft().setDrawGridLines(false);
		// One second later the bar chart is zoomed by a factor of 1.01 around the point (0, 0).
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				barChart.zoom(1.01f,1.01f,0,0);
			}
		}, 1000);
		Legend l = barChart.getLegend();
		l.setEnabled(false);
	}

	@Override
	public void onBindView(int oldPos, View view, PullToNextView pullToNextView) {
		// Order matters: rootView is stored and the children are looked up before loading starts,
		// because the success callback reads both.
		this.rootView = view;
		setUpAnotherView(rootView);
		getScondPageData();
	}

	/**
	 * Builds one legend row per item: a swatch in the same modulo color as the chart, an optional
	 * image and the title; tapping a row moves the gallery to that item.
	 */
	class ColorIconAdapter extends ArrayAdapter<DataModle> {

		public ColorIconAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			DataModle dataModle = getItem(position);
			// A new row is inflated on every call, so convertView is not reused.
			View view = View.inflate(mContext, R.layout.color_icon_item, null);
			TextView coloricon = (TextView) view.findViewById(R.id.textView1);
			TextView titile = (TextView) view.findViewById(R.id.textView2);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView1);
			String urlImage = dataModle.getItemImageUrl();
			// The image view is hidden when the item has no image URL; otherwise ImageLoader loads
			// it from the URL built by StringUtil.getImageUrl.
			if (!StringUtil.isEmpty(urlImage)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(urlImage),
						imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}
			coloricon.setBackgroundColor(GrouProgressBar.Colors[position
					% GrouProgressBar.Colors.length]);
			titile.setText(dataModle.getItemTitle());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gallery.setSelection(galleryPosition(position));

				}
			});
			return view;
		}
	}

	/**
	 * Gallery adapter that reports Integer.MAX_VALUE items so the gallery seems endless; getView
	 * maps each position back to a real item with a modulo.
	 */
	class ImageAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<DataModle> objs = new ArrayList<DataModle>();
		private VoteViewSecondPageData data;

		ImageAdapter(Context context) {
			this.context = context;
		}

		public ArrayList<DataModle> getObjs() {
			return objs;
		}

		public void setObjs(ArrayList<DataModle> objs) {
			this.objs = objs;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return objs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_textview, null);
			TextView imgs = (TextView) view.findViewById(R.id.textView1);
			TextView view2 = (TextView) view.findViewById(R.id.textView2);

			// The modulo wraps any large gallery position onto the real items, e.g. position 1001
			// with 3 items shows item 2.
			DataModle dataModle = objs.get(position % objs.size());
			Double selected = (double) dataModle.getItemCount();
			Double ansNum = (double) dataModle.getQuestionAnswerCount();

			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;

			// Each card is a third of the screen width plus 10 pixels, so roughly three cards fit
			// across the screen.
			Gallery.LayoutParams params = new Gallery.LayoutParams(screenWidth / 3 + 10,
					Gallery.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);

			// This formatter uses the default locale because its output is only displayed, never
			// parsed back to a number.
			java.text.NumberFormat formatter = new java.text.DecimalFormat(
					"0.0");
			Double x = new Double(selected / ansNum);

			String percentText = formatter.format(x * 100);

			String percentage = String.valueOf(percentText).concat("%");

			imgs.setText(percentage);
			view2.setText(dataModle.getItemTitle());

			return view;
		}

	}

	/**
	 * Formats the bar chart's left axis labels as percentages with grouping and one decimal, e.g.
	 * 37.5 becomes "37.5 %" and 1234.5 becomes "1,234.5 %".
	 */
	class MyValueFormatter implements ValueFormatter {

		private DecimalFormat mFormat;

		public MyValueFormatter() {
			mFormat = new DecimalFormat("###,###,###,##0.0");
		}

		@Override
		public String getFormattedValue(float value) {
			return mFormat.format(value) + " %";
		}
	}

}
