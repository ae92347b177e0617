package cz.solvilia.iris.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.Test;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Optional;

import cz.solvilia.iris.departures.client.DeparturesResponse;

public class JsonAdaptersTest {

    private final Moshi moshi = new Moshi.Builder().add(new OptionalFactory()).add(new OffsetDateTimeJsonAdapter()).build();

    @Test
    public void anOptionalIsEmptyForNullOrAbsentAndAnEmptyOneIsLeftOut() throws Exception {
        JsonAdapter<DeparturesResponse> departures = moshi.adapter(DeparturesResponse.class);
        assertEquals(Optional.empty(), departures.fromJson("{\"Message\":null,\"StopID\":1006}").Message);
        assertEquals(Optional.empty(), departures.fromJson("{\"StopID\":1006}").Message);
        assertEquals(Optional.of("Linka 67 jede odklonem"), departures.fromJson("{\"Message\":\"Linka 67 jede odklonem\"}").Message);

        DeparturesResponse response = new DeparturesResponse();
        assertFalse(departures.toJson(response).contains("Message"));
        response.Message = Optional.of("Text");
        assertTrue(departures.toJson(response).contains("\"Message\":\"Text\""));
    }

    @Test
    public void anOffsetDateTimeIsReadFromIsoTextWithItsOffset() throws Exception {
        JsonAdapter<OffsetDateTime> adapter = moshi.adapter(OffsetDateTime.class);
        OffsetDateTime summer = OffsetDateTime.of(2024, 5, 1, 14, 5, 0, 0, ZoneOffset.ofHours(2));
        assertEquals(summer, adapter.fromJson("\"2024-05-01T14:05:00+02:00\""));
        assertEquals(ZoneOffset.UTC, adapter.fromJson("\"2024-05-01T12:05:00Z\"").getOffset());
        assertEquals(summer, adapter.fromJson(adapter.toJson(summer)));
    }
}
