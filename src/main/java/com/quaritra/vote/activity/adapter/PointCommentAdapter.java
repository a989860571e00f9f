/*
 * Lists the comments on one point below an input bar, fetching them page by page and posting new
 * comments or replies. The constructor wires the list's item clicks and the bottom bar's clear
 * button and send action, builds the paging callback, then requests page 1. Each fetch result
 * replaces or extends pointComment and advances pageNow. getView shows a progress row until the
 * first result arrives, and binding the invisible trailing row asks for the next page. A
 * successful post inserts the new comment at the top and reports the updated total through
 * getCommentTotalListencer, as each page result also does.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.ViewCommentActivity;
import com.quaritra.vote.asyncTasks.AddpointCommentAsyncTask;
import com.quaritra.vote.asyncTasks.GetViewCommentAsyncTask;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PointComment;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.Date;

public class PointCommentAdapter extends BaseAdapter {
    /**
     * Holds the loaded comment list and the server's total count. It stays null until the first
     * page arrives.
     */
    private PointComment pointComment;
    private GetViewCommentAsyncTask.GetPointCommentCallback callback;
    private String pointID;
    private Context context;
    /**
     * Next page to request. It starts at 1 and rises only after a successful fetch, so a failed
     * page is requested again on the next trailing-row bind.
     */
    private int pageNow=1;
    private final static int PageSize = 20;
    private ListView listView;
    private EditText editText;
    private ImageView img;
    private ViewCommentActivity.GetCommentTotalListencer getCommentTotalListencer;
    private View bottom_layout;

    public PointCommentAdapter(Context context, String pointID, ListView listView, View bottom_layout, ViewCommentActivity.GetCommentTotalListencer getCommentTotalListencer) {
        this.pointID = pointID;
        this.context = context;
        this.listView = listView;
        this.getCommentTotalListencer = getCommentTotalListencer;
        this.bottom_layout = bottom_layout;
        initbottom_layout();
        // callback must be built before getData hands it to the fetch task, so these two calls
        // cannot swap.
        initCallback();
        getData();
    }

    private void initbottom_layout(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // A click at position p selects comment p-1, so position 0 is ignored. Any
                    // exception from a bad index is caught and printed.
                    if(position!=0&&position<=getCount()-1){
                        editText.setHint("回复："+getItem(position-1).getNikename());
                        // The tag carries the comment being replied to and is read when the
                        // message is sent.
                        editText.setTag(getItem(position-1));
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.requestFocus();
                                KeyBoardUtils.openKeybord(editText, context);
                            }
                        },100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        editText = (EditText)bottom_layout.findViewById(R.id.edit);
        img = (ImageView)bottom_layout.findViewById(R.id.img);
        // The clear button discards the typed text and the reply target, so the next send is
        // posted with a null target.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.setHint("我来说点啥...");
                editText.setTag(null);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Handles the IME send action or Enter. For key events only ACTION_DOWN goes on,
                // so one press sends once, while returning true still consumes the matching
                // key-up.
                if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ){
                    flag = true;
                    if(event != null && event.getAction() != KeyEvent.ACTION_DOWN) return flag;
                    KeyBoardUtils.closeKeybord(editText,context);
                    String content = editText.getText().toString();
                    // Empty input only closes the keyboard, and nothing is posted.
                    if(!StringUtil.isEmpty(content)){
                        AddpointCommentAsyncTask.CommentCallback callback = new AddpointCommentAsyncTask.CommentCallback(){
                            @Override
                            public void success(Comment c) {
                                editText.setText("");
                                editText.setHint("我来说点啥...");
                                editText.setTag(null);
                                // The new comment goes to the top and the total rises by one, so
                                // the loaded size and the total grow together and the paging check
                                // in getData is unchanged. For example, 45 total with 40 loaded
                                // becomes 46 with 41.
                                pointComment.getPointCommentList().add(0,c);
                                pointComment.setCommentCount(pointComment.getCommentCount() + 1);
                                getCommentTotalListencer.getTotal(pointComment.getCommentCount());
                                notifyDataSetChanged();
                                if(context instanceof BaseActivity){
                                    ((BaseActivity)(context)).hideLoadding();
                                }
                            }
                            @Override
                            public void preExecuse() {
                                if(context instanceof BaseActivity){
                                    ((BaseActivity)(context)).showLoadding();
                                }
                            }

                            @Override
                            public void failed(String msg) {
                                if(context instanceof BaseActivity){
                                    ((BaseActivity)(context)).hideLoadding();
                                }
                            }
                        };
                        // The reply target from the tag, or null, is passed along with the user
                        // id, the point id and the text.
                        AddpointCommentAsyncTask addpointCommentAsyncTask = new AddpointCommentAsyncTask(PageState.getInstance().getUserInfo().getUserId(),pointID,content, (Comment)editText.getTag(), callback );
                        addpointCommentAsyncTask.execute();
                    }
                }
                return flag;
            }
        });
    }

    private void getData(){
        // Fetches only when no comment task is running and either nothing is loaded or the total
        // exceeds what is loaded. With 45 total and 40 loaded, page pageNow is requested with
        // PageSize 20. With 40 of 40 loaded, nothing is requested.
        if(!GetViewCommentAsyncTask.isRunning()&&(pointComment==null||pointComment.getCommentCount()>pointComment.getPointCommentList().size())){
            String userID = PageState.getInstance().getUserInfo().getUserId();
            GetViewCommentAsyncTask asyncTask = new GetViewCommentAsyncTask(callback,userID,pointID,PageSize,pageNow);
            asyncTask.execute();
        }
    }

    private void initCallback(){
        callback = new GetViewCommentAsyncTask.GetPointCommentCallback() {
            @Override
            public void success(PointComment p) {
                // The first page, or any result arriving while nothing is loaded, replaces
                // pointComment. Later pages are appended to the existing list.
                if(pageNow==1||pointComment==null){
                    pointComment = p;
                    notifyDataSetChanged();
                }else{
                    pointComment.getPointCommentList().addAll(p.getPointCommentList());
                    notifyDataSetChanged();
                }
                if(pointComment!=null){
                    getCommentTotalListencer.getTotal(pointComment.getCommentCount());
                }
                // After pages 1 and 2 succeed, pageNow is 3.
                pageNow++;
            }

            @Override
            public void preExecute() {

            }

            @Override
            public void failed(String msg) {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public int getCount() {
        // With nothing loaded, the single row is the progress indicator. Otherwise the extra row
        // is the trailing page trigger.
        if(pointComment==null || pointComment.getPointCommentList()==null){
            return 1;
        }else{
            return pointComment.getPointCommentList().size()+1;
        }
    }

    @Override
    public Comment getItem(int position) {
        return pointComment.getPointCommentList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null||convertView.findViewById(R.id.ProgressImageView)!=null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_point_comment,null);
            holder.head = (ImageView)convertView.findViewById(R.id.head);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // While no data has arrived, the row hides its content and shows the progress image.
        if(getCount()==1&&pointComment==null){
            View root_layout = convertView.findViewById(R.id.root_layout);
            View ProgressImageView = convertView.findViewById(R.id.ProgressImageView);
            root_layout.setVisibility(View.INVISIBLE);
            ProgressImageView.setVisibility(View.VISIBLE);
        }else{
            View root_layout = convertView.findViewById(R.id.root_layout);
            View ProgressImageView = convertView.findViewById(R.id.ProgressImageView);
            root_layout.setVisibility(View.VISIBLE);
            ProgressImageView.setVisibility(View.INVISIBLE);
            // the trailing row loads the next page
            if(position==getCount()-1){
                // The trailing row stays invisible, and binding it requests the next page. getData
                // ignores the call when a fetch is running or everything is loaded.
                convertView.setVisibility(View.INVISIBLE);
                getData();
            }else {
                convertView.setVisibility(View.VISIBLE);
                Comment comment = getItem(position);
                ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(comment.getHeadimage()), holder.head, ImageloaderUtil.getCircleHeadrOptions());
                // Head clicks open the author through HeadOnClickLisener only when getIsWyMember()
                // is 0 and the context is an Activity. Otherwise the listener is cleared, so a
                // recycled row keeps no old target.
                if(comment.getIsWyMember()==0&&context instanceof Activity){
                    holder.head.setOnClickListener(new HeadOnClickLisener((Activity)(context),comment.getUserId() ));
                }else {
                    holder.head.setOnClickListener(null);
                }
                // Top-level comments show the plain nickname. Replies read as author 回复 target,
                // with the names in blue and the word in grey.
                if(StringUtil.isEmpty(comment.getToNickname())){
                    String nickname = comment.getNikename();
                    holder.nickname.setText(nickname);
                }else{
                    Spanny spanny = new Spanny();
                    spanny.append(comment.getNikename(),new ForegroundColorSpan(Color.parseColor("#4ba0d6")));
                    spanny.append(" ");
                    spanny.append("回复",new ForegroundColorSpan(Color.parseColor("#999999")));
                    spanny.append(" ");
                    spanny.append(comment.getToNickname(),new ForegroundColorSpan(Color.parseColor("#4ba0d6")));
                    holder.nickname.setText(spanny);
                }
                holder.content.setText(comment.getCotent());
                holder.time.setText(DateUtils.getTimeString(new Date(comment.getAddDate())));
            }
        }

        return convertView;
    }

    /**
     * Row view cache stored on the item view's tag.
     */
    class Holder{
        ImageView head;
        TextView nickname;
        TextView content;
        TextView time;
    }
}
