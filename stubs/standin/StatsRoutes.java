/* Stand-in server routes for the stats collector (/best). */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class StatsRoutes {
    private static final List<String> RECORDS = new ArrayList<>();
    private static int status;

    private StatsRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> {
            synchronized (RECORDS) {
                RECORDS.clear();
                status = StandInServer.seed("stats").get("status").getAsInt();
            }
        });
        StandInServer.route("/best", StatsRoutes::best);
    }

    /** The records received so far (also those of refused posts), one JSON text each. */
    public static List<String> records() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    /** Makes the collector answer this status; anything but 0 tells the client to keep its data. */
    public static void answer(int newStatus) {
        synchronized (RECORDS) {
            status = newStatus;
        }
    }

    /** The body is zlib-compressed records, one a line. */
    private static Reply best(Request req) throws Exception {
        String text = new String(new InflaterInputStream(new ByteArrayInputStream(req.body)).readAllBytes(), StandardCharsets.UTF_8);
        int count = 0;
        synchronized (RECORDS) {
            for (String line : text.split("\n")) {
                if (line.trim().isEmpty()) continue;
                count++;
                RECORDS.add(line.trim());
            }
            return Reply.json("{\"status\":" + status + ",\"count\":" + count + "}");
        }
    }
}
