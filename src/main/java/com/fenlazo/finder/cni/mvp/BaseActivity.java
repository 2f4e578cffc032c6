/*
 * Connects a Mosby MVP delegate to the Android activity lifecycle. Subclasses supply their
 * presenter through providePresenter. createPresenter forwards to it, setPresenter stores the
 * presenter, and getPresenter and getCurrentPresenter read it back. onCreate runs
 * injectDependencies before the delegate's onCreate, and onDestroy forwards to the delegate after
 * the superclass has run. Retention over a configuration change depends on the
 * retainOnConfigChange flag combined with isChangingConfigurations.
 */
package com.fenlazo.finder.cni.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateImpl;
import com.fenlazo.finder.cni.util.Dialogs;

/**
 * Base activity for handling MVP and other basic functionality
 * <b>TIP:</b> Use BaseActivity{@code <$view, $presenter>} to get type safety within your application
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends Dialogs
    implements ActivityMvpDelegateCallback, BaseView {

    /**
     * Null until getMvpDelegate first runs; from then on, that method returns this same instance
     * on every call.
     */
    protected ActivityMvpDelegate mvpDelegate;

    /**
     * -- Presenter code: -------------------------------------
     * Starting here, all code is related to MVP infrastructure
     * --------------------------------------------------------
     **/

    protected boolean retainOnConfigChange;
    /**
     * Holds whatever the delegate passes to setPresenter; stays null until that call happens.
     */
    protected P presenter;

    /**
     * Hook for subclasses, called in onCreate before the MVP delegate runs.
     */
    protected void injectDependencies() {
    }

    /**
     * Subclasses return the presenter for this activity here; within this class only
     * createPresenter calls it.
     */
    @NonNull
    public abstract P providePresenter();

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    @NonNull
    public MvpView getMvpView() {
        return this;
    }

    @NonNull
    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull MvpPresenter presenter) {
        this.presenter = (P) presenter;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate but before the delegate's onCreate, so subclasses can prepare
        // what providePresenter needs before the delegate uses it.
        injectDependencies();

        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The superclass is torn down first, then the delegate gets its destroy call.
        getMvpDelegate().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        getMvpDelegate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        getMvpDelegate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getMvpDelegate();
    }

    @Override
    protected void onStart() {
        super.onStart();


        getMvpDelegate();

    }

    @Override
    protected void onStop() {
        super.onStop();

        getMvpDelegate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        getMvpDelegate();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        getMvpDelegate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getMvpDelegate();
    }

    /**
     * Lazily creates the MVP delegate.
     */
    @NonNull
    private ActivityMvpDelegate<V, P> getMvpDelegate() {
        // Lazy creation means any lifecycle method that arrives first builds the delegate,
        // whatever the call order.
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl<>(this);
        }
        return mvpDelegate;
    }

    @NonNull
    public final P getCurrentPresenter() {
        return presenter;
    }

    @Override
    public final boolean shouldInstanceBeRetained() {
        // Both conditions must hold. With the flag true and a rotation, this returns true; with
        // the flag true but the activity finishing normally, isChangingConfigurations is false, so
        // it returns false.
        return retainOnConfigChange && isChangingConfigurations();
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // The delegate decides what to keep over the configuration change.
        return getMvpDelegate().onRetainCustomNonConfigurationInstance();
    }

    /** Same flag as shouldInstanceBeRetained reads. */
    @Override
    public final boolean isRetainInstance() {
        return retainOnConfigChange;
    }

    @Override
    public final void setRetainInstance(boolean retainInstance) {
        // Sets the flag that both shouldInstanceBeRetained and isRetainInstance read.
        this.retainOnConfigChange = retainInstance;
    }

    /**
     * Nothing of this activity's own is kept over a configuration change besides the MVP state.
     */
    @Override
    public Object onRetainNonMosbyCustomNonConfigurationInstance() {
        return null;
    }

    @Override
    public final Object getNonMosbyLastCustomNonConfigurationInstance() {
        // Answered by the delegate, which keeps track of the non-Mosby retained object.
        return getMvpDelegate().getNonMosbyLastCustomNonConfigurationInstance();
    }
}
