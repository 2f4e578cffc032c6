package com.fenlazo.finder.cni.ui;

// Keeps redrawing while the scroller runs, then lays the view out again.
class CustomExpandableLayout$1
        implements Runnable {
    CustomExpandableLayout layout;

    @Override
    public void run() {
        if (this.layout.scroller.computeScrollOffset()) {
            // Re-posts itself every 16 ms until computeScrollOffset reports the scroll finished.
            this.layout.handler.postDelayed(this, 16L);
            this.layout.scroller.getCurrY();
            this.layout.invalidate();
            return;
        }
        this.layout.requestLayout();
    }
}
