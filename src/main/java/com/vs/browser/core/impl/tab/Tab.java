/*
 * Represents one browser tab as a thin layer over a TabStack of pages. Most calls go straight to
 * that delegate, while the tab tracks ids, incognito, pinned, selection and attachment state and
 * fans events out to its TabObservers. A tab is built by create for a new one or by restore from a
 * saved TabState. It gets its owner through attach, moves between foreground and background
 * through select and deselect, and is written back out with getSavedState. Page code reports
 * progress through the notify methods, which call each observer in turn.
 */
package com.vs.browser.core.impl.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.vs.browser.core.apis.ICallback;
import com.vs.browser.core.apis.IFindListener;
import com.vs.browser.core.impl.util.ObserverList;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;

import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * The basic Java representation of a tab. Contains and manages a {@link TabPage} and a {@link TabStack}.
 * @see TabStack
 * @see TabPage
 */
public class Tab {

    /**
     * -1 means the tab has no id, which is what hasId checks for.
     */
    private int tabId = -1;
    /**
     * Starts true, so the first select always shows the stack and notifies observers; select and
     * deselect flip it and ignore repeated calls.
     */
    private boolean background = true;
    protected final Activity activity;
    private boolean attached;
    /**
     * Filled only by restoreFromState and written back unchanged by getSavedState.
     */
    private String savedUrl;
    private boolean pinned;
    /**
     * Time the tab was last brought to the foreground, -1 until it is restored, attached or
     * selected.
     */
    private long lastShownTime = -1;

    private boolean restorable = true;
    private boolean saveable = true;

    private TabModelSelector owner;
    private final boolean incognito;

    private boolean destroyed;

    private final TabStack delegate;

    private final ObserverList<TabObserver> observers = new ObserverList<>();

    /**
     * Id from TabIdManager, kept separately from tabId.
     */
    private final int processId;

    private final TabModel.TabLaunchType launchType;

    /**
     * Restoring requires a state, and the launch type is fixed to FROM_RESTORE to satisfy the
     * constructor's assertion.
     */
    public static Tab restore(int processId, Activity activity, boolean incognitio, int tabId, TabState state) {
        assert state != null;
        return new Tab(processId, tabId, incognitio, activity, TabModel.TabLaunchType.FROM_RESTORE,
                TabUma.TabCreationState.FROZEN_ON_RESTORE, state);
    }

    public static Tab create(int processId, Activity activity, boolean incognito, TabModel.TabLaunchType launchType, int tabId, boolean backgroundMode) {
        return new Tab(processId, tabId, incognito, activity, launchType,
                backgroundMode ? TabUma.TabCreationState.LIVE_IN_BACKGROUND : TabUma.TabCreationState.LIVE_IN_FOREGROUND,
                null);
    }

    public Tab(int requestedProcessId, int tabId, boolean isIncognito, Activity activity, TabModel.TabLaunchType launchType, TabUma.TabCreationState creationState, TabState initialState) {
        // A requested process id of -1 makes TabIdManager allocate the next persistent id; any
        // other value is kept and moves the counter past it.
        processId = TabIdManager.getInstance(activity.getApplicationContext()).generateId(requestedProcessId);
        this.tabId = tabId;
        this.incognito = isIncognito;
        this.activity = activity;
        this.launchType = launchType;

        // Page-shown events from the stack are relayed to every observer, with this tab as the
        // source.
        this.delegate = new TabStack(activity, this, owner, new TabStack.TabStackListener() {
            @Override
            public void onPageShown(TabPage page) {

                Iterator<TabObserver> iter = observers.iterator();
                while (iter.hasNext()) {
                    TabObserver observer = iter.next();
                    observer.onPageShown(Tab.this);
                }
            }
        });

        // The asserts tie the two paths together: a state is given exactly when launching
        // FROM_RESTORE, and only then is the stack restored.
        if(initialState == null) {
            assert launchType != TabModel.TabLaunchType.FROM_RESTORE;
        } else {
            assert launchType == TabModel.TabLaunchType.FROM_RESTORE;
            restoreFromState(initialState);
        }
    }

    /**
     * Serializes the page stack; a null buffer gives a null web state, otherwise the state is
     * tagged as version 2.
     */
    private TabState.WebState saveWebState() {
        ByteBuffer b = delegate.saveState();
        TabState.WebState webState = null;
        if (b != null) {
            webState = new TabState.WebState(b);
            webState.setVersion(2);
        }
        return webState;
    }

