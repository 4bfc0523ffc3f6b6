package unnamed;

import androidx.room.Insert;

public abstract class BaseDao<T> {
    @Insert
    public abstract void insert(T item);
}
