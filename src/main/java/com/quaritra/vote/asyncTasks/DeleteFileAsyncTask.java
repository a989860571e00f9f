/*
 * Deletes the file at filePath through SDCardUtils on a background thread, then notifies the
 * optional callback on the UI thread. The one-argument constructor leaves callback null, so
 * onPostExecute skips the notification.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

import com.quaritra.vote.util.usu.SDCardUtils;

import java.io.File;

public class DeleteFileAsyncTask extends AsyncTask<String,String,String>{


    private DeleteCallback callback;
    private String filePath;

    public DeleteFileAsyncTask(String filePath,DeleteCallback callback){
        this.callback = callback;
        this.filePath = filePath;
    }

    public DeleteFileAsyncTask(String filePath){
        this.filePath = filePath;
    }

    @Override
    protected String doInBackground(String... params) {
       // Nothing from this call is passed on, so deleteComplete carries no success flag and only
       // signals that the task finished.
       SDCardUtils.DeleteFile(new File(filePath));
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(callback!=null){
            callback.deleteComplete();
        }
    }

    public interface DeleteCallback {
       public void deleteComplete();

    }
}
