package app.detection;

public enum DetectionMode {
    DET_MODE_NORMAL,    //轮询采样模式
    DET_MODE_POSITIVE,  //正沿触发模式
    DET_MODE_NEGTIVE,   //负沿触发模式
    DET_MODE_SAMPLE,    //采样点触发模式
    DET_MODE_AVERAGE,   //时间均值模式
    DET_MODE_RMS,       //时间有效值模式
    DET_MODE_FFT,       //频域分析模式
    DET_MODE_RESERVE,   //保留
}
