/*
 * Keeps browser settings in a private preferences file named webconfig and applies them to
 * page-level IKWebSettings objects. A page registers its settings object with registerSettings,
 * which applies every current preference before adding it to a list. Later setters persist the new
 * value and push it to each registered object, while setNightMode notifies registered
 * PageStyleListeners instead. unregisterSettings drops both by identity. One process-wide instance
 * is created lazily by getInstance, and the default user agent is cached in a static field.
 */
package com.vs.browser.core.impl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vs.base.util.NetworkUtils;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.apis.IKWebSettings;
import com.vs.browser.core.AppResources.ArrayResIds;

import java.util.Iterator;
import java.util.LinkedList;

public class SharedPrefsWebSettings implements  IWebSettings {
	/**
	 * Created on the first getInstance call and never replaced; peekInstance returns null until
	 * then.
	 */
	private static SharedPrefsWebSettings instance = null;
	/**
	 * Caps the Chrome major version in a user agent. The text after "Chrome/" (pos + 7 skips those
	 * seven characters) up to the next space is split on dots, and if the major number exceeds 57
	 * the whole "Chrome/<digits and dots> " token is replaced with a fixed version. For example,
	 * "Chrome/66.0.3359.158 Mobile" has major 66, so it is rewritten. A token with no following
	 * space leaves ua unchanged. Runs only above KitKat.
	 */
	private static String replaceChromeVersion(String ua){
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(ua) && ua.contains("Chrome")){
				int pos = ua.indexOf("Chrome");
				String tail = ua.substring(pos + 7);

				int pos2 = tail.indexOf(" ");
				if (pos2 > 0){
					tail = tail.substring(0, pos2);
					String[] splits = tail.split("\\.");
					if (splits.length > 0){
						int version = Integer.parseInt(splits[0]);
						if (version > 57){
							ua = ua.replaceAll("Chrome/[0-9.]+ ", "Chrome/57.0.2987.132 ");
						}
					}
				}
			}
		} catch (Exception e){
		}

		return ua;
	}

	/**
	 * Pushes every current preference onto a newly registered settings object. The first call also
	 * seeds the static default user agent from that object, which userAgentOf falls back to for an
	 * empty or out-of-range index.
	 */
	private void applySettings(IKWebSettings target) {
		if (defaultUserAgent == null){
			defaultUserAgent = target.getUserAgentString();
			defaultUserAgent = replaceChromeVersion(defaultUserAgent);
		}
		target.setJavaScriptEnabled(true);
		target.setSupportZoom(true);
		target.setUserAgentString(userAgentOf(this.getUserAgentIndex()));

		target.setLayoutAlgorithm(IKWebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		target.setLoadWithOverviewMode(true);
		target.setUseWideViewPort(true);
		target.setSupportMultipleWindows(shouldSupportMultipleWindows());
		target.setDefaultTextEncodingName("GBK");
		target.setMinimumFontSize(8);
		target.setMinimumLogicalFontSize(8);
		target.setLoadsImagesAutomatically(true);
		target.setTextZoom(fontSizeOf(getFontSize()));
		target.setAcceptCookie(getAcceptCookies());
		target.setBlockNetworkImage(shouldBlockImages());
		// An incognito view or incognito mode saves neither form data nor passwords; otherwise
		// the saved form-data and password preferences apply.
		if (target.isIncognito() || isIncognitoMode()) {
			target.setSaveFormData(false);
			target.setSavePassword(false);
		} else {
			target.setSaveFormData(getSaveFormData());
			target.setSavePassword(getRememberPasswords());
		}

		target.setAppCacheEnabled(true);
		target.setDatabaseEnabled(true);
		target.setDomStorageEnabled(true);
		target.setAppCachePath(appCachePath);
		target.setDatabasePath(databasePath);
		target.setGeolocationDatabasePath(geolocationPath);
		target.setGeolocationEnabled(true);
	}

	/**
	 * Takes the preferences file, one editor shared by every setter, and three private app
	 * directories whose paths are later handed to each registered settings object.
	 */
	private SharedPrefsWebSettings(Context context) {
		this.context = context;
		resources = context.getResources();
		prefs = context.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
		editor = prefs.edit();
		appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
		databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
		geolocationPath = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();
		webSettings = new LinkedList<IKWebSettings>();
		pageStyleListeners = new LinkedList<PageStyleListener>();
	}

	/**
	 * Maps a stored font level to a text zoom percentage from the font_size_value_array resource;
	 * a negative or too-large level gives 100. The default level 2 reads the third entry of that
	 * array.
	 */
	private int fontSizeOf(int fontSize) {
		int ret = 100;
		int[] array = resources.getIntArray(ArrayResIds.font_size_value_array);
		if (fontSize >= 0 && fontSize < array.length) {
			ret = array[fontSize];
		}
		return ret;
	}

	/**
	 * Lazily creates the single instance; later calls return it and ignore their context argument.
	 */
	public static SharedPrefsWebSettings getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefsWebSettings(context);
		}
		return instance;
	}

	/**
	 * Static, so shared by all calls. It is set from the first registered settings object or,
	 * while still null, by getDefaultUserAgent from a temporary WebView.
	 */
	private static String defaultUserAgent = null;
	/**
	 * An index outside the array, or an empty entry, falls back to getDefaultUserAgent().
	 */
	private String userAgentOf(int index) {
		String userAgent = "";
		String[] array = resources.getStringArray(ArrayResIds.ua_value_array);
		if (index >= 0 && index < array.length) {
			userAgent = array[index];
		}
		if(TextUtils.isEmpty(userAgent)){
			userAgent = getDefaultUserAgent();
		}
		return userAgent;
	}

	public static SharedPrefsWebSettings peekInstance() {
		return instance;
	}

	/**
	 * The default open_link value 1 turns multiple windows on; any other value turns them off.
	 */
	private boolean shouldSupportMultipleWindows() {
		return 1 == getOpenLink();
	}

	/**
	 * BlockImageMobileNet checks the network at call time, so the result is fixed into each
	 * settings object only when it is applied or the mode is set again.
	 */
	private boolean shouldBlockImages() {
		boolean ret = false;
		BlockImageMode mode = getBlockImageMode();
		if (mode == BlockImageMode.Default) {
			;
		} else if (mode == BlockImageMode.BlockImage) {
			ret = true;
		} else if (mode == BlockImageMode.BlockImageMobileNet) {
			ret = NetworkUtils.isWifi(context) ? false : true;
		}
		return ret;
	}

	public int getFontSize() {
		return prefs.getInt("font_size", 2);
	}

	public void setFontSize(int fontSize) {
		editor.putInt("font_size", fontSize).apply();
		// Every registered page gets the new zoom at once; font_size itself is stored as the
		// level, not the percentage.
		for (IKWebSettings settings : webSettings) {
			settings.setTextZoom(fontSizeOf(fontSize));
		}
	}

	public void setAdBlockCount(long count) {
		editor.putLong("ad_block_count", count).apply();
	}

	/**
	 * Applies all preferences to the target before adding it to the list, holding the list's lock.
	 * A null listener registers the settings object alone.
	 */
	public void registerSettings(IKWebSettings target, PageStyleListener pageStyleListener) {
		synchronized (webSettings) {
			applySettings(target);
			webSettings.add(target);
		}

		if (pageStyleListener != null) {
			synchronized (pageStyleListeners) {
				pageStyleListeners.add(pageStyleListener);
			}
		}
	}

	public void setBlockImageMode(BlockImageMode mode) {
		editor.putInt("load_images", mode.ordinal()).apply();
		for (IKWebSettings settings : webSettings) {
			settings.setBlockNetworkImage(shouldBlockImages());
		}
	}

	public void setAcceptCookies(boolean accept) {
		editor.putBoolean("accept_cookies", accept).apply();
		for (IKWebSettings settings : webSettings) {
			settings.setAcceptCookie(accept);
		}
	}

	public int getUserAgentIndex() {
		return prefs.getInt("user_agent", 0);
	}

	public void setUserAgentIndex(int index) {
		editor.putInt("user_agent", index).apply();
		for (IKWebSettings settings : webSettings) {
			settings.setUserAgentString(userAgentOf(index));
		}
	}

	/**
	 * Removes at most one entry from each list, matched by reference; objects never registered are
	 * ignored.
	 */
	public void unregisterSettings(IKWebSettings settings, PageStyleListener pageStyleListener) {
		synchronized (webSettings) {
			Iterator<IKWebSettings> iter = webSettings.iterator();
			while (iter.hasNext()) {
				if (iter.next() == settings) {
					iter.remove();
					break;
				}
			}
		}

		if (pageStyleListener != null) {
			synchronized (pageStyleListeners) {
				Iterator<PageStyleListener> iter = pageStyleListeners.iterator();
				while (iter.hasNext()) {
					if (iter.next() == pageStyleListener) {
						iter.remove();
						break;
					}
				}
			}
		}
	}

	public void setRememberPasswords(boolean enable) {
		editor.putBoolean("remember_passwords", enable).apply();
		for (IKWebSettings settings : webSettings) {
			settings.setSavePassword(enable);
		}
	}

	public void setSaveFormData(boolean enable) {
		editor.putBoolean("save_fromdata", enable).apply();
		for (IKWebSettings settings : webSettings) {
			settings.setSaveFormData(enable);
		}
	}

	public void setOpenLink(int linkbit) {
		editor.putInt("open_link", linkbit).apply();
		for (IKWebSettings settings : webSettings) {
			settings.setSupportMultipleWindows(shouldSupportMultipleWindows());
		}
	}

	/**
	 * Builds a throwaway WebView to read the platform user agent only while no default is cached.
	 * An empty result or a failure keeps the cache null, so the next call tries again.
	 */
	public String getDefaultUserAgent() {
		if (defaultUserAgent == null){
			try {
				WebView webView = new WebView(this.context);
				String ua = webView.getSettings().getUserAgentString();
				if (!TextUtils.isEmpty(ua)){
					defaultUserAgent = ua;
				}
				webView.destroy();
			} catch (Exception exception2) {
			}
		}
		return defaultUserAgent;
	}

	/**
	 * Night mode reaches pages only through listeners, called while holding their list's lock; the
	 * registered settings objects are not changed.
	 */
	public void setNightMode(boolean night) {
		editor.putBoolean("night_mode", night).apply();

		synchronized (pageStyleListeners) {
			for (PageStyleListener pageStyleListener : pageStyleListeners) {
				pageStyleListener.onNightModeChanged(night);
			}
		}
	}

	/**
	 * The desktop agent is the fourth entry of ua_value_array, used only when the array has
	 * exactly four entries; otherwise the result is empty.
	 */
	public String getDesktopUserAgent() {
		String[] array = resources.getStringArray(ArrayResIds.ua_value_array); 
		return (array.length == 4 ? array[3] : "");
	}

	public void setAdBlock(boolean enable) {
		editor.putBoolean("ad_block", enable).apply();
	}

	public void setAdBlockHint(boolean enable) {
		editor.putBoolean("ad_block_hint", enable).apply();
	}

	public boolean getAcceptCookies() {
		return prefs.getBoolean("accept_cookies", true);
	}

	/**
	 * Also sets the incognito flag on live settings, then restores the saved form-data and password
	 * choices when incognito ends.
	 */
	public void setIncognitoMode(boolean enable) {
		editor.putBoolean("incognito_mode", enable).apply();
		// The saved choices are read once before the loop, so every page gets the same values.
		boolean saveFormData = getSaveFormData();
		boolean rememberPasswords = getRememberPasswords();
		for (IKWebSettings settings : webSettings) {
			settings.setIncognito(enable);
			if (enable) {
				settings.setSaveFormData(false);
				settings.setSavePassword(false);
			} else {
				settings.setSaveFormData(saveFormData);
				settings.setSavePassword(rememberPasswords);
			}
		}
	}

	public boolean getRememberPasswords() {
		return prefs.getBoolean("remember_passwords", true);
	}

	public void setResourcesSniffer(boolean enable) {
		editor.putBoolean("resources_sniffer", enable).apply();
	}

	public boolean getSaveFormData() {
		return prefs.getBoolean("save_fromdata", true);
	}

	public void setForceZoom(boolean enable) {
		editor.putBoolean("force_zoom", enable).apply();
	}

	public boolean isNightMode() {
		return prefs.getBoolean("night_mode", false);
	}

	public void setPullRefresh(boolean enable) {
		editor.putBoolean("pull_refresh", enable).apply();
	}

	public boolean isBlockPopupWindow() {
		return prefs.getBoolean("block_popup_window", false);
	}

	public boolean isAdBlock() {
		return prefs.getBoolean("ad_block", true);
	}

	public boolean isAdBlockHint() {
		return prefs.getBoolean("ad_block_hint", true);
	}

	public long getAdBlockCount() {
		return prefs.getLong("ad_block_count", 0);
	}

	/**
	 * Clamps a stored ordinal outside Default..BlockImageMobileNet, such as 7, back to Default
	 * instead of indexing past values().
	 */
	public BlockImageMode getBlockImageMode() {
		int mode = prefs.getInt("load_images", BlockImageMode.Default.ordinal());
		if (mode < BlockImageMode.Default.ordinal() || mode > BlockImageMode.BlockImageMobileNet.ordinal()) {
			mode = BlockImageMode.Default.ordinal();
		}
		return BlockImageMode.values()[mode];
	}

	public boolean isIncognitoMode() {
		return prefs.getBoolean("incognito_mode", false);
	}

	/**
	 * A stored value that UrlUtils accepts is normalized; anything else, including the empty
	 * default, becomes the internal new tab url.
	 */
	public String getHomepage() {
		String homepage = prefs.getString("homepage_url", "");
		if (UrlUtils.isUrl(homepage)) {
			homepage = UrlUtils.normalizeUrl(homepage);
		} else {
			if (!"v://newtab/".equals(homepage)) {
				homepage = "v://newtab/";
			}
		}
		return homepage;
	}

	public boolean isResourcesSniffer() {
		return prefs.getBoolean("resources_sniffer", true);
	}

	public int getOpenLink() {
		return prefs.getInt("open_link", 1);  
	}

	public boolean isForceZoom() {
		return prefs.getBoolean("force_zoom", false);
	}

	public boolean isPullRefresh() {
		return prefs.getBoolean("pull_refresh", false);
	}

	/**
	 * Removes every key from the webconfig file; registered settings objects keep what was last
	 * applied until a setter or registration runs again.
	 */
	public void clearAll() {
		editor.clear().apply();
	}

	private final Context context;
	private final Resources resources;
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;
	private final String appCachePath;
	private final String databasePath;
	private final String geolocationPath;
	/**
	 * Page settings objects that setters update in place; registration and removal lock on this
	 * list.
	 */
	private final LinkedList<IKWebSettings> webSettings;
	/**
	 * Receivers of night-mode changes, guarded by locking on this list.
	 */
	private final LinkedList<PageStyleListener> pageStyleListeners;

	/**
	 * An absent color counts as white, since the default is also "ffffff".
	 */
	public boolean isWhiteWebPageColor() {
		return "ffffff".equals(prefs.getString("web_page_color", "ffffff"));
	}

	public String getWebPageColor() {
		return prefs.getString("web_page_color", "ffffff");
	}
}
