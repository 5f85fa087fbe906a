/*
 * Fetches suggestions for typed text from Google's completion endpoint, with output=firefox and
 * hl=en in the query, and passes them to a SuggestionListener. search stores the listener, builds
 * the URL and enqueues an asynchronous OkHttp call; the callback parses the reply as a JSON array,
 * wraps each string of its second element in a SearchSuggestion and hands the list to
 * MainThread.post. cancel cancels the stored call and clears the listener, which the posted
 * runnable checks before delivering.
 */
package com.vs.browser.ui.searchinput.suggestion;

import com.vs.base.net.HttpClientHolder;
import com.vs.a.util.MainThread;
import com.vs.browser.ui.searchinput.SearchSuggestion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class GoogleSuggestionProvider implements SuggestionProvider {

    private SuggestionListener listener;
    private Call call;

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        listener = null;
    }

    @Override
    public void search(final String userInput, final SuggestionListener callback) {
        try {
            this.listener = callback;
            // The encoded input replaces %s; for example "c++" is sent as q=c%2B%2B.
            final String url = String
                .format("https://www.google.com/complete/search?output=firefox&hl=en&q=%s",
                    URLEncoder.encode(userInput, "utf-8"));
            final Request request = new Request.Builder().url(url).build();
            call = HttpClientHolder.getInstance().getClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Skips replies that arrive after cancel was called on this call.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        try {
                            String content = response.body().string();
                            if (content != null && content.length() > 0) {
                                // The reply must be a JSON array whose element 1 is the list of
                                // strings, e.g. ["ab",["abc","abd"]] yields two suggestions.
                                JSONArray json = new JSONArray(content);
                                final ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
                                JSONArray array = json.getJSONArray(1);
                                int len = array.length();
                                // Unlike the Baidu provider, an empty list is still posted, so the
                                // listener receives an empty ArrayList.
                                for (int i = 0; i < len; i++) {
                                    // Suggestions from this provider carry the value 4, where the
                                    // Baidu provider uses 3.
                                    SearchSuggestion m = new SearchSuggestion(array.getString(i), null, 4);
                                    suggestions.add(m);
                                }
                                MainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener field is read at run time, so a cancel made
                                        // after posting drops the result.
                                        if (listener != null) {
                                            listener.onSuggestions(suggestions);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing element 1 ends here; the listener gets
                            // no call.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