    /**
     * A state saved without a web buffer restores no pages.
     */
    private void restoreFromState(TabState state) {
        // The saved url and timestamp are kept so getSavedState can write them back.
        assert state!=null;
        savedUrl = state.url;
        lastShownTime = state.timestampMillis;
        ByteBuffer buffer = state.webState == null ? null : state.webState.getBuffer();
        delegate.restoreState(buffer);
    }

    public int getTabId() {
        return tabId;
    }

    public boolean hasId() {
        return this.tabId != -1;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public boolean isNewTabPage() {
        return delegate.isNewTabPage();
    }

    public boolean isAttached() {
        return attached;
    }

    public int getProcessId() {
        return this.processId;
    }

    public TabModel.TabLaunchType getLaunchType() {
        return launchType;
    }

    /**
     * Unlike the one-argument overload, this one also passes the show flag to the stack.
     */
    public void setActive(boolean active, boolean show) {
        delegate.setActiveWithFlag(active, show);
    }

    public String getUrl() {
        return delegate.getUrl();
    }

    /**
     * A null or empty title falls back to the page url.
     */
    public String getDisplayTitle() {
        String title = delegate.getTitle();
        if(TextUtils.isEmpty(title)) {
            title = delegate.getUrl();
        }

        return title;
    }

    public Bitmap getFavicon() {
        return delegate.getFavicon();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isDesktopMode() {
        return delegate.isDesktopMode();
    }

    public View getView() {
        return delegate.getView();
    }

    public View getProviderView() {
        return delegate.getProviderView();
    }

    public int getSecurityLevel() {
        return delegate.getSecurityLevel();
    }

    public TabModelSelector getOwner() {
        return this.owner;
    }

    public void setFindListener(IFindListener listener) {
        delegate.setFindListener(listener);
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setForceZoom(boolean forceZoom) {
        delegate.setForceZoom(forceZoom);
    }

    public void setSwipeRefresh(boolean enable) {
        delegate.setSwipeRefresh(enable);
    }

    /**
     * Asks the current page, unlike isIncognito, which is fixed for the tab at construction.
     */
    public boolean isPrivate() {
        return delegate.isPrivate();
    }

    public void stopTab() {
        delegate.stopTab();
    }

    public void refresh() {
        delegate.refresh();
    }

    public void evaluateScript(String script, boolean sync, ICallback<String> callback){
        delegate.evaluateScript(script, sync, callback);
    }

    public void pauseWebView() {
        delegate.pause();
    }

    public void hide() {
        delegate.hide();
    }

    public void destroyStack() {
        delegate.destroy();
    }

    public void show() {
        delegate.show();
    }

    public void stopLoading() {
        delegate.stopLoading();
    }

    public void setActive(boolean active) {
        delegate.setActive(active);
    }

    /**
     * Observers hear onDestroyed before the list is cleared, so none is called after this; the
     * stack's pages are then closed and the tab marked destroyed.
     */
    public void destroy() {

        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onDestroyed(this);
        }

        this.observers.clear();
        this.delegate.closeAll();
        this.destroyed = true;
    }

    public String getUserAgentString(){
      return delegate.getUserAgentString();
    }

    public void clearCache() {
        delegate.clearCache();
    }

    public void notifyNavigationChanged() {
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onNavigationChanged(this);
        }
    }

    public void notifyFaviconChanged() {
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onFaviconChanged(this);
        }
    }

