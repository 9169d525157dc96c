/*
 * Pairs a BaseFragment with the integer id used when switching tabs; both stay changeable through
 * setters after construction.
 */
package cn.m4399.recharge.model;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

/**
 *
 * Tab 内容项的定义，并不是一个真正的 Fragment 对象.
 */
public final class FragmentTab {
    // Fragment 切换时使用的id.
    private int id;
    // 创建的 Fragment 对象.
    private BaseFragment fragment;

    /**
     * Neither the fragment nor the id is checked here.
     */
    public FragmentTab(BaseFragment f, int id) {
        setId(id);
        setFragment(f);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
