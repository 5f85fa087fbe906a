/*
 * Holds the normal and incognito TabModel of one activity and tracks which one is current. Tabs
 * are opened here and handed to a model; the model calls back onTabSelected when a tab becomes
 * current and onModelEmptied when its last tab closes, and the selector then updates currentModel
 * and notifies its observers. saveTabs and restoreTabs write and read the normal tabs as a count,
 * the saved current index and one TabState each. Tabs opened or restored here carry closeObserver.
 */
package com.vs.browser.core.impl.tabmodel;

import android.app.Activity;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.tab.EmptyTabObserver;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tab.TabIdManager;
import com.vs.browser.core.impl.tab.TabState;
import com.vs.browser.core.impl.util.ObserverList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selector of one activity. Normal tabs are saved to the file "tab_state"; incognito tabs are
 * never saved. When the last tab closes, a new one with the home page opens.
 */
public class TabModelImpl implements TabModelSelector {

    private final Activity activity;
    private final TabModel normalModel;
    private final TabModel incognitoModel;
    private TabModel currentModel;
    private final ObserverList<TabModelSelectorObserver> observers = new ObserverList<>();
    private final File stateFile;

    /**
     * A tab destroyed from outside the model (Tab.destroy reports onDestroyed) is closed.
     */
    private final EmptyTabObserver closeObserver = new EmptyTabObserver() {
        @Override
        public void onDestroyed(Tab tab) {
            TabModel model = getTabModel(tab.isIncognito());
            // TabModel.closeTab removes the tab before destroying it, so when the destroy comes
            // from the model itself the tab is no longer found and closeTab is not entered again.
            if (model.indexOf(tab) >= 0) {
                model.closeTab(tab);
            }
        }
    };

    public TabModelImpl(Activity activity, int mode) {
        this.activity = activity;
        normalModel = new TabModel(false, this);
        incognitoModel = new TabModel(true, this);
        currentModel = normalModel;
        stateFile = new File(activity.getFilesDir(), "tab_state");
    }

    @Override
    public Tab getCurrentTab() {
        // Null when the current model has no current tab, as its index is then -1.
        return currentModel.getTab(currentModel.getCurrentIndex());
    }

    @Override
    public int getCurrentTabId() {
        Tab tab = getCurrentTab();
        return tab != null ? tab.getTabId() : -1;
    }

    @Override
    public Tab getTab(int tabId) {
        for (TabModel model : getModels()) {
            for (int i = 0; i < model.getCount(); i++) {
                if (model.getTab(i).getTabId() == tabId) {
                    return model.getTab(i);
                }
            }
        }
        return null;
    }

    @Override
    public Tab openTab(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito) {
        int id = TabIdManager.getInstance(activity).generateId(-1);
        // Only the background long-press type opens without selecting; any other type makes the
        // new tab current.
        boolean background = type == TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND;
        Tab tab = Tab.create(id, activity, incognito, type, id, background);
        tab.attach(this, true);
        tab.addObserver(closeObserver);
        tab.loadUrl(url);
        addTab(getTabModel(incognito), tab, type, !background);
        return tab;
    }

    private void addTab(TabModel model, Tab tab, TabModel.TabLaunchType type, boolean select) {
        // The model adds, and may select, the tab first, so a selection's onTabModelChanged and
        // onChange reach observers before onTabAdded.
        model.addTab(tab, type, select);
        for (TabModelSelectorObserver observer : observers) {
            observer.onTabAdded(tab);
            observer.onChange();
        }
    }

    @Override
    public void closeTab(Tab tab) {
        // Goes to the model matching the tab's own incognito flag, which need not be the current
        // one.
        getTabModel(tab.isIncognito()).closeTab(tab);
    }

    @Override
    public void closeAllTabs() {
        // Only the current model is emptied, and its emptying skips onModelEmptied, so no
        // replacement tab opens and the other model is left as it is.
        currentModel.closeAllTabs();
    }

    @Override
    public List<TabModel> getModels() {
        return Arrays.asList(normalModel, incognitoModel);
    }

    @Override
    public TabModel getTabModel() {
        return currentModel;
    }

    @Override
    public TabModel getTabModel(boolean incognito) {
        return incognito ? incognitoModel : normalModel;
    }

    @Override
    public boolean isIncognito() {
        return currentModel.isIncognito();
    }

