/*
 * Multi-card page that installs MultiCardUnsupChecker as its card filter before the parent's
 * onCreate runs, then inflates its own layout and lets the parent's refreshViews fill it.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.MultiCardFragment;

public class MultiCardUnsupFragment extends MultiCardFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        cardChecker = new MultiCardUnsupChecker(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must hold this layout before refreshViews looks up views in it.
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_unsup_multi_card"),
                container, false);

        refreshViews();

        return rootView;
    }
}
