/*
 * Shows stored JSON call records, newest first, in a list with a clear button pinned to the
 * bottom. Records load once in onCreate through LitePal into jsonList, which the inner JsonAdapter
 * reads. Each row shows the record time, the call duration coloured by speed, and the URL without
 * Consts.HOST. Tapping a row builds a dialog text of the endpoint, the parameters split on a fixed
 * separator and the JSON passed through JsonTool, and offers to copy that text. Clearing deletes
 * every stored record and empties the list, and the screen finishes on stop, so each visit
 * reloads.
 */
package com.quaritra.vote.zjsoncache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import com.quaritra.vote.entity.Consts;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * json缓存查看界面
 */
public class JsonCacheActivity extends Activity {

    /**
     * Null until onCreate loads it; getCount then reports zero rows.
     */
    private ArrayList<JsonCache> jsonList = null;
    private JsonAdapter adapter;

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
        p2.addRule(RelativeLayout.ABOVE, 16749864);
        listView.setLayoutParams(p2);
        // Sorted newest first, so row 0 is the most recent call.
        jsonList = (ArrayList<JsonCache>) DataSupport.order("time desc").find(JsonCache.class);
        adapter = new JsonAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JsonCacheActivity.this);
                // Final because the copy listener reads the same buffer later, so it copies
                // exactly the text shown.
                final StringBuffer sb = new StringBuffer();
                // Stripping Consts.HOST leaves only the rest of the URL; e.g. HOST + "/api/x"
                // shows as "/api/x".
                sb.append("接口:" + adapter.getItem(position).getUrl().replace(Consts.HOST, "")).append("\n");
                //参数之间的分隔符
                String k_vs[] = adapter.getItem(position).getK_v().split("#kv_split#");
                // split never returns null, and an empty k_v still yields one empty entry, so the
                // header is written even for calls without parameters, followed by an empty line.
                if (k_vs != null && k_vs.length > 0) {
                    sb.append("参数=============\n");
                    for (int i = 0; i < k_vs.length; i++) {
                        sb.append(k_vs[i]).append("\n");
                    }
                }
                sb.append("=============\n");
                // The raw JSON string goes through JsonTool.formatJson before display, and the
                // copy button copies this formatted text too.
                sb.append("json返回:\n" + JsonTool.formatJson(adapter.getItem(position).getJsonStr(), " "));
                builder.setMessage(sb);
                builder.setTitle("json:");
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
                                cmb.setPrimaryClip(ClipData.newPlainText(null, sb.toString()));
                                Toast.makeText(JsonCacheActivity.this, "复制文字成功", Toast.LENGTH_SHORT).show();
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
        pc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clearTV.setLayoutParams(pc);
        clearTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1=1" matches every row, so all JsonCache records are deleted; clearing jsonList
                // and notifying the adapter then empties the visible list to match.
                DataSupport.deleteAll(JsonCache.class, "1=1");
                jsonList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        parent.addView(listView);
        parent.addView(clearTV);
        setContentView(parent);
    }

    class JsonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jsonList == null ? 0 : jsonList.size();
        }

        @Override
        public JsonCache getItem(int position) {
            return jsonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //手动创建Item布局变量
            LinearLayout l = new LinearLayout(JsonCacheActivity.this);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.setLayoutParams(p);
            l.setOrientation(LinearLayout.VERTICAL);
            TextView tv1 = new TextView(JsonCacheActivity.this);
            String actionTime = getItem(position).getTimeStr();
            // Built separately so its start index is known: it begins with a space right after the
            // time string.
            String costTime = " 用时:"+getItem(position).getCostTime()+"毫秒";
            SpannableString timerStr = new SpannableString(actionTime+costTime);
            ForegroundColorSpan colorSpan;
            //小于500绿色，500到1000橙色，1000以上红色
            if(getItem(position).getCostTime()<500){
                colorSpan = new ForegroundColorSpan(0xFF009933);
            }else if(getItem(position).getCostTime()<1000){
                colorSpan = new ForegroundColorSpan(0xFFFF9933);
            }else{
                colorSpan = new ForegroundColorSpan(0xFF990000);
            }
            // The span starts one past the time string, skipping the leading space, and runs to
            // the end, so only the duration text is coloured. With a 17-character time such as
            // 14:05:09 037+0800, the characters from index 18 onward take the colour.
            timerStr.setSpan(colorSpan,actionTime.length()+1,timerStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv1.setText(timerStr);
            // A single line with an end ellipsis keeps long time text from wrapping.
            tv1.setSingleLine();
            tv1.setEllipsize(TextUtils.TruncateAt.END);
            TextView tv2 = new TextView(JsonCacheActivity.this);
            // The URL row drops Consts.HOST, as the dialog does.
            tv2.setText(getItem(position).getUrl().replace(Consts.HOST, ""));
            tv2.setEllipsize(TextUtils.TruncateAt.END);
            l.addView(tv1);
            l.addView(tv2);
            return l;
        }
    }

    //离开界面时直接关闭
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Finish only when not already finishing, so leaving the screen by any route other
            // than back also closes it and the next visit reloads the data.
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
