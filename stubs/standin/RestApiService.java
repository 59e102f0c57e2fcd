// Stand-in for the app's REST API (API Gateway + Lambda behind Amplify's AWSApiPlugin), which can't be had here.
// A small HTTP service on this machine: POST runs the SQL that the app sends in "operation" on an embedded H2
// database and pages the rows as {"body":"{\"rows\":[...],\"totalRows\":n,\"totalPages\":n,\"hasMore\":b}"}; PUT
// inserts the record that the app sends in "data". Settings: rest.port (default 8089), rest.db (a JDBC URL).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RestApiService {
    static final String[] CONFIG_COLUMNS = {"useremail", "company", "plant", "area", "unipro_tag", "technician", "asfound",
            "asleft", "mainboardserialnumber", "configdata_timestamp", "filename", "jsondata", "record_status"};
    static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Connection db;

    RestApiService(String url) throws SQLException {
        db = DriverManager.getConnection(url);
        try (Statement statement = db.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS configurationdatastore (id IDENTITY PRIMARY KEY, useremail VARCHAR,"
                    + " createdtime VARCHAR, company VARCHAR, plant VARCHAR, area VARCHAR, unipro_tag VARCHAR, technician VARCHAR,"
                    + " asfound BOOLEAN, asleft BOOLEAN, mainboardserialnumber VARCHAR, configdata_timestamp VARCHAR,"
                    + " filename VARCHAR, jsondata CLOB, record_status VARCHAR)");
            statement.execute("CREATE TABLE IF NOT EXISTS usagelog (id IDENTITY PRIMARY KEY, useremail VARCHAR, createdtime VARCHAR,"
                    + " data CLOB)");
        }
    }

    public static HttpServer start(int port, String url) throws IOException, SQLException {
        RestApiService service = new RestApiService(url);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/configdataitems", service::handle);
        server.createContext("/usagelogitems", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("rest.port", "8089"));
        start(port, System.getProperty("rest.db", "jdbc:h2:mem:rest;DB_CLOSE_DELAY=-1"));
        System.out.println("REST API stand-in on http://localhost:" + port);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (exchange.getRequestMethod().equals("PUT")) {
                reply = insert(request);
            } else {
                Map<String, String> query = queryParameters(exchange.getRequestURI().getRawQuery());
                int page = number(request, "page", query.get("page"));
                int pageSize = number(request, "pagesize", query.get("pageSize"));
                reply = run(request.get("operation").getAsString(), page, pageSize);
            }
        } catch (Exception e) {
            status = 500;
            reply = gson.toJson(Map.of("message", String.valueOf(e.getMessage())));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the app's SQL; a SELECT is paged (page from 1; no paging when page or size is 0). */
    String run(String sql, int page, int pageSize) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        int total;
        try (Statement statement = db.createStatement()) {
            if (!statement.execute(sql)) {
                total = statement.getUpdateCount();
            } else {
                try (ResultSet result = statement.getResultSet()) {
                    ResultSetMetaData meta = result.getMetaData();
                    for (total = 0; result.next(); total++) {
                        if (page > 0 && pageSize > 0 && (total < (page - 1) * pageSize || total >= page * pageSize)) continue;
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            Object value = result.getObject(i);
                            row.put(meta.getColumnLabel(i).toLowerCase(), value instanceof java.sql.Clob ? result.getString(i)
                                    : value instanceof Number || value instanceof Boolean || value == null ? value : value.toString());
                        }
                        rows.add(row);
                    }
                }
            }
        }
        int pages = pageSize > 0 ? (total + pageSize - 1) / pageSize : 1;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rows", rows);
        body.put("totalRows", total);
        body.put("totalPages", pages);
        body.put("hasMore", page > 0 && page < pages);
        return gson.toJson(Map.of("body", gson.toJson(body)));
    }

    /** Stores the record of a PUT: the columns that "data" names, jsondata as its JSON text. */
    String insert(JsonObject request) throws SQLException {
        String table = request.get("table").getAsString().equals("usagelog") ? "usagelog" : "configurationdatastore";
        JsonElement data = request.get("data");
        List<String> columns = new ArrayList<>(List.of("useremail", "createdtime"));
        List<String> values = new ArrayList<>(List.of(text(request.get("useremail")), text(request.get("timestamp"))));
        if (table.equals("usagelog")) {
            columns.add("data");
            values.add(data.isJsonPrimitive() ? data.getAsString() : data.toString());
        } else {
            JsonObject record = data.getAsJsonObject();
            for (String column : CONFIG_COLUMNS) {
                if (record.has(column) && !column.equals("useremail")) {
                    columns.add(column);
                    values.add(text(record.get(column)));
                }
            }
        }
        String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
        try (PreparedStatement statement = db.prepareStatement("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES (" + marks + ")")) {
            for (int i = 0; i < values.size(); i++) statement.setString(i + 1, values.get(i));
            statement.executeUpdate();
        }
        return gson.toJson(Map.of("body", "inserted"));
    }

    static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int number(JsonObject request, String key, String fallback) {
        int value = request.has(key) ? Integer.parseInt(request.get(key).getAsString()) : 0;
        return value > 0 || fallback == null ? value : Integer.parseInt(fallback);
    }

    static Map<String, String> queryParameters(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                parameters.put(parts[0], parts.length > 1 ? java.net.URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }
}
