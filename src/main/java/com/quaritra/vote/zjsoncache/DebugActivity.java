/*
 * Builds a debug menu in code, with no XML layout: two full-width buttons stacked vertically, one
 * opening ErrorCacheActivity and the other JsonCacheActivity. Each button finishes this menu right
 * after starting its target, so the menu does not stay on the back stack.
 */
package com.quaritra.vote.zjsoncache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 调试界面
 * 1.json接口返回和参数
 * 2.错误日志
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout parent = new LinearLayout(this);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(p);
        // Vertical orientation stacks the buttons top to bottom in the order they are added below.
        parent.setOrientation(LinearLayout.VERTICAL);

        Button btn1 = new Button(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn1.setLayoutParams(lp1);
        // Padding is given in raw pixels, so its visual size changes with screen density.
        btn1.setPadding(22, 22, 22, 22);
        btn1.setGravity(Gravity.CENTER);
        btn1.setText("错误日志");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DebugActivity.this, ErrorCacheActivity.class);
                startActivity(i);
                // Finishing here means that pressing back on the log screen skips this menu.
                finish();
            }
        });

        Button btn2 = new Button(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn2.setLayoutParams(lp2);
        btn2.setPadding(22, 22, 22, 22);
        btn2.setGravity(Gravity.CENTER);
        btn2.setText("json分析");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DebugActivity.this, JsonCacheActivity.class);
                startActivity(i);
                finish();
            }
        });

        // The order of addition sets the on-screen order: error log first, JSON analysis second.
        parent.addView(btn1);
        parent.addView(btn2);
        setContentView(parent);
    }

}
