/*
 * Base for the screen fragments. onCreateView inflates the layout id given by the subclass, then
 * calls the hooks initData, initView, setAdapter and setListener in that order before returning
 * the view. Subclasses override only the hooks they need, and getView looks up children inside the
 * inflated view.
 */
package cn.net.calnolor.customdigitaldemodulation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before any hook runs, so getView already works inside the hooks; attachToRoot
        // is false because the fragment manager attaches the returned view.
        mView = inflater.inflate(layoutId(), container, false);
        initData();
        initView();
        setAdapter();
        setListener();
        return mView;
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setAdapter() {
    }

    protected void setListener() {
    }

    /**
     * 加载布局文件的id
     *
     * @return
     */
    protected abstract int layoutId();

    /**
     * 查找控件
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T getView(int id) {
        // This is an unchecked cast to the caller's type, so a wrong type fails where the result
        // is assigned. It is valid only after onCreateView has set mView.
        return (T) mView.findViewById(id);
    }

    /**
     * 获取上下文
     *
     * @return
     */
    protected Context getC() {
        return getContext();
    }
}
