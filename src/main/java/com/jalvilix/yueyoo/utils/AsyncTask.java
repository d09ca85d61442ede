package com.jalvilix.yueyoo.utils;

/**
 * 异步任务：就是 android.os.AsyncTask（execute、cancel、isCancelled、doInBackground、onPostExecute）。
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
