/*
 * Stand-in for the app's API server, which can't be had: one small program that keeps its state
 * in memory, read from a data file (cars, commander events, the apk) and added to by the cargo
 * records and commander rounds it receives, and does each function's work. POST /api/api.php
 * takes {"function": ..., "data": ...} and answers
 * {"status": "OK", "errorMsg": null, "response": ...} or {"status": "ERROR", "errorMsg": ...};
 * POST /api/upload.php stores a multipart upload's file and fields in a folder (500 when it can't).
 * Run: java stubserver.ApiServer PORT DATA_FILE UPLOAD_FOLDER
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;
    private final File uploadFolder;
    private int nextSpzId = 1000;
    private int nextCargoId = 1;

    /** The state: cars (with "inside" and "days" since their last move), udalosti, apk, cargo, obchodzky. */
    public final ObjectNode data;
    /** Every API request received, in order. */
    public final List<JsonNode> requests = Collections.synchronizedList(new ArrayList<JsonNode>());
    /** Every upload received: its fields, and "file" the stored file's path. */
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ApiServer(int port, File dataFile, File uploadFolder) throws IOException {
        this.data = (ObjectNode) mapper.readTree(dataFile);
        this.uploadFolder = uploadFolder;
        uploadFolder.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/api.php", this::api);
        http.createContext("/api/upload.php", this::upload);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        JsonNode request = mapper.readTree(exchange.getRequestBody());
        requests.add(request);
        ObjectNode answer = mapper.createObjectNode();
        try {
            JsonNode response;
            synchronized (this) {
                response = call(request.path("function").asText(), request.path("data"));
            }
            answer.put("status", "OK").putNull("errorMsg");
            answer.set("response", response);
        } catch (IllegalArgumentException e) {
            answer.put("status", "ERROR").put("errorMsg", e.getMessage());
        }
        send(exchange, mapper.writeValueAsBytes(answer));
    }

    private JsonNode call(String function, JsonNode request) {
        JsonNode car = request.path("car");
        switch (function) {
            case "GetVratnicaVstup":
                return cars(false, request.path("sql").path("days").asInt());
            case "GetVratnicaVystup":
                return cars(true, Integer.MAX_VALUE);
            case "UpdateVratnicaVstup":
                return move(car, true);
            case "UpdateVratnicaVystup":
                return move(car, false);
            case "UpdateVratnicaVstupVystup":
                move(car, true);
                return move(car, false);
            case "InsertVratnicaVstup":
            case "InsertManualVratnicaVstup":
                return insert(car, true);
            case "InsertVratnicaVystup":
            case "InsertManualVratnicaVystup":
                return insert(car, false);
            case "CargoVyjazd":
            case "CargoNavrat":
                return keep("cargo", car, null);
            case "UpdateCargoVyjazd":
            case "UpdateCargoNavrat":
                return keep("cargo", car, nextCargoId++);
            case "UpdateVelitelNfcObchodzka":
                return keep("obchodzky", car, null);
            case "GetVelitelUdalosti":
                if (data.withArray("udalosti").size() == 0) {
                    throw new IllegalArgumentException("No events");
                }
                return mapper.createObjectNode().set("udalosti", data.get("udalosti"));
            case "UpdateApk":
                return mapper.createObjectNode().set("update", apk());
            case "UpgradeApk":
                return mapper.createObjectNode().set("upgrade", apk());
            default:
                throw new IllegalArgumentException("Unknown function: " + function);
        }
    }

    /** Cars inside, or outside and moved within the given days. */
    private JsonNode cars(boolean inside, int days) {
        ArrayNode cars = mapper.createArrayNode();
        for (JsonNode car : data.withArray("cars")) {
            if (car.get("inside").asBoolean() == inside && car.get("days").asInt() <= days) {
                ObjectNode item = cars.addObject().put("spzId", car.get("spzId").asText())
                        .put("spz", car.get("spz").asText());
                item.putObject("dialog").put("show_dialog", car.get("show_dialog").asText());
            }
        }
        if (cars.size() == 0) {
            throw new IllegalArgumentException("No cars");
        }
        return mapper.createObjectNode().set("cars", cars);
    }

    private JsonNode move(JsonNode car, boolean inside) {
        for (JsonNode known : data.withArray("cars")) {
            if (known.get("spzId").asText().equals(car.path("spzId").asText())) {
                ((ObjectNode) known).put("inside", inside).put("days", 0);
                return null;
            }
        }
        throw new IllegalArgumentException("Unknown car: " + car.path("spzId").asText());
    }

    private JsonNode insert(JsonNode car, boolean inside) {
        String spzId = String.valueOf(nextSpzId++);
        data.withArray("cars").addObject().put("spzId", spzId).put("spz", car.path("spz").asText())
                .put("inside", inside).put("days", 0).put("show_dialog", "0");
        return mapper.createObjectNode().put("spzId", spzId);
    }

    /** Keeps a received record in the named list, with the id given to it, and answers that id. */
    private JsonNode keep(String list, JsonNode record, Integer id) {
        if (!record.isObject()) {
            throw new IllegalArgumentException("No record");
        }
        ObjectNode kept = data.withArray(list).addObject();
        kept.setAll((ObjectNode) record);
        if (id == null) {
            return null;
        }
        kept.put("id", id);
        return mapper.createObjectNode().put("id", id);
    }

    private JsonNode apk() {
        if (!data.has("apk")) {
            throw new IllegalArgumentException("No apk");
        }
        return data.get("apk");
    }

    /** Stores the file parts in the upload folder and keeps the fields. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                File file = new File(uploadFolder, new File(fileName.group(1)).getName());
                try {
                    Files.write(file.toPath(), content);
                } catch (IOException e) { // not stored: the server's error
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                fields.put(name.group(1), file.getPath());
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        uploads.add(fields);
        send(exchange, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("API server stand-in on http://127.0.0.1:" + server.port());
    }
}
