/*
 * Placeholder listener that ignores every notification and reports page 0. A fragment keeps it
 * until onAttach installs the activity, so early calls through listener need no null check.
 */
package cn.m4399.recharge.ui.fragment.abs;

class NoOpFragChangedListener implements BaseFragment.FragChangedListener {
  final BaseFragment host;

  NoOpFragChangedListener(BaseFragment baseFragment) {
    host = baseFragment;
  }

  @Override
  public void onFragmentReplaced(BaseFragment current, int next) {

  }

  @Override
  public void onFragmentSwitched(BaseFragment next, int pos) {

  }

  @Override
  public void onFragmentSwitchedAt(BaseFragment child, int requesterPage,
      int requestPageId) {

  }

  @Override
  public void onPageRequested(int pageId) {

  }

  @Override
  public int getCurrentPage() {
    return 0;
  }

  @Override
  public void onPageDetached(int destPage) {

  }
}
