package com.vs.browser.ui.searchinput.suggestion;

/**
 * 获取搜索提示词数据的接口
 * 调用cancel方法后，不会再通知回调接口
 */
public interface SuggestionProvider {

	/**
	 * 获取提示词数据
	 *
	 * @param userText 用户输入的关键字
	 * @param callback 获取提示词后的回调接口
	 */
	void search(String userText, SuggestionListener callback);

	/**
	 * 取消
	 */
	void cancel();

}
