/*
 * Shows the result breakdown of one vote question as a pie chart of each answer's share next to an
 * expandable list of answers. The question id from the launching intent drives an async fetch. On
 * success the answers become whole-number percentages and labels, and the chart and list are built
 * from them. On failure a dialog offers a retry or closes the screen. The chart and list stay in
 * step through maxIndex and maxPer, and the static nowShowView remembers which row footer is
 * expanded so the previous one can be closed.
 */
package com.quaritra.vote.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.AnalysisAnswerListAdapter;
import com.quaritra.vote.anim.ViewExpandAnimation;
import com.quaritra.vote.asyncTasks.GetVoteItemAnalysisAsyncTask;
import com.quaritra.vote.asyncTasks.GetVoteItemAnalysisAsyncTask.GetVoteItemInfoCallback;
import com.quaritra.vote.asyncTasks.SelectDetailAsyncTask;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;

import java.util.ArrayList;

public class DetailAnalysisActivity extends BaseActivity
{
    private static final String TAG = "DetailAnalysisActivity";

    private AnalysisAnswerListAdapter mAdapter;

    private View back;

    private ListView listview;

    private TextView hintView;

    // 保存当前的显示项。当有重新的设置项用来展示信息时对比当前项和所保存的项，如果两者不同，则需要关闭已经展示的，展示新设的展示项。
    public static View nowShowView;

    private TextView  votetitle;

    private TextView  ticketCount;

    private PieChart  mChart;

    /**
     * Whole percentage shown in the chart centre, rounded down by integer division; prepareData
     * sets it to the top answer, then taps on a row or slice replace it.
     */
    private int       maxPer;

    /**
     * Position of the answer whose percentage is shown and whose row is opened; the list and chart
     * listeners both write it so they point at the same answer.
     */
    private int       maxIndex;

    /**
     * Null until voteInfoSuccess stores the fetched result; every builder method below reads it,
     * so they may only run after that callback.
     */
    private Vote      vote;

    /**
     * Read from the intent extra, -1 when the extra is absent, and passed to both tasks unchanged.
     */
    private int       questionId;

    /**
     * Kept in a field so the retry button can hand the same callback to a new task, letting a
     * repeated failure show the dialog again.
     */
    private GetVoteItemInfoCallback callback;
    private boolean isClickCircle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        // Must run before the task is built, because the task receives questionId as a string.
        getData();

        callback = new GetVoteItemInfoCallback()
        {

            @Override
            public void voteInfofailed(String msg)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailAnalysisActivity.this);
                builder.setMessage(msg + ",请点击重试");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // A new task instance is needed for each attempt, since an AsyncTask can
                        // be executed only once.
                        GetVoteItemAnalysisAsyncTask voteInfoAsyncTask = new GetVoteItemAnalysisAsyncTask(
                                String.valueOf(questionId), null, callback, DetailAnalysisActivity.this);
                        voteInfoAsyncTask.execute();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Touching outside does not dismiss the dialog, so the user is pushed to choose
                // retry or cancel.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

