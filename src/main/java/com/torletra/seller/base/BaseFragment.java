/*
 * Base for fragments that share one setup order: onCreateView inflates the subclass layout without
 * attaching it, stores the host activity in context, then calls initView on the new view and then
 * initData. This order lets initData rely on the views and context that are already set.
 */
package com.torletra.seller.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context context;

    protected abstract int getLayoutId();

    protected abstract void initView(View itemView);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        initView(view);
        initData();
        return view;
    }
}
