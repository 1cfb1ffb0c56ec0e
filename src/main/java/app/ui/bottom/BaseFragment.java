/*
 * Base fragment that inflates the layout id a subclass returns, then calls four empty hooks in the
 * fixed order prepareData, initViews, setUpListeners, loadData before returning the root view.
 */
package app.ui.bottom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false: container only supplies layout params, and the fragment manager
        // attaches the returned view.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        prepareData();
        initViews();
        setUpListeners();
        loadData();
        return rootView;
    }

    public void prepareData() {}

    public void initViews() {}

    public void setUpListeners() {}

    public void loadData() {}

    /**
     * Find a view within the fragment root view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // rootView is set only once onCreateView has run, so an earlier call throws a
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /**
     * Context helper used by subclasses.
     */
    public Context getHostContext() {
        return getContext();
    }
}
