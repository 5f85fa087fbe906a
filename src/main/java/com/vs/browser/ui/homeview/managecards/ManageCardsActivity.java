/*
 * Shows one settings screen where the user turns the home page's most-visited card on or off.
 * onCreate looks up the views first, then attaches listeners, then styles the screen from the
 * "nightMode" intent extra, and last sets the toggle from the stored setting. A tap on the toggle
 * or on its row ends up in onCheckedChanged, which saves the new value and posts an app-wide event
 * so that other screens can react. Tapping the title closes the screen.
 */
package com.vs.browser.ui.homeview.managecards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnevia.lite.browser.R;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * 管理主页内容卡片
 */

public class ManageCardsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Must run after initViews, because it uses the fields that initViews fills in.
     */
    private void initEvents() {
        mTitle.setOnClickListener(this);
        mMostVisitLayout.setOnClickListener(this);
        mMostVisitToggle.setOnCheckedChangeListener(this);
    }

    /**
     * Runs after initEvents, so the listener is already attached. If the stored value is true,
     * setChecked fires onCheckedChanged once, which writes the same value back and posts the
     * event.
     */
    private void initMostVisit() {
        mMostVisitTitle.setText(R.string.dz);
        mMostVisitToggle.setChecked(DataProvider.getInstance().getSettings().isCardMostVisit());
    }

    /**
     * The title and the toggle row's label are both found under the same support-library id. The
     * row's label is looked up inside mMostVisitLayout, so the two lookups don't return the same
     * view.
     */
    private void initViews() {
        mRootView = findViewById(R.id.io);
        mToolbar = findViewById(R.id.ma);
        mTitle = (TextView) findViewById(android.support.v4.R.id.title);
        mTitle.setText(R.string.dy);
        mGeneralCard = (CardView) mRootView.findViewById(R.id.bn);
        mMostVisitLayout = findViewById(R.id.go);
        mMostVisitTitle = (TextView) mMostVisitLayout.findViewById(android.support.v4.R.id.title);
        mMostVisitToggle = (ToggleButton) mMostVisitLayout.findViewById(R.id.m_);
    }

    /**
     * Callers use this to open the screen. The "nightMode" extra key must match the key that
     * onCreate reads back; if the extra is missing, onCreate uses false.
     */
    public static void startActivity(Context context, boolean nightMode) {
        Intent intent = new Intent(context, ManageCardsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ad;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved before the event is posted, so listeners that react to the event
        // read the new value.
        if(buttonView == mMostVisitToggle) {
            DataProvider.getInstance().getSettings().setCardMostVisit(isChecked);
            AppState.getInstance().post(new TaggedValue(262));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mTitle) {
            finish();
        } else if(v == mMostVisitLayout){
            // Tapping the row flips the toggle instead of saving the value directly. The change
            // then goes through onCheckedChanged, so the row and the toggle share one path for
            // saving.
            mMostVisitToggle.setChecked(!mMostVisitToggle.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
        setNightMode(getIntent().getBooleanExtra("nightMode", false));
        initMostVisit();
    }

    /**
     * Chooses one of three styles. Night mode has dark colors and the row background removed. A
     * non-default theme uses the theme's colors and background drawable, with a flat card (radius
     * and elevation set to 0). Any other case, including no current theme, gets the normal colors.
     * It is called only once, from onCreate.
     */
    protected void setNightMode(boolean nightMode) {
        //设置主题
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(ManageCardsActivity.this, true);
            mRootView.setBackgroundResource(R.color.be);
            mToolbar.setBackgroundResource(R.drawable.cs);
            int cardColor = ContextCompat.getColor(mContext, R.color.ab);
            mGeneralCard.setCardBackgroundColor(cardColor);

            mMostVisitLayout.setBackground(null);
        } else {
            //普通模式或是主题模式
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault()) {//主题模式
                StatusBarUtils.setStatusBarColorOrMode(ManageCardsActivity.this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));
                int cardColor = ContextCompat.getColor(mContext, R.color.el);
                mGeneralCard.setCardBackgroundColor(cardColor);
                mGeneralCard.setRadius(0);
                mGeneralCard.setCardElevation(0);
            } else {//普通模式
                StatusBarUtils.setStatusBarMode(ManageCardsActivity.this, false);
                mRootView.setBackgroundResource(R.color.bd);
                mToolbar.setBackgroundResource(R.drawable.cr);
                int cardColor = ContextCompat.getColor(mContext, R.color.em);
                mGeneralCard.setCardBackgroundColor(cardColor);
            }
        }
    }

    private View mMostVisitLayout;//常用网站行
    private CardView mGeneralCard;//通用卡片样式
    private ToggleButton mMostVisitToggle;//控制是否显示常用网站
    private TextView mTitle;//标题，
    private TextView mMostVisitTitle;//常用网站
    private View mToolbar;//工具栏
    private View mRootView;//根布局
}
