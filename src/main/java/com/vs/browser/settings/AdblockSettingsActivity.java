package com.vs.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.lite.browser.R;
import com.vs.a.util.DensityUtil;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * Ad-block settings: two toggles, the blocked-ads counter with a reset action, and a link to the
 * marked-ads list. Changes are written straight to IWebSettings.
 */
public class AdblockSettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View mRootView;
    private View mToolbar;
    private TextView mTitle;
    private TextView mDone;
    private TextView mAdblockNumber;
    private CardView mCardView;
    private View mAdblockLayout;
    private TextView mAdblockTitle;
    private ToggleButton mAdblockToggle;
    private View mAdblockHintLayout;
    private TextView mAdblockHintTitle;
    private ToggleButton mAdblockHintToggle;
    private View mMarkAdLayout;
    private TextView mMarkAdTitle;
    private View mBlockPopupLayout;
    private TextView mBlockPopupTitle;
    private ToggleButton mBlockPopupToggle;
    private View mBlockAppLayout;
    private TextView mBlockAppTitle;
    private ToggleButton mBlockAppToggle;

    /**
     * Kept so the marked-ads screen opens in the same mode as this one.
     */
    private boolean mNightMode;
    private IWebSettings mWebSettings;

    private void initAdblock() {
        mAdblockTitle.setText(R.string.fv);
        // initEvents runs first, so the listener is already attached here. This setChecked can
        // call onCheckedChanged, which writes the current value back to settings.
        mAdblockToggle.setChecked(mWebSettings.isAdBlock());
    }

    private void initAdblockHint() {
        mAdblockHintTitle.setText(R.string.fy);
        mAdblockHintToggle.setChecked(mWebSettings.isAdBlockHint());
    }

    private void initAdblockNumber() {
        // Appending the empty string turns the count into text. The plain setText(int) overload
        // would instead treat a number as a resource id.
        mAdblockNumber.setText(mWebSettings.getAdBlockCount() + "");
    }

    private void initEvents() {
        mAdblockLayout.setOnClickListener(this);
        mAdblockToggle.setOnCheckedChangeListener(this);
        mAdblockHintLayout.setOnClickListener(this);
        mAdblockHintToggle.setOnCheckedChangeListener(this);
        mMarkAdLayout.setOnClickListener(this);
    }

    private void initMarkAd() {
        mMarkAdTitle.setText(R.string.g0);
    }

    /**
     * One listener serves both the title (close) and the done button (reset counter).
     */
    private void initToolbar() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mTitle) {
                    finish();
                } else if (v == mDone) {
                    // confirm before resetting the blocked-ads counter
                    new MaterialDialog.Builder(AdblockSettingsActivity.this)
                            .theme(mWebSettings.isNightMode() ? Theme.DARK : Theme.LIGHT)
                            .a(R.string.fx)
                            .c(R.string.fw)
                            .f(R.string.b2)
                            .d(R.string.br)
                            .b(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        // The reset runs only on the positive action. The count is
                                        // shown again right away, and RESULT_OK tells a caller
                                        // that started this screen for a result that the count
                                        // changed.
                                        mWebSettings.setAdBlockCount(0L);
                                        initAdblockNumber();
                                        setResult(RESULT_OK);
                                    }
                                }
                            })
                            .c();
                }
            }
        };
        mTitle.setText(R.string.fv);
        mTitle.setOnClickListener(onClickListener);

        mDone.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws nothing unless bounds are set. A 24dp square becomes 72px at
        // density 3.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.bk);
        int imageSize = DensityUtil.dpToPx(mContext, 24.0F);
        drawable.setBounds(0, 0, imageSize, imageSize);
        mDone.setCompoundDrawables(null, null, drawable, null);
        mDone.setOnClickListener(onClickListener);
    }

    private void initViews() {
        mRootView = findViewById(R.id.io);
        mToolbar = findViewById(R.id.ma);
        mTitle = findViewById(android.support.v4.R.id.title);
        mDone = findViewById(R.id.d6);
        // The toggles sit inside each row's layout under the same id, so they are found through
        // their row, not the activity.
        mAdblockNumber = mRootView.findViewById(R.id.a5);
        mCardView = mRootView.findViewById(R.id.bo);
        mAdblockLayout = findViewById(R.id.ju);
        mAdblockTitle = mAdblockLayout.findViewById(android.support.v4.R.id.title);
        mAdblockToggle = mAdblockLayout.findViewById(R.id.m_);
        mAdblockHintLayout = findViewById(R.id.jt);
        mAdblockHintTitle = mAdblockHintLayout.findViewById(android.support.v4.R.id.title);
        mAdblockHintToggle = mAdblockHintLayout.findViewById(R.id.m_);
        mMarkAdLayout = mRootView.findViewById(R.id.kb);
        mMarkAdTitle = mMarkAdLayout.findViewById(android.support.v4.R.id.title);
    }

    /**
     * Night and custom themes clear the row backgrounds so the card colour shows. A null theme is
     * handled like the default theme.
     */
    private void setNightMode(boolean nightMode) {
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            mToolbar.setBackgroundResource(R.drawable.cs);
            mRootView.setBackgroundResource(R.color.be);

            int color = ContextCompat.getColor(mContext, R.color.ab);
            mCardView.setCardBackgroundColor(color);
            mAdblockLayout.setBackground(null);
            mAdblockHintLayout.setBackground(null);
            mMarkAdLayout.setBackground(null);
        } else {
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault()) {
                StatusBarUtils.setStatusBarMode(this, false);
                mToolbar.setBackgroundResource(R.mipmap.cd);
                mRootView.setBackgroundResource(R.color.bd);
                int color = ContextCompat.getColor(mContext, R.color.em);
                mCardView.setCardBackgroundColor(color);
            } else {
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));
                int color = ContextCompat.getColor(mContext, R.color.el);
                mCardView.setCardBackgroundColor(color);
                mCardView.setRadius(0);
                mCardView.setCardElevation(0);
                mAdblockLayout.setBackground(null);
                mAdblockHintLayout.setBackground(null);
                mMarkAdLayout.setBackground(null);
            }
        }
    }

    public static void startActivity(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AdblockSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.a2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mAdblockToggle) {
            mWebSettings.setAdBlock(isChecked);
        } else if (buttonView == mAdblockHintToggle) {
            mWebSettings.setAdBlockHint(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the row flips its toggle. onCheckedChanged then persists the new state.
        if (v == mAdblockLayout) {
            mAdblockToggle.setChecked(!mAdblockToggle.isChecked());
        }
        if (v == mAdblockHintLayout) {
            mAdblockHintToggle.setChecked(!mAdblockHintToggle.isChecked());
        } else if (v == mMarkAdLayout) {
            AdblockMarkedActivity.startActivity(this, mNightMode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings must be loaded first, because initAdblock, initAdblockHint, initAdblockNumber
        // and the toolbar all read mWebSettings.
        mWebSettings = CoreManager.getInstance().getSettings();
        initViews();
        initEvents();
        initToolbar();
        initAdblock();
        initAdblockHint();
        initAdblockNumber();
        initMarkAd();
        // Read before any click can happen, so the mark-ad row always passes the right mode.
        mNightMode = getIntent().getBooleanExtra("nightMode", false);
        setNightMode(mNightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
