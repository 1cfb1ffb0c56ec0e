package cn.net.calnolor.customdigitaldemodulation.fragment;

import cn.net.calnolor.customdigitaldemodulation.view.WaveView;

import com.cysarex.edu.instrument.activity.R;

public class WaveFragment extends BaseFragment {

    private WaveView mWaveView;

    @Override
    protected void initView() {
        super.initView();
        mWaveView = (WaveView) getView(R.id.wave_view);
    }

    public void setViewData(int length, double[] meas_i_out, double[] meas_q_out, boolean isPreview) {
        // Calls made before initView has run, or with either array null, are ignored.
        if (meas_i_out != null && meas_q_out != null && mWaveView != null) {
            mWaveView.setData(length, meas_i_out, meas_q_out, isPreview);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_wave;
    }
}
