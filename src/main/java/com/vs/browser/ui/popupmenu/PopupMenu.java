/*
 * Builds the main menu panel. It inflates a layout, wires three header buttons, and fills a
 * five-column grid with up to ten items through a MenuAdapter. Clicks from the header buttons
 * (their view ids) and from grid cells (their item ids) both reach the single OnItemClickListener
 * passed to setOnItemClickListener. updateMenuState pushes the browser flags into the adapter and
 * restyles the panel for night mode, and after its first layout pass the panel resizes itself.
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
 * Main popup menu: a grid of menu items with the icon above the label.
 */
public class PopupMenu extends RelativeLayout implements View.OnClickListener {

    /**
     * Parallel to itemIds and to the label string array: entry i of each forms the i-th grid item,
     * so the three must stay in the same order.
     */
    private static final int[] iconRes = {R.mipmap.ar, R.mipmap.aw,
            R.drawable.ci, R.mipmap.b8, R.mipmap.bg, R.drawable.ce,
            R.drawable.ch, R.drawable.cj, R.drawable.cm, R.drawable.ck};

    private static final int[] itemIds = {R.id.hs, R.id.i0, R.id.i5,
            R.id.i_, R.id.i3, R.id.hq, R.id.i4, R.id.i8, R.id.i9, R.id.ib};

    private Context context;
    private ImageView settingsButton;
    private ImageView toolsButton;
    private ImageView exitButton;
    private View divider;

    private RecyclerView menuList;
    private MenuAdapter adapter;

    private OnItemClickListener listener;

    public PopupMenu(Context context) {
        this(context, null);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construction order matters: initViews must find the views before listeners are bound.
     * setupMenuItems creates the adapter that updateMenuState and setOnItemClickListener later
     * rely on.
     */
    public PopupMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dr, this);

        initViews();
        bindClickListeners();
        setupMenuItems();

        // size and margins are applied once the view has been laid out
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the resize run once; setLayoutParams
                    // schedules another layout pass that would otherwise re-enter this callback.
                    PopupMenu.this.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
                    int margin = DensityUtil.dpToPx(context, 8.0F);
                    // Inside a RelativeLayout subclass, LayoutParams means
                    // RelativeLayout.LayoutParams. The parent must hand out that type, as a
                    // RelativeLayout parent does, or this cast fails.
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    // The panel spans the full screen width in pixels, is 230 dp tall, and has 8
                    // dp margins on the left, right and bottom.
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
        settingsButton = findViewById(R.id.ia);
        toolsButton = findViewById(R.id.ht);
        exitButton = findViewById(R.id.i1);
        divider = findViewById(R.id.d5);

        menuList = findViewById(android.R.id.list);
    }

    private void bindClickListeners() {
        settingsButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void setupMenuItems() {
        String[] labels = context.getResources().getStringArray(R.array.g);
        // The labels array must not have more entries than the ten ids and icons, or the loop
        // indexes past their end. Fewer labels simply drop the trailing items. Ten items in five
        // columns fill two rows.
        ArrayList<MenuItem> menuItems = new ArrayList<>(10);
        for (int i = 0, n = labels.length; i < n; i++)
            menuItems.add(new MenuItem(itemIds[i], labels[i], iconRes[i]));
        menuList.setLayoutManager(new GridLayoutManager(context, 5));
        menuList.setHasFixedSize(true);
        adapter = new MenuAdapter(context, menuItems);
        menuList.setAdapter(adapter);
    }

    public void updateMenuState(boolean restricted, boolean isNightMode,
                                boolean noPictureMode, boolean desktopMode, boolean incognitoMode) {
        adapter.setMenuState(restricted, isNightMode, noPictureMode, desktopMode, incognitoMode);
        setNightMode(isNightMode);
    }

    @Override
    public void onClick(View v) {
        // Header buttons report their own view id, which the controller's switch matches alongside
        // the grid item ids.
        int id = v.getId();
        if (listener != null) listener.onItemClick(id);
    }

    /**
     * Swaps the panel background and the divider colour; updateMenuState calls it so the panel
     * matches the flag passed there.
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
        // The listener is kept for the header buttons and given to the adapter for grid cells. It
        // can be set any time after construction, because the adapter already exists by then.
        this.listener = listener;
        adapter.setItemClickListener(listener);
    }

}
