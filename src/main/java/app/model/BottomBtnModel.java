/*
 * Pairs a fixed id with a changeable title, and both fields take part in equality and hashing.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class BottomBtnModel {
    public final int id;
    public String title;

    public BottomBtnModel(int id, String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BottomBtnModel)) {
            return false;
        }
        BottomBtnModel bottomBtnModel = (BottomBtnModel) obj;
        return this.id == bottomBtnModel.id && Intrinsics.areEqual(this.title, bottomBtnModel.title);
    }

    @Override
    public int hashCode() {
        // The hash includes title, so calling setTitle on a model already used as a hash-set
        // element or map key changes its hash after insertion.
        return (this.id * 31) + this.title.hashCode();
    }

    @Override
    public String toString() {
        return "BottomBtnModel(id=" + this.id + ", title=" + this.title + ')';
    }
}
