/*
 * Fetches one page of comments for a question's answer log and delivers it as a CommenceList
 * parsed by Gson. Failure is signalled by an empty string rather than an error code.
 * doInBackground returns "" when NetUtils reports no connection, and getCommenceList returns "" on
 * IOException. onPostExecute treats an empty result as fail. setCallBack must be called before
 * execute, since onPreExecute and onPostExecute both call CallBack without checking for null.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.CommenceList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class CommenceListAsyncTask  extends AsyncTask<String, String, String>{
    private CommenceListCallBack  CallBack;
    private Context context;

    /**
     * A relative path; getCommenceList prefixes it with Consts.HOST.
     */
    private String  url="/androidapp/voteAnswerComment/getAnswerCommentList";
    private String questionId;
    private String answerLogID;
    /**
     * Paging values are kept as strings and sent exactly as the caller passed them.
     */
    private String pageNow;
    private String pageSize;
    public CommenceListCallBack getCallBack() {
        return CallBack;
    }

    public void setCallBack(CommenceListCallBack callBack) {
        CallBack = callBack;
    }

    public CommenceListAsyncTask( Context context,String questionId, String answerLogID,String pageNow,
                                 String pageSize) {

        this.questionId = questionId;
        this.answerLogID = answerLogID;
        this.context = context;
        this.pageNow = pageNow;
        this.pageSize = pageSize;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CallBack.perExetute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Starting from "" lets the offline case skip the request and still reach the fail branch.
        String commenceListResult="";
        if(NetUtils.isConnected(context)){
            commenceListResult=getCommenceList();
        }
        return commenceListResult;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("mlgb",result+"");
        // A non-empty result is parsed. A JsonParseException, which also covers Gson's syntax
        // errors, calls fail and returns early so that success is not called as well.
        if(!StringUtil.isEmpty(result)){
            Gson  gson=new Gson();
            CommenceList  commenceList;
            try {
                commenceList=gson.fromJson(result,CommenceList.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                CallBack.fail();
                return;
            }
            CallBack.success(commenceList);
        }else{
            CallBack.fail();
        }
    }

    private String  getCommenceList(){
        String  commenceListResult="";
        // Reads the current user's ID from the PageState singleton while the background thread
        // runs, so a user must already be set there.
        String  userID  =  PageState.getInstance().getUserInfo().getUserId();

        try {
            commenceListResult= CustomerHttpClient.post(Consts.HOST + url,
                    new BasicNameValuePair("userID", userID),
                    new BasicNameValuePair("questionID", questionId),
                    new BasicNameValuePair("answerLogID", answerLogID),
                    new BasicNameValuePair("pageNow", pageNow),
                    new BasicNameValuePair("pageSize", pageSize));
            Log.i("getCommenceList", commenceListResult + "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns "" when post threw an IOException, which the caller reports as fail.
        return  commenceListResult;
    }

    public   interface CommenceListCallBack{
       /**
        * Called from onPreExecute on the UI thread before the request starts.
        */
       void perExetute();
       void   success(CommenceList  commenceList);
       void   fail();
    }
}
