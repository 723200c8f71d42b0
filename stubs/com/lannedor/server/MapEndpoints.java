// Stand-in for the map server (the bank's branches and ATMs), written from the app's calls.
package com.lannedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannedor.server.BankServer.Call;
import com.lannedor.server.BankServer.Fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.lannedor.server.BankServer.BAD_REQUEST;
import static com.lannedor.server.BankServer.json;

/**
 * map/points and map/tags of the map server (MapService, retrofit 1, at {@link BankServer#mapUrl()}): the points
 * of an owner (R.string.ownerId is this bank, 1), all of them or those with one of the asked tags, and the tags
 * that hold a typed text. Points as the app's map.service.model.Point reads them.
 */
public class MapEndpoints {
    public static final long BANK_OWNER = 1;

    /** A branch or ATM of an owner and the tags it is found by; marker is the base name of a png in the app's assets. */
    public static class Branch {
        public final long id, ownerId;
        public final double latitude, longitude;
        public final String title, snippet, marker;
        public final List<String> tags;

        public Branch(long id, long ownerId, double latitude, double longitude, String title, String snippet, String marker, String... tags) {
            this.id = id;
            this.ownerId = ownerId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
            this.snippet = snippet;
            this.marker = marker;
            this.tags = Arrays.asList(tags);
        }
    }

    /** Five points close together in central Tehran (the app's default place), two in Tajrish and one in Isfahan. */
    public final List<Branch> branches = new CopyOnWriteArrayList<>(Arrays.asList(
            new Branch(1, BANK_OWNER, 35.6892, 51.3890, "شعبه مرکزی", "خیابان فردوسی، پلاک ۱", "branch", "شعبه", "مرکزی"),
            new Branch(2, BANK_OWNER, 35.6895, 51.3894, "خودپرداز شعبه مرکزی", "۲۴ ساعته", "atm", "خودپرداز", "مرکزی"),
            new Branch(3, BANK_OWNER, 35.6920, 51.3945, "شعبه میدان فردوسی", "میدان فردوسی", "branch", "شعبه", "فردوسی"),
            new Branch(4, BANK_OWNER, 35.6922, 51.3943, "خودپرداز میدان فردوسی", "۲۴ ساعته", "atm", "خودپرداز", "فردوسی"),
            new Branch(5, BANK_OWNER, 35.6870, 51.3850, "شعبه بهارستان", "میدان بهارستان", "branch", "شعبه", "بهارستان"),
            new Branch(6, BANK_OWNER, 35.8040, 51.4330, "شعبه تجریش", "میدان تجریش", "branch", "شعبه", "تجریش"),
            new Branch(7, BANK_OWNER, 35.8045, 51.4340, "خودپرداز تجریش", "بازار تجریش", "atm", "خودپرداز", "تجریش"),
            new Branch(8, BANK_OWNER, 32.6546, 51.6680, "شعبه اصفهان", "میدان نقش جهان", "branch", "شعبه", "اصفهان")));
    /** The calls answered, in order: "points", "points:tag,..." or "tags:text". */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    static MapEndpoints addTo(BankServer s) {
        MapEndpoints e = new MapEndpoints();
        s.on("map/points", e::points);
        s.on("map/tags", e::tags);
        return e;
    }

    /** {ownerId, tags?}: {"points":[...]}, every point of the owner, or only those with one of the tags. */
    private JsonObject points(Call c) throws Fail {
        long owner = c.num("ownerId", -1);
        Set<String> wanted = null;
        JsonElement tags = c.body.get("tags");
        if (tags != null && tags.isJsonArray()) {
            wanted = new HashSet<>();
            for (JsonElement t : tags.getAsJsonArray()) wanted.add(t.getAsString());
        }
        calls.add(wanted == null ? "points" : "points:" + String.join(",", wanted));
        JsonArray list = new JsonArray();
        for (Branch b : branches)
            if (b.ownerId == owner && (wanted == null || b.tags.stream().anyMatch(wanted::contains)))
                list.add(json("id", b.id, "latitude", b.latitude, "longitude", b.longitude, "title", b.title,
                        "snippet", b.snippet, "markerDefaultImageUrl", b.marker));
        return json("points", list);
    }

    /** ?ownerId&requiredTag: {"tagList":[...]}, the owner's tags that hold the text, sorted. */
    private JsonObject tags(Call c) throws Fail {
        String text = c.query.get("requiredTag");
        if (text == null || text.isEmpty()) throw new Fail(BAD_REQUEST, "مقدار لازم فرستاده نشده: requiredTag");
        long owner;
        try {
            owner = Long.parseLong(c.query.get("ownerId"));
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, "مقدار نامعتبر: ownerId");
        }
        calls.add("tags:" + text);
        Set<String> found = new TreeSet<>();
        for (Branch b : branches)
            if (b.ownerId == owner)
                for (String t : b.tags) if (t.contains(text)) found.add(t);
        return json("tagList", found);
    }
}
