package app.fm.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A favourite FM/AM station: frequency in MHz (the table's key) and a name. Stored in the
 * FavoriteBean table of RoomDb; selected only marks the row in the favourites list.
 */
@Entity(tableName = "FavoriteBean")
public class FavoriteBean {
    @PrimaryKey
    @ColumnInfo(name = "freq")
    public double frequency;

    @ColumnInfo(name = "name")
    public String name;

    @Ignore
    public boolean selected;

    public FavoriteBean(double frequency, String name) {
        this.frequency = frequency;
        this.name = name;
    }

    public double getFrequency() {
        return frequency;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
