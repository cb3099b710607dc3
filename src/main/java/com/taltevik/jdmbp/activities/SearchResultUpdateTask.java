/*
 * Loads the next page of search results when the list is pulled from its end. doInBackground
 * returns "wrongnetwork" when there is no network. It returns "donotupdate" when a load is
 * running, the keyword is empty or the pull is from the start. Otherwise it sets the activity's
 * loading flag, which keeps page requests from overlapping, and calls searchServices.
 * onPostExecute turns the two codes into a toast through message 99 or into message 2.
 */
package com.taltevik.jdmbp.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.taltevik.jdmbp.util.CommonUtils;

class SearchResultUpdateTask extends AsyncTask {

    final SearchResultActivity activity;

    SearchResultUpdateTask(SearchResultActivity searchResultActivity) {
        super();
        activity = searchResultActivity;
    }

    protected String queryUpdate(Void[] params) {
        if (CommonUtils.getNetworkType() == 0)
            return "wrongnetwork";
        // A pull from the start is not served here, because this task only loads further pages.
        if ((activity.loading) || (TextUtils.isEmpty(activity.keyword)) || (activity.listView.getCurrentMode() == Mode.PULL_FROM_START)) {
            return "donotupdate";
        } else {
            if (activity.listView.getCurrentMode() == Mode.PULL_FROM_END) {
                activity.loading = true;
                // Requests page currentPage + 1 with ten items per page, passing the keyword in
                // both of the first two arguments; for a currentPage of 2 it asks for page 3.
                activity.pluginService.searchServices
                        (
                                activity.keyword,
                                activity.keyword,
                                activity.currentPage + 1,
                                10,
                                activity.categoryId
                        );
            }
        }
        // Null also comes back when the mode is neither pull direction, and onResult then sends
        // nothing.
        return null;
    }


    /**
     * Runs on the main thread through onPostExecute, so the activity fields and messages are
     * touched there, not in the background.
     */
    protected void onResult(String result) {
        if (result != null)
            if (TextUtils.equals("wrongnetwork", result)) {
                activity.toastMessage = "网络连接不可用，请稍后重试！";
                activity.sendWhat(99);
            } else if (TextUtils.equals("donotupdate", result)) {
                activity.sendWhat(2);
            }
        super.onPostExecute(result);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return queryUpdate(null);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }


}
