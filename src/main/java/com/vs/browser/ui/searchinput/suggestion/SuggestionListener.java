package com.vs.browser.ui.searchinput.suggestion;

import java.util.ArrayList;

import com.vs.browser.ui.searchinput.SearchSuggestion;

/**
 * 获取搜索提示词结果的回调
 */
public interface SuggestionListener {

	/**
	 * 获取到提示词后的通知
	 *
	 * @param list 提示词集合
	 */
	void onSuggestions(ArrayList<SearchSuggestion> list);

}
