package unnamed;

import androidx.room.Dao;

@Dao
public abstract class EventDao extends BaseDao<InsightEntity> {
}
