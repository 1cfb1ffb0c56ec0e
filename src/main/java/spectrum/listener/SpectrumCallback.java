package spectrum.listener;

import app.marker.Marker;

/**
 * 消息回调接口。
 */
public interface SpectrumCallback extends Marker {

    /**
     * 消息回调
     *
     * @param message 消息内容
     */
    void onMessage(String message);

    /**
     * 完成时回调。
     */
    void onComplete();

}
