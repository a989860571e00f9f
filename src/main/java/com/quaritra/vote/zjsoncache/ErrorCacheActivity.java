/*
 * Shows stored error records, newest first, in a list with a clear button pinned to the bottom of
 * the screen. The records are loaded once in onCreate through LitePal into errorList, and the
 * inner ErrorAdapter reads that list for its count and rows. Tapping a row opens a dialog with
 * that record's error message and a button that copies it to the clipboard. Clearing deletes every
 * stored record, empties errorList and notifies the adapter, so the database and the list stay in
 * step. The screen finishes itself on stop, so each visit reloads from the database.
 */
package com.quaritra.vote.zjsoncache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 错误日志查看界面
 */
public class ErrorCacheActivity extends Activity {

    /**
     * Stays null until onCreate loads it; the adapter treats null as zero rows.
     */
    private ArrayList<ErrorCache> errorList = null;
    private ErrorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout parent = new RelativeLayout(this);
        parent.setId(16749863);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.ABOVE, 16749864);
        parent.setLayoutParams(p);

        ListView listView = new ListView(this);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the list above the clear button, whose id 16749864 is set further down;
        // RelativeLayout resolves the rule by id once both views are added.
        p2.addRule(RelativeLayout.ABOVE, 16749864);
        listView.setLayoutParams(p2);
        // order("time desc") makes the newest record row 0; the result is cast to ArrayList to
        // match the field.
        errorList = (ArrayList<ErrorCache>) DataSupport.order("time desc").find(ErrorCache.class);
        adapter = new ErrorAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ErrorCacheActivity.this);
                // Final so that the copy button's listener, which runs later, copies the same
                // message the dialog shows.
                final String sb = adapter.getItem(position).getErrorMsg();
                builder.setMessage(sb);
                builder.setTitle("error:");
                //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });

                builder.setNegativeButton("复制",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip has no label; only the message text goes to the
                                // clipboard.
                                cmb.setPrimaryClip(ClipData.newPlainText(null, sb));
                                Toast.makeText(ErrorCacheActivity.this, "复制文字成功", Toast.LENGTH_SHORT).show();
                            }

                        });
                //使用builder创建一个提示框对象
                AlertDialog alertDialog = builder.create();
                //显示出该提示框
                alertDialog.show();
            }
        });

        final Button clearTV = new Button(this);
        clearTV.setText("清空");
        clearTV.setId(16749864);
        clearTV.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams pc = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom so it stays visible however long the list grows.
        pc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clearTV.setLayoutParams(pc);
        clearTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The always-true condition "1=1" makes deleteAll remove every ErrorCache row. The
                // in-memory list is then cleared and the adapter notified, because the list view
                // would otherwise keep showing the deleted rows.
                DataSupport.deleteAll(ErrorCache.class, "1=1");
                errorList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        parent.addView(listView);
        parent.addView(clearTV);
        setContentView(parent);
    }

    class ErrorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return errorList == null ? 0 : errorList.size();
        }

        @Override
        public ErrorCache getItem(int position) {
            return errorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the rows have no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //手动创建Item布局变量
            LinearLayout l = new LinearLayout(ErrorCacheActivity.this);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.setLayoutParams(p);
            l.setOrientation(LinearLayout.VERTICAL);
            TextView tv1 = new TextView(ErrorCacheActivity.this);
            // Each row shows only the record's time string; the full message is left for the tap
            // dialog.
            String actionTime = getItem(position).getTimeStr();
            tv1.setText(actionTime);
            l.addView(tv1);
            return l;
        }
    }

    //离开界面时直接关闭
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Skipped when the activity is already finishing, for example after back was pressed,
            // so finish runs only when the screen was left some other way.
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
