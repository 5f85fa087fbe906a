package com.vs.browser.ui.multiwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.calnevia.lite.browser.R;

import java.util.ArrayList;

/**
 * Variant of MultiWindow with text controls: the incognito state is shown as text, and the add-tab
 * confirmation lives in the hint text. Unlike MultiWindow, it does not force full screen width
 * after layout.
 */
public class MultiWindow_ex extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private TextView hintView;
    private ImageView iconView;
    private TextView incognitoText;
    private RecyclerView recyclerView;

    private MultiWindowAdapter adapter;
    private MultiWindowExCallback callback;

    public MultiWindow_ex(Context context) {
        this(context, null);
    }

    public MultiWindow_ex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWindow_ex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.dp, this);
        setBackgroundResource(R.color.em);

        initViews();
        bindListeners();
        initRecyclerView();
    }

    private void initViews() {
        hintView = findViewById(R.id.hu);
        // The view registered as iconView triggers closeAll, not an icon action.
        iconView = findViewById(R.id.hr);
        incognitoText = findViewById(R.id.i2);
        recyclerView = findViewById(android.R.id.list);
    }

    private void bindListeners() {
        hintView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        incognitoText.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setHasFixedSize(true);

        adapter = new MultiWindowAdapter(context, R.layout.bx);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // No exception is caught here, unlike MultiWindow. A stale position thrown from
                // remove stops closeTab from being called.
                MultiWindow_ex.this.adapter.remove(position);
                callback.closeTab(position);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                callback.selectTab(position);
            }
        });

        ItemSwipeCallback swipeCallback = new ItemSwipeCallback(adapter);
        ItemTouchHelper  itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {}

            @Override public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {}

            // Only the callback runs; the adapter removes the swiped row itself.
            @Override public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                callback.closeTab(pos);
            }

            @Override public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder,  float dX, float dY, boolean isCurrentlyActive) {}

        });
    }

    @Override
    public void onClick(View view) {
        if (view == iconView) {
            callback.closeAll();
            return;
        }

        if (view == incognitoText) {
            callback.toggleIncognito();
            return;
        }

        if (view == hintView) {
            // First click shows the hint text, a second click confirms
            if (TextUtils.isEmpty(hintView.getText())) {
                hintView.setText(R.string.er);
            } else {
                hintView.setText("");
                callback.addTab();
            }


            return;
        }
    }

    public void setCallback(MultiWindowExCallback callback) {
        this.callback = callback;
    }

    public void setData(ArrayList<TabItem> data) {
        adapter.setNewData(data);
    }

    public void setIncognitoMode(boolean b) {
        // Label text reflects the incognito state after every toggle.
        incognitoText.setText(b ? R.string.et : R.string.es);
    }

    public void setNightMode(boolean b) {
        if (b) {
            this.setBackgroundResource(R.color.ab);
            hintView.setBackgroundResource(R.drawable.cd);
            incognitoText.setBackgroundResource(R.drawable.cd);
        } else {
            this.setBackgroundResource(R.color.em);
            hintView.setBackgroundResource(R.drawable.cc);
            incognitoText.setBackgroundResource(R.drawable.cc);
        }
        adapter.setNightMode(b);
    }

    interface MultiWindowExCallback {
        void closeAll();
        void closeTab(int position);
        void addTab();
        void selectTab(int position);
        void toggleIncognito();
    }
}
