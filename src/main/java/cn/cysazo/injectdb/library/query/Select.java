package cn.cysazo.injectdb.library.query;

import cn.cysazo.injectdb.library.Model;

/**
 * SELECT * FROM a model's table: {@code new Select().from(T.class).where(...).execute()}.
 */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
