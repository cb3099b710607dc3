// Stands in for ActiveAndroid's com.activeandroid.Model (ActiveAndroid is not on Maven Central);
// written from the app's calls only. The row id stays private: the app's models declare their own
// getId()/setId(int), so Model has no getId().
package com.activeandroid;

public abstract class Model {
    /** Row id in the table (column Id); null until the model is saved or read from the database. */
    private Long mId;

    public Model() {
    }

    /** Updates this model's row, or inserts a new row if it has none yet (or it was deleted). */
    public final Long save() {
        mId = TableInfo.of(getClass()).save(this, mId);
        return mId;
    }

    /** Deletes this model's row. */
    public final void delete() {
        if (mId != null) {
            TableInfo table = TableInfo.of(getClass());
            table.execute("DELETE FROM " + table.quotedName() + " WHERE Id = ?", new Object[] {mId});
        }
    }

    void setRowId(Long id) {
        mId = id;
    }
}
