/*
 * View contract the favorites presenter drives: the favorite list, selection state, and
 * frequencies chosen when stepping.
 */
package app.fm.view;

import app.fm.bean.FavoriteBean;

import app.marker.Marker;

import java.util.List;

public interface FmBeanView extends Marker {
    void setBeans(List<FavoriteBean> list);

    void setFavoriteSelected(boolean selected);

    void setCurrentFrequency(double freq);

    void setCenterFrequency(double freq);
}
