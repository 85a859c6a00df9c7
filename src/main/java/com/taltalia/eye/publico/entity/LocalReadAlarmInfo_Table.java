/*
 * Maps LocalReadAlarmInfo objects to the SQLite table tb_local_read_alarm for DBFlow, which calls
 * these overrides to create the table, bind model fields to insert, update and delete statements
 * and read rows back from a cursor. The id column is an autoincrement primary key, so inserts
 * leave it out and the generated value is written back into the model afterwards. Every statement
 * binder writes its placeholders in the same column order as the SQL strings at the end of the
 * class, so a column change has to be made in both places together.
 */
package com.taltalia.eye.publico.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LocalReadAlarmInfo_Table extends ModelAdapter<LocalReadAlarmInfo> {

    /**
     * Column properties used to build typed queries; id is a Long so a model that was never saved
     * can hold null.
     */
    public static final Property<Long> id = new Property<Long>(LocalReadAlarmInfo.class, "id");
    public static final Property<String> accountId = new Property<String>(LocalReadAlarmInfo.class, "accountId");
    public static final Property<String> alarmId = new Property<String>(LocalReadAlarmInfo.class, "alarmId");
    public static final Property<Long> saveTime = new Property<Long>(LocalReadAlarmInfo.class, "saveTime");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {id, accountId, alarmId, saveTime};

    public LocalReadAlarmInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<LocalReadAlarmInfo> getModelClass() {
        return LocalReadAlarmInfo.class;
    }

    @Override
    public final LocalReadAlarmInfo newInstance() {
        return new LocalReadAlarmInfo();
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is put into backtick-quoted form first, so both "alarmId" and "`alarmId`"
        // match; any other name throws rather than returning null.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`": {
                return id;
            }
            case "`accountId`": {
                return accountId;
            }
            case "`alarmId`": {
                return alarmId;
            }
            case "`saveTime`": {
                return saveTime;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void updateAutoIncrement(LocalReadAlarmInfo model, Number id) {
        // Called after an insert with the row id SQLite generated, so the model then carries its
        // real key.
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(LocalReadAlarmInfo model) {
        return model.getId();
    }

    @Override
    public final ModelSaver<LocalReadAlarmInfo> createSingleModelSaver() {
        // This saver inserts through the id-less insert query and then hands the new row id to
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<LocalReadAlarmInfo>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues,
                                         LocalReadAlarmInfo model) {
        // The id is left out so SQLite assigns it; bindToContentValues adds it for the cases that
        // need the full row.
        contentValues.put("`accountId`", model.getAccountId());
        contentValues.put("`alarmId`", model.getAlarmId());
        contentValues.put("`saveTime`", model.getSaveTime());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                          LocalReadAlarmInfo model) {
        contentValues.put("`id`", model.getId());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            LocalReadAlarmInfo model, int start) {
        // Placeholders are offset by start: with start 0 they fill the three ? of the insert
        // query, and with start 1 they fill places 2 to 4 of the compiled query after the id.
        statement.bindStringOrNull(1 + start, model.getAccountId());
        statement.bindStringOrNull(2 + start, model.getAlarmId());
        statement.bindLong(3 + start, model.getSaveTime());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement,
                                      LocalReadAlarmInfo model) {
        // The id goes first and the remaining columns are shifted by one, matching the four ? of
        // getCompiledStatementQuery.
        statement.bindNumberOrNull(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement,
                                            LocalReadAlarmInfo model) {
        // Five placeholders: four for the SET list in column order, and the fifth, again the id,
        // for the WHERE clause.
        statement.bindNumberOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getAccountId());
        statement.bindStringOrNull(3, model.getAlarmId());
        statement.bindLong(4, model.getSaveTime());
        statement.bindNumberOrNull(5, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement,
                                            LocalReadAlarmInfo model) {
        statement.bindNumberOrNull(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, LocalReadAlarmInfo model) {
        // Passing null as the default keeps id null when the column is absent or NULL, while
        // saveTime falls back to the cursor's numeric default.
        model.setId(cursor.getLongOrDefault("id", null));
        model.setAccountId(cursor.getStringOrDefault("accountId"));
        model.setAlarmId(cursor.getStringOrDefault("alarmId"));
        model.setSaveTime(cursor.getLongOrDefault("saveTime"));
    }

    @Override
    public final boolean exists(LocalReadAlarmInfo model, DatabaseWrapper wrapper) {
        // A model whose id is zero or negative is reported as absent without querying; otherwise
        // the row count for that id decides.
        return ((model.getId() != null && model.getId() > 0) || model.getId() == null) && SQLite.selectCountOf()
                .from(LocalReadAlarmInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(LocalReadAlarmInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Rows are matched on the id alone, which is the only primary key column.
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Unlike the insert query below, this form also writes the id, so a row can be stored with
        // a chosen key.
        return "INSERT INTO `tb_local_read_alarm`(`id`,`accountId`,`alarmId`,`saveTime`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `tb_local_read_alarm`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `accountId` TEXT, `alarmId` TEXT, `saveTime` INTEGER)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `tb_local_read_alarm` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `tb_local_read_alarm`(`accountId`,`alarmId`,`saveTime`) VALUES (?,?,?)";
    }

    @Override
    public final String getTableName() {
        return "`tb_local_read_alarm`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `tb_local_read_alarm` SET `id`=?,`accountId`=?,`alarmId`=?,`saveTime`=? WHERE `id`=?";
    }
}
