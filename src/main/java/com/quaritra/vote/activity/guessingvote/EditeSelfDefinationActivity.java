/*
 * Edits the free-text reward rule description for a guessing vote and returns it with a
 * show-after-participating switch. onCreate binds the views first, then pre-fills the box from the
 * des_content extra, and only then attaches the listeners. The text watcher and the switch restyle
 * the confirm button as things change, and the confirm click returns the text under reslut_str and
 * the switch state under show_affter_canyu with RESULT_OK; back returns RESULT_CANCELED with no
 * data.
 */
package com.quaritra.vote.activity.guessingvote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

/**
 * Description: 竞猜自定义界面  描述编辑界面
 */
public class EditeSelfDefinationActivity extends BaseActivity  {

    /**
     * Result extra key for the description text; callers must read it under this exact spelling.
     */
    private final String SELF_DEFIANTION_RESULT_NAME = "reslut_str";

    /** 返回结果中“参与后显示”开关状态的键 */
    private final String SHOW_AFFTER_CANYU = "show_affter_canyu";

    /** 奖励规则描述输入框 */
    private EditText desEditetextView;

    /** 参与后是否显示的开关 */
    private SwitchButton switchButton;
    /**
     * Mirrors the switch, updated in its listener and sent back on confirm; starts false.
     */
    private boolean showAffterCanyu;

    /** 输入区外层的滚动容器 */
    private ScrollView scrollView;

    /** 返回按钮布局 */
    private View backBtnView;

    /** 确定按鈕 布局 */
    private TextView querenBtnView;

    /**
     * Toast shown when confirm is pressed while the description is empty.
     */
    private String hintToast = "亲，您还没有编辑奖励规则";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edite_self_defination_jl_layout);

        setUpView();
        // Runs after setUpView because it writes into the bound EditText, and before the listeners
        // are added, so pre-filled text does not pass through the text watcher.
        getIntentData();

        addOnClilLisner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyBoardUtils.closeKeybord(desEditetextView, getApplicationContext());
    }

    private void getIntentData(){
        Intent intent = getIntent();
        String str = intent.getStringExtra("des_content");
        if (!StringUtil.isEmpty(str)){
            desEditetextView.setText(str);
        }
    }
    
    private void addOnClilLisner() {
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch on makes the confirm button green; turning it off leaves the
                // current style, and the watcher greys the button only while the switch is off.
                if (isChecked){
                    querenBtnView.setBackgroundResource(R.drawable.background_view_rounded_green3);
                }
                showAffterCanyu = isChecked;
            }
        });

        backBtnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        querenBtnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String strConternt = desEditetextView.getText().toString();
                // Empty text, as judged by StringUtil.isEmpty, shows the hint toast and keeps the
                // screen open even if the switch made the button look active.
                if (!StringUtil.isEmpty(strConternt)) {
                    intent.putExtra(SELF_DEFIANTION_RESULT_NAME, strConternt);
                    intent.putExtra(SHOW_AFFTER_CANYU, showAffterCanyu);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), hintToast, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

        desEditetextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strConternt = desEditetextView.getText().toString();
                // Non-empty text makes the button green and clickable; the scroll is posted so it
                // runs after the current text change is handled, bringing the box's bottom into
                // view.
                if (!StringUtil.isEmpty(strConternt)) {
                    querenBtnView.setBackgroundResource(R.drawable.background_view_rounded_green3);
                    querenBtnView.setClickable(true);
                    Handler handler = new Handler();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, desEditetextView.getHeight());
                        }
                    });

                } else {
                    // Empty text greys the button and blocks clicks only while the switch is off.
                    if (!switchButton.isChecked()){
                        querenBtnView.setBackgroundResource(R.drawable.background_view_rounded_grey);
                        querenBtnView.setClickable(false);
                    }
                    Handler handler = new Handler();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // With the text cleared, the view scrolls back to the top.
                            scrollView.smoothScrollTo(0, 0);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onKeyBack() {
        // The back key matches the back button: RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    private void setUpView() {
        // The back control is imageView2 and the confirm button is textView3 in this layout.
        switchButton = (SwitchButton) findViewById(R.id.switchButton100);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backBtnView = findViewById(R.id.imageView2);
        querenBtnView = (TextView) findViewById(R.id.textView3);
        desEditetextView = (EditText) findViewById(R.id.description_jl);
    }

}
