/*
 * A full-screen-width panel that lists open tabs and offers add-tab, an incognito toggle and a
 * two-step close-all. The constructor inflates the layout, finds the views, wires the buttons to
 * its own onClick, and sets up a RecyclerView with MultiWindowAdapter and an ItemTouchHelper for
 * swipe-to-close. Each user action is passed to the MultiWindowCallback, so setCallback must be
 * called before any click or swipe arrives. The only state the panel changes by itself is removing
 * a row on a close-button click and showing or hiding the close-all hint. Rows, night colors and
 * the incognito icon are set from outside.
 */
package com.vs.browser.ui.multiwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.calnevia.lite.browser.R;
import com.vs.a.util.DensityUtil;

import java.util.ArrayList;

public class MultiWindow extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private View closeAllView;
    private ImageView iconView;
    private TextView hintView;
    private RecyclerView recyclerView;
    private ImageView addTabView;
    private ImageButton incognitoButton;

    private MultiWindowAdapter adapter;
    private MultiWindowCallback callback;

    public MultiWindow(Context context) {
        this(context, null);
    }

    public MultiWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // Inflating with this as the root attaches the layout's children to this view, so
        // initViews must come after it.
        LayoutInflater.from(context).inflate(R.layout.dp, this);
        setBackgroundResource(R.color.em);

        // Order matters: bindListeners and initRecyclerView use the fields that initViews fills
        // in.
        initViews();
        bindListeners();
        initRecyclerView();

        // Runs once, after the first layout pass, and removes itself so later layouts don't reset
        // the width.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The parent must supply RelativeLayout.LayoutParams, or this cast throws.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = DensityUtil.getScreenWidth(MultiWindow.this.context);
                MultiWindow.this.setLayoutParams(layoutParams);
            }
        });
    }

    private void initViews() {
        closeAllView = findViewById(R.id.hw);
        iconView = findViewById(R.id.hv);
        hintView = findViewById(R.id.hx);
        addTabView = findViewById(R.id.hr);
        incognitoButton = findViewById(R.id.i2);
        recyclerView = findViewById(android.R.id.list);
    }

    private void bindListeners() {
        closeAllView.setOnClickListener(this);
        addTabView.setOnClickListener(this);
        incognitoButton.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The list's own size is not tied to its content; the presenter sets the panel height from
        // the tab count.
        recyclerView.setHasFixedSize(true);

        adapter = new MultiWindowAdapter(context, R.layout.bx);
        recyclerView.setAdapter(adapter);

        // The only child view registered for clicks is the row's close button (bindItem), so this
        // handles closing a tab. The row is removed here first, then the callback gets the same
        // position. An exception in either step is only printed; if remove throws, closeTab is
        // skipped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    MultiWindow.this.adapter.remove(position);
                    callback.closeTab(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Adapter position equals tab index here, because no header is added and the presenter
        // builds one item per tab in model order.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                callback.selectTab(position);
            }
        });

        ItemSwipeCallback swipeCallback = new ItemSwipeCallback(adapter);
        ItemTouchHelper  itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Without this, ItemSwipeCallback.isItemViewSwipeEnabled returns false and swipes never
        // start.
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {}

            @Override public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {}

            @Override public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // A swipe is reported as a tab close with the swiped position, the same as the
                // close button.
                callback.closeTab(pos);
            }

            @Override public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder,  float dX, float dY, boolean isCurrentlyActive) {}

        });
    }

    /**
     * Called by the presenter when the panel hides, so the close-all confirmation starts over on the
     * next show.
     */
    public void hideHint() {
        hintView.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == addTabView) {
            callback.addTab();
            return;
        }

        if (view == incognitoButton) {
            callback.toggleIncognito();
            return;
        }

        if (view == closeAllView) {
            // First click shows the hint, a second click while it is shown confirms
            if (hintView.isShown()) {
                callback.closeAll();
                hintView.setVisibility(GONE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.o);
                hintView.startAnimation(animation);
                hintView.setVisibility(VISIBLE);
            }
            return;
        }
    }

    public void setCallback(MultiWindowCallback callback) {
        this.callback = callback;
    }

    public void setData(ArrayList<TabItem> data) {
        // Replaces the whole list, so each row is bound again with the current night flag.
        adapter.setNewData(data);
    }

    public void setIncognitoMode(boolean b) {

        incognitoButton.setImageResource(b ? R.mipmap.bo : R.mipmap.bm);
    }

    public void setNightMode(boolean b) {
        if (b) {
            this.setBackgroundResource(R.color.ab);
            closeAllView.setBackgroundResource(R.drawable.cd);
            incognitoButton.setBackgroundResource(R.drawable.cd);
        } else {
            this.setBackgroundResource(R.color.em);
            closeAllView.setBackgroundResource(R.drawable.cc);
            incognitoButton.setBackgroundResource(R.drawable.cc);
        }
        // The adapter only stores the flag. Rows already on screen keep their old colors until
        // they are bound again, for example by the next setData.
        adapter.setNightMode(b);
    }

    /**
     * Positions passed here are adapter positions, which match tab indices in the list the
     * presenter built.
     */
    interface MultiWindowCallback {
        void addTab();
        void closeTab(int position);
        void closeAll();
        void selectTab(int position);
        void toggleIncognito();
    }
}
