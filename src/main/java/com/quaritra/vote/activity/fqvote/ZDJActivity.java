/*
 * Lets the user edit the two option texts of a two-choice question, shown under a preview image,
 * and returns them to the calling screen. onCreate reads the incoming extras into fields, binds
 * the views, then fills the image, mark icons and text boxes from those fields before wiring the
 * listeners. A drop-down list of preset pairs, opened and closed from the arrow row, fills both
 * boxes at once and switches the mark icon set. The confirm button checks the two texts and writes
 * them, with autoNext and imgType, back onto the launching intent as the result.
 */
package com.quaritra.vote.activity.fqvote;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.album.utils.ImageLoader;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

/**
 * Description: 创建判断题的界面
 */
public class ZDJActivity extends BaseActivity {
    private static final String TAG = "ZDJActivity";
    private ImageView img, img1, img2, arrow;
    private EditText edit1, edit2;
    private ScrollView scrollView;
    private ListView listView;
    private View sure, cancel, r_layout;

    /** 是否自动进入下一页 */
    private boolean autoNext;
    private String imgPath;
    private int imgType = 1;
    private String titleStr1, titleStr2;
    /**
     * Which box was last touched: 2 means edit2, and any other value, including the initial 0, is
     * treated as edit1 for focus and for closing the keyboard.
     */
    private int et;
    /**
     * Arrow and list state, kept at 0 or 1 by rotateButton; 1 means the preset list is open and
     * the arrow has turned half a turn.
     */
    private int dreg;


    /**
     * Preset first options; each index pairs with the same index in array2, and indices 0 to 4 use
     * mark type 1 while 5 to 8 use type 2.
     */
    private String[] array = new String[]{"赞", "好", "支持","上","左","对","Yes","有","是"};
    private String[] array2 = new String[]{"不赞", "不好", "反对","下","右","错","No","无","否"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdya_md);

