package cn.net.calnolor.customdigitaldemodulation.fragment;

import cn.net.calnolor.customdigitaldemodulation.view.ConstellationView;

import com.cysarex.edu.instrument.activity.R;

public class ConstellationFragment extends BaseFragment {

    private ConstellationView mConstellView;

    @Override
    protected void initView() {
        super.initView();
        mConstellView = (ConstellationView) getView(R.id.const_view);
    }

    public void setViewData(int sync_len, double[] sync_i_out, double[] sync_q_out, int format) {
        // Calls that arrive before initView has found the view, or with either array null, are
        // dropped without notice.
        if (sync_i_out != null && sync_q_out != null && mConstellView != null) {
            mConstellView.setData(sync_len, sync_i_out, sync_q_out, format);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_constellation;
    }
}
