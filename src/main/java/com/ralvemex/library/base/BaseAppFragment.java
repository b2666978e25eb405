package com.ralvemex.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of every fragment: inflates getLayoutId, then calls initViewsAndEvents once the view
 * exists (before LazyLoadBaseFragment first reports the page visible), and offers the
 * navigation helpers the pages call.
 */
public abstract class BaseAppFragment extends TransitionFragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null until onAttach has run.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself; container is passed only so the root's layout params resolve.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a view rebuilt after returning from the back stack gets
        // its views and listeners bound again.
        initViewsAndEvents();
    }

    protected abstract int getLayoutId();

    /** Runs once the view is created: attach presenters, find views, bind listeners. */
    protected void initViewsAndEvents() {
    }

    @Override
    protected boolean useSlideAnimation() {
        // No slide animation unless a subclass overrides this.
        return false;
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    /** Starts clazz with bundle (may be null) as the Intent's extras. */
    public void openActivity(Class<?> clazz, @Nullable Bundle bundle) {
        startActivity(buildIntent(clazz, bundle));
    }

    /**
     * Same as openActivity(clazz, bundle).
     */
    public void openActivityWithBundle(Class<?> clazz, @Nullable Bundle bundle) {
        openActivity(clazz, bundle);
    }

    /**
     * Same as openActivity(clazz, bundle).
     */
    public void navigateTo(Class<?> clazz, @Nullable Bundle bundle) {
        openActivity(clazz, bundle);
    }

    public void openActivityForResult(Class<?> clazz, int requestCode, @Nullable Bundle bundle) {
        // The result comes back to this fragment's onActivityResult with requestCode.
        startActivityForResult(buildIntent(clazz, bundle), requestCode);
    }

    private Intent buildIntent(Class<?> clazz, @Nullable Bundle bundle) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        Intent intent = new Intent(requireContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
