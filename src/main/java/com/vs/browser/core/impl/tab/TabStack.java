/*
 * Keeps a linear back/forward history of pages for one host tab, with currentIndex marking the
 * page on screen, and forwards most calls to that current page. loadRequest and loadHomePage push
 * new pages through addTab, which first drops every entry after the current one. goBack and
 * goForward use the current page's own history first and only then move the index across stack
 * entries, reporting the newly shown page to the listener. saveState and restoreState turn the
 * stack into bytes by putting a title and url per entry into a Bundle, marshalled through a
 * Parcel.
 */
package com.vs.browser.core.impl.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.apis.ICallback;
import com.vs.browser.core.apis.IFindListener;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class TabStack {
    /**
     * Entries run oldest to newest; the constructor's 9 is only an initial capacity, not a limit.
     */
    private final ArrayList<TabPage> tabs=new ArrayList<>(9);
    /**
     * -1 means there is no current page; otherwise it indexes into tabs, though after restoreState
     * it may point past the end.
     */
    private int currentIndex=-1;
    private final Activity activity;
    private final Tab host;
    private final TabModelSelector tabModel;
    private final TabStackListener listener;
    TabStack(Activity activity, Tab host, TabModelSelector tabModel, TabStackListener listener){
        this.activity=activity;
        this.host=host;
        this.tabModel=tabModel;
        this.listener=listener;
    }

    /**
     * Returns null when the index is out of range, for example after closeAll, or after
     * restoreState skipped items so the saved index exceeds the restored count.
     */
    TabPage getCurrentTab(){
        if(currentIndex>=0&&currentIndex<tabs.size()){
            return tabs.get(currentIndex);
        }
        return null;
    }

    private void addTab(TabPage tabPage){
        int count=tabs.size();
        // Truncates forward history before appending. With 4 entries and currentIndex 1, indices 3
        // then 2 are removed, going from the end so earlier indices stay valid; only removed pages
        // of type 2 are destroyed.
        if(currentIndex>=0&&currentIndex<count-1){
            for(int i=count-1;i>=currentIndex+1;i--){
                TabPage page=tabs.remove(i);
                if(page.getType()== 2){
                    page.destroy();
                }
            }
        }
        // After truncation the current entry is the last one, so the increment makes the appended
        // page current (from -1 on an empty stack it becomes 0).
        tabs.add(tabPage);
        currentIndex++;
    }

    /**
     * currentIndex goes back to -1, so afterwards getCurrentTab returns null until pages are
     * added again.
     */
    public void closeAll(){
        // Destroys every page whatever its type, unlike addTab, which destroys only type 2 pages
        // it removes.
        int size=tabs.size();
        for(int i=0;i<size;i++){
            TabPage page=tabs.get(i);
            page.destroy();
        }
        tabs.clear();
        currentIndex=-1;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.onActivityResult(requestCode,resultCode,intent);
        }
    }

    /**
     * Only the page current at call time gets the listener; pages pushed later do not receive it
     * here.
     */
    void setFindListener(IFindListener l) {
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.setFindListener(l);
        }
    }

    /**
     * An empty or null url does nothing. If it equals the current page's url that page loads it in
     * place with no new entry; otherwise a new page is pushed. When the factory returns null,
     * nothing changes and the listener is not called.
     */
    public void loadRequest(TabLoadParams tabLoadParams) {
        String url= tabLoadParams.getUrl();
        if(TextUtils.isEmpty(url)){
            return;
        }
        TabPage currentPage= getCurrentTab();
        if(currentPage!=null&& url.equals(currentPage.getUrl())){
            currentPage.loadTab(tabLoadParams);
        }else{
            TabPage tabPage=TabPageFactory.createPage(tabLoadParams,host,tabModel,activity);
            if(tabPage!=null){
                addTab(tabPage);
                listener.onPageShown(tabPage);
            }
        }
    }

    void injectScript(String contentToEval) {
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.injectScript(contentToEval);
        }
    }

    void evaluateScript(String contentToEval, boolean sync, ICallback<String> callback) {
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.evaluateScript(contentToEval,sync,callback);
        }
    }

    /**
     * Reads bytes.capacity() bytes from the buffer's current position, which matches the buffer
     * saveState returns (ByteBuffer.wrap starts at position 0, capacity equal to length). Any
     * exception is swallowed, leaving whatever was restored so far.
     */
    void restoreState(ByteBuffer bytes){
        if(bytes==null){
            return;
        }
        Parcel parcel=null;
        try {
            parcel=Parcel.obtain();
            byte[] bytesArr=new byte[bytes.capacity()];
            bytes.get(bytesArr);
            parcel.unmarshall(bytesArr,0,bytesArr.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // readBundle can see the Bundle.
            parcel.setDataPosition(0);
            Bundle data=parcel.readBundle();
            if(data==null||data.isEmpty()){
                return;
            }
            // The index is set before any page is built, so skipped items can leave it beyond the
            // restored entries.
            currentIndex=data.getInt("index");
            int size=data.getInt("size");
            for(int i=0;i<size;i++){
                Bundle item=data.getBundle("item"+i);
                if(item!=null){
                    String title=item.getString("title");
                    String url=item.getString("url");
                    // Only kinds 1 and 2 produce a page: kind 1 rebuilds from the fixed url below,
                    // without the saved title; kind 2 rebuilds from the saved title and url. Items
                    // of other kinds are dropped.
                    int kind=TabPageFactory.getLaunchKind(url);
                    TabPage tabPage=null;
                    if(kind==1){
                        tabPage= TabPageFactory.createPage("v://newtab/",host,tabModel,activity);
                    }else if(kind==2){
                        tabPage= TabPageFactory.createUrlPage(title,url,activity,host);
                    }
                    if(tabPage!=null){
                        tabs.add(tabPage);
                    }
                }
            }
        }catch (Exception e){
            // unreadable saved state is ignored
        }finally {
            // Runs on every exit, including the early return for an empty Bundle, so the obtained
            // Parcel is always recycled.
            if(parcel!=null){
                parcel.recycle();
            }
        }
    }

    void setActive(boolean active){
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.setActive(active);
        }
    }

    void setActiveWithFlag(boolean active, boolean open){
        TabPage currentTab = getCurrentTab();
        if(null != currentTab) {
            currentTab.setActive(active, open);
        }
    }


    /**
     * Does nothing when the current page is type 1 or already shows the home url. Otherwise the
     * old page is hidden and paused before the home page is pushed, which drops any forward
     * entries.
     */
    void loadHomePage() {
        String home= CoreManager.getInstance().getSettings().getHomepage();
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            if(currentTab.getType()== 1||home.equals(currentTab.getUrl())){//如果url相同 则不允许加载(包括刷新)
                return;
            }
            currentTab.onHide();
            currentTab.onPause();
        }
        TabPage tabPage=TabPageFactory.createPage(home,host,tabModel,activity);
        addTab(tabPage);
        listener.onPageShown(tabPage);
    }


    public void setForceZoom(boolean b) {
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.setForceZoom(b);
        }
    }

    public void setSwipeRefresh(boolean b) {
        TabPage currentTab= getCurrentTab();
        if(currentTab!=null){
            currentTab.setSwipeRefresh(b);
        }
    }

    /**
     * True if an earlier stack entry exists or the current page can go back in its own history.
     */
    public boolean canGoBack() {
        if(currentIndex>0){
            return true;
        }else{
            TabPage currentTab=getCurrentTab();
            if(currentTab!=null&&currentTab.canGoBack()){
                return true;
            }
        }
        return false;
    }

    /**
     * Example: stack [A, B] at index 1 where B has no history of its own: B is hidden, the index
     * becomes 0, and A is shown and reported. If B had history, B.goBack() runs and the index
     * stays put. With a null listener the index still moves, but the new page is not shown.
     */
    public void goBack() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            if(currentTab.canGoBack()){
                currentTab.goBack();
            }else{
                if(currentIndex>0){
                    currentTab.onHide();
                    currentIndex--;
                    if(listener==null){
                        return;
                    }
                    currentTab=getCurrentTab();
                    if(currentTab!=null){
                        currentTab.onShow();
                        listener.onPageShown(currentTab);
                    }
                }
            }
        }
    }

    /**
     * On an empty stack this is -1 < -1, false, and getCurrentTab is null, so the result is false.
     */
    public boolean canGoForward() {
        if(currentIndex< tabs.size()-1){
            return true;
        }else{
            TabPage currentTab=getCurrentTab();
            if(currentTab!=null&&currentTab.canGoForward()){
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors goBack, except the page left behind is both hidden and paused before the index moves
     * forward.
     */
    public void goForward() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            if(currentTab.canGoForward()){
                currentTab.goForward();
            }else{
                if(currentIndex<tabs.size()-1){
                    currentTab.onHide();
                    currentTab.onPause();
                    currentIndex++;
                    currentTab=getCurrentTab();
                    if(currentTab!=null){
                        currentTab.onShow();
                        listener.onPageShown(currentTab);
                    }
                }
            }
        }
    }

    void findAll(String query) {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.findAll(query);
        }
    }

    void resume() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.onResume();
        }
    }

    void applyUserAgent(boolean desktop, boolean reload) {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.applyUserAgent(desktop, reload);
        }
    }

    void saveWebArchive(String path, boolean autoname, ICallback<String> callback) {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.saveWebArchive(path, autoname, callback);
        }
    }

    /**
     * False when there is no current page.
     */
    public boolean isLoading() {
        TabPage currentTab=getCurrentTab();
        return currentTab!=null&& currentTab.isLoading();
    }

    public void pause() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.onPause();
        }
    }

    public void stopTab() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.stopLoading();
        }
    }

    public void show() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.onShow();
        }
    }

    public void hide() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.onHide();
        }
    }

    public void stopLoading() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.stopLoading();
        }
    }

    public void clearCache() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.clearCache();
        }
    }

    /**
     * An empty stack yields "" rather than null; getUrl below does the same.
     */
    public String getTitle() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getTitle();
        }
        return "";
    }

    public String getUrl() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getUrl();
        }
        return "";
    }

    public Bitmap getFavicon() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getFavicon();
        }
        return null;
    }

    /**
     * -1 stands for "no current page", as opposed to any level the page reports.
     */
    int getSecurityLevel() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getSecurityLevel();
        }
        return -1;
    }

    /**
     * Only the current page is destroyed; other entries in the stack are not touched.
     */
    void destroy() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.destroy();
        }
    }

    public void refresh() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            currentTab.reload();
        }
    }

    public View getView() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getView();
        }
        return null;
    }

    public View getProviderView() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getProviderView();
        }
        return null;
    }

    /**
     * Type 1 is also the type loadHomePage will not replace.
     */
    public boolean isNewTabPage() {
        TabPage currentTab=getCurrentTab();
        if(currentTab!=null){
            return currentTab.getType()==1;
        }
        return false;
    }

    boolean isPrivate() {
        TabPage currentTab=getCurrentTab();
        return currentTab!=null&& currentTab.isPrivate();
    }

    String getUserAgentString() {
        TabPage currentTab=getCurrentTab();
        return currentTab==null?"":currentTab.getUserAgentString();
    }

    boolean isDesktopMode() {
        TabPage currentTab=getCurrentTab();
        return currentTab!=null&& currentTab.isDesktopUserAgent();
    }

    /**
     * Keeps only index, size and one Bundle per entry under "item0", "item1", and so on, each with
     * just title and url, so a page's own navigation history is not saved. The Parcel is recycled
     * after marshall copies out the bytes, and the wrapped array starts at position 0 as
     * restoreState expects.
     */
    ByteBuffer saveState() {
        Bundle bundle=new Bundle();
        int size=tabs.size();
        bundle.putInt("index",currentIndex);
        bundle.putInt("size",size);
        for(int i=0;i<size;i++){
            TabPage value=tabs.get(i);
            Bundle item=new Bundle();
            item.putString("title",value.getTitle());
            item.putString("url",value.getUrl());
            bundle.putBundle("item"+i,item);
        }
        Parcel parcel=Parcel.obtain();
        bundle.writeToParcel(parcel,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        byte[] bytes=parcel.marshall();
        parcel.recycle();
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Called whenever a page becomes current through loadRequest, loadHomePage, goBack or
     * goForward; not called from restoreState or closeAll.
     */
    interface TabStackListener{
        void onPageShown(TabPage tabPage);
    }
}
