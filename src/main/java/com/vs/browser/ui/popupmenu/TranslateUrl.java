package com.vs.browser.ui.popupmenu;

import android.net.Uri;
import android.text.TextUtils;

public class TranslateUrl {

    public static String buildTranslateUrl(String lang, String url) {

        // An empty language or URL returns the URL unchanged, so the tab reloads the same page.
        if(TextUtils.isEmpty(lang) || TextUtils.isEmpty(url)) return url;

        // The URL is encoded, so its own & or # stays inside the u parameter.
        return String.format(
            "http://translate.googleusercontent.com/translate_c?depth=1&nv=1"
            + "&rurl=translate.google.com&hl=auto&sl=auto&tl=%s&u=%s",
            lang, Uri.encode(url));
    }

}
