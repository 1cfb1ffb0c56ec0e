package com.welmetix.interference.localization;

/**
 * Callbacks for changes of map source and for whether locating is possible.
 */
public interface OnMapListener {
    /**
     * 地图类型改变
     *
     * @param type
     */
    void onMapSourceSelected(int type);

    /**
     * 能否定位
     *
     * @param can
     */
    void onLocalizable(boolean can);
}
