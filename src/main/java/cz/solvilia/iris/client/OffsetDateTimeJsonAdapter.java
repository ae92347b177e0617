package cz.solvilia.iris.client;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.time.OffsetDateTime;

/**
 * Reads and writes OffsetDateTime as an ISO-8601 string, e.g. "2024-05-01T08:30:00+02:00".
 */
public class OffsetDateTimeJsonAdapter {

    @ToJson
    String toJson(OffsetDateTime value) {
        return value.toString();
    }

    @FromJson
    OffsetDateTime fromJson(String value) {
        return OffsetDateTime.parse(value);
    }
}
