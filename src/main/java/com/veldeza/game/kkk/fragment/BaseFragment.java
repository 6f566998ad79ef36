/*
 * Base class for fragments whose layout is looked up by name at runtime. On attach it caches the
 * context and the activity for subclasses to use. onCreateView resolves getLayoutName() through
 * ResourceUtils, inflates that layout, passes the root to initViews for binding, and returns it.
 */
package com.veldeza.game.kkk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldeza.game.kkk.share.ResourceUtils;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Taken after super.onAttach so that getActivity returns the host activity that subclasses
        // use for finish and startActivity.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ResourceUtils.getIdentifier(getActivity(), "layout", getLayoutName());
        // Inflating with a null parent means the root view's layout_ attributes have no parent to
        // resolve against.
        View container_view = inflater.inflate(layoutId, null);
        initViews(container_view);
        return container_view;
    }

    /**
     * Null-tolerant so subclasses can hide views that exist in only one layout variant without
     * checking first.
     */
    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取布局文件名
     */
    protected abstract String getLayoutName();

    /**
     * 初始化view
     */
    protected abstract void initViews(View view);

}