    /**
     * Every observer first gets onNavigationChanged, then a second pass delivers onPageFinished.
     */
    public void notifyPageFinished() {
        this.notifyNavigationChanged();
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onPageFinished(this);
        }
    }

    public void notifyProgress(int progress) {
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onProgressChanged(this, progress);
        }
    }

    public boolean isLoading() {
        return this.delegate.isLoading();
    }

    public void addObserver(TabObserver observer) {
        this.observers.add(observer);
    }

    public void notifyPageStarted() {
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onPageStarted(this, this.delegate.getUrl());
        }
    }

    public void removeObserver(TabObserver observer) {
        this.observers.remove(observer);
    }

    public void setSaveable(boolean saveable) {
        this.saveable = saveable;
    }

    /**
     * Observers are told even when the value does not change.
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onPinnedChanged(this, pinned);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.delegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing for a tab already in the background; otherwise hides the stack before observers
     * hear onDeselected.
     */
    public final void deselect() {
        if(!this.background) {
            this.background = true;
            this.delegate.hide();
            Iterator<TabObserver> iter = observers.iterator();
            while(iter.hasNext()) {
                TabObserver observer = iter.next();
                observer.onDeselected(this);
            }
        }
    }

    /**
     * Acts only on a background tab: lastShownTime is stamped before the stack is shown, then
     * observers get onSelected.
     */
    public final void select(TabModel.TabSelectionType type) {
        if(this.background) {
            this.background = false;
            this.lastShownTime = System.currentTimeMillis();
            this.delegate.show();

            Iterator<TabObserver> iter = observers.iterator();
            while(iter.hasNext()) {
                TabObserver observer = iter.next();
                observer.onSelected(this);
            }
        }
    }

    public void notifySecurityChanged() {
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onSecurityChanged(this);
        }
    }

    /**
     * As with page finish, observers see a navigation change before the error code.
     */
    public void notifyReceivedError(int errorCode) {
        this.notifyNavigationChanged();
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onReceivedError(this, errorCode);
        }
    }

    /**
     * Marks the tab attached, which getSavedState requires, and sets lastShownTime only if no
     * restore or select has set it yet.
     */
    public final void attach(TabModelSelector owner, boolean isNew) {
        this.attached = true;
        if(this.lastShownTime == -1L) {
            this.lastShownTime = System.currentTimeMillis();
        }

        this.owner = owner;
    }

    public void setRestorable(boolean restorable) {
        this.restorable = restorable;
    }

    public boolean isRestorable() {
        return restorable;
    }

    public boolean isSaveable() {
        return saveable;
    }

    /**
     * The stack starts loading before observers get onLoadRequested with the same url.
     */
    public void loadUrl(String url) {
        delegate.loadRequest(new TabLoadParams(url));
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onLoadRequested(this, url);
        }
    }

    public void loadRequest(TabLoadParams loadUrlParams) {
        delegate.loadRequest(loadUrlParams);
        Iterator<TabObserver> iter = observers.iterator();
        while(iter.hasNext()) {
            TabObserver observer = iter.next();
            observer.onLoadRequested(this, loadUrlParams.getUrl());
        }
    }

    public boolean canGoForward() {
        return this.delegate.canGoForward();
    }

    public void goForward() {
        this.delegate.goForward();
    }

    public boolean canGoBack() {
        return this.delegate.canGoBack();
    }

    public void goBack() {
        this.delegate.goBack();
    }

    public TabPage getPage() {
        return delegate.getCurrentTab();
    }

    public void resumeWebView() {
        delegate.resume();
    }

    /**
     * Desktop mode is the desktop user agent; changeUserAgent false leaves the page as it is.
     */
    public void setDesktopMode(boolean desktop, boolean changeUserAgent) {
        if (changeUserAgent) {
            delegate.applyUserAgent(desktop, true);
        }
    }

    /**
     * A page that is not a web page: the new tab page, or a url other than http(s).
     */
    public boolean isRestricted() {
        String url = getUrl();
        // The prefix check covers both http and https; for example, about:blank is restricted.
        return isNewTabPage() || url == null || !url.startsWith("http");
    }

    /**
     * The new tab page's url is internal and not shown.
     */
    public boolean isUrlHidden() {
        return isNewTabPage();
    }

    /**
     * True when the page view can scroll down (1) or up (-1); a missing view counts as not
     * scrollable.
     */
    public boolean isPageScrollable() {
        View view = getProviderView();
        return view != null && (view.canScrollVertically(1) || view.canScrollVertically(-1));
    }

    /**
     * The page url, sent as referer with downloads started from the page.
     */
    public String getReferer() {
        return getUrl();
    }

    /**
     * Saves the page as a web archive; the callback gets the file path, or null on failure.
     */
    public void savePage(String path, boolean autoname, ICallback<String> callback) {
        delegate.saveWebArchive(path, autoname, callback);
    }

    public void findAll(String s) {

        this.delegate.findAll(s);
    }

    /**
     * Observers get onNavigationChanged twice, once directly and once inside notifyPageFinished,
     * then onPageFinished.
     */
    public void loadHomePage() {
        this.delegate.loadHomePage();
        this.notifyNavigationChanged();
        this.notifyPageFinished();
    }

    /**
     * Returns null for a tab never attached. The url stored is savedUrl from restore, not
     * getUrl(), and the time is the last shown time.
     */
    public TabState getSavedState() {
        if(!this.isAttached()) {
            return null;
        } else {
            TabState savedState = new TabState();
            savedState.webState = this.saveWebState();
            savedState.url = this.savedUrl;
            savedState.tabId = this.getTabId();
            savedState.timestampMillis = this.lastShownTime;
            return savedState;
        }
    }
}
