/*
 * Builds the secondary tools panel the same way as the main menu. It inflates a layout, wires one
 * header button, fills a five-column grid with up to seven items through a MenuAdapter, and
 * resizes itself after the first layout. Header clicks report their view id and grid clicks report
 * item ids, both to the listener given to setOnItemClickListener. updateMenuState forwards the
 * browser flags to the adapter, which enables or marks items such as desktop site and incognito,
 * and restyles the panel for night mode.
 */
package com.vs.browser.ui.popupmenu;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnevia.lite.browser.R;
import com.vs.a.util.DensityUtil;

import java.util.ArrayList;

/**
 * Another PopupMenu, display list items with icon on top and text bottom side.
 */
public class ToolsMenu extends RelativeLayout implements View.OnClickListener {

    /**
     * Parallel to itemIds and to the label array: index i of each forms one item, so all three
     * stay in the same order.
     */
    private static final int[] iconRes = {R.drawable.cl, R.drawable.cf,
            R.drawable.cn, R.mipmap.b5, R.mipmap.ao, R.drawable.cg,
            R.mipmap.bb};

    private static final int[] itemIds = {R.id.i6, R.id.hz, R.id.id,
            R.id.i7, R.id.hp, R.id.i2, R.id.ic};

    private Context context;
    private ImageView toolsButton;
    private View divider;

    private RecyclerView menuList;
    private MenuAdapter adapter;

    private OnItemClickListener listener;

    public ToolsMenu(Context context) {
        this(context, null);
    }

    public ToolsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs first and also installs the grid's layout manager. setupMenuItems then
     * creates the adapter that the later setters use.
     */
    public ToolsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dw, this);

        initViews();
        bindClickListeners();
        setupMenuItems();

        // size and margins are applied once the view has been laid out
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before setLayoutParams so the resize happens once
                    // and the follow-up layout pass does not run it again.
                    ToolsMenu.this.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                    int margin = DensityUtil.dpToPx(context, 8.0F);
                    // This resolves to RelativeLayout.LayoutParams, so the parent must supply that
                    // type for the cast to work.
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    // Screen width in pixels, a height of 230 dp, and 8 dp margins on the left,
                    // right and bottom, the same as the main menu.
                    lp.width = DensityUtil.getScreenWidth(context);
                    lp.height = DensityUtil.dpToPx(context, 230.0F);
                    lp.bottomMargin = margin;
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    setLayoutParams(lp);
                }
            });
    }

    private void initViews() {
        toolsButton = findViewById(R.id.ht);
        divider = findViewById(R.id.d5);

        menuList = findViewById(android.R.id.list);
        // With five columns, seven items give one full row of five and a second row of two.
        menuList.setLayoutManager(new GridLayoutManager(context, 5));
    }

    private void bindClickListeners() {
        toolsButton.setOnClickListener(this);
    }

    private void setupMenuItems() {
        String[] labels = context.getResources().getStringArray(R.array.k);
        // The labels array must not exceed the seven ids and icons; the initial capacity of 10
        // only pre-sizes the list.
        ArrayList<MenuItem> menuItems = new ArrayList<>(10);
        for (int i = 0, n = labels.length; i < n; i++)
            menuItems.add(new MenuItem(itemIds[i], labels[i], iconRes[i]));
        adapter = new MenuAdapter(context, menuItems);
        menuList.setAdapter(adapter);
    }

    public void updateMenuState(boolean restricted, boolean isNightMode,
                                boolean noPictureMode, boolean desktopMode, boolean incognitoMode) {
        adapter.setMenuState(restricted, isNightMode, noPictureMode, desktopMode ,incognitoMode);
        setNightMode(isNightMode);
    }

    @Override
    public void onClick(View v) {
        // The single header button reports its own view id to the same listener that the grid
        // cells use.
        int id = v.getId();
        if (listener != null) listener.onItemClick(id);
    }

    /**
     * Uses the same background and divider resources as the main menu, so both panels look alike
     * in either mode.
     */
    public void setNightMode(boolean night) {
        if (night) {
            setBackgroundResource(R.drawable.aq);
            divider.setBackgroundResource(R.color.ad);
        } else {
            setBackgroundResource(R.drawable.ap);
            divider.setBackgroundResource(R.color.er);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        // The listener is shared by the header button and the grid; the adapter exists from
        // construction, so this can be called any time after.
        adapter.setItemClickListener(listener);
    }

}
