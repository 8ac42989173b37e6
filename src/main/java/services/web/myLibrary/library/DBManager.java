/*
 * Keeps the terminal's local SQLite store in a single helper class: table and column names are
 * string constants, onCreate builds the schema, and onUpgrade adds columns that older files lack.
 * Web service results (parameters, products, vendors, report tabs, stock, application files) are
 * written through the add methods. Getters read them back, usually from the first row only. Sales
 * move through the stock, sales and archives tables, which share the stock id column. The auth
 * table is handled as one row with id 1, which several updates target. Callers share one instance
 * from getInstance, whose saved context onUpgrade needs to write shared preferences.
 */
package services.web.myLibrary.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import codec.HexEncoder;

import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.SaleItem;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.Rest.Vendor;
import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;
import services.web.myLibrary.library.webservices.SharedDefinitions.ReportsTab;
import services.web.myLibrary.library.webservices.SharedDefinitions.SystemParams;

/**
 * Extends SQLiteOpenHelper, so the framework opens store.db lazily on the first
 * getReadableDatabase or getWritableDatabase call. It runs onCreate when the file has no schema
 * yet and onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * Table names used in every query and CREATE statement. PRINTER_LOGOS_STANDARD and
     * TABLE_PRINTER_LOGOS_STD hold the same string, as do PRINTER_LOGOS_RIGHT and
     * TABLE_PRINTER_LOGOS_RIGHT, so each pair names one table.
     */
    public static final String
            TABLE_ARCHIVES = "archives", TABLE_AUTH = "auth", TABLE_PARAMS = "params",
            TABLE_PRODUCTS = "products", TABLE_APP_LOGOS = "applicationLogos", TABLE_APP_FILES = "applicationFiles",
            TABLE_SALES = "sales", TABLE_STOCK = "stock", TABLE_VENDORS = "vendors",
            PRINTER_LOGOS_STANDARD = "printerLogosStandard", PRINTER_LOGOS_RIGHT = "printerLogosRight",
            TABLE_PRINTER_LOGOS_STD = "printerLogosStandard", TABLE_PRINTER_LOGOS_RIGHT = "printerLogosRight",
            TABLE_REPORT_TAB = "reportTab", TABLE_USERS = "users";

    /**
     * Column in the params table holding the currency text; addParametersV1 and onUpgrade both
     * rewrite one particular incoming value before it is stored.
     */
    public static final String
            CURRENCY = "Currency";

    /**
     * ID is the key of the single auth row; the user columns belong to the users table, where
     * USER_ID is a random UUID string set by createNewUser.
     */
    public static final String
            ID = "id", USER_NAME = "userName",USER_PIN = "userPin", USER_ID = "userId", USER_PASSWORD = "userPassword";

    /**
     * Column names shared between tables: STOCK_ID, for example, appears in stock, sales and
     * archives, so one stock id ties a voucher's rows together as it moves between them. The
     * strings are the stored column names, so changing one breaks lookups on databases already on
     * the device.
     */
    public static final String
            SERIAL_NUMBER = "SerialNumber", PIN_CODE = "PinCode", FACE_VALUE = "FaceValue",
            STOCK_ID = "StockId", PRODUCT_LOGO = "productLogo", COMPANY_LOGO = "companyLogo",
            REPRINTS = "reprints", AUTH_CODE = "AuthCode", TOKEN = "token", DAILY_AUTH = "DailyAuth",
            VENDOR_ID = "vendorId", VENDOR_NAME = "Name", TYPE = "ProductType", LAYOUT_FLAGS = "LayoutFlags",
            INSTRUCTIONS = "Instruction", PRODUCT_ID = "ProductId", PRODUCT_NAME = "ProductName",
            ADDRESS = "Address", DEVICE_NAME = "DeviceName", MERCHANT_NAME = "MerchantName",
            VENDOR_TAB_VER = "VendorTabVer", PRODUCT_TAB_VER = "ProductTabVer", REPORT_TAB_VER = "ReportTabVer",
            ICON_TAB_VER = "IconTabVer",
            PARAM_CRC = "ParamsCRC", ENCRYPT_KEY = "EncryptKey", SESSION_ID = "SessionId",
            DISTRIBUTOR_ID = "DistributorId", E_CODE = "Ecode", TEMPLATE = "Template";

    /**
     * Columns added to auth, archives, sales and params; ICON_ID is reused in params, vendors and
     * every file table, and RETURN_STOCK is stored as 1 or 0 by updateLoginTransactionDB.
     */
    public static final String
            CASHIER_NAME = "CashierName", AUTH_TIME = "LastAuthorized", ICON_ID = "Iid",
            RETURN_STOCK = "ReturnStock", IMEI_CODE = "ImeiCode";

    /**
     * Report tab columns: a report id, a name and four field slots, each with a name and an
     * integer type, read back as a unit by CursorToReportsTab.
     */
    public static final String
            RID = "reportId", REPORT_NAME = "reportName", F1NAME = "F1name", F2NAME = "F2name",
            F3NAME = "F3name", F4NAME = "F4name", F1TYPE = "F1type", F2TYPE = "F2type",
            F3TYPE = "F3type", F4TYPE = "F4type";

    /**
     * RECEIPT_NUMBER's value is spelled as it is stored in existing tables, so it must stay as
     * written. APP_LOGO and COMPANY_LOGO share one string, and ACCOUNT_CODE equals the local
     * constant used in getAccountCode.
     */
    public static final String
            FIRST_TIME_RUN = "FirstTime", ACCOUNT_CODE = "AccountCode",
            RECEIPT_NUMBER = "ReciptNumber", SALE_DATE = "SaleDate", DATE_TIME = "dateTime",
            APP_LOGO = "companyLogo", EXPIRY_DATE = "ExpDate",
            ADDR_PRINT = "AddressPrint", PRINTER_ORDER = "printerOrder", REF_ACC_ID = "referenceAccId",
            FILE_ID = "fileId", TITLE = "title", FILE_NAME = "fileName", FILE_TYPE_ID = "fileTypeId",
            DOWNLOAD_FILE = "imageFile", VAT_PER = "VatPer", VAT_NUMBER = "VatNumber",
            SALES_FEEDBACK = "SalesFeedback", UPDATE_TIME = "UpdateTime",
            ORDERING_CONFIG = "OrderingConfig", ADVERT_TAB_VER = "AdvertTabVer",
            APP_FILE_VERSION = "appFileVersion";

    /**
     * Full CREATE statements, run by onCreate and again whenever a table is dropped and recreated.
     * addParametersV1 carries its own inline copy of the params statement, so a column added here
     * has to be added there too, or the two schemas drift apart.
     */
    public static final String
            CREATE_AUTH_TABLE = "CREATE TABLE " + TABLE_AUTH + "(" + ID + " INTEGER, " + DAILY_AUTH + " INTEGER, " + AUTH_CODE + " TEXT, " + IMEI_CODE + " TEXT," + SESSION_ID + " INTEGER, " + AUTH_TIME + " INTEGER, " + TOKEN + " TEXT, " + PARAM_CRC + " INTEGER, " + FIRST_TIME_RUN + " INTEGER, " + RETURN_STOCK + " INTEGER, " + ENCRYPT_KEY + " TEXT)",
            CREATE_PARAMS_TABLE = "CREATE TABLE " + TABLE_PARAMS + "(" + DEVICE_NAME + " TEXT," + MERCHANT_NAME + " TEXT," + VENDOR_TAB_VER + " TEXT," + PRODUCT_TAB_VER + " TEXT," + REPORT_TAB_VER + " TEXT," + ICON_TAB_VER + " TEXT," + ICON_ID + " INTEGER," + CURRENCY + " TEXT," + ACCOUNT_CODE + " TEXT," + ADDRESS + " TEXT," + VAT_PER + " TEXT," + VAT_NUMBER + " TEXT," + SALES_FEEDBACK + " INTEGER," + UPDATE_TIME + " INTEGER," + ORDERING_CONFIG + " INTEGER," + ADVERT_TAB_VER + " INTEGER)",

    CREATE_ARCHIVES_TABLE = "CREATE TABLE " + TABLE_ARCHIVES + "(" + STOCK_ID + " INTEGER PRIMARY KEY," + DISTRIBUTOR_ID + " INTEGER," + PRODUCT_ID + " INTEGER," + PRODUCT_NAME + " TEXT," + SERIAL_NUMBER + " TEXT," + PIN_CODE + " TEXT," + EXPIRY_DATE + " TEXT," + PRODUCT_LOGO + " BLOB, " + COMPANY_LOGO + " BLOB, " + LAYOUT_FLAGS + " INTEGER, " + CASHIER_NAME + " TEXT, " + REPRINTS + " INTEGER, " + RECEIPT_NUMBER + " INTEGER, " + DATE_TIME + " TEXT)",
    CREATE_STOCK_TABLE = "CREATE TABLE " + TABLE_STOCK + "(" + STOCK_ID + " INTEGER PRIMARY KEY," + DISTRIBUTOR_ID + " INTEGER," + PRODUCT_ID + " INTEGER," + SERIAL_NUMBER + " TEXT," + PIN_CODE + " TEXT," + EXPIRY_DATE + " TEXT)",
    CREATE_SALES_TABLE = "CREATE TABLE " + TABLE_SALES + "(" + STOCK_ID + " INTEGER PRIMARY KEY, " + SALE_DATE + " TEXT, " + CASHIER_NAME + " TEXT, " + RECEIPT_NUMBER + " INTEGER)",
    CREATE_PRODUCTS_TABLE = "CREATE TABLE " + TABLE_PRODUCTS + "(" + FACE_VALUE + " INTEGER," + PRODUCT_ID + " INTEGER PRIMARY KEY," + VENDOR_ID + " INTEGER," + TYPE + " INTEGER," + PRODUCT_NAME + " TEXT," + INSTRUCTIONS + " TEXT," + LAYOUT_FLAGS + " INTEGER," + E_CODE + " INTEGER," + TEMPLATE + " TEXT)",
    CREATE_VENDORS_TABLE = "CREATE TABLE " + TABLE_VENDORS + "(" + VENDOR_ID + " INTEGER PRIMARY KEY," + VENDOR_NAME + " TEXT," + ICON_ID + " INTEGER," + ADDR_PRINT + " INTEGER)",

    CREATE_REPORT_TAB_TABLE = "CREATE TABLE " + TABLE_REPORT_TAB + "(" + RID + " INTEGER, " + REPORT_NAME + " TEXT, " + F1NAME + " TEXT, " + F1TYPE + " INTEGER, " + F2NAME + " TEXT, " + F2TYPE + " INTEGER, " + F3NAME + " TEXT, " + F3TYPE + " INTEGER, " + F4NAME + " TEXT, " + F4TYPE + " INTEGER)",

    CREATE_APP_LOGO_TABLE = "CREATE TABLE " + TABLE_APP_LOGOS + "(" + FILE_ID + " INTEGER, " + TITLE + " TEXT, " + FILE_NAME + " TEXT, " + FILE_TYPE_ID + " INTEGER, " + REF_ACC_ID + " INTEGER, " + PRINTER_ORDER + " INTEGER, " + ICON_ID + " INTEGER)",
    CREATE_APP_FILE_TABLE = "CREATE TABLE " + TABLE_APP_FILES + "(" + FILE_ID + " INTEGER, " + TITLE + " TEXT, " + FILE_NAME + " TEXT, " + FILE_TYPE_ID + " INTEGER, " + REF_ACC_ID + " INTEGER, " + PRINTER_ORDER + " INTEGER, " + ICON_ID + " INTEGER, " + APP_FILE_VERSION + " INTEGER, " + DOWNLOAD_FILE + " BLOB )",

    CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USERS + "(" + USER_ID + " TEXT," + USER_NAME + " TEXT," + USER_PIN + " TEXT," + USER_PASSWORD + " TEXT)",

    CREATE_PRINTER_LOGOS_STD = "CREATE TABLE " + TABLE_PRINTER_LOGOS_STD + "(" + FILE_ID + " INTEGER, " + TITLE + " TEXT, " + FILE_NAME + " TEXT, " + FILE_TYPE_ID + " INTEGER, " + REF_ACC_ID + " INTEGER, " + PRINTER_ORDER + " INTEGER, " + ICON_ID + " INTEGER)",
    CREATE_PRINTER_LOGOS_RIGHT = "CREATE TABLE " + TABLE_PRINTER_LOGOS_RIGHT + "(" + FILE_ID + " INTEGER, " + TITLE + " TEXT, " + FILE_NAME + " TEXT, " + FILE_TYPE_ID + " INTEGER, " + REF_ACC_ID + " INTEGER, " + PRINTER_ORDER + " INTEGER, " + ICON_ID + " INTEGER)";

    /**
     * Single-column ALTER statements, each applied by onUpgrade only after it finds the column
     * missing, except the template one. INTEGER columns get DEFAULT 0, so rows that existed before
     * the upgrade read 0, while the TEXT ones read null.
     */
    private static final String
            DATABASE_ALTER_IMEI = "ALTER TABLE " + TABLE_AUTH + " ADD COLUMN " + IMEI_CODE + " TEXT;",
            DATABASE_ALTER_ARCHIVES = "ALTER TABLE " + TABLE_ARCHIVES + " ADD COLUMN " + DISTRIBUTOR_ID + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_STOCK = "ALTER TABLE " + TABLE_STOCK + " ADD COLUMN " + DISTRIBUTOR_ID + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_PARAMS = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + ACCOUNT_CODE + " TEXT;",
            DATABASE_ALTER_PARAMS_ADD_VAT_PER = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + VAT_PER + " TEXT;",
            DATABASE_ALTER_PARAMS_ADD_VAT_NUMBER = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + VAT_NUMBER + " TEXT;",
            DATABASE_ALTER_PARAMS_ADD_SALES_FEEDBACK = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + SALES_FEEDBACK + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_PARAMS_ADD_UPDATE_TIME = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + UPDATE_TIME + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_PARAMS_ADD_ORDERING_CONFIG = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + ORDERING_CONFIG + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_PARAMS_ADD_ADVERT_TAB_VER = "ALTER TABLE " + TABLE_PARAMS + " ADD COLUMN " + ADVERT_TAB_VER + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_USERS_ADD_PIN = "ALTER TABLE " + TABLE_USERS + " ADD COLUMN " + USER_PIN + " TEXT;",
            DATABASE_ALTER_APP_FILES_ADD_VERSION = "ALTER TABLE " + TABLE_APP_FILES + " ADD COLUMN " + APP_FILE_VERSION + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_PRODUCTS = "ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN " + E_CODE + " INTEGER DEFAULT 0;",
            DATABASE_ALTER_PRODUCTS_ADD_TEMPLATE = "ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN " + TEMPLATE + " TEXT;";

    /**
     * Tag used by most log calls in this class; some methods log under ad hoc tags instead.
     */
    public static final String LOG_TAG = "Database Manager";

    /**
     * File name of the database in the app's database directory, also what doesDatabaseExist
     * resolves when removeDatabase is given this name.
     */
    public static final String DATABASE_NAME = "store.db";
    /**
     * Raising this number makes the framework call onUpgrade(db, storedVersion, 13) on the next
     * open; the upgrade steps compare against 9, 10, 11, 12 and 13.
     */
    public static final int DATABASE_VERSION = 13;
    /**
     * Shared helper created by getInstance; it is public and static, so it stays set for the life
     * of the process.
     */
    public static DBManager instance;

    /**
     * Set only together with instance in getInstance. onUpgrade dereferences it for upgrades
     * reaching versions 11 and 13, so the helper that first opens an older database must come from
     * getInstance.
     */
    private static Context mContext = null;

    /**
     * Shared preferences file into which onUpgrade writes the forceParamsUpdate flag.
     */
    private static final String PREFERENCESTORE = "MyPrefs";

    //constructor for the database manager
    public DBManager(Context context) {
        // Passes no cursor factory; nothing is opened here, since the database file is created or
        // upgraded only when a get*Database call first runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //method to convert data in report tab table to report tab obj
    private ReportsTab CursorToReportsTab(Cursor cursor) {
        // Reads the row the cursor currently points at, so the caller must have moved it onto a
        // valid row; columns are found by name, so their order in the table does not matter.
        ReportsTab tab = new ReportsTab();
        tab.setName(cursor.getString(cursor.getColumnIndex(REPORT_NAME)));
        tab.setRid(cursor.getInt(cursor.getColumnIndex(RID)));
        tab.setF1Name(cursor.getString(cursor.getColumnIndex(F1NAME)));
        tab.setF1Type(cursor.getInt(cursor.getColumnIndex(F1TYPE)));
        tab.setF2Name(cursor.getString(cursor.getColumnIndex(F2NAME)));
        tab.setF2Type(cursor.getInt(cursor.getColumnIndex(F2TYPE)));
        tab.setF3Name(cursor.getString(cursor.getColumnIndex(F3NAME)));
        tab.setF3Type(cursor.getInt(cursor.getColumnIndex(F3TYPE)));
        tab.setF4Name(cursor.getString(cursor.getColumnIndex(F4NAME)));
        tab.setF4Type(cursor.getInt(cursor.getColumnIndex(F4TYPE)));
        return tab;
    }

    //method to convert data in archived table to data obj
    private ArchiveStock cursorToArchive(Cursor archiveCursor) {
        // A null cursor yields an empty ArchiveStock instead of null, so callers always get an
        // object back.
        ArchiveStock archiveStock = new ArchiveStock();
        if (archiveCursor != null) {
            archiveStock.setCashier(archiveCursor.getString(archiveCursor.getColumnIndex(CASHIER_NAME)));
            archiveStock.setExpirydate(archiveCursor.getInt(archiveCursor.getColumnIndex(EXPIRY_DATE)));
            archiveStock.setDateTime(archiveCursor.getString(archiveCursor.getColumnIndex(DATE_TIME)));
            archiveStock.setPincode(archiveCursor.getString(archiveCursor.getColumnIndex(PIN_CODE)));
            archiveStock.setPid(archiveCursor.getInt(archiveCursor.getColumnIndex(PRODUCT_ID)));
            archiveStock.setReceiptNumber(archiveCursor.getInt(archiveCursor.getColumnIndex(RECEIPT_NUMBER)));
            archiveStock.setProductName(archiveCursor.getString(archiveCursor.getColumnIndex(PRODUCT_NAME)));
            archiveStock.setReprints(archiveCursor.getInt(archiveCursor.getColumnIndex(REPRINTS)));
            archiveStock.setSerialnumber(archiveCursor.getString(archiveCursor.getColumnIndex(SERIAL_NUMBER)));
            archiveStock.setSid(archiveCursor.getInt(archiveCursor.getColumnIndex(STOCK_ID)));
            // getColumnIndex returns -1 when a column is absent, so the distributor id is read
            // only from tables that have it and otherwise keeps ArchiveStock's default.
            if (archiveCursor.getColumnIndex(DISTRIBUTOR_ID) != -1) {
                archiveStock.setDid(archiveCursor.getInt(archiveCursor.getColumnIndex(DISTRIBUTOR_ID)));
            }
            // The logo blobs are returned as stored by addToArchives; an archive row inserted
            // without logos gives null here.
            archiveStock.setProductLogo(archiveCursor.getBlob(archiveCursor.getColumnIndex(PRODUCT_LOGO)));
            archiveStock.setCompanyLogo(archiveCursor.getBlob(archiveCursor.getColumnIndex(COMPANY_LOGO)));
            archiveStock.setLayoutFlags(archiveCursor.getInt(archiveCursor.getColumnIndex(LAYOUT_FLAGS)));
            return archiveStock;
        }
        return archiveStock;
    }

    //method to convert data in params table to params obj
    private SystemParams cursorToParams(Cursor cursor, String imeiCode) {
        // Copies the current params row and attaches the IMEI given by the caller, which is not
        // stored in params; onUpgrade passes an empty string.
        SystemParams params = new SystemParams();
        Log.i("IMEI: ", imeiCode);
        params.setDeviceName(cursor.getString(cursor.getColumnIndex(DEVICE_NAME)));
        params.setIid(cursor.getInt(cursor.getColumnIndex(ICON_ID)));
        params.setMerchantName(cursor.getString(cursor.getColumnIndex(MERCHANT_NAME)));
        params.setCurrency(cursor.getString(cursor.getColumnIndex(CURRENCY)));
        params.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
        params.setImei(imeiCode);
        // These six columns came with a later schema version. If reading any of them throws
        // IllegalStateException, the catch sets all six to empty or 0, including values already
        // read before the failing one.
        try {
            params.setVatPer(cursor.getString(cursor.getColumnIndex(VAT_PER)));
            params.setVatNumber(cursor.getString(cursor.getColumnIndex(VAT_NUMBER)));
            params.setSalesFeedback(cursor
                    .getInt(cursor.getColumnIndex(SALES_FEEDBACK)));
            params.setUpdateTime(cursor.getInt(cursor
                    .getColumnIndex(UPDATE_TIME)));
            params.setOrderingConfig(cursor.getInt(cursor
                    .getColumnIndex(ORDERING_CONFIG)));
            params.setAdvertTabVer(cursor.getInt(cursor.getColumnIndex(ADVERT_TAB_VER)));
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("SystemParams", "Setting additional params to default values");
            params.setVatPer("");
            params.setVatNumber("");
            params.setSalesFeedback(0);
            params.setUpdateTime(0);
            params.setOrderingConfig(0);
            params.setAdvertTabVer(0);
        }
        return params;
    }

    //method to convert data in products table to products obj
    private Product cursorToProduct(Cursor cursor) {
        // The E_CODE read alone is guarded, so a missing column gives ecode 0, while the template
        // column is read unguarded and must exist.
        Product product = new Product();
        if (cursor != null) {
            product.setName(cursor.getString(cursor.getColumnIndex(PRODUCT_NAME)));
            product.setVid(cursor.getInt(cursor.getColumnIndex(VENDOR_ID)));
            product.setPid(cursor.getInt(cursor.getColumnIndex(PRODUCT_ID)));
            product.setFlags(cursor.getInt(cursor.getColumnIndex(LAYOUT_FLAGS)));
            product.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
            product.setFacevalue(cursor.getInt(cursor.getColumnIndex(FACE_VALUE)));
            product.setTemplate(cursor.getString(cursor.getColumnIndex(TEMPLATE)));
            // Starts at 0 so that a product without the code column reports 0, which lets
            // getEcodeForProductId tell "no code" (0) from "no product" (-1).
            int ecode = 0;
            try {
                ecode = cursor.getInt(cursor.getColumnIndex(E_CODE));
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("DB", "Existing product with no product code, defaulting to 0");
            }
            product.setEcode(ecode);
        }
        return product;
    }

    //method to convert data in sales table to sales obj
    private SaleItem cursorToSale(Cursor cursor) {
        // Receipt number and sale date are read as strings and parsed with Integer.valueOf, so a
        // null or non-numeric value throws NumberFormatException out of getSalesList.
        SaleItem sale = new SaleItem();
        if (cursor != null) {
            sale.setSid(cursor.getInt(cursor.getColumnIndex(STOCK_ID)));
            sale.setReciept(Integer.valueOf(cursor.getString(cursor.getColumnIndex(RECEIPT_NUMBER))));
            // addSales stores whole seconds as text, so the value fits an int; a clock reading of
            // 5000 ms is stored as "5" and parsed back to 5.
            sale.setSaledate(Integer.valueOf(cursor.getString(cursor.getColumnIndex(SALE_DATE))));
            sale.setCashier(cursor.getString(cursor.getColumnIndex(CASHIER_NAME)));
            return sale;
        }
        return sale;
    }

    //method to convert data in stock table to stock obj
    private StockItem cursorToStock(Cursor cursor) {
        // Unlike cursorToArchive, the distributor id is read without checking for the column,
        // which onUpgrade adds to stock tables created before it existed.
        StockItem stockItem = new StockItem();
        if (cursor != null) {
            stockItem.setSid(cursor.getInt(cursor.getColumnIndex(STOCK_ID)));
            stockItem.setExpirydate(cursor.getInt(cursor.getColumnIndex(EXPIRY_DATE)));
            stockItem.setPincode(cursor.getString(cursor.getColumnIndex(PIN_CODE)));
            stockItem.setPid(cursor.getInt(cursor.getColumnIndex(PRODUCT_ID)));
            stockItem.setSerialnumber(cursor.getString(cursor.getColumnIndex(SERIAL_NUMBER)));
            stockItem.setDid(cursor.getInt(cursor.getColumnIndex(DISTRIBUTOR_ID)));
            return stockItem;
        }
        return stockItem;
    }

    //method to convert data in vendors table to vendor obj
    private Vendor cursorToVendor(Cursor cursor) {
        // Empty Vendor for a null cursor; otherwise the current row's four columns are copied.
        Vendor vendor = new Vendor();
        if (cursor != null) {
            vendor.setAddrprint(cursor.getInt(cursor.getColumnIndex(ADDR_PRINT)));
            vendor.setIid(cursor.getInt(cursor.getColumnIndex(ICON_ID)));
            vendor.setName(cursor.getString(cursor.getColumnIndex(VENDOR_NAME)));
            vendor.setVid(cursor.getInt(cursor.getColumnIndex(VENDOR_ID)));
        }
        return vendor;
    }

    //method to check if database exists, first
    // the path of the db must be retrieved and then checked for existence
    private static boolean doesDatabaseExist(Context context, String dbName) {
        // Resolves the path the framework would use for dbName in this app's database directory
        // and checks the file only; it does not open it.
        File db = context.getDatabasePath(dbName);
        if (db.exists()) {
            Log.i(LOG_TAG, "DATABASE EXISTS");
        }
        return db.exists();
    }

    //to fetch id number for users login information
    private String getIdforUserName(String name) {
        // Scans every user row in Java, comparing names exactly and case-sensitively, unlike the
        // NOCASE match in the login methods; the first match wins. It returns null when nothing
        // matches, when there is no database or when any exception is caught.
        Cursor cursor;
        SQLiteDatabase db;
        String usersId = null;
        try {
            db = getWritableDatabase();
            if (db == null) return usersId;
            cursor = db.rawQuery("SELECT * FROM " + TABLE_USERS, null);
            if (cursor == null) return usersId;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Calling equals on the argument means rows with a null name simply don't
                    // match; a null argument throws, is caught below and leads to a null result.
                    if (name.equals(cursor.getString(cursor.getColumnIndex(USER_NAME)))) {
                        usersId = cursor.getString(cursor.getColumnIndex(USER_ID));
                        break;
                    } else
                        cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return usersId;
    }

    //method used to get a single instance of the DBManager
    public static DBManager getInstance(Context context) {
        // Creates the helper on the first call only; later calls ignore their context and return
        // the same object, and mContext keeps the first caller's context.
        if (instance == null) {
            instance = new DBManager(context);
            mContext = context;
        }
        return instance;
    }

    //returns the first time run flag from the auth table, -1 if there is none
    public int FirstTimeRun() {
        // Returns the first auth row's flag, or -1 when the table is empty; addAuthDetails writes
        // the initial value and updateFirstTime later sets it to 1.
        Cursor cursor;
        int firstTimeNum = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    firstTimeNum = cursor.getInt(cursor.getColumnIndex(FIRST_TIME_RUN));
                }
                cursor.close();
            }
        }
        return firstTimeNum;
    }

    //method to check if the auth details have been saved and therefore the device is already registered
    public boolean IsDeviceAlreadyRegistered() {
        // Registration is judged purely by the auth table holding at least one row; addAuthDetails
        // creates it and dropAuthTable empties it again.
        Cursor cursor;
        boolean isRegistered = false;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isRegistered = true;
                }
                cursor.close();
            }
        }
        return isRegistered;
    }

    //user login   password
    public boolean LoginWithPassword(String username, String password) {
        // The name is compared with COLLATE NOCASE, so "ABC" matches a stored "abc", while the
        // password must match exactly; both are bound as query arguments.
        Cursor cursor;
        boolean found = false;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_USERS + " WHERE " + USER_NAME + " COLLATE NOCASE=? AND " + USER_PASSWORD + "=?", new String[]{username, password});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    found = true;
                }
                cursor.close();
            }
        }
        return found;
    }

    //user login   Pin
    public boolean LoginWithPin(String username, String userPin) {
        // Same matching rules as LoginWithPassword, but against the PIN column, which is the only
        // credential createNewUser stores.
        Cursor cursor;
        boolean found = false;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_USERS + " WHERE " + USER_NAME + " COLLATE NOCASE=? AND " + USER_PIN + "=?", new String[]{username, userPin});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    found = true;
                }
                cursor.close();
            }
        }
        return found;
    }

    //method to add application files to the database from the web service call
    public void addApplicationFilesV1(services.web.myLibrary.library.webservices.Rest.File file, byte[] byteBlob) {
        // Inserts a new row on every call with no duplicate check. The reference id fills both
        // REF_ACC_ID and ICON_ID, so getDisplayLogo's ICON_ID lookup finds these rows by that id.
        // The version and printer order columns are left unset: null on a freshly created table, 0
        // for the version on one upgraded by the ALTER.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(FILE_ID, file.getFileid());
            contentValues.put(TITLE, file.getTitle());
            contentValues.put(FILE_NAME, file.getFilename());
            contentValues.put(FILE_TYPE_ID, file.getFiletypeid());
            contentValues.put(REF_ACC_ID, file.getRefid());
            contentValues.put(ICON_ID, file.getRefid());
            contentValues.put(DOWNLOAD_FILE, byteBlob);
            db.insert(TABLE_APP_FILES, null, contentValues);
        }
    }

    //method to add auth values to the database from the web service call
    public void addAuthDetails(String AuthCode, int SessionId, int ParamsCRC, int ReturnStock, int FirstTimeRun, long LastAuthorized) {
        // Inserts the auth row with id 1, the key that the id-based updates below target. ID is
        // not a primary key, so a second call adds another row with id 1. Those updates then
        // change both rows, while the getters read only the first.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            // The stored authorization time is the clock in milliseconds at insert time, the same
            // unit updateAuthTime and updateDailyAuth write.
            Long authTime = System.currentTimeMillis();
            contentValues.put(ID, 1);
            contentValues.put(AUTH_CODE, AuthCode);
            contentValues.put(SESSION_ID, SessionId);
            contentValues.put(PARAM_CRC, ParamsCRC);
            contentValues.put(RETURN_STOCK, ReturnStock);
            contentValues.put(FIRST_TIME_RUN, FirstTimeRun);
            contentValues.put(AUTH_TIME, authTime);
            db.insert(TABLE_AUTH, null, contentValues);
        }
    }

    //method to add encrypted key
    public void addEncryptedKey(String key) {
        // Updates the id 1 row only; with no auth row yet the update matches nothing and the key
        // is not kept.
        String[] id = {String.valueOf(1)};
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ENCRYPT_KEY, key);
            db.update(TABLE_AUTH, contentValues, ID + " = ?", id);
        }
    }

    //method to add auth token
    public void addEncryptedToken(byte[] token) {
        // The token bytes are stored as HexEncoder text, which is what getLoginToken returns. The
        // update has no WHERE clause, so it writes every auth row.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(TOKEN, HexEncoder.encode(token));
            db.update(TABLE_AUTH, contentValues, null, null);
        }
    }

    //method to add the parameters to the database from the web service call
    public void addParametersV1(ParamResult params) {
        // Drops and recreates params before inserting, so after a successful call the table holds
        // exactly this one row. Any existing values, and columns added by onUpgrade, are replaced
        // by the inline schema.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS params");
            db.execSQL("CREATE TABLE params(DeviceName TEXT,MerchantName TEXT,VendorTabVer TEXT,ProductTabVer TEXT,ReportTabVer TEXT,IconTabVer TEXT,Iid INTEGER,Currency TEXT,AccountCode TEXT,Address TEXT,VatPer TEXT,VatNumber TEXT,SalesFeedback INTEGER,UpdateTime INTEGER,OrderingConfig INTEGER,AdvertTabVer INTEGER)");
            ContentValues contentValues = new ContentValues();
            contentValues.put(DEVICE_NAME, params.getDevicename());
            contentValues.put(MERCHANT_NAME, params.getMerchantname());
            contentValues.put(VENDOR_TAB_VER, params.getVendortabver());
            contentValues.put(PRODUCT_TAB_VER, params.getProducttabver());
            contentValues.put(REPORT_TAB_VER, params.getReporttabver());
            // The icon table version column is filled from the file table version of the result;
            // getFileTabVer reads it back.
            contentValues.put(ICON_TAB_VER, params.getFiletabver());
            contentValues.put(ICON_ID, params.getIid());

            //Work around for incorrect currency symbol 'DA '
            String CurrencyString = params.getCurrency().equals("DA ") ? "DZD" : params.getCurrency();
            contentValues.put(CURRENCY, CurrencyString);
            contentValues.put(ADDRESS, params.getAddress());
            // The account code column takes the result's reference number; getAccountCode reads it
            // back.
            contentValues.put(ACCOUNT_CODE, params.getRefnumber());
            contentValues.put(VAT_PER, params.getVatper());
            contentValues.put(VAT_NUMBER, params.getVatnumber());
            contentValues.put(SALES_FEEDBACK, params.getSalesFeedback());
            contentValues.put(UPDATE_TIME, params.getUpdateTime());
            contentValues.put(ORDERING_CONFIG, params.getOrderingConfig());
            contentValues.put(ADVERT_TAB_VER, params.getAdverttabver());
            db.insert(TABLE_PARAMS, null, contentValues);
        }
    }

    //method to add the products to the database from the web service call
    public void addProducts(String productname, int facevalue, int pid, int vid, int type,
                            int flags, String instruction, int ecode, String template) {
        // PRODUCT_ID is the primary key, and SQLiteDatabase.insert returns -1 instead of throwing
        // on a conflict, so a product id already present keeps its old row and the new values are
        // dropped.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PRODUCT_NAME, productname);
            contentValues.put(FACE_VALUE, facevalue);
            contentValues.put(PRODUCT_ID, pid);
            contentValues.put(VENDOR_ID, vid);
            contentValues.put(TYPE, type);
            contentValues.put(LAYOUT_FLAGS, flags);
            contentValues.put(INSTRUCTIONS, instruction);
            contentValues.put(E_CODE, ecode);
            contentValues.put(TEMPLATE, template);
            db.insert(TABLE_PRODUCTS, null, contentValues);
        }
    }

    //method to add the report tabs to the database from the web service call
    public void addReportTab(int rid, String reportName, String f1name, int f1type, String f2name, int f2type, String f3name, int f3type, String f4name, int f4type) {
        // rid is not a key, so repeated calls add duplicate rows; name lookups such as
        // getStockOnServerId return the first one.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(RID, rid);
            contentValues.put(REPORT_NAME, reportName);
            contentValues.put(F1NAME, f1name);
            contentValues.put(F1TYPE, f1type);
            contentValues.put(F2NAME, f2name);
            contentValues.put(F2TYPE, f2type);
            contentValues.put(F3NAME, f3name);
            contentValues.put(F3TYPE, f3type);
            contentValues.put(F4NAME, f4name);
            contentValues.put(F4TYPE, f4type);
            db.insert(TABLE_REPORT_TAB, null, contentValues);
        }
    }

    //method to add a sale to the database, stamped with the current time in seconds
    public void addSales(int stockId, int receiptNumber, String cashierName) {
        // STOCK_ID is the sales primary key, so recording the same stock id twice keeps only the
        // first sale; the insert's -1 result is not checked.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            // Stores seconds since the epoch as text, for example 1234567 ms becomes "1234";
            // cursorToSale parses it back to an int.
            String saleDate = String.valueOf(System.currentTimeMillis() / 1000);
            if (saleDate == null) {
                saleDate = "";
            }
            contentValues.put(STOCK_ID, stockId);
            contentValues.put(SALE_DATE, saleDate);
            contentValues.put(CASHIER_NAME, cashierName);
            contentValues.put(RECEIPT_NUMBER, receiptNumber);
            db.insert(TABLE_SALES, null, contentValues);
        }
    }

    //method to add the stock to the database from the web service call
    public void addStock(String expirydate, String pincode,
                         int pid, String serialnumber, int stockId, int DistributorId) {
        // stockId is the primary key, so a duplicate is not inserted, yet the log line below is
        // still written.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(STOCK_ID, stockId);
            contentValues.put(DISTRIBUTOR_ID, DistributorId);
            // A null expiry date or serial number is stored as an empty string, while the PIN is
            // stored as given, null included.
            if (expirydate == null) {
                expirydate = "";
            }
            contentValues.put(EXPIRY_DATE, expirydate);
            contentValues.put(PIN_CODE, pincode);
            contentValues.put(PRODUCT_ID, pid);
            if (serialnumber == null) {
                serialnumber = "";
            }
            contentValues.put(SERIAL_NUMBER, serialnumber);
            db.insert(TABLE_STOCK, null, contentValues);
            Log.i(LOG_TAG, "DistributorId: " + String.valueOf(DistributorId) + " , Product Id: " + String.valueOf(pid) + " - stock item with stock id: " + String.valueOf(stockId) + " added to db");
        }
    }

    //method to add items to the archive
    public void addToArchives(int stockId, int did, int recieptNumber, int pid, String productName, String pincode, String cashierName, String serialnumber, String expiryDate, byte[] productLogo, byte[] companyLogo, int flags) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            // The pattern has a day, an unpadded month and a 12-hour clock with no AM/PM marker,
            // in the default locale and time zone; an hour of 14 prints as 02.
            SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy hh:mm:ss");
            String date = format.format(new Date());
            contentValues.put(STOCK_ID, stockId);
            contentValues.put(DISTRIBUTOR_ID, did);
            contentValues.put(PRODUCT_ID, pid);
            contentValues.put(PRODUCT_NAME, productName);
            contentValues.put(RECEIPT_NUMBER, recieptNumber);
            contentValues.put(SERIAL_NUMBER, serialnumber);
            contentValues.put(EXPIRY_DATE, expiryDate);
            // Every archived voucher starts with zero reprints; updateArchives later writes the
            // caller's count, matched by serial number.
            contentValues.put(REPRINTS, 0);
            contentValues.put(PIN_CODE, pincode);
            contentValues.put(CASHIER_NAME, cashierName);
            contentValues.put(DATE_TIME, date);
            contentValues.put(LAYOUT_FLAGS, flags);
            contentValues.put(COMPANY_LOGO, companyLogo);
            contentValues.put(PRODUCT_LOGO, productLogo);
            db.insert(TABLE_ARCHIVES, null, contentValues);
        }
    }


    //method to add vendors to the database from the web service call
    public void addVendors(String name, int vid, int iid, int addressPrint) {
        // VENDOR_ID is the primary key, so re-adding a known vendor id leaves the existing row
        // unchanged.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (db != null) {
            contentValues.put(VENDOR_NAME, name);
            contentValues.put(VENDOR_ID, vid);
            contentValues.put(ICON_ID, iid);
            contentValues.put(ADDR_PRINT, addressPrint);
            db.insert(TABLE_VENDORS, null, contentValues);
        }
    }

    //method to recreate the sales table when it has any rows
    public void clearSalesTable() {
        // Skips the work when the table is empty or missing, since dataBaseIsEmpty reports both as
        // empty; otherwise dropping and recreating removes all rows and resets the schema to
        // CREATE_SALES_TABLE.
        if (dataBaseIsEmpty(TABLE_SALES)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SALES);
            db.execSQL(CREATE_SALES_TABLE);
        }
    }

    //method to clear the vendors, params, products and report tab tables
    public void clearTables() {
        // Recreates each of the four tables only when it has rows; an empty table is left with
        // whatever columns it already has. A recreated params table gets the full current column
        // set from CREATE_PARAMS_TABLE.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            if (!dataBaseIsEmpty(TABLE_VENDORS)) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDORS);
                db.execSQL(CREATE_VENDORS_TABLE);
            }
            if (!dataBaseIsEmpty(TABLE_PARAMS)) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAMS);
                db.execSQL(CREATE_PARAMS_TABLE);
            }
            if (!dataBaseIsEmpty(TABLE_PRODUCTS)) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
                db.execSQL(CREATE_PRODUCTS_TABLE);
            }
            if (!dataBaseIsEmpty(TABLE_REPORT_TAB)) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_TAB);
                db.execSQL(CREATE_REPORT_TAB_TABLE);
            }
        }
    }

    /**
     * Stores a new user with a random UUID as id and the given PIN, leaving the password null, so
     * LoginWithPassword can't match this user. It returns true once the insert is issued, whatever
     * insert returns.
     */
    public boolean createNewUser(String name, String pin){
        String userId = UUID.randomUUID().toString();
        boolean userCreated = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null){
            ContentValues contentValues = new ContentValues();
            contentValues.put(USER_ID, userId);
            contentValues.put(USER_NAME, name);
            contentValues.put(USER_PIN, pin);
            db.insert(TABLE_USERS, null, contentValues);
            userCreated = true;
        } else {
            Log.e("DBManager", "Db was null creating new user!");
        }
        return userCreated;
    }

    //method to check whether the table is empty by running a raw query on the given table
    //and checking whether it returns any rows
    public boolean dataBaseIsEmpty(String tableName) {
        // Counts rows with SELECT *; an SQLiteException, such as a missing table, is caught and
        // reported as empty, so the drop and clear methods then skip that table.
        Cursor cursor = null;
        boolean isEmpty = true;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                cursor = db.rawQuery("Select * from " + tableName, null);
                if (cursor != null) {
                    isEmpty = cursor.getCount() <= 0;
                    cursor.close();
                }
            }
        } catch (SQLiteException se) {
            se.printStackTrace();
            return true;
        }
        return isEmpty;
    }

    //method to get the report id for the given report name
    public int deleteAllReportTabs(String tableName) {
        // Returns the rid of the first report tab whose name equals the argument, or -1 when none
        // does; no rows are deleted. String.valueOf turns a null name into the text "null".
        Cursor cursor;
        int reportId = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT " + RID + " FROM " + TABLE_REPORT_TAB + " WHERE " + REPORT_NAME + " = ?", new String[]{String.valueOf(tableName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    reportId = cursor.getInt(cursor.getColumnIndex(RID));
                }
                cursor.close();
            }
        }
        return reportId;
    }

    //method to delete the report tabs version
    public void deleteAllReportTabsVer() {
        // Deletes every row of the table named ReportTabVer. Any exception, such as an
        // SQLiteException when no such table exists, is caught and only its message is logged.
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                db.delete("ReportTabVer", null, null);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    //method to delete an archived voucher by its serial number
    public void deleteArchivedVoucher(ArchiveStock archiveStock) {
        // Matches on serial number, so every archive row sharing that serial is deleted, not only
        // the one the object came from.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.delete(TABLE_ARCHIVES, SERIAL_NUMBER + " =? ", new String[]{String.valueOf(archiveStock.getSerialnumber())});
        }
    }

    //method to delete a sale from the database by stock id
    public void deleteSales(int stockId) {
        // Deletes the sale with this stock id; the success line is logged whether or not a row
        // matched.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.delete(TABLE_SALES, STOCK_ID + " =? ", new String[]{String.valueOf(stockId)});
            Log.i("SALE WITH STOCK ID: " + String.valueOf(stockId), " SUCCESSFULLY DELETED");
        }
    }

    //method to delete stock item from the database by stock id
    public void deleteStock(int stockId) {
        // Deletes by primary key, so at most one stock row goes; the log is written even when none
        // matched.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.delete(TABLE_STOCK, STOCK_ID + " =? ", new String[]{String.valueOf(stockId)});
            Log.i("STOCK ITEM ID: " + String.valueOf(stockId), " SUCCESSFULLY DELETED");
        }
    }

    //method to recreate the vendors table when it has any rows
    public void drop() {
        // Same steps as dropVendorsTable: the vendors table is recreated only when it has rows.
        if (!dataBaseIsEmpty(TABLE_VENDORS)) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDORS);
                db.execSQL(CREATE_VENDORS_TABLE);
            }
        }
    }

    //method to drop the files from the app file table
    public void dropAppFileTable() {
        // Like the other drop methods, this empties the table by recreating it from its CREATE
        // statement and does nothing when it is already empty or missing.
        if (dataBaseIsEmpty(TABLE_APP_FILES)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_FILES);
            db.execSQL(CREATE_APP_FILE_TABLE);
        }
    }

    //method to drop the auth table
    public void dropAuthTable() {
        // Recreating auth removes the registration row, so IsDeviceAlreadyRegistered returns false
        // afterwards and the id-based updates match nothing until addAuthDetails runs again.
        if (dataBaseIsEmpty(TABLE_AUTH)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTH);
            db.execSQL(CREATE_AUTH_TABLE);
        }
    }

    //method to drop the params table
    public void dropParamsTable() {
        // An empty params table is left untouched; a filled one is recreated with all current
        // columns from CREATE_PARAMS_TABLE.
        if (dataBaseIsEmpty(TABLE_PARAMS)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAMS);
            db.execSQL(CREATE_PARAMS_TABLE);
        }
    }

    //method to drop the products table
    public void dropProductsTable() {
        // Recreating products removes every product, so the product getters return null, -1 or
        // empty lists until addProducts fills the table again.
        if (dataBaseIsEmpty(TABLE_PRODUCTS)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
            db.execSQL(CREATE_PRODUCTS_TABLE);
        }
    }

    //method to drop the reports table the clears all report tabs
    public void dropReportsTable() {
        // Clears the report tabs that getReportTabs and the report id lookups read.
        if (dataBaseIsEmpty(TABLE_REPORT_TAB)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_TAB);
            db.execSQL(CREATE_REPORT_TAB_TABLE);
        }
    }

    /**
     * Recreates vendors when it has rows; a table with no rows is left as it is.
     */
    public void dropVendorsTable() {
        if (dataBaseIsEmpty(TABLE_VENDORS)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDORS);
            db.execSQL(CREATE_VENDORS_TABLE);
        }
    }

    //to fetch terminals accountCode
    public String getAccountCode() {
        // The local constant equals ACCOUNT_CODE; the result is the first params row's value, or
        // null when params is empty.
        final String ACC_CODE = "AccountCode";
        String accountCode = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + ACC_CODE + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    accountCode = cursor.getString(cursor.getColumnIndex(ACC_CODE));
                }
                cursor.close();
            }
        }
        return accountCode;
    }

    //method to get the address
    public String getAddress() {
        // Returns the first params row's address, or null when params has no rows.
        String address = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + ADDRESS + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    address = cursor.getString(cursor.getColumnIndex(ADDRESS));
                }
                cursor.close();
            }
        }
        return address;
    }

    /**
     * moveToNext from the initial position steps through every row, so names come back in table
     * order, with an empty list when there are no users.
     */
    public ArrayList<String> getAllRegisteredUsers(){
        ArrayList<String> userNames = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        if (db != null){
            Cursor cursor = db.rawQuery("SELECT "+USER_NAME+" FROM "+ TABLE_USERS, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    userNames.add(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                }
                cursor.close();
            }
        }
        return userNames;
    }

    //method to return the total amount of vendors in the vendor table
    public int getAllVendors() {
        // Returns a count of vendor rows, not the vendors themselves; getVendorList builds the
        // list.
        Cursor cursor;
        int vendorsCount = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM vendors", null);
            if (cursor != null) {
                vendorsCount = cursor.getCount();
                cursor.close();
            }
        }
        return vendorsCount;
    }

    //method to get the archived stock list from the database it just queries
    // the table and then converts the obtained cursor obj to an arraylist then returns it
    public ArrayList<ArchiveStock> getArchiveList() {
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the list comes back empty.
        ArrayList<ArchiveStock> archiveList = new ArrayList<ArchiveStock>();
        Cursor cursor;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_ARCHIVES, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveStock stock = cursorToArchive(cursor);
                    archiveList.add(stock);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return archiveList;
    }

    //method to get at most the given amount of archived stock from the database
    public ArrayList<ArchiveStock> getArchiveListAmount(int amount) {
        // Takes at most amount rows in table order: with 5 archived rows, amount 3 gives the first
        // 3, and amount 0 or less gives an empty list.
        ArrayList<ArchiveStock> archiveList = new ArrayList<ArchiveStock>();
        Cursor cursor;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_ARCHIVES, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int count = 0;
                while (!cursor.isAfterLast() && count < amount) {
                    ArchiveStock stock = cursorToArchive(cursor);
                    archiveList.add(stock);
                    cursor.moveToNext();
                    count++;
                }
            }
            cursor.close();
        }
        return archiveList;
    }

    //method to get the authCode from the database
    public String getAuthCode() {
        // Reads the first auth row, the value updatePasswordAndPin also overwrites; null when the
        // table is empty.
        String authCode = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    authCode = cursor.getString(cursor.getColumnIndex(AUTH_CODE));
                }
                cursor.close();
            }
        }
        return authCode;
    }

    //method to get the daily auth from the database
    public String getDailyAuth() {
        // Returns the first auth row's daily auth value as a string, or null when there is no row;
        // updatePasswordAndPin and updateDailyAuth write it.
        String authCode = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    authCode = cursor.getString(cursor.getColumnIndex(DAILY_AUTH));
                }
                cursor.close();
            }
        }
        return authCode;
    }

    //method to the device name from the obtained Params
    public String getDeviceName() {
        // The column is named literally in the query but read through DEVICE_NAME, which holds the
        // same string.
        String deviceName = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT DeviceName FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    deviceName = cursor.getString(cursor.getColumnIndex(DEVICE_NAME));
                }
                cursor.close();
            }
        }
        return deviceName;
    }

    //method to retrieve the company logo
    public byte[] getDisplayLogo(int vendorId) {
        // Looks the blob up by ICON_ID equal to vendorId and returns the first match or null; for
        // rows from addApplicationFilesV1 ICON_ID holds the reference id.
        byte[] logo = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            String iid = String.valueOf(vendorId);
            String query = "SELECT " + DOWNLOAD_FILE + " FROM " + TABLE_APP_FILES + " WHERE " + ICON_ID + " = " + vendorId;
            Log.i(LOG_TAG, "Company Logo Image Query: " + query);
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    logo = cursor.getBlob(cursor.getColumnIndex(DOWNLOAD_FILE));
                }
                cursor.close();
            }
        }
        return logo;
    }

    //method to retrieve the ecode for the specified productId,
    //returns -1 if there is no such product
    public int getEcodeForProductId(int productId){
        // Returns -1 when no product has this id, and 0 when the product exists but its code
        // column is missing, the default in cursorToProduct. The id is bound as text, and SQLite
        // converts it to a number when comparing with the INTEGER column.
        int ecode = -1;
        String productIdString = String.valueOf(productId);
        SQLiteDatabase db = getReadableDatabase();
        if (db != null){
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " where " + PRODUCT_ID + " =?", new String[]{productIdString});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Product product = cursorToProduct(cursor);
                    ecode = product.getEcode();
                }
                cursor.close();
            }
        }
        return ecode;
    }

    //method to retrieve the image for print for the distributor
    public byte[] getDistributorImageForPrint(StockItem stockItem) {
        // Selects files of the distributor type whose reference account equals the stock item's
        // distributor id. Every match is visited, so the last row's blob is returned.
        byte[] distributorImage = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            String query = "SELECT * FROM " + TABLE_APP_FILES + " WHERE " + FILE_TYPE_ID + " = " + FileTypeId.DISTRIBUTOR_ID.getValue() + " AND " + REF_ACC_ID + " = " + stockItem.getDid();
            Log.i(LOG_TAG, "Distributor Logo Image Query: " + query);
            cursor = db.rawQuery(query, null);
            if (cursor == null) return distributorImage;
            while (cursor.moveToNext()) {
                distributorImage = cursor.getBlob(cursor.getColumnIndex(DOWNLOAD_FILE));
                String filename = cursor.getString(cursor.getColumnIndex(FILE_NAME));

                // Overwrites the caller's stock item distributor id with the row's ICON_ID. For
                // rows stored by addApplicationFilesV1 that equals REF_ACC_ID, so the id is
                // unchanged.
                stockItem.setDid(cursor.getInt(cursor.getColumnIndex(ICON_ID)));
                Log.d("name", "name " + filename);
            }
            cursor.close();
        }
        return distributorImage;
    }

    //method to get the encrypted key
    public String getEncryptKey() {
        // Returns the first auth row's key column, null both when there is no row and when no key
        // has been stored.
        String key = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + ENCRYPT_KEY + " FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    key = cursor.getString(cursor.getColumnIndex(ENCRYPT_KEY));
                }
                cursor.close();
            }
        }
        return key;
    }

    //method to get file tab version
    public int getFileTabVer() {
        // Reads a TEXT column with getInt; -1 is returned only when params has no row.
        int fileTabVer = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + ICON_TAB_VER + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileTabVer = cursor.getInt(cursor.getColumnIndex(ICON_TAB_VER));
                }
                cursor.close();
            }
        }
        return fileTabVer;
    }

    //method to get the Iid from the params table
    public int getIID() {
        // Gives the same value as getParamsIid; this one selects just the icon id column.
        int iid = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + ICON_ID + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    iid = cursor.getInt(cursor.getColumnIndex(ICON_ID));
                }
                cursor.close();
            }
        }
        return iid;
    }

    //method to retrieve the time of the last successful authorization
    public long getLastSuccessfulAuthTime() {
        // Milliseconds since the epoch, as written by addAuthDetails, updateAuthTime and
        // updateDailyAuth; 0 when no auth row exists.
        Cursor cursor;
        long time = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    time = cursor.getLong(cursor.getColumnIndex(AUTH_TIME));
                }
                cursor.close();
            }
        }
        return time;
    }

    //method to retrieve login token from database
    public String getLoginToken() {
        // Returns the hex text written by addEncryptedToken, or null if no token or row exists.
        String loginToken = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + TOKEN + " FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    loginToken = cursor.getString(cursor.getColumnIndex(TOKEN));
                }
                cursor.close();
            }
        }
        return loginToken;
    }

    //method to retrieve the main image file for a vendor
    public byte[] getMainImageFile(int vendorId) {
        // Takes the first file of the vendor type whose reference account is vendorId. Only
        // SQLiteCantOpenDatabaseException is caught here; other exceptions propagate.
        byte[] mainImageFile = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor;
            try {
                cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_FILES + " WHERE " + FILE_TYPE_ID + " = " + FileTypeId.VENDOR_ID.getValue() + " AND " + REF_ACC_ID + " = " + vendorId, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        mainImageFile = cursor.getBlob(cursor.getColumnIndex(DOWNLOAD_FILE));
                        String fileName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                        Log.i("image file name : ", fileName);
                    }
                    cursor.close();
                }
            } catch (SQLiteCantOpenDatabaseException sqLiteException) {
                sqLiteException.printStackTrace();

                Log.e("DBManager", String.valueOf(sqLiteException));
            }

        }
        return mainImageFile;
    }

    //method to retrieve merchant name
    public String getMerchantName() {
        // First params row's merchant name, or null when params is empty.
        String merchantName = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + MERCHANT_NAME + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    merchantName = cursor.getString(cursor.getColumnIndex(MERCHANT_NAME));
                }
                cursor.close();
            }
        }
        return merchantName;
    }

    //method to get the params CRC from the auth table
    public int getParamsCRC() {
        // -1 means no auth row; otherwise the CRC last written by addAuthDetails or
        // updateAuthTable.
        int CRC;
        Cursor cursor;
        CRC = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    CRC = cursor.getInt(cursor.getColumnIndex(PARAM_CRC));
                }
                cursor.close();
            }
        }
        return CRC;
    }

    //method to get Iid
    public int getParamsIid() {
        // Same result as getIID, read through SELECT *.
        Cursor cursor;
        int iid = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    iid = cursor.getInt(cursor.getColumnIndex(ICON_ID));
                }
                cursor.close();
            }
        }
        return iid;
    }

    //method to convert params data into data obj
    // and return the arlist of params
    public ArrayList<SystemParams> getParamsList(String imeiCode) {
        // Builds one SystemParams per params row, normally a single row after addParametersV1. Any
        // exception is caught, so the caller gets the items built so far, possibly an empty list.
        Cursor cursor;
        ArrayList<SystemParams> paramses = new ArrayList<SystemParams>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                Log.i("IMEI: ", imeiCode);
                cursor = db.rawQuery("SELECT * FROM " + TABLE_PARAMS, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        SystemParams params = cursorToParams(cursor, imeiCode);
                        paramses.add(params);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramses;
    }

    //method to get a particular product with the specified productId from the table
    public Product getProductForId(int productId) {
        // Returns null when no product has this id; otherwise the first matching row converted by
        // cursorToProduct.
        Cursor cursor;
        Product product = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " WHERE " + PRODUCT_ID + " = ? ", new String[]{String.valueOf(productId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    product = cursorToProduct(cursor);
                }
                cursor.close();
            }
        }
        return product;
    }

    //method to get a particular product's manual instructions with the specified productId
    public String getProductInstructions(int productId) {
        // Returns the instruction text of the product, or null when the id is unknown.
        Cursor cursor;
        String instructions = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT " + INSTRUCTIONS + " FROM " + TABLE_PRODUCTS + " WHERE " + PRODUCT_ID + " = ? ", new String[]{String.valueOf(productId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    instructions = cursor.getString(cursor.getColumnIndex(INSTRUCTIONS));
                }
                cursor.close();
            }
        }
        return instructions;
    }

    //method to get the logo of the product provided
    public byte[] getProductLogoForPrint(int vendorId) {
        // Selects files of the second vendor type for this reference account; the loop keeps
        // overwriting, so the last matching row's blob wins. SQLiteException is caught and the
        // result stays null.
        byte[] productLogo = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                Cursor cursor;
                cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_FILES + " WHERE " + FILE_TYPE_ID + " = " + FileTypeId.VENDOR_ID_2.getValue() + " AND " + REF_ACC_ID + " = " + vendorId, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        productLogo = cursor.getBlob(cursor.getColumnIndex(DOWNLOAD_FILE));
                        String filename = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                        Log.d("name", "name " + filename);
                    }
                    cursor.close();
                }
            }
        } catch (SQLiteException se) {
            Log.e(this.getClass().getName(), se.toString());
        }
        return productLogo;
    }

    //method to get product tab version
    public int getProductTabVer() {
        // -1 when params has no row; otherwise the stored text read with getInt.
        int productTabVer = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + PRODUCT_TAB_VER + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    productTabVer = cursor.getInt(cursor.getColumnIndex(PRODUCT_TAB_VER));
                }
                cursor.close();
            }
        }
        return productTabVer;
    }

    //method to get all the products and return them as a list
    public List<Product> getProducts() {
        // Every product row in table order; an empty table gives an empty list.
        Cursor cursor;
        List<Product> products = new ArrayList<Product>();

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Product product = cursorToProduct(cursor);
                    products.add(product);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return products;
    }

    //method to to get all the products for a particular vendor and returns them as a list
    public List<Product> getProductsByVendorId(String vendorId) {
        // The vendor id string is bound as text and SQLite converts it to a number against the
        // INTEGER column, so "5" matches vendor 5. SQLiteException is caught and yields the
        // products gathered so far.
        Cursor cursor;
        List<Product> products = new ArrayList<Product>();
        String iid;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                iid = vendorId;
                cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " where " + VENDOR_ID + " =?", new String[]{iid});
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Product product = cursorToProduct(cursor);
                        products.add(product);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (SQLiteException iex) {
            iex.printStackTrace();
        }

        return products;
    }

    //method to get report tab version
    public int getReportTabVer() {
        // -1 when params has no row, as with the other version getters.
        int reportTabVer = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + REPORT_TAB_VER + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    reportTabVer = cursor.getInt(cursor.getColumnIndex(REPORT_TAB_VER));
                }
                cursor.close();
            }
        }
        return reportTabVer;
    }

    //method to get all the report tabs
    public ArrayList<ReportsTab> getReportTabs() {
        // moveToNext from the initial position visits every row, so no separate moveToFirst is
        // needed.
        Cursor cursor;
        ArrayList<ReportsTab> reportTabs = new ArrayList<ReportsTab>();
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_REPORT_TAB, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReportsTab reportsTab = CursorToReportsTab(cursor);
                    reportTabs.add(reportsTab);
                }
                cursor.close();
            }
        }
        return reportTabs;
    }

    //method to get the sales list stored in the database
    public ArrayList<SaleItem> getSalesList() {
        // Every row passes through cursorToSale, so one sale with a non-numeric receipt or date
        // makes the whole call throw.
        ArrayList<SaleItem> salesList = new ArrayList<SaleItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SALES, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SaleItem saleItem = cursorToSale(cursor);
                salesList.add(saleItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return salesList;
    }

    //method to retrieve the saved IMEI code from the Auth table
    public String getSavedIMEI() {
        // Returns the IMEI stored by updateSavedIMEI, or null when there is no auth row or none
        // was saved.
        String savedIMEICode = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    savedIMEICode = cursor.getString(cursor.getColumnIndex(IMEI_CODE));
                }
                cursor.close();
            }
        }
        return savedIMEICode;
    }

    //method to get session id
    public int getSessionId() {
        // 0 means no auth row; the value is written by addAuthDetails, updateAuthTable and
        // updateSessionId.
        int sessionid = 0;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sessionid = cursor.getInt(cursor.getColumnIndex(SESSION_ID));
                    Log.i("SESSION ID: ", String.valueOf(sessionid));
                }
                cursor.close();
            }
        }
        return sessionid;
    }

    //method to get the list of stock ids in the stock table
    public ArrayList<Integer> getStockIdList() {
        // Collects every stock id in table order, without filtering by product.
        ArrayList<Integer> stockIdList = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_STOCK, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    stockIdList.add((cursor.getInt(cursor.getColumnIndex(STOCK_ID))));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return stockIdList;
    }

    //method to get the stock in the table, limited to one product and a count
    //when both are given, otherwise all stock
    public ArrayList<StockItem> getStockList(int limit, int pid) {
        // Filters only when both pid and limit differ from -1: limit 5 with pid 12 gives at most 5
        // rows of product 12, while limit -1 with pid 12 returns the whole stock table.
        ArrayList<StockItem> stockList = new ArrayList<StockItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (db != null) {
            String queryString = "";
            if (pid != -1 && limit != -1) {
                queryString = "SELECT * FROM " + TABLE_STOCK + " WHERE " + PRODUCT_ID + " =" + pid + " LIMIT " + limit;
            } else {
                queryString = "SELECT * FROM " + TABLE_STOCK;
            }
            if (queryString != null) {
                cursor = db.rawQuery(queryString, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                while (!cursor.isAfterLast()) {
                    StockItem stockItem = cursorToStock(cursor);
                    if (stockItem != null) {
                        stockList.add(stockItem);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return stockList;
    }

    //method to get the quantity within the database
    public int getStockListCount(int productId) {
        // Counts the stock rows of one product; it returns the same as getStockQty.
        Cursor cursor;
        int qtyCount = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_STOCK + " WHERE " + PRODUCT_ID + " = " + productId, null);
            if (cursor != null) {
                qtyCount = cursor.getCount();
                cursor.close();
            }
        }
        return qtyCount;
    }

    //get the report id for the given report name
    public int getStockOnServerId(String reportName) {
        // Despite the name, returns the rid of the first report tab with this name, or -1 when
        // there is none, exactly like deleteAllReportTabs.
        Cursor cursor = null;
        int qtyCount = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT " + RID + " FROM " + TABLE_REPORT_TAB + " WHERE " + REPORT_NAME + " = ?", new String[]{String.valueOf(reportName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    qtyCount = cursor.getInt(cursor.getColumnIndex(RID));
                }
                cursor.close();
            }
        }
        return qtyCount;
    }

    //method to get the quantity within the database
    public int getStockQty(int productId) {
        // Number of stock rows for the product, 0 when it has none.
        Cursor cursor;
        int qtyCount = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_STOCK + " WHERE " + PRODUCT_ID + " = " + productId, null);
            if (cursor != null) {
                qtyCount = cursor.getCount();
                cursor.close();
            }
        }
        return qtyCount;
    }

    //method to return the total amount of users in the users table
    public int getUserCount() {
        // Counts every row in users.
        Cursor cursor;
        int usersCount = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM "+TABLE_USERS, null);
            if (cursor != null) {
                usersCount = cursor.getCount();
                cursor.close();
            }
        }
        return usersCount;
    }

    //method to get the user's PIN
    public String getUserPin(String userName) {
        // Scans users for an exact, case-sensitive name. A row with a null name makes the equals
        // call throw; the exception is caught and null is returned even if a later row would
        // match.
        String userPin = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USERS, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            if (cursor.getString(cursor.getColumnIndex(USER_NAME)).equals(userName)) {
                                userPin = cursor.getString(cursor.getColumnIndex(USER_PIN));
                                break;
                            } else
                                cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userPin;
    }

    //method to get vendor for his id
    public Vendor getVendorFromId(int vendorId) {
        // The query already filters on the id, so the first row's vid equals vendorId and the loop
        // returns it at once; an empty result leaves vendor null.
        Cursor cursor;
        Vendor vendor = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_VENDORS + " WHERE " + VENDOR_ID + " = " + vendorId, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Vendor leV = cursorToVendor(cursor);
                    if (leV.getVid() == vendorId) {
                        vendor = leV;
                        break;
                    }
                }
                cursor.close();
            }
        }
        return vendor;
    }

    //method to to get all the vendors and return them as a list
    public ArrayList<Vendor> getVendorList() {
        // Every vendor row in table order; empty when the table has none.
        Cursor cursor;
        ArrayList<Vendor> vendorList = new ArrayList<Vendor>();
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_VENDORS, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Vendor leVendor = cursorToVendor(cursor);
                    vendorList.add(leVendor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return vendorList;

    }

    //method to get vendor tab version from the params using an obtained rawquery
    public int getVendorTabVer() {
        // -1 when params has no row; otherwise the stored text read with getInt.
        int vendorTabVer = -1;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + VENDOR_TAB_VER + " FROM " + TABLE_PARAMS, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    vendorTabVer = cursor.getInt(cursor.getColumnIndex(VENDOR_TAB_VER));
                }
                cursor.close();
            }
        }
        return vendorTabVer;
    }

    //check whether an encrypt key is stored in the auth table
    public boolean hasEncryptKey() {
        // True only when an auth row exists and its key column is not SQL NULL; an empty string
        // counts as a stored key.
        boolean hasEncryptKey = false;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(ENCRYPT_KEY))) {
                    hasEncryptKey = true;
                }
                cursor.close();
            }
        }
        return hasEncryptKey;
    }

    //method to create tables once the callback onCreate is initialized within SQLiteOpenHelper
    //it will be triggered only once, the first time the database is created
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates all 13 tables in one pass; the framework runs this once, when the file has no
        // schema yet, so later schema changes belong in onUpgrade as well.
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_AUTH_TABLE);
        db.execSQL(CREATE_PARAMS_TABLE);
        db.execSQL(CREATE_PRODUCTS_TABLE);
        db.execSQL(CREATE_VENDORS_TABLE);
        db.execSQL(CREATE_STOCK_TABLE);
        db.execSQL(CREATE_SALES_TABLE);
        db.execSQL(CREATE_ARCHIVES_TABLE);
        db.execSQL(CREATE_REPORT_TAB_TABLE);
        db.execSQL(CREATE_APP_LOGO_TABLE);
        db.execSQL(CREATE_PRINTER_LOGOS_RIGHT);
        db.execSQL(CREATE_PRINTER_LOGOS_STD);
        db.execSQL(CREATE_APP_FILE_TABLE);
    }

    //adds any missing columns when the database version goes up
    @Override
    public void onUpgrade(SQLiteDatabase db, int vOld, int vNew) {
        // Each column step runs SELECT * just to read the column names, which are known even for
        // an empty table, and alters the table only when the column is missing. These steps
        // therefore apply from any old version and can run again harmlessly.
        if (vNew > vOld) {
            if (db != null) {
                Cursor cursor;

                //add IMEI number column
                cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
                // A negative index means the column is absent, so the ALTER adds it and existing
                // rows get null.
                int imeiCol = cursor.getColumnIndex(IMEI_CODE);
                if(imeiCol < 0) {
                    db.execSQL(DATABASE_ALTER_IMEI);
                }
                cursor.close();

                // Stock and archives each gain the distributor column with default 0 when missing,
                // which cursorToStock needs in order to read it unguarded.
                cursor = db.rawQuery("SELECT * FROM " + TABLE_STOCK, null);
                int distId = cursor.getColumnIndex(DISTRIBUTOR_ID);
                if (distId < 0) db.execSQL(DATABASE_ALTER_STOCK);
                cursor.close();

                cursor = db.rawQuery("SELECT * FROM " + TABLE_ARCHIVES, null);
                distId = cursor.getColumnIndex(DISTRIBUTOR_ID);
                if (distId < 0) db.execSQL(DATABASE_ALTER_ARCHIVES);
                cursor.close();

                // Only VAT_PER is probed; when it is missing, all six later columns are added
                // together, on the rule that they always arrive as a group.
                cursor = db.rawQuery("SELECT * FROM " + TABLE_PARAMS, null);
                int accCodeCol = cursor.getColumnIndex(ACCOUNT_CODE);
                int vatPerCol = cursor.getColumnIndex(VAT_PER);

                if (accCodeCol < 0)
                    db.execSQL(DATABASE_ALTER_PARAMS);
                if (vatPerCol < 0){
                    db.execSQL(DATABASE_ALTER_PARAMS_ADD_VAT_PER);
                    db.execSQL(DATABASE_ALTER_PARAMS_ADD_VAT_NUMBER);
                    db.execSQL(DATABASE_ALTER_PARAMS_ADD_SALES_FEEDBACK);
                    db.execSQL(DATABASE_ALTER_PARAMS_ADD_UPDATE_TIME);
                    db.execSQL(DATABASE_ALTER_PARAMS_ADD_ORDERING_CONFIG);
                    db.execSQL(DATABASE_ALTER_PARAMS_ADD_ADVERT_TAB_VER);
                }
                cursor.close();

                // Adds the product code column with default 0, so existing products read 0 instead
                // of failing.
                cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS, null);
                if (cursor.getColumnIndex(E_CODE) < 0) {
                    db.execSQL(DATABASE_ALTER_PRODUCTS);
                }
                cursor.close();

                // Runs after the params columns exist, so cursorToParams can read every field.
                // Only the first row's currency is checked, and the update has no WHERE clause, so
                // every params row gets the new value.
                if (vNew > 9) {
                    cursor = db.rawQuery("SELECT * FROM " + TABLE_PARAMS, null);
                    //update currency symbol to ISO code
                    SystemParams params = null;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // The loop breaks after one row, so it only reads the first row when there
                        // is one.
                        while (!cursor.isAfterLast()) {
                            params = cursorToParams(cursor, "");
                            break;
                        }
                        cursor.close();
                    }
                    if (params != null) {
                        String currencySymbol = params.getCurrency();
                        if(currencySymbol.equals("DA ") || currencySymbol.equals("DA")){
                            ContentValues values = new ContentValues();
                            values.put(CURRENCY, "DZD");
                            db.update(TABLE_PARAMS, values, null, null);
                        }
                    }
                }

                // Fires for any upgrade that crosses from 10 or below to 11 or above. Besides the
                // version column, it sets forceParamsUpdate through mContext, which must already
                // be set by getInstance.
                if (vOld <= 10 && vNew >= 11) {
                    //DB upgrade from 10 to 11
                    //Add version to app file table
                    cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_FILES, null);
                    if (cursor.getColumnIndex(APP_FILE_VERSION) < 0) {
                        db.execSQL(DATABASE_ALTER_APP_FILES_ADD_VERSION);
                    }
                    cursor.close();

                    mContext.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE).edit().putBoolean("forceParamsUpdate", true).apply();
                }

                // Adds the PIN column when it is missing, which LoginWithPin, createNewUser and
                // userHasPin rely on.
                if (vOld <= 11 && vNew >= 12) {
                    //DB upgrade from 11 to 12
                    //Adding a PIN column to the user table
                    cursor = db.rawQuery("SELECT * FROM " + TABLE_USERS, null);
                    if (cursor.getColumnIndex(USER_PIN) < 0){
                        db.execSQL(DATABASE_ALTER_USERS_ADD_PIN);
                    }
                    cursor.close();
                }

                // Unlike the other steps, this ALTER has no column probe, so it relies on products
                // tables from before version 13 lacking Template. It also sets forceParamsUpdate
                // through mContext.
                if (vOld < 13 && vNew >= 13){
                    //Adding a Template column to the products table
                    db.execSQL(DATABASE_ALTER_PRODUCTS_ADD_TEMPLATE);

                    //Force a params update
                    mContext.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE).edit().putBoolean("forceParamsUpdate", true).apply();
                }
            }
        }
    }

    //method to remove the database by checking whether it exists first then deleting it
    public void removeDatabase(Context context, String database) {
        // Context.deleteDatabase removes the file and its side files; this helper and the static
        // instance stay as they are.
        if (doesDatabaseExist(context, database)) {
            Log.i(LOG_TAG, "DATABASE EXISTS....DELETING");
            context.deleteDatabase(database);
        }
    }

    //method to remove the given quantity of returned stock for a product,
    //only when that much stock is present
    public void removeStockReturned(int productId, int qty) {
        // Collects up to qty stock ids of the product in table order and deletes them only when
        // exactly qty were found. With 2 rows and qty 3 nothing is deleted; with 5 rows and qty 3
        // the first three go; qty 0 deletes nothing.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String queryString = "SELECT * FROM " + TABLE_STOCK + " WHERE " + PRODUCT_ID + " = " + productId;
            List<Integer> stockIds = new ArrayList<Integer>();
            int count = 0;
            Cursor cursor = db.rawQuery(queryString, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast() && count < qty) {
                    stockIds.add(cursor.getInt(cursor.getColumnIndex(STOCK_ID)));
                    count++;
                    cursor.moveToNext();
                }
                cursor.close();
            }

            if (stockIds.size() == qty) {
                for (int stockId : stockIds) {
                    db.delete(TABLE_STOCK, STOCK_ID + " =? ", new String[]{String.valueOf(stockId)});
                    Log.i("STOCK ID: " + stockId, " SUCCESSFULLY DELETED");
                }
            }
        }
    }

    //method to check if sales exist
    public boolean salesToReturn() {
        // True when the sales table holds at least one row.
        Cursor cursor;
        boolean hasSales = false;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_SALES, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasSales = true;
                }
                cursor.close();
            }
        }
        return hasSales;
    }

    //method to update the app files table
    public void updateAppFileTable(byte[] image, String fileName) {
        // Replaces the blob in every app file row with this file name; when no row has the name,
        // nothing changes.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DOWNLOAD_FILE, image);
            db.update(TABLE_APP_FILES, contentValues, FILE_NAME + " = ?", new String[]{fileName});
        }
    }

    //method to update the reprint count of an archived voucher
    public void updateArchives(ArchiveStock archiveStock) {
        // Writes the reprint count into every archive row with the object's serial number;
        // String.valueOf turns a null serial into the text "null".
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(REPRINTS, archiveStock.getReprints());
            db.update(TABLE_ARCHIVES, contentValues, SERIAL_NUMBER + " = ?", new String[]{String.valueOf(archiveStock.getSerialnumber())});
        }
    }

    //method to update the session id, params CRC and return stock flag in the auth table
    public void updateAuthTable(int SessID, int ParamCrc, int returnStock) {
        // Updates the id 1 auth row's session, CRC and return-stock flag; the authorization time
        // is not touched here, which is why updateLoginTransactionDB also calls updateAuthTime.
        String[] id = {String.valueOf(1)};
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            long authTime = System.currentTimeMillis();
            contentValues.put(SESSION_ID, SessID);
            contentValues.put(PARAM_CRC, ParamCrc);
            contentValues.put(RETURN_STOCK, returnStock);
            db.update(TABLE_AUTH, contentValues, ID + " = ?", id);
        }
    }

    //method to update the last authorized time for the given auth code
    public void updateAuthTime(String authCode) {
        // Matches the auth row by its auth code rather than by id, so a code that differs from the
        // stored one updates nothing.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            long authTime = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put(AUTH_TIME, authTime);
            db.update(TABLE_AUTH, contentValues, AUTH_CODE + "= ?", new String[]{String.valueOf(authCode)});
            // Reads the first auth row back only to log its time; this has no effect on the stored
            // value.
            db = getReadableDatabase();
            if (db != null) {
                Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Log.i("AUTH TIME: ", String.valueOf(cursor.getInt(cursor.getColumnIndex(AUTH_TIME))));
                    }
                    cursor.close();
                }
            }
        }
    }

    //mark the first time run flag for the given auth code
    public void updateFirstTime(String authCode) {
        // Sets the flag to 1 on rows whose auth code matches, after which FirstTimeRun returns 1.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(FIRST_TIME_RUN, 1);
            db.update(TABLE_AUTH, contentValues, AUTH_CODE + "=?", new String[]{String.valueOf(authCode)});
        }
    }

    //method to store the code the login token was made from and the pin the server sent with the login
    public void updatePasswordAndPin(String pin, String password) {
        // Stores the password in the auth code column and the PIN in the daily auth column of the
        // id 1 row. After this, getAuthCode returns the password, which updateAuthTime then
        // matches on.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(AUTH_CODE, password);
            contentValues.put(DAILY_AUTH, pin);
            db.update(TABLE_AUTH, contentValues, ID + " = ?", new String[]{"1"});
        }
    }

    //method to record a successful login: session, params CRC, return stock flag and the time
    public void updateLoginTransactionDB(boolean loginOk, LoginResult loginResult) {
        // A failed login changes nothing. On success the auth table is updated first, then the
        // time is stamped on the row matching the stored auth code; the return-stock flag is saved
        // as 1 or 0.
        if (loginOk) {
            updateAuthTable(loginResult.getSession(), loginResult.getParamcrc(), loginResult.isReturnStock() ? 1 : 0);
            updateAuthTime(getAuthCode());
        }
    }

    /**
     * Looks up the user id by exact name and writes the PIN for it. An unknown name gives a null
     * id; Android rejects a null bind argument, the exception is caught and false is returned. A
     * known name returns true.
     */
    public boolean updatePasswordForPin(String name, String pin){
        boolean passwordUpdated = false;
        String userId = getIdforUserName(name);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(USER_PIN, pin);
                db.update(TABLE_USERS, contentValues, USER_ID + " =?", new String[]{userId});
                passwordUpdated = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return passwordUpdated;
    }

    //update table if daily auth has been changed
    public void updateDailyAuth(String authCode) {
        // Writes the daily auth value and the current time to the id 1 row only when the auth
        // table has rows.
        String[] id = {String.valueOf(1)};
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            long authTime = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DAILY_AUTH, authCode);
            contentValues.put(AUTH_TIME, authTime);
            if (!dataBaseIsEmpty(TABLE_AUTH)) {
                db.update(TABLE_AUTH, contentValues, ID + " = ?", id);
            }
        }
    }

    // to update the saved Imei for device
    public void updateSavedIMEI(String imeiCode) {
        // Stores the IMEI on the id 1 row; getSavedIMEI reads it back from the first row.
        final String[] id = {"1"};
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(IMEI_CODE, imeiCode);
            db.update(TABLE_AUTH, contentValues, ID + " = ?", id);
        }
    }

    //method to update the session id in the auth table
    public void updateSessionId(int sessionId) {
        // Changes only the session column of the id 1 row, leaving the CRC and return-stock flag
        // as they are.
        final String[] id = {String.valueOf(1)};
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(SESSION_ID, sessionId);
            db.update(TABLE_AUTH, values, ID + " = ?", id);
        }
    }

    /**
     * Finds the first user with exactly this name and returns true only when that PIN is neither
     * null nor empty. An unknown name gives false, and a row with a null name makes equals throw,
     * which is caught and also gives false.
     */
    public boolean userHasPin(String name){
        try {
            String userPin = null;
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                    Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_USERS, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            if (cursor.getString(cursor.getColumnIndex(USER_NAME)).equals(name)) {
                                userPin = cursor.getString(cursor.getColumnIndex(USER_PIN));
                                break;
                            } else
                                cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
                if (userPin != null){
                    return !userPin.isEmpty();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