            @Override
            public void voteInfoSuccess(Vote vote)
            {
                // Order matters here: prepareData fills mParties, maxPer and maxIndex, which
                // initCircle reads, and initCircle creates mChart before initListView installs a
                // click handler that updates it.
                DetailAnalysisActivity.this.vote = vote;
                // 调用prepareData方法处理数据，
                prepareData();
                // finish
                back = findViewById(R.id.back_layout);
                back.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
                initCircle();
                initListView();
            }
        };

        GetVoteItemAnalysisAsyncTask voteInfoAsyncTask = new GetVoteItemAnalysisAsyncTask(
                String.valueOf(questionId), null, callback, this);
        voteInfoAsyncTask.execute();
    }

    private void getData()
    {
        Intent intent = getIntent();
        questionId = intent.getIntExtra("questionId", -1);
    }

    private void initListView()
    {
        votetitle = (TextView) findViewById(R.id.vote_title);
        votetitle.setText(vote.getQuestion_title());
        ticketCount = (TextView) findViewById(R.id.ticket_count);
        // The vote total is read from the first answer's question_answer_count, so at least one
        // answer must be present.
        ticketCount.setText(vote.getItem().get(0).getQuestion_answer_count() + "票");
        hintView = (TextView) findViewById(R.id.hint);
        listview = (ListView) findViewById(R.id.analysis_listview);
        mAdapter = new AnalysisAnswerListAdapter(this);
        listview.setAdapter(mAdapter);
        // Opens the row of the top answer found by prepareData, matching the percentage already
        // shown in the chart centre.
        mAdapter.setOpenPosition(maxIndex);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
            {
                isClickCircle = true;
                maxIndex = position;
                // A zero total skips the chart update and avoids division by zero; with 3 votes
                // out of 8 the centre shows 300 / 8 = 37%.
                if (vote.getItem().get(position).getQuestion_answer_count() != 0)
                {
                    maxPer = vote.getItem().get(position).getItem_count() * 100
                            / vote.getItem().get(position).getQuestion_answer_count();
                    mChart.setCenterText(String.valueOf(maxPer) + "%");
                    mChart.invalidate();
                }

                Log.d(TAG, "onItemClick");
                final View footer = v.findViewById(R.id.foot);
                // The styling branch below follows what isOpen reports for this new animation.
                final ViewExpandAnimation animat = new ViewExpandAnimation(footer);
                footer.startAnimation(animat);

                if (animat.isOpen())
                {
                    LinearLayout root1 = (LinearLayout) footer.getParent();
                    root1.setBackgroundColor(getResources().getColor(R.color.item_open));
                    TextView title1 = (TextView) root1.findViewById(R.id.descriptv);
                    // setTextSize(float) reads its argument as sp, so half of the pixel dimension
                    // is passed in as an sp value.
                    title1.setTextSize(getResources().getDimensionPixelSize(R.dimen.item_open) / 2);
                    title1.setTextColor(getResources().getColor(R.color.item_selected));
                }
                else
                {
                    LinearLayout root1 = (LinearLayout) footer.getParent();
                    root1.setBackgroundColor(getResources().getColor(R.color.item_close));
                    TextView title1 = (TextView) root1.findViewById(R.id.descriptv);
                    title1.setTextSize(getResources().getDimensionPixelSize(R.dimen.item_close) / 2);
                    title1.setTextColor(getResources().getColor(R.color.item_not_select));
                }
                if (animat.isOpen())
                {
                    if (nowShowView != null)
                    {
                        ViewExpandAnimation animatClose = new ViewExpandAnimation(nowShowView);
                        // The previously expanded footer is animated only when its own new
                        // animation does not report open.
                        if (!animatClose.isOpen())
                        {
                            nowShowView.startAnimation(animatClose);

                            LinearLayout root = (LinearLayout) nowShowView.getParent();
                            root.setBackgroundColor(getResources().getColor(R.color.item_close));
                            TextView title = (TextView) root.findViewById(R.id.descriptv);
                            title.setTextSize(getResources().getDimension(R.dimen.item_close) / 2);
                            title.setTextColor(getResources().getColor(R.color.item_not_select));

                        }

                    }

                    // Static; cleared when this activity instance is destroyed.
                    nowShowView = footer;
                }
                else
                {
                    // The tapped footer is now closed, so no row is remembered as expanded.
                    nowShowView = null;
                }

            }
        });
        addItems();
    }

    private void addItems()
    {
        // Loads the answer rows into mAdapter for the current user and this question; hintView is
        // handed to the task as well.
        SelectDetailAsyncTask asyncTask = new SelectDetailAsyncTask(hintView, mAdapter, this, PageState.getInstance()
                .getUserInfo().getUserId(), questionId);
        asyncTask.execute();
    }

    private String[] mParties = null;

    /**
     * Turns each answer into item_count * 100 / question_answer_count, or 0 when the total is 0,
     * and keeps the first highest one. With counts 2, 5 and 5 of 12 this gives 16, 41 and 41, and
     * maxIndex stays 1 because only a strictly larger value replaces it.
     */
    private void prepareData()
    {
        // One label per answer; initCircle indexes this array with the same positions.
        mParties = new String[vote != null && vote.getItem() != null ? vote.getItem().size() : 0];

        Item item = null;
        int fm, fz, currentPer;
        for (int i = 0; i < vote.getItem().size(); i++)
        {
            item = vote.getItem().get(i);
            fm = item.getQuestion_answer_count();
            // Multiplying before dividing keeps a whole-percent result, where 3 / 8 alone would
            // truncate to 0.
            fz = item.getItem_count() * 100;
            currentPer = 0;
            if (fm != 0)
            {
                currentPer = fz / fm;
            }

            if (i == 0)
            {
                maxPer = currentPer;
                maxIndex = i;
            }
            else
            {
                if (maxPer < currentPer)
                {
                    maxPer = currentPer;
                    maxIndex = i;
                }
            }
            // Uses the image description as the label, falling back to the title when the
            // description is empty.
            mParties[i] = item.getItem_image_description().equals("") ? item.getItem_title() : item
                    .getItem_image_description();
        }
    }

    // 饼图的颜色值
    private static final int[] colors = { 0xFFFF3B3A, 0xFFFF7200, 0xFFFFA800, 0xFFFCD800, 0xFFB8E206, 0xFF02D814,
            0xFF0D98D5, 0xFF0D5CD7, 0xFF3005D6, 0xFF9506D5, 0xFFD30B7F, 0xFF8156EE, 0xFFE1E1E1, 0xFFA3A3A3, 0xFF3A3A3A,
            0xFF000000, 0xFFCD2E1E, 0xFF6B4013, 0xFF512105, 0xFF3F1D0A, 0xFFFF3B3A, 0xFFFF7200, 0xFFFFA800, 0xFFFCD800,
            0xFFB8E206, 0xFF02D814, 0xFF0D98D5, 0xFF0D5CD7, 0xFF3005D6, 0xFF9506D5, 0xFFD30B7F, 0xFF8156EE, 0xFFE1E1E1,
            0xFFA3A3A3, 0xFF3A3A3A, 0xFF000000, 0xFFCD2E1E, 0xFF6B4013, 0xFF512105, 0xFF3F1D0A, 0xFFFF3B3A, 0xFFFF7200,
            0xFFFFA800, 0xFFFCD800, 0xFFB8E206, 0xFF02D814, 0xFF0D98D5, 0xFF0D5CD7, 0xFF3005D6, 0xFF9506D5, 0xFFD30B7F,
            0xFF8156EE, 0xFFE1E1E1, 0xFFA3A3A3, 0xFF3A3A3A, 0xFF000000, 0xFFCD2E1E, 0xFF6B4013, 0xFF512105, 0xFF3F1D0A

    };

    /**
     * Builds one slice per answer. Slice values are already whole percentages, which is why
     * percent mode is off and maxPer can be read straight from a selected entry.
     */
    private void initCircle()
    {
        mChart = (PieChart) findViewById(R.id.spread_pie_chart);
        mChart.setTransparentCircleRadius(40);
        mChart.setHoleRadius(40);

        mChart.setDrawCenterText(true);
        mChart.setDescription("");

        mChart.setDrawHoleEnabled(true);
        mChart.setTouchEnabled(true);

        mChart.setUsePercentValues(false);

        mChart.animateXY(1500, 1500);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        // The hole shares the background colour, so the centre text sits on the same backdrop as
        // the chart.
        mChart.setBackgroundColor(0xFF313038);
        mChart.setHoleColor(0xFF313038);

        mChart.setCenterTextColor(0xFFEEEEEE);
        mChart.setClickable(false);
        mChart.setRotationEnabled(false);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
            {
                // A tap on a list row leaves this flag set, so chart selections go through to the
                // code below; a cleared flag only skips one selection and re-arms it.
                if (!isClickCircle)
                {
                    isClickCircle = true;
                    return;
                }
                if (mAdapter != null)
                {
                    Log.i(TAG, "");
                    // getXIndex is the position the entry was built with, which equals the
                    // answer's list position, so it indexes the adapter directly.
                    maxIndex = e.getXIndex();
                    maxPer = (int) e.getVal();
                    mChart.setCenterText(String.valueOf(maxPer) + "%");
                    mChart.invalidate();
                    // Opens and scrolls to the matching row, then rebinds the list so the new open
                    // position takes effect.
                    mAdapter.setOpenPosition(maxIndex);
                    listview.setSelection(maxIndex);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNothingSelected()
            {
                // With no slice selected, -1 is passed as the open position and the list is
                // rebound.
                mAdapter.setOpenPosition(-1);
                listview.setSelection(-1);
                mAdapter.notifyDataSetChanged();
            }
        });

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // Zero votes on the first answer means there is nothing to chart, so no data is set and
        // placeholder text is shown instead.
        if (vote.getItem().get(0).getQuestion_answer_count() != 0)
        {
            Entry entry = null;
            for (int i = 0; i < vote.getItem().size(); i++)
            {
                // Every slice divides by the first answer's total; 3 votes out of 8 gives a slice
                // value of 37.
                entry = new Entry(vote.getItem().get(i).getItem_count() * 100
                        / vote.getItem().get(0).getQuestion_answer_count(), i);
                yVals1.add(entry);

            }

            PieDataSet set1 = new PieDataSet(yVals1, "Election Results");
            set1.setValueTextSize(13f);
            set1.setValueTextColor(0xFFFFFFFF);
            set1.setColors(colors);

            ArrayList<String> xVals = new ArrayList<String>();

            for (int i = 0; i < vote.getItem().size(); i++)
            {
                // mParties holds one label per answer, so the modulo leaves i unchanged.
                xVals.add(mParties[i % mParties.length]);
            }

            PieData data = new PieData(xVals, set1);

            // Slices show neither values nor labels; the selected percentage appears only as
            // centre text.
            data.setDrawValues(false);
            mChart.setDrawSliceText(false);
            mChart.setData(data);

            // Starts with the top answer's percentage, the same answer whose row initListView
            // opens.
            mChart.setCenterText(String.valueOf(maxPer) + "%");
        }
        else
        {
            mChart.setCenterText("没有数据");
            mChart.setNoDataText("没有数据");
        }

        float size = getResources().getDimension(R.dimen.center_text_size);
        mChart.setCenterTextSize(size);

        mChart.invalidate();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared view only when it belongs to this instance, so an expanded row held by
        // another instance is kept.
        if (nowShowView != null && nowShowView.getContext() == this) {
            nowShowView = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs on every finish() call, including the back control and the dialog's cancel button,
        // so each exit uses the same transition.
        overridePendingTransition(R.anim.stay, R.anim.push_top_out);
    }

}
