/*
 * Edits the keyword list for a vote. Typed words become removable chips in flowLayout1, padded
 * with gray placeholder chips, and keywordlist keeps at most five. onCreate binds the views and
 * adds the placeholders. It then adds earlier keywords from SharedPreferences as tappable chips in
 * flowLayout2, and any keyword string the PageState vote model already holds. Only after that does
 * it attach the listeners. Keywords travel as one comma-joined string built by getKeyWordsString.
 * The back and share buttons write that string into the vote model and merge it into the stored
 * history, and sharing then sends it with the category IDs through ShareToQuariTraAsnycTask.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.asyncTasks.ShareToQuariTraAsnycTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 类描述  关键字编辑类
 */
public class KeyWordsEditeActivity extends BaseActivity {


    /**default keywords*/
   private String[] confiugerationstr = {"关键字1","关键字2","关键字3"};
   private String keywordsstr="";

    /**result code returned to the previous activity with the keyword string*/
    private final int KEYWORDS_RESULT_STR =400;

    /**keyword input*/
    private EditText editeText;

    /**show voted keywords list*/
    private ArrayList<String> keywordlist = new ArrayList<String>();
    /**
     * flowLayout1 holds the current keyword chips plus the gray placeholders; flowLayout2 holds
     * the history chips, which have no delete icon.
     */
    private FlowLayout flowLayout1;
    private FlowLayout flowLayout2;
    private ImageView btnback;
    private TextView qundingbtn;
    private TextView hintst;

    /**
     * 最多有五个关键字
     * */
    private final int MAX_COUNT =5;
    /**
     * Bounds how many entries saveHistoryRecorde reads from the merged history: its loop stops at
     * index HISTORT_MAX_COUNT-1, so at most 10 entries are examined before duplicates are dropped.
     */
    private final int HISTORT_MAX_COUNT = 11;
    /**
     * Used both as the SharedPreferences file name and as the key of the single comma-joined
     * history string inside it.
     */
    private final String HISTORY_VALUE = "HISTORY_KEY_WORDS";

