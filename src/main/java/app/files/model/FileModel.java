/*
 * Holds a file name and a mutable selection flag for one list row, with value equality over both
 * fields.
 */
package app.files.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data model for file list feature
 */
public final class FileModel {
    /**
     * name of the file
     */
    public String name;

    /**
     * Mutable and part of equals and hashCode, so toggling it changes the model's hash while it
     * sits in a hash-based collection.
     */
    public boolean isSelected;

    public FileModel(String name, boolean isSelect) {
        // name must not be null; the Kotlin check throws at construction otherwise.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.isSelected = isSelect;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileModel)) {
            return false;
        } else {
            FileModel fileModel = (FileModel) other;
            if (!Intrinsics.areEqual(this.name, fileModel.name)) {
                return false;
            } else {
                return this.isSelected == fileModel.isSelected;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode() * 31;
        int selected = this.isSelected ? 1 : 0;
        // The flag adds 1 when true and 0 when false; for example a name hash of 10 gives 310 or
        // 311.
        return result + (selected != 0 ? 1 : selected);
    }

    @Override
    public String toString() {
        return "FileModel(name=" + this.name + ", isSelect=" + this.isSelected + ")";
    }
}
