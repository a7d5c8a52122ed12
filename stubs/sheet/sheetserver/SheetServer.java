// Stand-in for the published spreadsheet's query server that HomeSuggestion.MoreAppTask reads: it
// answers "select * where X = V order by Y asc|desc" over the sheet in stubs/sheet/sheet.csv (first
// line: the column letters), and serves the icon files in stubs/sheet/icons/.
package sheetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SheetServer {
    private static final Path DIR = Paths.get("stubs", "sheet");
    private static final Pattern QUERY = Pattern.compile(
            "select \\* where (\\w+) = (\\w+) order by (\\w+)\\s+(asc|desc)", Pattern.CASE_INSENSITIVE);

    private final HttpServer server;

    public SheetServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tq", this::answerQuery);
        server.createContext("/icons/", exchange -> {
            Path icon = DIR.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            send(exchange, Files.exists(icon) ? 200 : 404, Files.exists(icon) ? Files.readAllBytes(icon) : new byte[0]);
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerQuery(HttpExchange exchange) throws IOException {
        String tq = "";
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            if (parameter.startsWith("tq=")) {
                tq = URLDecoder.decode(parameter.substring(3), StandardCharsets.UTF_8.name()).trim();
            }
        }
        Matcher query = QUERY.matcher(tq);
        // In this stub only the one query form above is answered, and anything else gets a
        // plain-text 400. The Google Visualization query service accepts its full query language
        // and reports errors inside its JSON response.
        if (!query.matches()) {
            send(exchange, 400, ("cannot answer: " + tq).getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> lines = Files.readAllLines(DIR.resolve("sheet.csv"), StandardCharsets.UTF_8);
        List<String> columns = Arrays.asList(lines.get(0).split(","));
        int where = columns.indexOf(query.group(1).toUpperCase());
        int orderBy = columns.indexOf(query.group(3).toUpperCase());
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(",", -1);
            if (cells[where].equalsIgnoreCase(query.group(2))) {
                rows.add(cells);
            }
        }
        // The order-by column is always compared as a number here, so a non-numeric cell in it
        // throws. The real query language also sorts text columns.
        Comparator<String[]> order = Comparator.comparingDouble(cells -> Double.parseDouble(cells[orderBy]));
        rows.sort(query.group(4).equalsIgnoreCase("desc") ? order.reversed() : order);

        StringBuilder json = new StringBuilder("/*O_o*/\ngoogle.visualization.Query.setResponse(")
                .append("{\"version\":\"0.6\",\"status\":\"ok\",\"table\":{\"cols\":[");
        for (int i = 0; i < columns.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(columns.get(i)).append("\"}");
        }
        json.append("],\"rows\":[");
        for (int r = 0; r < rows.size(); r++) {
            json.append(r == 0 ? "" : ",").append("{\"c\":[");
            for (int i = 0; i < rows.get(r).length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"v\":").append(value(rows.get(r)[i])).append("}");
            }
            json.append("]}");
        }
        json.append("]}});");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String value(String cell) {
        if (cell.equalsIgnoreCase("TRUE") || cell.equalsIgnoreCase("FALSE")) {
            return cell.toLowerCase();
        }
        if (cell.matches("-?\\d+(\\.\\d+)?")) {
            return Double.toString(Double.parseDouble(cell));
        }
        return "\"" + cell.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