    private SharedPreferences historyvalue;
    private TextView currentlength;
    private TextView hints2;
    private View historylayout;
    private int postion=0;
    private TextView shareBtn;
    /**
     * Intent extra key for the question ID, which is read once in onCreate and later passed to the
     * share task.
     */
    private final String ID="QESTION_ID";
    private String questionID;
    private TextView finish;
    private View loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws. setUpView must
        // also come before addOnclikLisener, because the listeners dereference the views it binds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        questionID = getIntent().getStringExtra(ID);
        setContentView(R.layout.keywords_edite_layout);
        setUpView();
        addOnclikLisener();
    }
    /**
     * Appends a comma after every word and then cuts the last character, e.g. ["a","b"] becomes
     * "a,b," and then "a,b". An empty list returns "" so the buffer is never cut when empty.
     */
    private String getKeyWordsString(ArrayList<String> keywordlist) {
          StringBuffer stringBuffer = new StringBuffer();
          if(keywordlist.size()!=0)
          { for(String str:keywordlist) stringBuffer.append(str+",");
            return  stringBuffer.substring(0,stringBuffer.length()-1); }
          else  return "";
    }

    /**
     * Puts the current keywords in front of the stored history so the newest come first. Example:
     * keywords "a,b" and stored "b,c" give "a,b,b,c", and the set then yields "a,b,c". When
     * nothing is stored yet, only a non-empty list is written, so an empty first save leaves the
     * preferences untouched.
     */
    private void saveHistoryRecorde() {
            SharedPreferences sp  = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);
            String strhistory = sp.getString(HISTORY_VALUE, "");
            /**history exists: merge current keywords in front of it*/
            if(strhistory!=null&&!"".equals(strhistory))
            {
                    String resultstr;
                    if(getKeyWordsString(keywordlist)!=null&&!"".equals(getKeyWordsString(keywordlist)))
                        resultstr = getKeyWordsString(keywordlist) +","+strhistory;
                     else
                        resultstr = strhistory;
                        String[] dataarr = resultstr.split(",");
                        StringBuffer  stringBuffer2  =new StringBuffer();
                        // LinkedHashSet drops repeated words but keeps the first position of each,
                        // so a word just used moves to the front instead of appearing twice. The
                        // saved history can therefore hold fewer entries than were read.
                        LinkedHashSet<String> set = new LinkedHashSet<String>(10);
                        /**limit 10  */
                        for (int k = 0; k < dataarr.length&&k!=HISTORT_MAX_COUNT-1; k++)
                         set.add(dataarr[k]);
                        for(String str:set) stringBuffer2.append(str+",");
                        SharedPreferences.Editor editor  = sp.edit();
                        editor.putString(HISTORY_VALUE, stringBuffer2.substring(0, stringBuffer2.length()-1));
                        editor.commit();

            }
            /**no history yet: store the current keywords if there are any*/
           else { if(keywordlist.size()!=0)
            {
                SharedPreferences.Editor editor  = sp.edit();
                editor.putString(HISTORY_VALUE,getKeyWordsString(keywordlist));
                editor.commit();
            }

           }
    }

    private void addOnclikLisener() {
        // Shows the character count of the whole field against 6. This listener only displays the
        // count; it does not shorten the text.
        editeText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null&&!"".equals(s.toString()))
                {
                    int lenght = editeText.getText().toString().length();
                    currentlength.setText(lenght+"/6");
                }else {

                    currentlength.setText("0/6");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the keywords back in two ways: through result code 400 with the
                // "keywordstr" extra, and through the shared vote model. finish() only schedules
                // the close, so saveHistoryRecorde below still runs.
                Intent intent = new Intent();
                String keywords = getKeyWordsString(keywordlist);
                PageState.getInstance().getVoteModel().setKeyWord(keywords);
                intent.putExtra("keywordstr", keywords);
                setResult(KEYWORDS_RESULT_STR, intent);
                finish();
                saveHistoryRecorde();
            }
        });
        qundingbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is ignored. A duplicate shows a toast and stays in the field so it
                // can be edited, while a new word is cleared from the field whether or not it was
                // accepted.
                String str = editeText.getText().toString();
               if(str!=null&&!"".equals(str))
               {
                   if(keywordlist.contains(str))
                   {
                       Toast.makeText(getApplicationContext(), "已经有这个关键字啦！", 1000).show();
                   }else {
                       // The word is added first and checked afterwards: isBeyongMaxCount sees the
                       // size including the new word, and a rejected word is removed again.
                       // Example: with five words, a sixth makes the size 6, the check returns
                       // true and the word is taken back out.
                       keywordlist.add(str);
                       if(!isBeyongMaxCount(keywordlist))
                       {
                           showkeyWordsEdite(keywordlist,flowLayout1);
                       }else {
                           keywordlist.remove(str);
                       }

                       editeText.setText("");
                   }


               }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String categroyID ;
                String childCategoryID ;
                String  keywordstr  ;
                        // The keywords are written to the vote model and to history before
                        // validation, so they are stored even when the share is refused for a
                        // missing category.
                        categroyID = PageState.getInstance().getVoteModel().getCategroyID();
                        childCategoryID = PageState.getInstance().getVoteModel().getChildCategoryID();
                        keywordstr = getKeyWordsString(keywordlist);
                        PageState.getInstance().getVoteModel().setKeyWord(keywordstr);
                        saveHistoryRecorde();
                // A category ID that is empty or "0" counts as not selected. Both category levels
                // are checked before the keyword string is.
                if (StringUtil.isEmpty(categroyID)|| "0".equals(categroyID) ) {
                    Toast.makeText(getApplicationContext(), "选择分类不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (StringUtil.isEmpty(childCategoryID) || "0".equals(childCategoryID)) {
                    Toast.makeText(getApplicationContext(), "选择分类不能为空", Toast.LENGTH_LONG).show();
                    return;
                }else if (StringUtil.isEmpty(keywordstr)) {
                    Toast.makeText(getApplicationContext(), "关键字不能为空", Toast.LENGTH_LONG).show();
                    return;
                }else
                {
                    doShare(categroyID, childCategoryID);
                }
            }
        });
    }
    /**
     * Reads the keyword string back from the vote model, which the share button has just set, and
     * sends it with the question ID taken from the intent. preDone shows the loading overlay, and
     * both success and fail hide it again.
     */
    public void doShare( String categroyID,String childCategoryID) {
        String keyWord = PageState.getInstance().getVoteModel().getKeyWord();
        ShareToQuariTraAsnycTask asnycTask = new ShareToQuariTraAsnycTask(
                questionID,categroyID,childCategoryID,keyWord);
        ShareToQuariTraAsnycTask.CallBack callBack = new ShareToQuariTraAsnycTask.CallBack() {
            @Override
            public void success(int result) {
                loadingView.setVisibility(View.GONE);
                // Result codes map to toasts: -1 means the category change is invalid, -2 means
                // the current user did not start the vote, 1 means success and 0 means a server
                // error. Any other value shows nothing.
                switch (result) {
                    case -1:
                        Toast.makeText(getApplicationContext(), "修改投票的分类无效", 1000).show();
                        break;
                    case -2:
                        Toast.makeText(getApplicationContext(), "当前登录人不是投票发起人,不能修改投票的分类", 1000).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "分享成功", 1000).show();
                        // On success the shared vote model is cleared. Both this screen and the
                        // vote type selection screen, reached through its static instance when it
                        // is set, are closed.
                        PageState.getInstance().setVoteModel(null);
                        finish();
                        if(VoteTypeSelectActivity.instance!=null)
                        {
                            VoteTypeSelectActivity.instance.finish();
                        }

                        break;
                    case 0:
                        Toast.makeText(getApplicationContext(), "服务端异常", 1000).show();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void preDone() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail(String msg) {
                loadingView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), msg, 1000).show();
            }
        };
        asnycTask.setCallBack(callBack);
        asnycTask.execute("");
    }

    /**
     *   limit 5 keywords,
     *   if beyond this count, toast the message
     * */
    private boolean isBeyongMaxCount(ArrayList<String> keywordlist) {
           boolean value ;
           // The two tests together mean size > MAX_COUNT, so a list of exactly five passes and
           // only a sixth entry is refused. When the list passes, the hint is refreshed with the
           // current count.
           if(keywordlist.size()>=MAX_COUNT&&keywordlist.size()!=MAX_COUNT)
           {
               value = true;
               Toast.makeText(getApplicationContext(), "亲，你已经添加了"+MAX_COUNT+"个啦", 1000).show();
           }else {
               value = false;
               hintst.setText("已添加"+keywordlist.size()+"个关键字(最多不超过5个)");
           }
        return value;
    }

    /**
     * Rebuilds the chip row from scratch, giving each keyword a chip. Each chip's delete button
     * removes both its view and the matching string from the list without rebuilding the row.
     */
    private void showkeyWordsEdite(final ArrayList<String> keywordlist,final FlowLayout flowLayout1) {
        flowLayout1.removeAllViews();
                for (int i = 0; i < keywordlist.size(); i++) {
                    final View view2 = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.keywords_itme_layout, null);
                    final TextView keyword = (TextView) view2.findViewById(R.id.textView1);
                    keyword.setText(keywordlist.get(i));
                    ImageView deletbtn = (ImageView) view2.findViewById(R.id.imageView1);
                    deletbtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            flowLayout1.removeView(view2);
                            // Removal goes by the chip's text, so it takes out the first equal
                            // string in the list.
                            keywordlist.remove(keyword.getText().toString());
                            hintst.setText("已添加"+keywordlist.size()+"个关键字(最多不超过5个)");
                            // Defaults come back when the list becomes empty, after any gray
                            // placeholders left in the layout are cleared. While keywords remain,
                            // the rest of the layout is not re-padded.
                            if(keywordlist.size()==0)
                            {
                                flowLayout1.removeAllViews();
                                addConfugerData(new String[]{"关键字1","关键字2","关键字3"},flowLayout1);
                            }
                        }
                    });
                    flowLayout1.addView(view2);
                }
           // Pads the row with gray placeholders so it shows three chips in total: one keyword
           // gets two placeholders, two keywords get one, and three or more get none.
           switch (keywordlist.size()) {
            case 0:
                addConfugerData(new String[]{"关键字1","关键字2","关键字3"},flowLayout1);
                // falls through
            case 1:
                addConfugerData(new String[]{"关键字2","关键字3"},flowLayout1);
            break;
            case 2:
                addConfugerData(new String[]{"关键字3"},flowLayout1);
            break;

            default:
            break;
        }
    }

    /**
     * Each stored word becomes a chip with its delete icon hidden. Tapping a chip does not add the
     * word to the list; it only fills the input, so the add button must still be pressed. The tap
     * is refused while the input holds text not yet added, or when the word is already in the
     * list.
     */
    private void addHistoryValue() {
        SharedPreferences sp  = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);
        String strhistory = sp.getString(HISTORY_VALUE, "");
        Log.i(HISTORY_VALUE, strhistory+"");
        if(strhistory!=null&&!"".equals(strhistory))
        {
               hints2.setVisibility(View.VISIBLE);
               historylayout.setVisibility(View.VISIBLE);
               // Splitting on commas matches the joined format that saveHistoryRecorde writes.
               String[] arr = strhistory.split(",");
            for (String s : arr) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.keywords_itme_layout, null);
                final TextView keyword = (TextView) view.findViewById(R.id.textView1);
                ImageView deletbtn = (ImageView) view.findViewById(R.id.imageView1);
                deletbtn.setVisibility(View.GONE);
                keyword.setText(s);
                keyword.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(editeText.getText().toString()!=null&&!"".equals( editeText.getText().toString()))
                        {

                            Toast.makeText(getApplicationContext(), "您还有没有添加的关键字", 10000).show();
                        }
                        else {
                              if(keywordlist.contains(keyword.getText().toString()))
                              {
                                  Toast.makeText(getApplicationContext(), "您已经添加了此关键字", 1000).show();
                              }else
                              {
									editeText.setText(keyword.getText().toString());
									// setText leaves the cursor at the start of the text, so the
									// selection is moved to the end for further typing.
									CharSequence text = editeText.getText();
									if (text instanceof Spannable) {
										Spannable spanText = (Spannable) text;
									    Selection.setSelection(spanText,text.length());
									 }}}}});

                flowLayout2.addView(view);
            }
        }
    }

    /**
     * The order matters. Placeholders are added first and history second. Last comes
     * addModifyData, whose call to showkeyWordsEdite clears flowLayout1 and replaces the default
     * placeholders when the vote model already has keywords. addModifyData dereferences the vote
     * model, so PageState must hold one when this screen opens.
     */
    private void setUpView() {
        loadingView = findViewById(R.id.setup_layout);
        shareBtn = (TextView) findViewById(R.id.textView333);
        shareBtn.setVisibility(View.VISIBLE);
        finish = (TextView) findViewById(R.id.finish);
        finish.setVisibility(View.INVISIBLE);

        historyvalue  = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);
        flowLayout1 = (FlowLayout) findViewById(R.id.flowLayout_1);
        flowLayout2 = (FlowLayout) findViewById(R.id.flowLayout_2);
        btnback = (ImageView) findViewById(R.id.imageView1);
        qundingbtn = (TextView) findViewById(R.id.textView2);
        editeText =(EditText) findViewById(R.id.textView3);
        hintst = (TextView) findViewById(R.id.textView5);
        hints2 =(TextView) findViewById(R.id.textView6);
        historylayout = findViewById(R.id.use_daily);
        currentlength =(TextView) findViewById(R.id.textView4);
        addConfugerData(confiugerationstr,flowLayout1);
        addHistoryValue();
        addModifyData();
        hintst.setText("已添加"+keywordlist.size()+"个关键字(最多不超过5个)");
    }

    private void addModifyData() {
            String wordstr = PageState.getInstance().getVoteModel().getKeyWord();
        if(wordstr!=null&&!"".equals(wordstr))
        {
            // The stored string uses the comma-joined form that getKeyWordsString produces, so
            // splitting on commas restores the words in their saved order.
            if(wordstr.contains(","))
            {
                String[] wordsarr = wordstr.split(",");
                for(String str:wordsarr) keywordlist.add(str);
                showkeyWordsEdite(keywordlist,flowLayout1);
            }else {
                keywordlist.add(wordstr);
                showkeyWordsEdite(keywordlist,flowLayout1);
            }
        }
    }

    /**
     * Placeholders are display only: they have a gray background and text, a hidden delete icon
     * and no click listener, and they are never added to keywordlist.
     */
    private void addConfugerData(String[] strs,FlowLayout flowLayout) {
        for (String s : strs) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.keywords_itme_layout, null);
            final TextView keyword = (TextView) view.findViewById(R.id.textView1);
            keyword.setText(s);
            ImageView deletbtn = (ImageView) view.findViewById(R.id.imageView1);
            deletbtn.setVisibility(View.GONE);
            keyword.setBackgroundResource(R.drawable.rect_gray_2);
            keyword.setTextColor(0xff999999);
            flowLayout.addView(view);
        }
    }




}
