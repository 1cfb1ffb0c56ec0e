/*
 * Shows spectrum data in the SpectrumView from its layout. setViewData forwards each data array
 * and passes the sensitivity on only when it changes.
 */
package cn.net.calnolor.customdigitaldemodulation.fragment;

import cn.net.calnolor.customdigitaldemodulation.view.SpectrumView;

import com.cysarex.edu.instrument.activity.R;

public class SpectrumFragment extends BaseFragment {
    private SpectrumView mSpectrumView;
    private String mLastSen = "";
    @Override
    protected void initView() {
        super.initView();
        mSpectrumView = (SpectrumView) getView(R.id.spectrum_view);
    }

    public void setViewData(double[] cartesian, boolean isPreview, String sensitivity) {
        if (cartesian != null && mSpectrumView != null) {
            mSpectrumView.setData(cartesian, isPreview);
            // mLastSen starts empty, so the first non-empty sensitivity is always sent. It is
            // updated only when data was actually forwarded.
            if (!mLastSen.equals(sensitivity)) {
                mSpectrumView.setSensitivity(sensitivity);
            }
            mLastSen = sensitivity;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_spectrum;
    }
}
