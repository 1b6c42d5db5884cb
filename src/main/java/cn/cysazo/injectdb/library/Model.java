package cn.cysazo.injectdb.library;

/**
 * A row of the table that the subclass's {@link cn.cysazo.injectdb.library.annotation.Table}
 * names. save() inserts a new object and updates a loaded or saved one by its id.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    public void save() {
        TableInfo info = TableInfo.get(getClass());
        if (mId == null) {
            mId = info.database().insert(info.name, null, info.toValues(this));
        } else {
            info.database().update(info.name, info.toValues(this), info.idName + " = ?",
                    new String[]{String.valueOf(mId)});
        }
    }

    public void delete() {
        TableInfo info = TableInfo.get(getClass());
        info.database().delete(info.name, info.idName + " = ?", new String[]{String.valueOf(mId)});
        mId = null;
    }
}
