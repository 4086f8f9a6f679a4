/*
 * Posted by BaseNfcFragment.setMenuVisibility; calls loadData before bindViews, so views are bound
 * from freshly loaded data.
 */
package cn.pritenix.app.module.play.nfc;

class FragmentStartRunnable implements Runnable {
    final BaseNfcFragment fragment;

    FragmentStartRunnable( BaseNfcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadData();
        fragment.bindViews();
    }
}
