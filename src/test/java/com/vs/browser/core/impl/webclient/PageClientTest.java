/*
 * Drives the WebViewClient and WebChromeClient that a tab installs on its WebView, calling their
 * callbacks directly as the engine would. It checks the effects on the tab, its observers, the
 * history database, the settings, dialogs, started activities and the app event bus. Each test
 * opens its tab through the core's tab model so the clients are wired as in the app. The tests
 * cover load events and history, the night-mode script, error pages, links, ad requests, HTTP
 * auth, new windows, file upload, media sniffing, certificate errors and fullscreen video.
 */
package com.vs.browser.core.impl.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.os.Looper;
import android.os.Message;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.TestCore;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.tab.EmptyTabObserver;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.sniffer.SniffedMedia;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageClientTest {

    /**
     * One tab goes through a full page load and then through error, link, request, auth and
     * new-window callbacks, so each later step runs on the page state that the earlier ones leave.
     */
    @Test
    public void pageEventsHistoryErrorsLinksAndNewWindows() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CoreManager.getInstance().initTabModel(activity, 0);
        TabModelSelector tabs = CoreManager.getInstance().getTabModel();
        // Opening the tab through the selector installs the page clients on its WebView, and the
        // shadow exposes them below.
        Tab tab = tabs.openTab("http://page.test/", TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false);
        final List<String> events = new ArrayList<>();
        // The observer records start and finish, so the test can check that exactly one of each is
        // reported for the page.
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onPageStarted(Tab tab, String url) {
                events.add("start " + url);
            }

            @Override
            public void onPageFinished(Tab tab) {
                events.add("finish");
            }
        });
        WebView view = (WebView) tab.getProviderView();
        ShadowWebView shadow = shadowOf(view);
        // The client installed by the tab is taken from the shadow and called directly in place of
        // the engine.
        WebViewClient client = shadow.getWebViewClient();

        client.onPageStarted(view, "http://page.test/", null);
        assertTrue(tab.isLoading());
        // A sub-resource that fails does not end the page load.
        client.onReceivedError(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://page.test/a.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "unreachable"; }
        });
        assertTrue(tab.isLoading());
        client.onPageFinished(view, "http://page.test/");
        // Idling runs the finish handling posted to the main looper before the events and history
        // are checked; the finished page is then the first history entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start http://page.test/, finish]", events.toString());
        assertFalse(tab.isLoading());
        assertEquals("http://page.test/", BrowserDatabase.getInstance().getHistory().get(0).getUrl());

        // Night mode reaches the open page.
        SharedPrefsWebSettings.peekInstance().setNightMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("css.id='vs_night_mode_style'"));
        SharedPrefsWebSettings.peekInstance().setNightMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("removeChild(css)"));

        // A main-frame error shows the error page in place of the failed url.
        client.onReceivedError(view, -2, "unreachable", "http://page.test/");
        // The error page is loaded as data with the failed URL as its base URL, so the address
        // shown stays the one that failed.
        assertEquals("http://page.test/", shadow.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("not available"));

        // Web links stay in the page; a phone link goes to the dialer.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://other.test/"));
        // false leaves a web link to the WebView, and the security level read afterwards is 1. A
        // tel: link returns true and starts a dial intent instead.
        assertEquals(1, tab.getSecurityLevel());
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        // Ad requests of the page are answered empty.
        assertTrue(client.shouldInterceptRequest(view, "https://ad.doubleclick.net/x.js") != null);
        assertTrue(client.shouldInterceptRequest(view, "https://page.test/app.js") == null);

        // HTTP auth asks for the user name and password and hands them on.
        final List<String> auth = new ArrayList<>();
        // The dialog's custom view holds the user-name and password fields at children 1 and 2.
        // The positive button passes both values to proceed in a single call.
        client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                auth.add(username + ":" + password);
            }
        }, "page.test", "Members");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) dialog.getCustomView();
        ((EditText) fields.getChildAt(1)).setText("joe");
        ((EditText) fields.getChildAt(2)).setText("secret");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[joe:secret]", auth.toString());

        // window.open opens a tab whose web view is handed back to the page.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = view.new WebViewTransport();
        // After onCreateWindow returns true, a second tab exists and is current, and the transport
        // in the message holds that tab's WebView.
        assertTrue(shadow.getWebChromeClient().onCreateWindow(view, false, true, message));
        assertEquals(2, tabs.getTotalCount());
        assertSame(tabs.getCurrentTab().getProviderView(), ((WebView.WebViewTransport) message.obj).getWebView());
    }

    /**
     * Checks that a file chooser request starts a picker whose result is routed through the tab
     * back to the page's callback, and that loading a media resource posts a sniffed-media event
     * on the app bus.
     */
    @Test
    public void uploadReturnsTheChosenFileAndVideosAreSniffed() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CoreManager.getInstance().initTabModel(activity, 0);
        Tab tab = CoreManager.getInstance().getTabModel().openTab("http://page.test/",
                TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false);
        WebView view = (WebView) tab.getProviderView();

        final List<Uri[]> chosen = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser is started for a result with request code 11. The tab's onActivityResult,
        // called with that code and an OK result, hands the intent's data URI to the callback as a
        // one-element array.
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://files/clip.mp4");
        tab.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(file));
        assertSame(file, chosen.get(0)[0]);

        final List<Object> sniffed = new ArrayList<>();
        // An Otto subscriber collects the code and media URL of each TaggedValue posted on
        // AppState.
        AppState.getInstance().register(new Object() {
            @Subscribe
            public void onEvent(TaggedValue value) {
                sniffed.add(value.getCode());
                sniffed.add(((SniffedMedia) value.getValue()).getMediaUrl());
            }
        });
        // The shadow MimeTypeMap learns the mp4 extension so the resource URL resolves to a video
        // type. The event arrives once the looper is idled, carrying code 1281 and the resource
        // URL.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(view).getWebViewClient().onLoadResource(view, "http://cdn.test/movie.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1281, http://cdn.test/movie.mp4]", sniffed.toString());
    }

    /**
     * A certificate error is never accepted without the user: three errors on one page end in
     * three cancels and no proceed.
     */
    @Test
    public void certificateErrorsAreAcceptedOnlyByTheUser() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CoreManager.getInstance().initTabModel(activity, 0);
        WebView view = (WebView) CoreManager.getInstance().getTabModel().openTab("https://bad.test/",
                TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false).getProviderView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        final StringBuilder decisions = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { decisions.append("proceed "); }
            public void cancel() { decisions.append("cancel "); }
        };
        // A certificate built in the test for bad.test, valid from the epoch until now, reported
        // as untrusted for the page URL.
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("CN=bad.test", "CN=ca.test", new Date(0), new Date()), "https://bad.test/");
        // onPageStarted runs first, so the errors arrive during a page load as they would from the
        // engine.
        client.onPageStarted(view, "https://bad.test/", null);
        // Three cancels in all, one for each of the three errors, including the one the user
        // declined.
        client.onReceivedSslError(view, handler, error);
        // A second error while the warning is open, and one after the user declined, are not accepted.
        client.onReceivedSslError(view, handler, error);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        client.onReceivedSslError(view, handler, error);
        assertEquals("cancel cancel cancel ", decisions.toString());
    }

    /**
     * After a custom view is shown and then hidden with no callback, a second show with a callback
     * is accepted: its callback is not called, and the container holds one child.
     */
    @Test
    public void fullscreenVideoWithoutCallbackLeavesFullscreen() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FrameLayout root = new FrameLayout(activity);
        // The tag lets the chrome client find this layout as its fullscreen container; it starts
        // with no children.
        root.setTag("full_video_screen_container");
        activity.setContentView(root);
        CoreManager.getInstance().initTabModel(activity, 0);
        WebView view = (WebView) CoreManager.getInstance().getTabModel().openTab("http://page.test/",
                TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false).getProviderView();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The show with a null callback must still be fully undone by the hide. If that first view
        // stayed, the container would hold 2 children at the end, not 1.
        chrome.onShowCustomView(new View(activity), null);
        chrome.onHideCustomView();
        final List<String> hidden = new ArrayList<>();
        chrome.onShowCustomView(new View(activity), new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() { hidden.add("refused"); }
        });
        assertEquals("[]", hidden.toString());
        assertEquals(1, root.getChildCount());
    }
}
