package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "records")
public class RecordEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String metaTag;
    public String json;
    public String buildIdentifier;

    public RecordEntity(String metaTag, String json, String buildIdentifier) {
        this.metaTag = metaTag;
        this.json = json;
        this.buildIdentifier = buildIdentifier;
    }
}
