/*
 * Base fragment that builds its root view once through createRootView and returns that same view
 * on later onCreateView calls. Before reusing the view, it detaches it from any old parent. It
 * also caches the host activity and its application context in onCreate.
 */
package com.vs.commonview.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Context mContext;
    protected View mRootView; //缓存Fragment view

    /**
     * Called only while no view is cached yet.
     */
    public abstract View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = createRootView(inflater, container, savedInstanceState);
        } else {
            // A cached view still attached to an earlier container must be removed first, because
            // adding a view that already has a parent throws.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }
}
