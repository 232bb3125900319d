/*
 * Keeps the app's local SQLite store of gate passes, cargo cars, photos and commander rounds, each
 * table an autoincrement id plus TEXT columns. COLUMNS is the single schema source: onCreate
 * builds the tables from it and insert writes only its columns. Records are written by turning
 * them into maps of their properties with Jackson, and read by turning each cursor row into a map
 * that Jackson converts into the record type. Syncing follows the same pattern for every table:
 * count the waiting rows, take the first waiting row by id, then mark the row named by the
 * request's data with the result.
 */
package dis.ccsi.pro.sqlite.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.dto.enums.CarType;
import dis.ccsi.pro.api.request.dto.UserData;
import dis.ccsi.pro.api.response.dto.base.BaseData;
import dis.ccsi.pro.api.response.dto.vratnica.Car;
import dis.ccsi.pro.sqlite.dto.CarCargo;
import dis.ccsi.pro.sqlite.dto.CarVratnica;
import dis.ccsi.pro.sqlite.dto.Photo;
import dis.ccsi.pro.sqlite.dto.VelitelNfcObchodzka;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The records waiting to be sent: gate passes, cargo cars, photos and commander rounds. A
 * table's columns are the record's property names; upload states are stored as "0" or "1".
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String CLASS_TAG = DatabaseHandler.class.getSimpleName();
    private static final String DATABASE_NAME = "ccsi.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_VRATNICA = "vratnica_cars";
    public static final String TABLE_CARGO = "cargo_cars";
    public static final String TABLE_PHOTOS = "photos";
    public static final String TABLE_VELITEL = "velitel_nfc_obchodzka";

    /**
     * Every waiting upload state is this string; an upload stored as a numeric int becomes its
     * text, so marking "1" ends the wait.
     */
    private static final String WAITING = "0";
    /**
     * A pass waits while either half waits, so a pass whose entry was sent but whose exit is
     * waiting is still picked up.
     */
    private static final String VRATNICA_WAITING = "(vstupUploadStatus = ? OR vystupUploadStatus = ?)";
    private static final String NFC_TAGS = "nfcTagIdTruck,nfcTagTextTruck,nfcTagIdTrailer,nfcTagTextTrailer,"
            + "nfcTagIdDriver,nfcTagTextDriver";
    /**
     * Table name to column names, in insert order; the id column is not listed and SQLite assigns
     * it.
     */
    private static final Map<String, String[]> COLUMNS = new HashMap<>();

    static {
        // The four base fields every record shares; the trailing comma lets each table's own
        // columns follow directly.
        String base = "moduleName,userId,mobilId,objectId,";
        COLUMNS.put(TABLE_VRATNICA, (base + "spz,spzId,type,vstupUploadStatus,vystupUploadStatus").split(","));
        COLUMNS.put(TABLE_CARGO, (base + "action,uploadStatus,seriesUUID," + NFC_TAGS).split(","));
        COLUMNS.put(TABLE_PHOTOS, (base + "path,name,poznamka,dimension,orientation,seriesUUID,seriesCreated,"
                + "seriesCountSent,seriesCountTotal,seriesPhotoUUID,seriesPhotoUploaded,spzId,udalostId,udalostName,"
                + "nfcTagText,action,uploadStatus," + NFC_TAGS).split(","));
        // For example, the commander table gets moduleName, userId, mobilId, objectId, action and
        // uploadStatus.
        COLUMNS.put(TABLE_VELITEL, (base + "action,uploadStatus").split(","));
    }

    /**
     * Unknown properties are ignored so that reading a row can skip columns the record lacks and
     * copying a Car can skip properties CarVratnica lacks.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static DatabaseHandler instance;
    private final Context context;

    /**
     * One handler for the application.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        // The handler is tied to the application context, so the check below rebuilds it only if a
        // different application context appears, closing the old one first.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHandler(application);
        }
        return instance;
    }

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, String[]> table : COLUMNS.entrySet()) {
            // For the commander table this runs "CREATE TABLE velitel_nfc_obchodzka (id INTEGER
            // PRIMARY KEY AUTOINCREMENT, moduleName TEXT, userId TEXT, mobilId TEXT, objectId
            // TEXT, action TEXT, uploadStatus TEXT)".
            db.execSQL("CREATE TABLE " + table.getKey() + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + String.join(" TEXT, ", table.getValue()) + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema change drops every table with its rows and builds them again from COLUMNS, so
        // waiting uploads are lost.
        for (String table : COLUMNS.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    //region VRATNICA
    /**
     * Stores a gate pass. An entry is a new row. An exit closes the car's row that has no exit
     * yet, or is a new row of its own.
     */
    public void addVratnicaPass(Car car, boolean vstup) {
        // Copies the Car's properties into a new CarVratnica through a map, so the upload states
        // start out null.
        CarVratnica pass = MAPPER.convertValue(MAPPER.convertValue(car, Map.class), CarVratnica.class);
        if (vstup) {
            pass.setVstupUploadStatus(WAITING);
        } else {
            ContentValues values = new ContentValues();
            values.put("vystupUploadStatus", WAITING);
            // Every row of this spzId that has no exit yet gets a waiting exit; only when no such
            // row exists does the exit become a row of its own.
            if (update(TABLE_VRATNICA, values, "spzId = ? AND vystupUploadStatus IS NULL", car.getSpzId()) > 0) {
                return;
            }
            pass.setVystupUploadStatus(WAITING);
        }
        insert(TABLE_VRATNICA, pass);
    }

    /**
     * Waiting passes of cars known by their NFC tag: sent as update requests.
     */
    public int getVratnicaCarsCountSynchroWaiting() {
        // Counts rows of type NFC_AUTOMATIC with either half waiting; the two WAITING values fill
        // the two placeholders of VRATNICA_WAITING.
        return count(TABLE_VRATNICA, "type = ? AND " + VRATNICA_WAITING, CarType.NFC_AUTOMATIC.toString(), WAITING,
                WAITING);
    }

    /**
     * Waiting passes of cars not found by NFC or typed in: sent as insert requests.
     */
    public int getVratnicaCarsInsertCountSynchroWaiting() {
        // The type placeholders take NFC_NOT_FOUND and MANUAL, then the two WAITING values fill
        // VRATNICA_WAITING.
        return count(TABLE_VRATNICA, "type IN (?, ?) AND " + VRATNICA_WAITING, CarType.NFC_NOT_FOUND.toString(),
                CarType.MANUAL.toString(), WAITING, WAITING);
    }

    public int getVratnicaCarsCount() {
        return count(TABLE_VRATNICA, null);
    }

    public List<CarVratnica> getAllVratnicaCars() {
        return all(TABLE_VRATNICA, CarVratnica.class);
    }

    public CarVratnica getVratnicaCarToSynchronize() {
        // Takes the waiting pass with the lowest id, so passes are sent in the order they were
        // stored.
        return first(TABLE_VRATNICA, CarVratnica.class, VRATNICA_WAITING, WAITING, WAITING);
    }

    public void updateVratnicaCarUploaded(ApiRequest apiRequest, int uploaded) {
        updateVratnicaPassUploaded(apiRequest, null, uploaded);
    }

    public void updateVratnicaInsertCarUploaded(ApiRequest apiRequest, String spzId, int uploaded) {
        updateVratnicaPassUploaded(apiRequest, spzId, uploaded);
    }

    public void updateVratnicaInsertManualCarUploaded(ApiRequest apiRequest, String spzId, int uploaded) {
        updateVratnicaPassUploaded(apiRequest, spzId, uploaded);
    }

    /**
     * Marks the halves that were waiting when the request was built, and keeps the spzId that the
     * server gave an inserted car.
     */
    private void updateVratnicaPassUploaded(ApiRequest apiRequest, String spzId, int uploaded) {
        // The request's car is the copy read from the table when the request was built, so its
        // upload states tell which halves were waiting then.
        CarVratnica car = (CarVratnica) carOf(apiRequest);
        ContentValues values = new ContentValues();
        // A half that was not waiting when the request was built keeps its state, so an exit
        // stored while the entry was being sent stays waiting.
        if (WAITING.equals(car.getVstupUploadStatus())) {
            values.put("vstupUploadStatus", String.valueOf(uploaded));
        }
        if (WAITING.equals(car.getVystupUploadStatus())) {
            values.put("vystupUploadStatus", String.valueOf(uploaded));
        }
        if (spzId != null) {
            values.put("spzId", spzId);
        }
        // The row is found by the id carried in the request, so a changed spzId has no effect on
        // which row is updated.
        update(TABLE_VRATNICA, values, "id = ?", String.valueOf(car.getId()));
    }
    //endregion

    //region CARGO
    public int getCargoCarsCountSynchroWaiting() {
        return count(TABLE_CARGO, "uploadStatus = ?", WAITING);
    }

    public int getCargoCarsCountNoPhotoSynchroWaiting() {
        // Cargo cars whose series UUID is null, meaning no photo series is linked to them.
        return count(TABLE_CARGO, "uploadStatus = ? AND seriesUUID IS NULL", WAITING);
    }

    public int getCargoCarsCount() {
        return count(TABLE_CARGO, null);
    }

    public List<CarCargo> getAllCargoCars() {
        return all(TABLE_CARGO, CarCargo.class);
    }

    public CarCargo getCargoCarToSynchronize() {
        return first(TABLE_CARGO, CarCargo.class, "uploadStatus = ?", WAITING);
    }

    public void updateCargoCarUploaded(ApiRequest apiRequest, int uploaded) {
        updateUploadStatus(TABLE_CARGO, uploaded, "id = ?", String.valueOf(carOf(apiRequest).getId()));
    }

    /**
     * Marks the cargo car of a photo series once a photo of the series is uploaded; a photo of no
     * series has none.
     */
    public void updateCargoCarUploadedByPhoto(ApiRequest apiRequest, String seriesUUID, int uploaded) {
        // A null series would match no row through "seriesUUID = ?", so the call returns without
        // touching the table.
        if (seriesUUID == null) {
            return;
        }
        updateUploadStatus(TABLE_CARGO, uploaded, "seriesUUID = ?", seriesUUID);
    }
    //endregion

    //region PHOTOS
    public long addPhoto(Photo photo) {
        return insert(TABLE_PHOTOS, photo);
    }

    public int getPhotosCountSynchroWaiting() {
        return count(TABLE_PHOTOS, "uploadStatus = ?", WAITING);
    }

    public List<Photo> getAllPhotos() {
        return all(TABLE_PHOTOS, Photo.class);
    }

    public List<Photo> getPhotosOfSeries(String seriesUUID) {
        return query(TABLE_PHOTOS, Photo.class, null, "seriesUUID = ?", seriesUUID);
    }

    public Photo getPhotoToSynchronize() {
        return first(TABLE_PHOTOS, Photo.class, "uploadStatus = ?", WAITING);
    }

    /**
     * The series of the photo with this seriesPhotoUUID, or null.
     */
    public String findPhotoBySeriesUUID(String seriesPhotoUUID) {
        Photo photo = first(TABLE_PHOTOS, Photo.class, "seriesPhotoUUID = ?", seriesPhotoUUID);
        return photo == null ? null : photo.getSeriesUUID();
    }

    public void updatePhotoUploaded(String seriesPhotoUUID, int uploaded) {
        updateUploadStatus(TABLE_PHOTOS, uploaded, "seriesPhotoUUID = ?", seriesPhotoUUID);
    }

    /**
     * Gives the photos of the request's cargo series the server's id of that cargo car.
     */
    public void updatePhotoSpz(long spzId, ApiRequest apiRequest) {
        ContentValues values = new ContentValues();
        values.put("spzId", String.valueOf(spzId));
        // Every photo whose seriesUUID matches the cargo car's series gets the spzId, stored as
        // its decimal text.
        update(TABLE_PHOTOS, values, "seriesUUID = ?", ((CarCargo) carOf(apiRequest)).getSeriesUUID());
    }

    /**
     * Deletes the photo's file, when there is one, and its row.
     */
    public void deleteOldPhoto(File file) {
        // A missing file is skipped; a file that exists but can't be deleted is only logged, and
        // its row is still deleted below.
        if (file.exists() && !file.delete()) {
            Log.e(CLASS_TAG, "deleteOldPhoto, file not deleted: " + file);
        }
        // Matches by the exact path string, as CameraFragment stored it from the file.
        getWritableDatabase().delete(TABLE_PHOTOS, "path = ?", new String[]{file.getPath()});
    }
    //endregion

    //region VELITEL
    public int getVelitelNfcObchodzkaCountSynchroWaiting() {
        return count(TABLE_VELITEL, "uploadStatus = ?", WAITING);
    }

    public int getVelitelNfcObchodzkaCount() {
        return count(TABLE_VELITEL, null);
    }

    public List<VelitelNfcObchodzka> getAllVelitelNfcObchodzka() {
        return all(TABLE_VELITEL, VelitelNfcObchodzka.class);
    }

    public VelitelNfcObchodzka getVelitelNfcObchodzkaToSynchronize() {
        return first(TABLE_VELITEL, VelitelNfcObchodzka.class, "uploadStatus = ?", WAITING);
    }

    public void updateVelitelNfcObchodzkaUploaded(ApiRequest apiRequest, int uploaded) {
        updateUploadStatus(TABLE_VELITEL, uploaded, "id = ?", String.valueOf(carOf(apiRequest).getId()));
    }
    //endregion

    private static BaseData carOf(ApiRequest apiRequest) {
        // Every request that these update methods handle is expected to carry UserData whose car
        // is the stored record being marked.
        return ((UserData) apiRequest.getData()).getCar();
    }

    private int count(String table, String where, String... args) {
        // A null where counts every row of the table.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args);
    }

    private <T> T first(String table, Class<T> type, String where, String... args) {
        // The limit "1" with the id order in query returns the row with the lowest id, or null
        // when no row matches.
        List<T> items = query(table, type, "1", where, args);
        return items.isEmpty() ? null : items.get(0);
    }

    private <T> List<T> all(String table, Class<T> type) {
        List<T> items = query(table, type, null, null);
        Log.d(CLASS_TAG, table + ": " + items);
        return items;
    }

    private <T> List<T> query(String table, Class<T> type, String limit, String where, String... args) {
        List<T> items = new ArrayList<>();
        // Rows are always ordered by id; try-with-resources closes the cursor even when a
        // conversion throws.
        try (Cursor cursor = getReadableDatabase().query(table, null, where, args, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as text, including the integer id; Jackson then
                    // converts each value to the field's type, for example "42" to a long id.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                items.add(MAPPER.convertValue(row, type));
            }
        }
        return items;
    }

    private long insert(String table, Object item) {
        // The record's properties become a map by their getter names, which must match the column
        // names in COLUMNS.
        Map<?, ?> properties = MAPPER.convertValue(item, Map.class);
        ContentValues values = new ContentValues();
        for (String column : COLUMNS.get(table)) {
            Object value = properties.get(column);
            // A null property stays SQL NULL; this keeps a fresh entry's exit NULL, which
            // addVratnicaPass's "IS NULL" test relies on. Other values are stored as text, for
            // example an int status 0 as "0".
            values.put(column, value == null ? null : String.valueOf(value));
        }
        // Returns the new row's id, or -1 if SQLite could not insert it.
        return getWritableDatabase().insert(table, null, values);
    }

    private int update(String table, ContentValues values, String where, String... args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    private void updateUploadStatus(String table, int uploaded, String where, String arg) {
        ContentValues values = new ContentValues();
        // Stores the result as its text, so 1 becomes "1" and 0 becomes "0", which puts the row
        // back into the waiting state.
        values.put("uploadStatus", String.valueOf(uploaded));
        update(table, values, where, arg);
    }
}
