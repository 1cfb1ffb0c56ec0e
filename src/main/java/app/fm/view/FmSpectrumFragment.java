/*
 * Fragment that hosts the FM spectrum display: initViews finds the spectrum view in its layout,
 * and setSpectrumData forwards frames to it.
 */
package app.fm.view;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.fm.view.FMSpectrumView;

import app.ui.bottom.BaseFragment;

public class FmSpectrumFragment extends BaseFragment {
    public FMSpectrumView spectrumView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fm_spectrum;
    }

    @Override
    public void initViews() {
        super.initViews();
        spectrumView = (FMSpectrumView) findView(R.id.spectrum_view);
    }

    public void setSpectrumData(double[] data) {
        // Drops null frames and any that arrive before initViews has found the view.
        if (data != null && spectrumView != null) {
            spectrumView.setData(data);
        }
    }
}
