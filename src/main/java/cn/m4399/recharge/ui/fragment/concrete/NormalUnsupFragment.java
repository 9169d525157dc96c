/*
 * Plain pay page with no amount choice: it inflates its own layout and relies on the parent's
 * refreshViews and payment flow. SmsHitFragment and WyUnsupFragment build on it.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class NormalUnsupFragment extends TypeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_unsup_other"),
                container, false);

        refreshViews();

        return rootView;
    }
}
