/*
 * A selectable list entry with a title, subtitle and enabled flag, sortable through KeyedItem by
 * its title. The shorter constructors chain into the three-argument one, with selected and enabled
 * defaulting to true. No constructor sets the title, so getSortKey returns null until setTitle is
 * called.
 */
package app.db;

import app.sort.list.KeyedItem;

public class ListItem implements KeyedItem{
    public String title;
    public String subtitle;
    public boolean selected;

    public boolean enabled;

    public ListItem(String subtitle) {
        this(subtitle, true);
    }

    public ListItem(String subtitle, boolean selected) {
        this(subtitle, selected, true);
    }

    public ListItem(String subtitle, boolean selected, boolean enabled) {
        this.subtitle = subtitle;
        this.selected = selected;
        this.enabled = enabled;
    }

    @Override
    public String getSortKey() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