    /**
     * Makes that model current; a model without tabs is not selected.
     */
    @Override
    public void setIncognito(boolean incognito) {
        TabModel model = getTabModel(incognito);
        // The switch is made by reselecting the model's own current tab; setIndex calls
        // onTabSelected, which sets currentModel.
        if (model != currentModel && model.getCount() > 0) {
            model.setIndex(model.getCurrentIndex(), TabModel.TabSelectionType.FROM_USER);
        }
    }

    @Override
    public int getIncognitoCount() {
        return incognitoModel.getCount();
    }

    @Override
    public int getTotalCount() {
        return normalModel.getCount() + incognitoModel.getCount();
    }

    @Override
    public TabLoader getTabLoader(final boolean incognito) {
        return new TabLoader() {
            @Override
            public void load() {
                // No parent, and not the background type, so the home page tab becomes current.
                openTab(CoreManager.getInstance().getSettings().getHomepage(),
                        TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, incognito);
            }
        };
    }

    /**
     * Called by a model when one of its tabs becomes current.
     */
    void onTabSelected(TabModel model, Tab old, Tab tab, TabModel.TabSelectionType type) {
        // old is the selector's current tab, which may be in the other model; reselecting the same
        // tab does not deselect it.
        if (old != null && old != tab) {
            old.deselect();
        }
        TabModel oldModel = currentModel;
        // Set before tab.select, so getCurrentTab already returns the new tab while the tab
        // handles its selection.
        currentModel = model;
        tab.select(type);
        for (TabModelSelectorObserver observer : observers) {
            // onTabModelSelected goes out only when the model switched; the other two go out on
            // every selection.
            if (oldModel != model) {
                observer.onTabModelSelected(model, oldModel);
            }
            observer.onTabModelChanged();
            observer.onChange();
        }
    }

    /**
     * Called by a model whose last tab was closed: the other model becomes current, or a new tab
     * opens when both are empty.
     */
    void onModelEmptied(TabModel model) {
        TabModel other = getTabModel(!model.isIncognito());
        // Emptying a model that is not current, e.g. closing incognito tabs while normal ones
        // show, changes nothing.
        if (model != currentModel) {
            return;
        }
        if (other.getCount() > 0) {
            other.setIndex(other.getCurrentIndex(), TabModel.TabSelectionType.FROM_CLOSE);
        } else {
            // Always a normal tab, even when the incognito model was the one emptied.
            getTabLoader(false).load();
        }
    }

    @Override
    public void saveTabs() {
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(stateFile)));
            try {
                // Only normal tabs are saved; a tab that is not saveable, or gives no state, is
                // skipped.
                List<TabState> states = new ArrayList<>();
                int index = -1;
                for (int i = 0; i < normalModel.getCount(); i++) {
                    Tab tab = normalModel.getTab(i);
                    TabState state = tab.isSaveable() ? tab.getSavedState() : null;
                    if (state != null) {
                        if (i == normalModel.getCurrentIndex()) {
                            // The current index is remapped into the saved list: tabs A, B, C with
                            // C current and B skipped give states A, C and index 1; if the current
                            // tab is skipped the index stays -1.
                            index = states.size();
                        }
                        states.add(state);
                    }
                }
                // Written as state count, current index, then each TabState in tab order, the
                // order restoreTabs reads back.
                out.writeInt(states.size());
                out.writeInt(index);
                for (TabState state : states) {
                    state.writeTo(out);
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restoreTabs() {
        if (!stateFile.exists()) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(stateFile)));
            try {
                int count = in.readInt();
                int index = in.readInt();
                for (int i = 0; i < count; i++) {
                    TabState state = TabState.readFrom(in);
                    Tab tab = Tab.restore(state.tabId, activity, false, state.tabId, state);
                    tab.attach(this, false);
                    tab.addObserver(closeObserver);
                    // A saved index of -1 selects the first tab; restored tabs join the normal
                    // model in saved order.
                    addTab(normalModel, tab, TabModel.TabLaunchType.FROM_RESTORE, i == Math.max(index, 0));
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Tabs read before an error stay in the model; the rest are dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void clearSavedTabs() {
        stateFile.delete();
    }

    @Override
    public void addObserver(TabModelSelectorObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(TabModelSelectorObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void destroy() {
        observers.clear();
        for (TabModel model : getModels()) {
            for (int i = 0; i < model.getCount(); i++) {
                // closeObserver is removed before each destroy, so onDestroyed does not close the
                // tab from its model while this loop walks the list; the tabs stay in their
                // models.
                model.getTab(i).removeObserver(closeObserver);
                model.getTab(i).destroy();
            }
        }
    }
}
