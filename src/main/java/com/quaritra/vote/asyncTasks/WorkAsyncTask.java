/*
 * Runs the listener's doWork with the stored image array and type on a background thread, then
 * passes its string to result on the UI thread. pre() is never called by this class.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

public class WorkAsyncTask extends AsyncTask<String, String, String>{
    
    private String[] imgs;
    private int Type;

    private ResultLisenner lisenner;
    public WorkAsyncTask(String[] imgs,int type,ResultLisenner  lisenner){
        this.imgs = imgs;
        this.lisenner = lisenner;
        this.Type = type;
    }
    
    @Override
    protected String doInBackground(String... arg0) {
        // The listener is used without a null check, so it must be supplied.
        return lisenner.doWork(imgs,Type);
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        lisenner.result(result);
    }
    
    public static interface ResultLisenner{
        public void pre();
        public void result(String result);
        public String doWork(String[] imgs,int type);
    }
}
