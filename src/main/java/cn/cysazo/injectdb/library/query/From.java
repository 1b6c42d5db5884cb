/*
 * Collects a where clause, its arguments and an order for one model's table, then turns them into
 * SQL when a terminal method runs. execute, executeSingle and count build a SELECT through sql();
 * a Delete's execute instead passes the same clause and arguments to SQLiteDatabase.delete. Each
 * call to database() first makes the table if needed.
 */
package cn.cysazo.injectdb.library.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table part of a Select or Delete. Several where() calls are joined with AND; their
 * arguments are bound in order.
 */
public final class From {
    private final TableInfo info;
    private final boolean delete;
    /**
     * Clauses accumulate here in call order; arguments are stored as strings in the same order, so
     * placeholders line up.
     */
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.info = TableInfo.get(table);
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            // Each argument is converted as a stored value would be, so where("done = ?", true)
            // binds "1".
            arguments.add(String.valueOf(TableInfo.toSql(arg)));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * Example: where("a = ?", 1).where("b = ?", true).orderBy("a") with no limit gives "SELECT *
     * FROM T WHERE (a = ?) AND (b = ?) ORDER BY a" with arguments "1" and "1".
     */
    private String sql(String select, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(select).append(" FROM ").append(info.name);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return limit == null ? sql.toString() : sql.append(" LIMIT ").append(limit).toString();
    }

    private String[] args() {
        return arguments.toArray(new String[0]);
    }

    /**
     * The matching rows; for a Delete, removes them and returns an empty list.
     */
    public <T extends Model> List<T> execute() {
        if (delete) {
            // With no where() call the clause is null, which deletes every row of the table.
            info.database().delete(info.name, where.length() > 0 ? where.toString() : null, args());
            return Collections.emptyList();
        }
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        // LIMIT 1 reads at most one row; null when nothing matches.
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        // Uses the same clause and arguments as a query, so it also counts the rows a Delete would
        // remove.
        return (int) DatabaseUtils.longForQuery(info.database(), sql("COUNT(*)", null), args());
    }

    private <T extends Model> List<T> query(String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = info.database().rawQuery(sql("*", limit), args());
        try {
            while (cursor.moveToNext()) {
                rows.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
