/*
 * Single-method factory that builds a payment-type fragment from two enable flags, failing with
 * FragmentCreationException.
 */
package cn.m4399.recharge.ui.fragment.abs;

import cn.m4399.recharge.model.PayException;

/**
 * Fragment 的生成工厂
 */
public interface FragmentFactory {

  TypeFragment create(boolean enableUnion, boolean enablePreset) throws PayException.FragmentCreationException;
}
