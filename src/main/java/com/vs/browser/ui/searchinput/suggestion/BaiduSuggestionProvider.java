/*
 * Fetches search suggestions for typed text from Baidu's suggestion service with an asynchronous
 * OkHttp call and passes them to a SuggestionListener. search stores the listener, builds the
 * query URL and enqueues the request. The response callback runs off the caller's thread: it cuts
 * the JSON object out of the parenthesised reply, turns its "s" array into SearchSuggestion
 * objects and hands delivery to MainThread.post. The listener and call fields are shared by
 * search, cancel and the callback, so cancel both stops the request and stops delivery of results
 * already queued.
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
import org.json.JSONObject;

public class BaiduSuggestionProvider implements SuggestionProvider {

    /**
     * Read by the posted runnable when it runs, not when it is posted, so a cancel or a later
     * search changes where a pending result goes.
     */
    private SuggestionListener listener;
    /**
     * The request enqueued by the latest search; cancel cancels it and resets it to null.
     */
    private Call call;

    @Override
    public void cancel() {
        // The null check makes cancel before any search, or twice in a row, skip the call
        // handling.
        if (call != null) {
            call.cancel();
            call = null;
        }
        // With the listener cleared, a runnable already posted finds null and drops its
        // suggestions.
        listener = null;
    }

    /**
     * The listener is stored before encoding, so it stays set even when building the request fails
     * and nothing is sent.
     */
    @Override
    public void search(final String userInput, final SuggestionListener callback) {
        try {
            this.listener = callback;
            StringBuilder sb = new StringBuilder("https://suggestion.baidu.com/su?wd=");
            // URLEncoder turns spaces into "+", so the input "a b" is sent as wd=a+b.
            sb.append(URLEncoder.encode(userInput, "utf-8"));
            final Request request = new Request.Builder().url(sb.toString()).build();
            call = HttpClientHolder.getInstance().getClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A call cancelled after its reply arrived can still reach onResponse; this
                    // check skips parsing it.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        try {
                            String content = response.body().string();
                            if (content != null && content.length() > 0) {
                                final ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
                                // the response is JSONP: the JSON object sits between the parentheses
                                int from = content.indexOf("(");
                                int to = content.indexOf(")");
                                // Example: for f({"s":["a"]}), from is 1 and to is 13, so
                                // substring(2, 13) gives {"s":["a"]}; a reply with no parentheses
                                // delivers nothing.
                                if (from >= 0 && to >= 0 && to > from) {
                                    JSONObject obj = new JSONObject(content.substring(from + 1, to));
                                    // A reply without an "s" array throws here and falls to the
                                    // catch below, so the listener gets no call.
                                    JSONArray keywords = obj.getJSONArray("s");
                                    int len = keywords.length();
                                    // An empty "s" array posts nothing, so the listener is not
                                    // called for it.
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            // Each suggestion gets a null second argument and the
                                            // value 3; the Google provider uses 4.
                                            SearchSuggestion m = new SearchSuggestion(keywords.getString(i), null, 3);
                                            suggestions.add(m);
                                        }
                                        MainThread.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onSuggestions(suggestions);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Read and parse failures are only printed; the listener is not
                            // notified.
                            e.printStackTrace();
                        }
                    }

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure while building or enqueuing the request is printed, and no request is in
            // flight.
            e.printStackTrace();
        }
    }

}
