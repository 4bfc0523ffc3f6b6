/*
 * Room data-access object for RecordEntity, adding nothing beyond what BaseDao declares.
 */
package unnamed;

import androidx.room.Dao;

@Dao
public abstract class RecordDao extends BaseDao<RecordEntity> {
}