        // The data must be read before initMarkimg and initText, and setupView must bind the views
        // before they or the image loader touch them.
        getData();
        setupView();
        ImageLoader.getInstance().loadImage(imgPath, img);
        initMarkimg();
        initText();
        addListener();
        // Puts the cursor at the end of the pre-filled first option.
        edit1.setSelection(edit1.getText().toString().length());
    }

    private void addListener() {

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still reports RESULT_OK, but with no data intent, so the caller
                // receives no option texts.
                ZDJActivity.this.setResult(RESULT_OK, null);
                ZDJActivity.this.finish();
                prePage();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleStr1 = edit1.getText().toString();
                titleStr2 = edit2.getText().toString();
                // Both options must be non-empty and must differ; for example "是" and "是" is
                // rejected with the duplicate-option toast.
                if (StringUtil.isEmpty(titleStr1) || StringUtil.isEmpty(titleStr2)) {
                    Toast.makeText(ZDJActivity.this, "选项不能为空", Toast.LENGTH_LONG)
                            .show();
                } else if (titleStr1.equals(titleStr2)) {
                    Toast.makeText(ZDJActivity.this, "选项不能一样", Toast.LENGTH_LONG).show();
                } else {
                    // The extras are added to the intent that started this screen, so whatever the
                    // caller sent, such as titleStr and path, comes back with them.
                    Intent intent = getIntent();
                    intent.putExtra("autoNext", autoNext);
                    intent.putExtra("frist", titleStr1);
                    intent.putExtra("second", titleStr2);
                    intent.putExtra("imgType", imgType);
                    ZDJActivity.this.setResult(RESULT_OK, intent);
                    ZDJActivity.this.finish();
                    prePage();
                }

            }
        });

        edit1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et = 1;
                        scrollViewPostDown(300);
                        break;
                }
                // Returning false leaves the touch to the EditText, so normal cursor placement and
                // keyboard opening still happen.
                return false;
            }
        });
        edit2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et = 2;
                        scrollViewPostDown(300);
                        break;
                }
                return false;
            }
        });

        r_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton();
            }
        });

        // First scroll to the bottom after half a second; et is still 0 here, so edit1 gets the
        // focus.
        scrollViewPostDown(500);
    }

    /** scrollView 定位到底部 */
    private void scrollViewPostDown(long time) {
        // The delay lets the layout, and the keyboard when a box was tapped, settle before
        // scrolling; the box named by et then gets the focus.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                if (et == 2) {
                    edit2.requestFocus();
                } else {
                    edit1.requestFocus();
                }
            }
        }, time);
    }

    private void initText() {
        edit1.setText(titleStr1);
        edit2.setText(titleStr2);
    }

    private void initMarkimg() {
        // Only types 1 and 2 set icons; any other value leaves the layout's own icons in place.
        switch (imgType) {
            case 1:
                img1.setImageResource(R.drawable.zan);
                img2.setImageResource(R.drawable.buzan);
                break;
            case 2:
                img1.setImageResource(R.drawable.yes);
                img2.setImageResource(R.drawable.wrong);
                break;
        }

    }

    private void setupView() {
        img = (ImageView) findViewById(R.id.img);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        edit1 = (EditText) findViewById(R.id.edit1);
        edit2 = (EditText) findViewById(R.id.edit2);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        r_layout = findViewById(R.id.r_layout);
        arrow = (ImageView) findViewById(R.id.arrow);
        listView = (ListView) findViewById(R.id.listView);
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_select_title , array);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a preset also closes the list through the same toggle as the arrow row.
                rotateButton();
                String title1 = array[position];
                String title2 = array2[position];
                edit1.setText(title1);
                edit2.setText(title2);
                // For example, position 5 fills "对" and "错", so imgType becomes 2 and the
                // yes/wrong icons are shown.
                if (position < 5) {
                    imgType = 1;
                } else {
                    imgType = 2;
                }
                initMarkimg();
            }
        });

    }

    private void getData() {
        Intent intent = getIntent();
        autoNext = intent.getBooleanExtra("autoNext", false);
        String s = intent.getStringExtra("titleStr");
        // Defaults to mark type 1 when the caller sends none.
        imgType = intent.getIntExtra("imgType", 1);
        if (s != null) {
            // The first two parts of the split become the option texts; without a titleStr extra
            // both stay null and the boxes start empty.
            String[] titleStr = s.split("#wyfgf#");
            titleStr1 = titleStr[0];
            titleStr2 = titleStr[1];
        }
        imgPath = intent.getStringExtra("path");
    }

    @Override
    public void onKeyBack() {
        // The back key behaves like cancel: RESULT_OK with no data.
        setResult(RESULT_OK, null);
        this.finish();
        prePage();
    }

    private void rotateButton() {
        // Rotates from the current half-turn to the next around the arrow's centre, e.g. dreg 0
        // turns 0 to 180 degrees and dreg 1 turns 180 to 360; fillAfter keeps the final angle.
        RotateAnimation rotateAnim = new RotateAnimation(dreg * 180, (dreg + 1) * 180, arrow.getWidth() / 2, arrow.getHeight() / 2);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(200);
        rotateAnim.setFillAfter(true);
        arrow.startAnimation(rotateAnim);
        dreg++;
        // After the toggle, dreg 1 means the list is opening and 0 means it is closing.
        dreg %= 2;
        // The keyboard is closed from the last-touched box so it does not cover the list.
        if (et == 2) {
            KeyBoardUtils.closeKeybord(edit2, this);
        } else {
            KeyBoardUtils.closeKeybord(edit1, this);
        }

        if (dreg%2==0){
            // Closing: shrinks the list's height from full to zero, then marks it invisible.
            Animation anim =  new ScaleAnimation(1,1,1,0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(200);
            listView.setVisibility(View.VISIBLE);
            listView.startAnimation(anim);
            listView.setVisibility(View.INVISIBLE);
        }else {
            // Opening: the list is made visible first so its height can grow from zero to full.
            listView.setVisibility(View.VISIBLE);
            Animation anim =  new ScaleAnimation(1,1,0,1);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(200);
            listView.startAnimation(anim);
        }
    }


}
