/*
 * Shows an about screen whose contact card has four rows (home page, email, a chat channel and a
 * group number), and each row opens an outside target when tapped. onCreate binds the views and
 * makes the toolbar title a back control. It then styles the screen from the "nightMode" intent
 * extra or from the current theme. A single onClick on the activity handles every tap, and the two
 * web-link rows also close the screen after launching.
 */
package com.vs.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.a.util.IntentUtils;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * The activity is the one click listener for the title and all four contact rows, so onClick tells
 * them apart by comparing the clicked view with these fields by identity.
 */
public class AboutActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private View mRootView;
    private View mToolbar;
    private TextView mTitle;
    private TextView mVersionInfo;
    private TextView mFeaturesInfo;
    private CardView mContactCard;
    private View mHomePageLayout;
    private TextView mHomePageTitle;
    private TextView mHomePageValue;
    private View mEmailLayout;
    private TextView mEmailTitle;
    private TextView mEmailValue;
    private View mTelegramLayout;
    private TextView mTelegramTitle;
    private TextView mTelegramValue;
    private View mQQLayout;
    private TextView mQQTitle;
    private TextView mQQValue;

    private void initContactInfo() {
    }

    private void initToolbar() {
        mTitle.setText(R.string.ft);
        // The title doubles as the back control, and onClick finishes the activity when it is
        // tapped.
        mTitle.setOnClickListener(this);
    }

    private void initVersionInfo() {
    }

    /**
     * All four contact rows share one row layout, so each row's title and value views are found
     * inside that row's own container by the same ids. Searching on the activity would return only
     * the first match in the hierarchy.
     */
    private void initViews() {
        mRootView = findViewById(R.id.io);
        mToolbar = findViewById(R.id.ma);
        mTitle = findViewById(android.support.v4.R.id.title);
        mFeaturesInfo = mRootView.findViewById(R.id.e4);
        mContactCard = findViewById(R.id.bm);

        mHomePageLayout = findViewById(R.id.k_);
        mHomePageTitle = mHomePageLayout.findViewById(android.support.v4.R.id.title);
        mHomePageValue = mHomePageLayout.findViewById(R.id.n6);
        // These texts are fixed strings rather than resources. The shown link and address must
        // match the ones used in onClick and showFeedBack, so changing one means changing the
        // other.
        mHomePageTitle.setText("Home page");
        mHomePageValue.setText("https://homepage.example");

        mEmailLayout = findViewById(R.id.k4);
        mEmailTitle = mEmailLayout.findViewById(android.support.v4.R.id.title);
        mEmailValue = mEmailLayout.findViewById(R.id.n6);
        mEmailTitle.setText("Email");
        mEmailValue.setText("contact@mail.example");

        mTelegramLayout = findViewById(R.id.ko);
        mTelegramTitle = mTelegramLayout.findViewById(android.support.v4.R.id.title);
        mTelegramValue = mTelegramLayout.findViewById(R.id.n6);
        mTelegramTitle.setText("Telegram");
        mTelegramValue.setText("https://t.me/ExampleChannel");

        mQQLayout = findViewById(R.id.kf);
        mQQTitle = mQQLayout.findViewById(android.support.v4.R.id.title);
        mQQValue = mQQLayout.findViewById(R.id.n6);
        mQQTitle.setText("QQ\u7fa4");
        mQQValue.setText("100000000");

        // Listeners go on the whole row containers rather than on the value views, so a tap
        // anywhere on a row reaches onClick.
        mHomePageLayout.setOnClickListener(this);
        mEmailLayout.setOnClickListener(this);
        mTelegramLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
    }

    /**
     * There are three looks. Night mode uses fixed dark resources. A null or default theme keeps
     * the layout's own toolbar and root background and only recolours the card. A custom theme
     * takes the status bar, toolbar and root background from ThemeInfo. Both night and custom
     * looks clear the row backgrounds so the card colour shows through.
     */
    private void setNightMode(boolean nightMode) {
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            mToolbar.setBackgroundResource(R.drawable.cs);
            mRootView.setBackgroundResource(R.color.be);
            int color = ContextCompat.getColor(mContext, R.color.ab);
            mContactCard.setCardBackgroundColor(color);
            mHomePageLayout.setBackground(null);
            mEmailLayout.setBackground(null);
            mTelegramLayout.setBackground(null);
            mQQLayout.setBackground(null);
        } else {
            // A null current theme is handled the same way as the default theme.
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault()) {
                StatusBarUtils.setStatusBarMode(this, false);
                int color = ContextCompat.getColor(mContext, R.color.em);
                mContactCard.setCardBackgroundColor(color);
            } else {
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));
                int color = ContextCompat.getColor(mContext, R.color.el);
                mContactCard.setCardBackgroundColor(color);
                // Zero radius and zero elevation make the card sit flat on the theme drawable
                // instead of floating above it.
                mContactCard.setRadius(0);
                mContactCard.setCardElevation(0);
                mHomePageLayout.setBackground(null);
                mEmailLayout.setBackground(null);
                mTelegramLayout.setBackground(null);
                mQQLayout.setBackground(null);
            }
        }
    }

    /******************************************* qq组  **************************************/
    private void showAddQQGroup() {
        // The URI uses an app-specific scheme. If no installed app handles it, startActivity
        // throws ActivityNotFoundException, and the catch absorbs it so the tap does nothing
        // instead of crashing.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=group&uin=100000000&version=1"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************************* 发送邮件  **************************************/
    private void showFeedBack() {
        try {
            Uri uri = Uri.parse("mailto:contact@mail.example");
            // SENDTO with a mailto URI limits the candidates to email apps. The chooser lets the
            // user pick one, and any launch failure is only logged.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the entry point for callers. It passes the night flag as the "nightMode" extra,
     * which onCreate reads back.
     */
    public static void startActivity(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.a0;
    }

    @Override
    public void onClick(View v) {
        if (v == mTitle) {
            finish();
        } else if (v == mHomePageLayout) {
            // The home page and channel rows hand their link to IntentUtils.openUrl and then close
            // this screen. The email and group rows leave it open.
            IntentUtils.openUrl(this, "https://homepage.example", true);
            finish();
        } else if (v == mEmailLayout) {
            showFeedBack();
        } else if (v == mTelegramLayout) {
            IntentUtils.openUrl(this, "https://t.me/ExampleChannel", true);
            finish();
        } else if (v == mQQLayout) {
            showAddQQGroup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initToolbar();
        initContactInfo();
        // Styling runs after initViews because setNightMode works on the bound views. A missing
        // extra defaults to day styling.
        boolean nightMode = getIntent().getBooleanExtra("nightMode", false);
        setNightMode(nightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
