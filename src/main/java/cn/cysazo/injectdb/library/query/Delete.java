package cn.cysazo.injectdb.library.query;

import cn.cysazo.injectdb.library.Model;

/**
 * DELETE FROM a model's table: {@code new Delete().from(T.class)[.where(...)].execute()}.
 */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
