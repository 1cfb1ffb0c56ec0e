package cn.net.calnolor.customdigitaldemodulation.fragment;

import cn.net.calnolor.customdigitaldemodulation.view.VectorView;

import com.cysarex.edu.instrument.activity.R;

public class VectorFragment extends BaseFragment {

    private VectorView mVectorView;

    @Override
    protected void initView() {
        super.initView();
        mVectorView = (VectorView) getView(R.id.vector_view);
    }

    public void setViewData(int sync_len, double[] sync_i_out, double[] sync_q_out) {
        // Calls made before initView has run, or with either array null, are ignored.
        if (sync_i_out != null && sync_q_out != null && mVectorView != null) {
            mVectorView.setData(sync_len, sync_i_out, sync_q_out);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_vector;
    }
}
