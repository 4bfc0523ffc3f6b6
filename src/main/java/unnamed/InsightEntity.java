package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "insights")
public class InsightEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String kind;
    public String json;

    public InsightEntity(String kind, String json) {
        this.kind = kind;
        this.json = json;
    }
}
