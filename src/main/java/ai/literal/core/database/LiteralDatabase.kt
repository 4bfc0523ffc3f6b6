/*
 * Declares a Room database holding record, insight and feedback tables and provides one shared
 * instance per process through getInstance, which caches it in a volatile field.
 */
package ai.literal.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.EventDao
import unnamed.FeedbackEntity
import unnamed.InsightEntity
import unnamed.LiteralMigration
import unnamed.RecordDao
import unnamed.RecordEntity
import unnamed.SessionDao

@Database(
    entities = arrayOf(RecordEntity::class, InsightEntity::class, FeedbackEntity::class),
    version = 1,
    exportSchema = false
)
abstract class LiteralDatabase : RoomDatabase() {

    abstract fun sessionDao(): SessionDao

    abstract fun eventDao(): EventDao

    abstract fun analyticsDao(): RecordDao

    companion object Provider {

        @Volatile
        private var instance: LiteralDatabase? = null

        fun getInstance(context: Context): LiteralDatabase =
            instance ?: synchronized(this) {
                // Re-checks inside the lock so that two threads racing past the first check do not
                // build two databases.
                instance ?: Room.databaseBuilder(context, LiteralDatabase::class.java, "literal_db")
                    .addMigrations(LiteralMigration())
                    .fallbackToDestructiveMigration()
                    .build().also {
                        instance = it
                    }
            }
    }
}
