package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** The schema has only version 1, so there is no step to perform. */
public class LiteralMigration extends Migration {
    public LiteralMigration() {
        super(1, 1);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
    }
}
