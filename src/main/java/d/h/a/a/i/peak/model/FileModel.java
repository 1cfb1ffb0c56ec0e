/*
 * Named list entry with a mutable selection flag and a non-null name. equals and hashCode include
 * select, so calling setSelect changes the hash, and an entry stored in a hash-based set or used
 * as a map key will not be found again afterwards.
 */
package d.h.a.a.i.peak.model;

public final class FileModel {
    public final String name;
    public boolean select;

    public FileModel(String name, boolean select) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.select = select;
    }

    public final String getName() {
        return name;
    }

    public final boolean isSelect() {
        return select;
    }

    public final void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileModel)) {
            return false;
        }
        FileModel fileModel = (FileModel) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, fileModel.name)) {
            return false;
        }
        return this.select == fileModel.select;
    }

    @Override
    public int hashCode() {
        int hashCode = this.name.hashCode() * 31;
        // A selected entry adds 1 to name hash * 31 and an unselected one adds 0, so two entries
        // with the same name differ by exactly 1.
        int selectHash = this.select ? 1 : 0;
        if (selectHash != 0) {
            selectHash = 1;
        }
        return hashCode + selectHash;
    }

    @Override
    public String toString() {
        return "FileModel(name=" + this.name + ", isSelect=" + this.select + ')';
    }
}
