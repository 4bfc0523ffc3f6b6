package unnamed;

import androidx.room.Dao;

@Dao
public abstract class SessionDao {
}
