/*
 * Keeps the app's local SQLite store of test results, saved and recently used Bluetooth device
 * addresses, user accounts, a remembered-login row and per-tester test settings. A helper cached
 * by getInstance with the application context builds ten tables in onCreate from CREATE strings
 * held in its fields, and brings older files forward in onUpgrade by appending columns inside one
 * transaction. Each save method packs its string arguments into ContentValues and inserts one row
 * into a database the caller passes in. The query methods copy the first matching row into a
 * String array by column position, and the getters hand out the same table and column names so
 * callers can build their own selections and deletes.
 */
package com.obsavex.syncplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Every table and column name lives in an instance field and the CREATE strings concatenate them,
 * so changing a string here changes the schema for new installs and the names the getters return,
 * while files already on a device keep the old column.
 */
public class BatteryTestDB extends SQLiteOpenHelper {
	
	/**
	 * File name given to SQLiteOpenHelper, so every helper built by this class opens the same
	 * database file; getDB_Name returns it.
	 */
	private static final String BatteryDB = "battery.obsavex.db";
	//si modifier database,update the ddatabase version
	private static final int DATABASE_VERSION = 7;

	/**
	 * Primary-key column name shared by every table here; getId, getBleRecordID,
	 * getUsedBleRecordID and getUsedPrintRecordID all return this same string.
	 */
	private String id="_id";
	
	//for storage io500 test Record
	private String TestRecordTABLE = "TEST_RECORD_TEBLE";
	
	/**
	 * Declared NOT NULL in the test record schema, so a save whose test type is null makes insert
	 * return -1 and saveTestRecord return false.
	 */
	private String TestType="test_type";
	private String TestResult="result";
	private String BatteryType="battery_type";
	/**
	 * The stored column for this field is battery_model_num; getHybrid returns that name and
	 * saveTestRecord fills it from saveHybrid.
	 */
	private String Hybrid="battery_model_num";
	/**
	 * Declared INTEGER although the save methods put a String into it; SQLite integer affinity
	 * stores numeric text such as "600" as the number 600, which is why queryTestRecordAll reads
	 * index 5 with getInt.
	 */
	private String SetCapacity="set_capacity";
	private String Measure="measure";
	private String Rating="rating";
	private String SOH="soh";
	private String SOC="soc";
	private String SOC_Voltage="soc_voltage";
	/**
	 * The stored spelling crnaking_volt is what existing files hold, so a hand-written selection
	 * on this column must use the same text.
	 */
	private String CrankingVolt="crnaking_volt";
	private String CrankingHighLow="crnaking_high_low";
	private String AltIdleVolt="alt_idle_volt";
	private String AltIdleHighLow="alt_idle_high_low";
	private String RippleVolt_Load="load_ripple_volt";
	private String RippleHighLow_Load="load_ripple_high_low";
	private String AltLoadVolt="alt_load_volt";
	private String AltLoadHighLow="alt_load_high_low";
	private String VoltageCategory="v_category";
	/**
	 * Holds the job number: saveTestRecord writes saveJobNumber here and save1998TestRecord writes
	 * an incremented value per copy.
	 */
	private String callId="call_id";
	private String VinNumber="vin_number";
	/**
	 * test_time is the column queryTestRecordAll selects on, so a lookup returns the intended
	 * record only if its time differs from every other saved record's time.
	 */
	private String Time="test_time";
	private String TesterName="tester_name";
    private String TestAccount="test_account";
    private String RippleVolt_NoLoad="no_load_ripple_volt";
    private String RippleHighLow_NoLoad="no_load_ripple_high_low";
    private String IR_Value="ir_value";

    //for uploading recored or not
    private String Upload_status="upload_status";

    //for iostarter
    private String ClubId="club_id";
    /**
     * club_id and station_id carry the same text as clubID and stationID of the user account
     * table, so getClubID and getStationId also name these test record columns.
     */
    private String StationId="station_id";

    //for jumpstarter
    private String StageOne="stage_one";
    private String JumpStart="jump_start";
    private String Safe2StartCharge="safe2start_charge";
    private String Safe2StartFault="safe2start_fault";

    /**
     * Sn, AppVer and FwVer appear in the CREATE string for new files and are appended to older
     * files by the V3 step of onUpgrade.
     */
    private String Sn="sn";
    private String AppVer="appVer";
    private String FwVer="fwVer";

    /**
     * uuid and isBatteryCharge are appended by the V4 step with a default of 'N/A', so rows saved
     * before that upgrade read back 'N/A' rather than null.
     */
    private String uuid = "uuid";
    private String isBatteryCharge = "isBatteryCharge";

    /**
     * Added to older files by the V5 step, again defaulting to 'N/A' for rows that existed before.
     */
    private String ocv = "ocv"; // Open Circuit Voltage

	/**
	 * Appended by the V6 step as VARCHAR with default 'N/A'.
	 */
	private String ctBtTime = "ctBtTime";   // crank and battery test time

	/**
	 * The six columns from vin_make to upc_code are added together by the V7 step and sit after
	 * ctBtTime, beyond the last index queryTestRecordAll copies.
	 */
	private String vinMake = "vin_make";
	private String vinModelName = "vin_model_name";
	private String vinEngine = "vin_engine";
	private String vinYearID = "vin_year_id";
	private String vinFuelType = "vin_fuel_type";
	private String upcCode = "upc_code";

	/**
	 * Lays out 48 columns in the order queryTestRecordAll reads them by index: 0 is _id, 5 is
	 * set_capacity, 20 is call_id, 22 is test_time and 41 is ctBtTime. It must stay below every
	 * field it concatenates because instance initializers run in textual order, and new columns go
	 * at the end so that fresh tables and tables widened by ALTER TABLE ADD COLUMN, which always
	 * appends, keep identical positions.
	 */
	private String sCreateTableCommand = "CREATE TABLE IF NOT EXISTS "+ TestRecordTABLE +"("
    	+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	+ TestType + " VARCHAR NOT NULL,"
    	+ TestResult + " VARCHAR,"
    	+ BatteryType + " VARCHAR,"
    	+ Hybrid + " VARCHAR,"
    	+ SetCapacity + " INTEGER,"
    	+ Measure + " VARCHAR,"
    	+ Rating + " VARCHAR,"
    	+ SOH + " VARCHAR,"
    	+ SOC + " VARCHAR,"
    	+ SOC_Voltage + " VARCHAR,"
    	+ CrankingVolt + " INTEGER,"
    	+ CrankingHighLow + " VARCHAR,"
    	+ AltIdleVolt + " INTEGER,"
    	+ AltIdleHighLow + " VARCHAR,"
    	+ RippleVolt_Load + " INTEGER,"
    	+ RippleHighLow_Load + " VARCHAR,"
    	+ AltLoadVolt + " INTEGER,"
    	+ AltLoadHighLow + " VARCHAR,"
    	+ VoltageCategory + " VARCHAR,"
    	+ callId + " VARCHAR,"
    	+ VinNumber + " VARCHAR,"
    	+ Time + " VARCHAR,"
    	+ TesterName + " VARCHAR,"
        + TestAccount + " VARCHAR,"
        + RippleVolt_NoLoad + " INTEGER,"
        + RippleHighLow_NoLoad + " VARCHAR,"
        + IR_Value + " INTEGER,"
        + Upload_status + " INTEGER,"
        + ClubId + " VARCHAR,"
        + StationId + " VARCHAR,"
        + StageOne + " VARCHAR,"
        + JumpStart + " VARCHAR,"
        + Safe2StartCharge + " VARCHAR,"
        + Safe2StartFault + " VARCHAR,"
        + Sn + " VARCHAR,"
        + AppVer + " VARCHAR,"
        + FwVer + " VARCHAR,"
        + uuid + " VARCHAR,"
        + isBatteryCharge + " VARCHAR,"
        + ocv + " VARCHAR,"
        + ctBtTime + " VARCHAR,"
        + vinMake + " VARCHAR,"
        + vinModelName + " VARCHAR,"
        + vinEngine + " VARCHAR,"
        + vinYearID + " VARCHAR,"
        + vinFuelType + " VARCHAR,"
        + upcCode + " VARCHAR"

        + ");";
	//end  
	
	//For Battery Test
	//for storage io500 Ble Device Address
	private String SaveDeviceNameTABLE="BLE_DEVICE_TABLE";
	/**
	 * Saved device table columns; device_name is NOT NULL, so saveBleDeviceName with a null name
	 * inserts nothing.
	 */
	private String SaveDeviceNameAddress="device_address";
	private String SaveDeviceNameDeviceName="device_name";

	/**
	 * Three columns, read by queryBleDeviceAddressAll as index 0 _id, 1 address, 2 name.
	 */
	private String sCreateBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS "+ SaveDeviceNameTABLE +"("
    	+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	+ SaveDeviceNameAddress + " VARCHAR,"
    	+ SaveDeviceNameDeviceName + " VARCHAR NOT NULL"
    	+ ");";
	
	//end 
	
	
	//for storage ble scanned device address
	private String usedDeviceTABLE="USED_SCANNED_DEVICE_TABLE";
	/**
	 * The scanned and printed device tables reuse the same column text, used_device_address and
	 * last_used_time, but live in separate tables.
	 */
	private String usedDeviceAddress="used_device_address";
	private String laseUsedTime="last_used_time";

	/**
	 * Three columns matching the three slots queryUsedBleDeviceAddressAll fills.
	 */
	private String usedBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS "+ usedDeviceTABLE +"("
    	+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	+ usedDeviceAddress + " VARCHAR,"
    	+ laseUsedTime + " VARCHAR"
    	+ ");";
	//for storage ble printed device address
	private String usedPrintDeviceTABLE="USED_PRINTED_DEVICE_TABLE";
	/**
	 * Same column strings as the scanned table, kept in their own fields so each table's getters
	 * can be changed on their own.
	 */
	private String usedPrintDeviceAddress="used_device_address";
	private String lasePrintUsedTime="last_used_time";

	/**
	 * Identical shape to the scanned device table, so the same three-slot read works on either.
	 */
	private String usedPrintBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS "+ usedPrintDeviceTABLE +"("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ usedPrintDeviceAddress + " VARCHAR,"
			+ lasePrintUsedTime + " VARCHAR"
			+ ");";
	//end
	
	//for storage user account
	private String userAcountTABLE="USER_ACCOUNT_TABLE";
	/**
	 * club_id and station_id here share text with the test record's ClubId and StationId fields.
	 */
	private String clubID="club_id";
	private String stationID="station_id";
	private String emailAddress="email_address";
	private String accountLevel="account_level";

	/**
	 * email_address is NOT NULL and is the column queryUserAccountAll matches on; the five columns
	 * map to its five array slots.
	 */
	private String sCreateUserAccountTableCommand = "CREATE TABLE IF NOT EXISTS "+ userAcountTABLE +"("
    	+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	+ clubID + " VARCHAR,"
    	+ stationID + " VARCHAR,"	
    	+ emailAddress + " VARCHAR NOT NULL,"
    	+ accountLevel + " VARCHAR"
    	+ ");";
	//end 
	
	//for remember user
	private String rememberUserTABLE="REMEMBER_USER_TABLE";
	/**
	 * rmb_agree is part of the CREATE string for new files, and the V2 step appends it to files
	 * created before it existed.
	 */
	private String rmbEmailAddress="rmb_email_address";
	private String rmbAgree="rmb_agree";

	/**
	 * Three columns, read back as _id, email and agree flag by queryRememberUserAll.
	 */
	private String sCreateRememberUserTableCommand = "CREATE TABLE IF NOT EXISTS "+ rememberUserTABLE +"("
    	+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	+ rmbEmailAddress + " VARCHAR,"
    	+ rmbAgree + " VARCHAR"
    	+ ");";
	//end 
	//for set parameter of every tester
	
	private String TesterSetParameterTABLE="TESTER_PARAMETER_TABLE";
	/**
	 * test_address is the key for per-tester settings; the BT, SST and EV parameter tables reuse
	 * the same text for their address column.
	 */
	private String TesterAddress="test_address";
	private String TesterSetTestType="set_test_type";
	private String TesterSetJobNumber="set_job_number";
	private String TesterSetVinNumber="set_vin_number";
	private String TesterSetBatteryType="set_bt_type";
	private String TesterSetRaing="set_rating";
	/**
	 * Shares its text set_capacity with the test record's capacity column, but here it is VARCHAR.
	 */
	private String TesterSetCapacity="set_capacity";
	
	/**
	 * Eight columns in the order querySetTesterParameterAll reads them, from _id at 0 to
	 * set_capacity at 7.
	 */
	private String sCreateSetParameterTbleCommand = "CREATE TABLE IF NOT EXISTS "+ TesterSetParameterTABLE +"("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TesterAddress + " VARCHAR,"
			+ TesterSetTestType + " VARCHAR,"
			+ TesterSetJobNumber + " VARCHAR,"
			+ TesterSetVinNumber + " VARCHAR,"
			+ TesterSetBatteryType + " VARCHAR,"
			+ TesterSetRaing + " VARCHAR,"
			+ TesterSetCapacity + " VARCHAR"
	    	+ ");";
	//end 

	//for set Battery Test parameter of every tester
	
	private String BT_SetParameterTABLE="BT_PARAMETER_TABLE";
	/**
	 * Same text as TesterAddress, which is the field queryBT_SetParameterAll actually uses in its
	 * selection; the two must stay equal for that query to match.
	 */
	private String BT_TesterAddress="test_address";
	private String BT_BatteryType="set_bt_type";
	private String BT_Rating="set_rating";
	private String BT_SetCapacity="set_capacity";
	private String BT_JobNumber="set_job_number";
	private String BT_VinNumber="set_vin_number";
	private String BT_ClubId="set_club_id";
	private String BT_StationId="set_station_id";
	
	/**
	 * Nine columns, read into the nine slots of queryBT_SetParameterAll.
	 */
	private String sCreateBT_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS "+ BT_SetParameterTABLE +"("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BT_TesterAddress + " VARCHAR,"
			+ BT_BatteryType + " VARCHAR,"
			+ BT_Rating + " VARCHAR,"
			+ BT_SetCapacity + " VARCHAR,"
			+ BT_JobNumber + " VARCHAR,"
			+ BT_VinNumber + " VARCHAR,"
			+ BT_ClubId + " VARCHAR,"
			+ BT_StationId + " VARCHAR"
	    	+ ");";
	//end 
	//for set SST Test parameter of every tester
	
	private String SST_SetParameterTABLE="SST_PARAMETER_TABLE";
	/**
	 * Same text as TesterAddress, which querySST_SetParameterAll uses in its selection, so the two
	 * must stay equal.
	 */
	private String SST_TesterAddress="test_address";
	private String SST_BatteryType="set_bt_type";
	private String SST_Rating="set_rating";
	private String SST_SetCapacity="set_capacity";
	private String SST_JobNumber="set_job_number";
	private String SST_VinNumber="set_vin_number";
	private String SST_ClubId="set_club_id";
	private String SST_StationId="set_station_id";
	
	/**
	 * Same nine-column layout as the BT parameter table, read by querySST_SetParameterAll.
	 */
	private String sCreateSST_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS "+ SST_SetParameterTABLE +"("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SST_TesterAddress + " VARCHAR,"
			+ SST_BatteryType + " VARCHAR,"
			+ SST_Rating + " VARCHAR,"
			+ SST_SetCapacity + " VARCHAR,"
			+ SST_JobNumber + " VARCHAR,"
			+ SST_VinNumber + " VARCHAR,"
			+ SST_ClubId + " VARCHAR,"
			+ SST_StationId + " VARCHAR"
	    	+ ");";
	//end 
//for set EV Test parameter of every tester
	
		private String EV_SetParameterTABLE="EV_PARAMETER_TABLE";
		/**
		 * Same text as TesterAddress, which queryEV_SetParameterAll uses in its selection.
		 */
		private String EV_TesterAddress="test_address";
		private String EV_BatteryType="set_bt_type";
		private String EV_Rating="set_rating";
		private String EV_SetCapacity="set_capacity";
		
		/**
		 * Five columns only, with no job, VIN, club or station fields, matching the five slots of
		 * queryEV_SetParameterAll.
		 */
		private String sCreateEV_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS "+ EV_SetParameterTABLE +"("
				+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ EV_TesterAddress + " VARCHAR,"
				+ EV_BatteryType + " VARCHAR,"
				+ EV_Rating + " VARCHAR,"
				+ EV_SetCapacity + " VARCHAR"
		    	+ ");";
		//end 


    private static BatteryTestDB mInstance = null;

	/**
	 * Public, so a helper can also be built directly; it opens the same file and version as the
	 * cached one.
	 */
	public BatteryTestDB(Context context) {
		super(context, BatteryDB, null, DATABASE_VERSION);
	}
	
	/**
	 * Builds the helper on the first call from the application context so an activity passed as
	 * ctx is not held; later calls return that helper and ignore their ctx.
	 */
	public static BatteryTestDB getInstance(Context ctx) {

	    if (mInstance == null) {
	      mInstance = new BatteryTestDB(ctx.getApplicationContext());
	    }
	    return mInstance;
	}


	/**
	 * Runs when the file does not exist yet and creates all ten tables; IF NOT EXISTS in each
	 * string lets onUpgrade's fallback call it again without failing on tables already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sCreateTableCommand);
		db.execSQL(sCreateBleDeviceTableCommand);
		db.execSQL(sCreateUserAccountTableCommand);
		db.execSQL(sCreateRememberUserTableCommand);
		db.execSQL(usedBleDeviceTableCommand);
		db.execSQL(usedPrintBleDeviceTableCommand);
		db.execSQL(sCreateSetParameterTbleCommand);
		db.execSQL(sCreateBT_ParameterTbleCommand);
		db.execSQL(sCreateSST_ParameterTbleCommand);
		db.execSQL(sCreateEV_ParameterTbleCommand);
	    


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Marks whether the transaction may commit; only the V7 block sets it.
		boolean txnSuccess = false;
		// Each block below is gated on oldVersion alone, so a file several versions behind runs
		// every missing step in order; for example a version 4 file runs V5, V6 and V7.
		if (newVersion > oldVersion){
			// Modify DB Table
			db.beginTransaction();

			/////////////////////////////////////////////////////////////////////////////////
			//									V2												//   
			/////////////////////////////////////////////////////////////////////////////////
			if(oldVersion < 2){
				// 1. "rmb_agree" - add Agree field to REMEMBER_USER_TABLE
				String rembUserSQL = "ALTER TABLE " + rememberUserTABLE + " ADD COLUMN " + rmbAgree + " VARCHAR";
				// Appends rmb_agree to files created before version 2.
				db.execSQL(rembUserSQL);
				// END
			}
			
			/////////////////////////////////////////////////////////////////////////////////
			//									V3												//   
			/////////////////////////////////////////////////////////////////////////////////
			if(oldVersion < 3){
				// 1. "sn" 2. "appVer" 3."fwVer" - add version fields to TEST_RECORD_TEBLE
				String snSql = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + Sn + " VARCHAR";
				// Adds the serial number column; app and firmware version columns follow.
				db.execSQL(snSql);

				String AppVersion = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + AppVer + " VARCHAR";
				db.execSQL(AppVersion);
				String FwVersion = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + FwVer + " VARCHAR";
				db.execSQL(FwVersion);
							
				// END
			}
			
			/////////////////////////////////////////////////////////////////////////////////
			//									V4												//   
			/////////////////////////////////////////////////////////////////////////////////
			if(oldVersion < 4){
				// 1. "uuid" and 2. "isBatteryCharge" - add fields to TEST_RECORD_TEBLE
				String uuidSql = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + uuid + " TEXT DEFAULT 'N/A' ";
				// The 'N/A' default fills existing rows at once, so older records are never null
				// in these columns.
				String isBatteryChargeSql = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + isBatteryCharge + " TEXT DEFAULT 'N/A' ";
				db.execSQL(uuidSql);
				db.execSQL(isBatteryChargeSql);
				// END
			}
			/////////////////////////////////////////////////////////////////////////////////
			//									V5												//
			/////////////////////////////////////////////////////////////////////////////////
			if(oldVersion < 5){
				// 1. "ocv" - add open circuit voltage field to TEST_RECORD_TEBLE
				String ocvSql = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + ocv + " TEXT DEFAULT 'N/A' ";
				// Appends the ocv column with an 'N/A' default.
				db.execSQL(ocvSql);
				// END
			}

		/////////////////////////////////////////////////////////////////////////////////
		//									V6												//
		/////////////////////////////////////////////////////////////////////////////////
			if(oldVersion < 6){
				// 1. "crank and battery test time" - add crank and battery test time field
				String ctBtTimeSql = "ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + ctBtTime + " VARCHAR DEFAULT 'N/A' ";
				// Appends ctBtTime as VARCHAR with an 'N/A' default.
				db.execSQL(ctBtTimeSql);
				// END
			}

    /////////////////////////////////////////////////////////////////////////////////
	//									V7												//
	/////////////////////////////////////////////////////////////////////////////////
			if(oldVersion < 7){
				// 1. "Vin Decoder data"
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + vinMake + " TEXT DEFAULT 'N/A' ");
				// Each VIN-decoder column is added with its own ALTER statement, in the same order
				// as the CREATE string.
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + vinModelName + " TEXT DEFAULT 'N/A' ");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + vinEngine + " TEXT DEFAULT 'N/A' ");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + vinYearID + " TEXT DEFAULT 'N/A' ");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + vinFuelType + " TEXT DEFAULT 'N/A' ");
				db.execSQL("ALTER TABLE " + TestRecordTABLE + " ADD COLUMN " + upcCode + " TEXT DEFAULT 'N/A' ");
				// END
				txnSuccess = true;
			}
			/////////////////////////////////////////////////////////////////////////////////
			//									Finale											//   
			/////////////////////////////////////////////////////////////////////////////////
			if(txnSuccess){
				// With DATABASE_VERSION 7 any upgrade starts below 7, so the V7 block runs, sets
				// the flag and the transaction is marked to commit.
				db.setTransactionSuccessful();
			}
			// endTransaction commits every ALTER made since beginTransaction if the transaction
			// was marked, and rolls them all back otherwise.
			db.endTransaction();
			// END
		}else{
			// Fallback when newVersion is not greater than oldVersion: re-running onCreate only
			// adds tables that are missing and leaves existing ones as they are.
			onCreate(db);
		}
		// END
	}


	/**
	 * Packs every argument into its column, stores numeric fields as text subject to column
	 * affinity, and inserts one row into the caller's database. Returns false only when insert
	 * reports -1, for example when saveTestType is null against the NOT NULL test_type column.
	 */
	public boolean saveTestRecord(SQLiteDatabase db,String saveTestType,String saveResult,String saveBatteryType,
			String saveHybrid,String saveSetCapacity,String saveMeasure,String saveRating,String saveSoh,String saveSoc,
			String saveSocVoltage,String saveCrankingVolt,String saveCrankingHighLow,String saveAltIdleVolt,String saveIdelHighLow,
			String saveLoadRippleVolt,String saveLoadRippleHighLow,String saveAltLoadVolt,String saveLoadHighLow,String saveVoltageCategory,
			String saveJobNumber,String saveVinNumber,String saveTime,String saveTesterName,String saveAccount,String saveNoLoadRippleVole,
			String saveNoLoadRippleHighLow, String saveIR_Value, String saveUpload_status,
			String saveClubId, String saveStationId,String saveStageOne,  String saveJumpStart,
            String saveSafe2StartCharge,String saveSafe2StartFault,
                           String saveSn,String saveAppVer,String saveFwVer,
                           String saveUUID, String saveIsBatteryCharge,
                           String saveOCV, String saveCtBtTime,String saveVinMake,
                           String saveVinModelName,String saveVinEngine,String saveVinYearID,
                           String saveVinFuelType,String saveUPC)
	{	
		
		// Keys come from the column fields, so a column renamed above is picked up here
		// automatically.
		ContentValues values = new ContentValues();
		values.put(TestType, saveTestType);
        values.put(TestResult, saveResult);
        values.put(BatteryType, saveBatteryType);
        values.put(Hybrid, saveHybrid);
        values.put(SetCapacity, saveSetCapacity);
        values.put(Measure, saveMeasure);
        values.put(Rating, saveRating);
        values.put(SOH, saveSoh);
        values.put(SOC, saveSoc);
        values.put(SOC_Voltage, saveSocVoltage);
        values.put(CrankingVolt, saveCrankingVolt);
        values.put(CrankingHighLow, saveCrankingHighLow);
        values.put(AltIdleVolt, saveAltIdleVolt);
        values.put(AltIdleHighLow, saveIdelHighLow);
        values.put(RippleVolt_Load, saveLoadRippleVolt);
        values.put(RippleHighLow_Load,saveLoadRippleHighLow);
        values.put(AltLoadVolt, saveAltLoadVolt);
        values.put(AltLoadHighLow, saveLoadHighLow);
        values.put(VoltageCategory, saveVoltageCategory);
        // The job number goes into call_id, which has no field named after jobs.
        values.put(callId, saveJobNumber);
        values.put(VinNumber, saveVinNumber);
        values.put(Time, saveTime);
        values.put(TesterName, saveTesterName);
        values.put(TestAccount, saveAccount);
        values.put(RippleVolt_NoLoad, saveNoLoadRippleVole);
        values.put(RippleHighLow_NoLoad, saveNoLoadRippleHighLow);
        values.put(IR_Value, saveIR_Value);
        // delete300Record removes only rows whose upload status is 1, so the value stored here
        // decides whether a record can be pruned.
        values.put(Upload_status, saveUpload_status);
        values.put(ClubId, saveClubId);
        values.put(StationId, saveStationId);
        values.put(StageOne, saveStageOne);
        values.put(JumpStart, saveJumpStart);
        values.put(Safe2StartCharge, saveSafe2StartCharge);
        values.put(Safe2StartFault, saveSafe2StartFault);

        values.put(Sn, saveSn);
        values.put(AppVer, saveAppVer);
		values.put(FwVer, saveFwVer);

		values.put(uuid, saveUUID);
		values.put(isBatteryCharge, saveIsBatteryCharge);

		values.put(ocv, saveOCV);

		values.put(ctBtTime, saveCtBtTime);

		values.put(vinMake, saveVinMake);
		values.put(vinModelName, saveVinModelName);
		values.put(vinEngine, saveVinEngine);
		values.put(vinYearID, saveVinYearID);
		values.put(vinFuelType, saveVinFuelType);
		values.put(upcCode, saveUPC);


		//END			
		return db.insert(TestRecordTABLE, null, values) != -1;
	}

	//inserts 1998 copies of the record with shifted test times and job numbers
	public boolean save1998TestRecord(SQLiteDatabase db,String saveTestType,String saveResult,String saveBatteryType,
									  String saveHybrid,String saveSetCapacity,String saveMeasure,String saveRating,String saveSoh,String saveSoc,
									  String saveSocVoltage,String saveCrankingVolt,String saveCrankingHighLow,String saveAltIdleVolt,String saveIdelHighLow,
									  String saveLoadRippleVolt,String saveLoadRippleHighLow,String saveAltLoadVolt,String saveLoadHighLow,String saveVoltageCategory,
									  String saveJobNumber,String saveVinNumber,String saveTime,String saveTesterName,String saveAccount,String saveNoLoadRippleVole,
									  String saveNoLoadRippleHighLow, String saveIR_Value, String saveUpload_status,
									  String saveClubId, String saveStationId,String saveStageOne,  String saveJumpStart,
									  String saveSafe2StartCharge,String saveSafe2StartFault,
									  String saveSn,String saveAppVer,String saveFwVer,
									  String saveUUID, String saveIsBatteryCharge,
									  String saveOCV, String saveCtBtTime,String saveVinMake,
									  String saveVinModelName,String saveVinEngine,String saveVinYearID,
									  String saveVinFuelType,String saveUPC)
	{

		// Builds the same row as saveTestRecord; the loop then overwrites only test_time and
		// call_id before each insert.
		ContentValues values = new ContentValues();
		values.put(TestType, saveTestType);
		values.put(TestResult, saveResult);
		values.put(BatteryType, saveBatteryType);
		values.put(Hybrid, saveHybrid);
		values.put(SetCapacity, saveSetCapacity);
		values.put(Measure, saveMeasure);
		values.put(Rating, saveRating);
		values.put(SOH, saveSoh);
		values.put(SOC, saveSoc);
		values.put(SOC_Voltage, saveSocVoltage);
		values.put(CrankingVolt, saveCrankingVolt);
		values.put(CrankingHighLow, saveCrankingHighLow);
		values.put(AltIdleVolt, saveAltIdleVolt);
		values.put(AltIdleHighLow, saveIdelHighLow);
		values.put(RippleVolt_Load, saveLoadRippleVolt);
		values.put(RippleHighLow_Load,saveLoadRippleHighLow);
		values.put(AltLoadVolt, saveAltLoadVolt);
		values.put(AltLoadHighLow, saveLoadHighLow);
		values.put(VoltageCategory, saveVoltageCategory);
		values.put(callId, saveJobNumber);
		values.put(VinNumber, saveVinNumber);
		values.put(Time, saveTime);
		values.put(TesterName, saveTesterName);
		values.put(TestAccount, saveAccount);
		values.put(RippleVolt_NoLoad, saveNoLoadRippleVole);
		values.put(RippleHighLow_NoLoad, saveNoLoadRippleHighLow);
		values.put(IR_Value, saveIR_Value);
		values.put(Upload_status, saveUpload_status);
		values.put(ClubId, saveClubId);
		values.put(StationId, saveStationId);
		values.put(StageOne, saveStageOne);
		values.put(JumpStart, saveJumpStart);
		values.put(Safe2StartCharge, saveSafe2StartCharge);
		values.put(Safe2StartFault, saveSafe2StartFault);

		values.put(Sn, saveSn);
		values.put(AppVer, saveAppVer);
		values.put(FwVer, saveFwVer);

		values.put(uuid, saveUUID);
		values.put(isBatteryCharge, saveIsBatteryCharge);

		values.put(ocv, saveOCV);

		values.put(ctBtTime, saveCtBtTime);

		values.put(vinMake, saveVinMake);
		values.put(vinModelName, saveVinModelName);
		values.put(vinEngine, saveVinEngine);
		values.put(vinYearID, saveVinYearID);
		values.put(vinFuelType, saveVinFuelType);
		values.put(upcCode, saveUPC);

		// Holds the row id of the latest insert only, so the return value reflects the last copy
		// alone.
		long result=0;
		Log.e("Origin sSaveRecordTime",saveTime);
		// saveTime must be a decimal long, else Long.parseLong throws NumberFormatException before
		// anything is inserted.
		long base=Long.parseLong(saveTime);
		// Runs 1998 times, i from 0 to 1997, reusing one ContentValues object.
		for(int i=0;i<1998;i++)
		{
			// Times step 1000 apart and end on the original: with base 5000000, i=0 gives 3003000,
			// i=1 gives 3004000 and i=1997 gives exactly 5000000.
			String sFakeTime=String.valueOf(base-1997000+i*1000);
			Log.e("sFakeTime",sFakeTime);
			values.put(Time, sFakeTime);
			// Job numbers count up from the given one: with saveJobNumber "100", copies get 100
			// through 2097; non-numeric input throws NumberFormatException on the first pass.
			String sFakeJobNumber=String.valueOf(Integer.valueOf(saveJobNumber)+i);
			values.put(callId, sFakeJobNumber);
			// Each insert writes the values currently in the object, so the time and job number
			// set just above are what this copy gets.
			result=db.insert(TestRecordTABLE, null, values);
		}
		// A failure on an earlier copy is not reported; only the final insert decides true or
		// false.
		return result != -1;
	}
	//end 
	
	//For Battery Test
	public void saveBleDeviceName(SQLiteDatabase db,String BleDeviceAddress,String BleDeviceName)
	{	
		// Inserts a new row on every call without checking for an existing address; the insert
		// result is discarded, so a rejected row leaves no sign.
		ContentValues values = new ContentValues();
		values.put(SaveDeviceNameAddress, BleDeviceAddress);
		values.put(SaveDeviceNameDeviceName, BleDeviceName);
		db.insert(SaveDeviceNameTABLE, null, values);
				
	}
	//end 
	
	//for storage ble Ble Scanned device address
	public void saveUsedBleDeviceName(SQLiteDatabase db,String BleDeviceAddress,String usedTime)
	{	
		// Every call appends a row, so one address can appear several times with different
		// last-used times.
		ContentValues values = new ContentValues();
		values.put(usedDeviceAddress, BleDeviceAddress);
		values.put(laseUsedTime, usedTime);
		
		db.insert(usedDeviceTABLE, null, values);
				
	}
	//end 

	//for storage ble Ble Printed device address
	public void saveUsedPrintDeviceName(SQLiteDatabase db,String BleDeviceAddress,String usedTime)
	{
		// Same pattern as the scanned device save, writing into the printed device table.
		ContentValues values = new ContentValues();
		values.put(usedPrintDeviceAddress, BleDeviceAddress);
		values.put(lasePrintUsedTime, usedTime);

		db.insert(usedPrintDeviceTABLE, null, values);

	}
	//end
	
	//for storage user account
	public void saveUserAccount(SQLiteDatabase db,String saveEmailAddress,String saveAccountLevel,
			String saveClubId,String saveStationId)
	{	
		// Adds a row even if the email is already present; queryUserAccountAll then returns
		// whichever matching row the cursor yields first.
		ContentValues values = new ContentValues();		
		values.put(emailAddress, saveEmailAddress);
		values.put(accountLevel, saveAccountLevel);	
		values.put(clubID, saveClubId);
		values.put(stationID, saveStationId);	
		db.insert(userAcountTABLE, null, values);
				
	}
	//end 
	
	//for storage remember user
		public void saveRememberuser(SQLiteDatabase db,String rmb_EmailAddress,String rmb_Agree)
		{	
			// Appends rather than replaces, while queryRememberUserAll reads only the first row,
			// so an older remembered user stays the one returned unless the table is cleared
			// first.
			ContentValues values = new ContentValues();		
			values.put(rmbEmailAddress, rmb_EmailAddress);
			values.put(rmbAgree, rmb_Agree);	
			db.insert(rememberUserTABLE, null, values);
					
		}
		//end 
	//para parameter
	public void saveTesterParameter(SQLiteDatabase db,String BleDeviceAddress,String sTestType,String sJobNumber,
			String sVinNumber,String sBatteryType,String sSetRating,String sSetCCA)
	{	
		// sSetCCA is stored in the set_capacity column; all values are kept as VARCHAR text.
		ContentValues values = new ContentValues();		
		values.put(TesterAddress, BleDeviceAddress);
		values.put(TesterSetTestType, sTestType);	
		values.put(TesterSetJobNumber, sJobNumber);	
		values.put(TesterSetVinNumber, sVinNumber);	
		
		values.put(TesterSetBatteryType, sBatteryType);	
		values.put(TesterSetRaing, sSetRating);	
		values.put(TesterSetCapacity, sSetCCA);	
		
		db.insert(TesterSetParameterTABLE, null, values);
	}
	//end 
	public void saveBT_TestParameter(SQLiteDatabase db,String BleDeviceAddress,String sBatteryType,
			String sSetRating, String sSetCapacity,String sSetJobNumber,String sSetVinNumber,
			String sSetClubId,String sSetSationId)
	{	
		// Argument order differs from the column order: capacity comes before job and VIN both
		// here and in the table.
		ContentValues values = new ContentValues();
		values.put(BT_TesterAddress, BleDeviceAddress);
		values.put(BT_BatteryType, sBatteryType);	
		values.put(BT_Rating,sSetRating);	
		values.put(BT_SetCapacity,sSetCapacity);				
		values.put(BT_JobNumber, sSetJobNumber);
		values.put(BT_VinNumber, sSetVinNumber);
		values.put(BT_ClubId, sSetClubId);
		values.put(BT_StationId,sSetSationId);
		db.insert(BT_SetParameterTABLE, null, values);
	}
	//end 
	
	//begin SST test
	public void saveSST_TestParameter(SQLiteDatabase db,String BleDeviceAddress,String sBatteryType,
			String sSetRating, String sSetCapacity,String sSetJobNumber,String sSetVinNumber,
			String sSetClubId,String sSetSationId)
	{	
		// Writes the same eight values as saveBT_TestParameter, into the SST table.
		ContentValues values = new ContentValues();
		values.put(SST_TesterAddress, BleDeviceAddress);
		values.put(SST_BatteryType, sBatteryType);	
		values.put(SST_Rating,sSetRating);	
		values.put(SST_SetCapacity,sSetCapacity);				
		values.put(SST_JobNumber, sSetJobNumber);
		values.put(SST_VinNumber, sSetVinNumber);
		values.put(SST_ClubId, sSetClubId);		
		values.put(SST_StationId,sSetSationId);
		db.insert(SST_SetParameterTABLE, null, values);
	}
	
	//begin EV test
		public void saveEV_TestParameter(SQLiteDatabase db,String BleDeviceAddress,String sBatteryType,
				String sSetRating, String sSetCapacity)
		{	
			// Stores only address, battery type, rating and capacity, the four non-key columns of
			// the EV table.
			ContentValues values = new ContentValues();
			values.put(EV_TesterAddress, BleDeviceAddress);
			values.put(EV_BatteryType, sBatteryType);	
			values.put(EV_Rating,sSetRating);	
			values.put(EV_SetCapacity,sSetCapacity);	
					
			
			db.insert(EV_SetParameterTABLE, null, values);
		}
		
	/**
	 * Finds the record whose test_time equals recordTime and copies columns 0 through 41 of the
	 * first matching row into a 42-slot array, with _id and set_capacity turned from integers into
	 * text.
	 */
	public String[] queryTestRecordAll(SQLiteDatabase db,String recordTime)
	{
		String [] sTestRecord=new String[42];		
		// Passing null columns selects every column in table order, which the fixed indexes below
		// depend on; because _id is among them, the distinct flag never merges two records.
		Cursor sTestRecordCursor=db.query(true,getTestRecordTABLE(), null, "test_time"+"=?", new String[]{String.valueOf(recordTime)},null, null, null, null,null);
		// The return value of moveToFirst is not checked, so when no record has this time the
		// getInt call below throws rather than returning an empty array.
		sTestRecordCursor.moveToFirst();
		// _id is read as an int and converted, so index 0 always holds digits.
		sTestRecord[0]=String.valueOf(sTestRecordCursor.getInt(0));
		sTestRecord[1]=sTestRecordCursor.getString(1);
		sTestRecord[2]=sTestRecordCursor.getString(2);
		sTestRecord[3]=sTestRecordCursor.getString(3);
		sTestRecord[4]=sTestRecordCursor.getString(4);
		// set_capacity is read numerically; text that is not a number comes back as "0".
		sTestRecord[5]=String.valueOf(sTestRecordCursor.getInt(5));
		sTestRecord[6]=sTestRecordCursor.getString(6);
		sTestRecord[7]=sTestRecordCursor.getString(7);
		sTestRecord[8]=sTestRecordCursor.getString(8);
		sTestRecord[9]=sTestRecordCursor.getString(9);
		sTestRecord[10]=sTestRecordCursor.getString(10);
		sTestRecord[11]=sTestRecordCursor.getString(11);
		sTestRecord[12]=sTestRecordCursor.getString(12);
		sTestRecord[13]=sTestRecordCursor.getString(13);
		sTestRecord[14]=sTestRecordCursor.getString(14);
		sTestRecord[15]=sTestRecordCursor.getString(15);
		sTestRecord[16]=sTestRecordCursor.getString(16);
		sTestRecord[17]=sTestRecordCursor.getString(17);
		sTestRecord[18]=sTestRecordCursor.getString(18);
		sTestRecord[19]=sTestRecordCursor.getString(19);
		sTestRecord[20]=sTestRecordCursor.getString(20);
		sTestRecord[21]=sTestRecordCursor.getString(21);
		sTestRecord[22]=sTestRecordCursor.getString(22);
		sTestRecord[23]=sTestRecordCursor.getString(23);
		sTestRecord[24]=sTestRecordCursor.getString(24);
		sTestRecord[25]=sTestRecordCursor.getString(25);
		sTestRecord[26]=sTestRecordCursor.getString(26);
		sTestRecord[27]=sTestRecordCursor.getString(27);
		sTestRecord[28]=sTestRecordCursor.getString(28);
		sTestRecord[29]=sTestRecordCursor.getString(29);
		sTestRecord[30]=sTestRecordCursor.getString(30);
		sTestRecord[31]=sTestRecordCursor.getString(31);
		sTestRecord[32]=sTestRecordCursor.getString(32);
		sTestRecord[33]=sTestRecordCursor.getString(33);
		sTestRecord[34]=sTestRecordCursor.getString(34);
		sTestRecord[35]=sTestRecordCursor.getString(35);
		sTestRecord[36]=sTestRecordCursor.getString(36);
		sTestRecord[37]=sTestRecordCursor.getString(37);
		sTestRecord[38]=sTestRecordCursor.getString(38);
		sTestRecord[39]=sTestRecordCursor.getString(39);
		sTestRecord[40]=sTestRecordCursor.getString(40);
		// Index 41 is ctBtTime; the VIN-decoder columns after it are not part of the result.
		sTestRecord[41]=sTestRecordCursor.getString(41);
		sTestRecordCursor.close();
		return sTestRecord;			
	}
	
	//selection is the where clause used on the saved ble device table
	public String[] queryBleDeviceAddressAll(SQLiteDatabase db,String selection)
	{
		// The caller's selection string is used verbatim as the WHERE clause with no bound
		// arguments; null matches every row and the first is returned.
		String [] SaveBleDeviceAddressAll=new String[3];		
		// The result holds _id, device address and device name, in that order.
		Cursor SaveBleDeviceAddressCursor=db.query(true,getSaveDeviceNameTABLE(), null, selection, null,null, null, null, null,null);
		// No row-count check here, so a selection that matches nothing makes the getInt call below
		// throw.
		SaveBleDeviceAddressCursor.moveToFirst();
		SaveBleDeviceAddressAll[0]=String.valueOf(SaveBleDeviceAddressCursor.getInt(0));		
		SaveBleDeviceAddressAll[1]=SaveBleDeviceAddressCursor.getString(1);
		SaveBleDeviceAddressAll[2]=SaveBleDeviceAddressCursor.getString(2);
		SaveBleDeviceAddressCursor.close();
			
		return SaveBleDeviceAddressAll;			
	}
	
	//end
	
	//check the last used ble device address
		public String[] queryUsedBleDeviceAddressAll(SQLiteDatabase db,String selection)
		{
			// Same three-slot read as the saved device query, on the scanned device table; the
			// returned last_used_time is whatever string was saved.
			String [] UsedBleDeviceAddressAll=new String[3];		
			Cursor UsedBleDeviceAddressCursor=db.query(true,getUsedBleDeviceTABLE(), null, selection, null,null, null, null, null,null);
			// An empty match makes the following getInt throw, as moveToFirst's result is not
			// checked.
			UsedBleDeviceAddressCursor.moveToFirst();
			UsedBleDeviceAddressAll[0]=String.valueOf(UsedBleDeviceAddressCursor.getInt(0));		
			UsedBleDeviceAddressAll[1]=UsedBleDeviceAddressCursor.getString(1);
			UsedBleDeviceAddressAll[2]=UsedBleDeviceAddressCursor.getString(2);
			UsedBleDeviceAddressCursor.close();
				
			return UsedBleDeviceAddressAll;			
		}
		
	//end	

	//check the if the user accound exist	
		public String[] queryUserAccountAll(SQLiteDatabase db,String userAccount)
		{
			// Returns null when no account has this email, otherwise _id, club, station, email and
			// level of the first match.
			String [] queryUserAccountAll=new String[5];		
			// The email is bound as a ? argument, so its text is compared as a value rather than
			// parsed as SQL.
			Cursor queryUserAccountCursor=db.query(true,getUserAccountTABLE(), null, "email_address"+"=?", new String[]{String.valueOf(userAccount)},null,null, null, null,null);
			if(queryUserAccountCursor.getCount()!=0)
			{
				queryUserAccountCursor.moveToFirst();
				queryUserAccountAll[0]=String.valueOf(queryUserAccountCursor.getInt(0));		
				queryUserAccountAll[1]=queryUserAccountCursor.getString(1);
				queryUserAccountAll[2]=queryUserAccountCursor.getString(2);
				queryUserAccountAll[3]=queryUserAccountCursor.getString(3);
				queryUserAccountAll[4]=queryUserAccountCursor.getString(4);		
				queryUserAccountCursor.close();
				return queryUserAccountAll;	
			}
			else
			{
				queryUserAccountCursor.close();
				return null;
			}
						
		}
	//end		
		//check the if the remember user exist	
				public String[] queryRememberUserAll(SQLiteDatabase db)
				{
					// Reads the first row of the whole table with no filter; null means no user
					// has been remembered.
					String [] queryRememberUserAll=new String[3];		
					Cursor queryRememberUserCursor=db.query(true,getRememberUserTABLE(), null, null, null,null,null, null, null,null);
					if(queryRememberUserCursor.getCount()!=0)
					{
						queryRememberUserCursor.moveToFirst();
						queryRememberUserAll[0]=String.valueOf(queryRememberUserCursor.getInt(0));		
						queryRememberUserAll[1]=queryRememberUserCursor.getString(1);
						queryRememberUserAll[2]=queryRememberUserCursor.getString(2);						
						queryRememberUserCursor.close();
						return queryRememberUserAll;	
					}
					else
					{
						queryRememberUserCursor.close();
						return null;
					}
								
				}
		//end	
		//check parameter
		public String[] querySetTesterParameterAll(SQLiteDatabase db,String sTesterAddress)
		{
			// Returns null when this tester address has no saved settings, else the eight columns
			// of the first matching row.
			String [] querySetParameterAll=new String[8];		
			Cursor querySetParameterCursor=db.query(true,getSetParameterTABLE(), null, TesterAddress+"=?", new String[]{String.valueOf(sTesterAddress)},null,null, null, null,null);
			if(querySetParameterCursor.getCount()!=0)
			{
				querySetParameterCursor.moveToFirst();
				querySetParameterAll[0]=String.valueOf(querySetParameterCursor.getInt(0));		
				querySetParameterAll[1]=querySetParameterCursor.getString(1);
				querySetParameterAll[2]=querySetParameterCursor.getString(2);
				querySetParameterAll[3]=querySetParameterCursor.getString(3);
				querySetParameterAll[4]=querySetParameterCursor.getString(4);	
				querySetParameterAll[5]=querySetParameterCursor.getString(5);
				querySetParameterAll[6]=querySetParameterCursor.getString(6);
				querySetParameterAll[7]=querySetParameterCursor.getString(7);		
			
				querySetParameterCursor.close();
				return querySetParameterAll;	
			}
			else
			{
				querySetParameterCursor.close();
				return null;
			}
						
		}
		//end 
		public String[] queryBT_SetParameterAll(SQLiteDatabase db,String sTesterAddress)
		{
			// Nine slots for the nine BT columns; null when nothing is stored for the address.
			String [] queryBT_SetParameterAll=new String[9];		
			// Filters with TesterAddress from the general parameter table, whose text equals this
			// table's address column.
			Cursor queryBT_SetParameterCursor=db.query(true,getBT_SetParameterTABLE(), null, TesterAddress+"=?", new String[]{String.valueOf(sTesterAddress)},null,null, null, null,null);
			if(queryBT_SetParameterCursor.getCount()!=0)
			{
				queryBT_SetParameterCursor.moveToFirst();
				queryBT_SetParameterAll[0]=String.valueOf(queryBT_SetParameterCursor.getInt(0));		
				queryBT_SetParameterAll[1]=queryBT_SetParameterCursor.getString(1);
				queryBT_SetParameterAll[2]=queryBT_SetParameterCursor.getString(2);
				queryBT_SetParameterAll[3]=queryBT_SetParameterCursor.getString(3);
				queryBT_SetParameterAll[4]=queryBT_SetParameterCursor.getString(4);	
				queryBT_SetParameterAll[5]=queryBT_SetParameterCursor.getString(5);
				queryBT_SetParameterAll[6]=queryBT_SetParameterCursor.getString(6);
				queryBT_SetParameterAll[7]=queryBT_SetParameterCursor.getString(7);	
				queryBT_SetParameterAll[8]=queryBT_SetParameterCursor.getString(8);	
			
				queryBT_SetParameterCursor.close();
				return queryBT_SetParameterAll;	
			}
			else
			{
				queryBT_SetParameterCursor.close();
				return null;
			}
						
		}
		
		//begin SST query
		public String[] querySST_SetParameterAll(SQLiteDatabase db,String sTesterAddress)
		{
			// Mirror of the BT query on the SST table, with the same nine-slot layout and null
			// result when nothing matches.
			String [] querySST_SetParameterAll=new String[9];		
			Cursor querySST_SetParameterCursor=db.query(true,getSST_SetParameterTABLE(), null, TesterAddress+"=?", new String[]{String.valueOf(sTesterAddress)},null,null, null, null,null);
			if(querySST_SetParameterCursor.getCount()!=0)
			{
				querySST_SetParameterCursor.moveToFirst();
				querySST_SetParameterAll[0]=String.valueOf(querySST_SetParameterCursor.getInt(0));		
				querySST_SetParameterAll[1]=querySST_SetParameterCursor.getString(1);
				querySST_SetParameterAll[2]=querySST_SetParameterCursor.getString(2);
				querySST_SetParameterAll[3]=querySST_SetParameterCursor.getString(3);
				querySST_SetParameterAll[4]=querySST_SetParameterCursor.getString(4);	
				querySST_SetParameterAll[5]=querySST_SetParameterCursor.getString(5);
				querySST_SetParameterAll[6]=querySST_SetParameterCursor.getString(6);
				querySST_SetParameterAll[7]=querySST_SetParameterCursor.getString(7);	
				querySST_SetParameterAll[8]=querySST_SetParameterCursor.getString(8);	
			
				querySST_SetParameterCursor.close();
				return querySST_SetParameterAll;	
			}
			else
			{
				querySST_SetParameterCursor.close();
				return null;
			}
						
		}
		
		//begin EV query
		public String[] queryEV_SetParameterAll(SQLiteDatabase db,String sTesterAddress)
		{
			// Five slots for the five EV columns; null when the address has no EV settings.
			String [] queryEV_SetParameterAll=new String[5];		
			Cursor queryEV_SetParameterCursor=db.query(true,getEV_SetParameterTABLE(), null, TesterAddress+"=?", new String[]{String.valueOf(sTesterAddress)},null,null, null, null,null);
			if(queryEV_SetParameterCursor.getCount()!=0)
			{
				queryEV_SetParameterCursor.moveToFirst();
				queryEV_SetParameterAll[0]=String.valueOf(queryEV_SetParameterCursor.getInt(0));		
				queryEV_SetParameterAll[1]=queryEV_SetParameterCursor.getString(1);
				queryEV_SetParameterAll[2]=queryEV_SetParameterCursor.getString(2);
				queryEV_SetParameterAll[3]=queryEV_SetParameterCursor.getString(3);
				queryEV_SetParameterAll[4]=queryEV_SetParameterCursor.getString(4);	
			
				queryEV_SetParameterCursor.close();
				return queryEV_SetParameterAll;	
			}
			else
			{
				queryEV_SetParameterCursor.close();
				return null;
			}
						
		}
    //for receiver number of table
	
	public int getProfilesCount(String TABLE_NAME) 
	{
        // Counts by loading every row and reading the cursor size; the table name is concatenated
        // into the SQL, so it must be one of the names the getters return.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        // Opens the helper's own readable database instead of taking one from the caller like the
        // other methods.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    } 
	//end
	
	//delect specific records
	public void deldetRecord(SQLiteDatabase db,String tableName,String columnName, String columnValue)
	{
		 // Deletes every row whose column equals the value, which is bound as an argument; the
		 // number of deleted rows is not returned.
		 db.delete(tableName, columnName + "=?", new String[]{String.valueOf(columnValue)});
	}

	//deletes the 300 oldest uploaded test records
	public void delete300Record(SQLiteDatabase db,String tableName,String columnName, String columnValue)
	{
		// Deletes up to 300 test records whose upload_status is 1, picking the lowest _id values
		// first, which with AUTOINCREMENT are the earliest inserted; with fewer than 300 such rows
		// it deletes them all.
		db.execSQL("DELETE FROM "+TestRecordTABLE+" WHERE "+id+" in (select "+id+" from "+TestRecordTABLE+" WHERE "+Upload_status+" = 1 "+"order by "+id+" LIMIT 300);");
		return;
	}
	//end
	
	//delect all records
	public void deldetALLRecord(SQLiteDatabase db,String tableName)
	{
		 // A null where clause deletes every row in the named table, leaving the table itself in
		 // place.
		 db.delete(tableName, null, null);
	}
	//end
	public String getId()
	{
		// Same string as every other id getter, since all tables share one primary-key column
		// name.
		return id;
	}
	//TestTable
	public String getTestRecordTABLE()
	{
		// Returned to callers that pass table names into getProfilesCount, deldetRecord or
		// deldetALLRecord.
		return TestRecordTABLE;
	}	
	
	public String getTestType()
	{
		return TestType;
	}
	
	public String getResult()
	{
		return TestResult;
	}
	public String getBatteryType()
	{
		return BatteryType;
	}
	public String getHybrid()
	{
		return Hybrid;
	}
	public String getSetCapacity()
	{
		return SetCapacity;
	}
	public String getMeasure()
	{
		return Measure;
	}
	public String getRating()
	{
		return Rating;
	}
	public String getSOH()
	{
		return SOH;
	}
	public String getSOC()
	{
		return SOC;
	}
	public String getSOC_Voltage()
	{
		return SOC_Voltage;
	}
	public String getCrankingVolt()
	{
		return CrankingVolt;
	}
	public String getCrankingHighLow()
	{
		return CrankingHighLow;
	}
	/**
	 * Returns the alternator idle column despite the shorter getter name.
	 */
	public String getIdleVolt()
	{
		return AltIdleVolt;
	}
	public String getIdleHighLow()
	{
		return AltIdleHighLow;
	}
	public String getRippleVolt_Load()
	{
		return RippleVolt_Load;
	}
	public String getRippleHighLow_Load()
	{
		return RippleHighLow_Load;
	}
	public String getLoadVolt()
	{
		return AltLoadVolt;
	}
	public String getLoadHighLow()
	{
		return AltLoadHighLow;
	}
	public String getVoltageCategory()
	{
		return VoltageCategory;
	}
	/**
	 * Name of the column that holds the job number.
	 */
	public String getCallId()
	{
		return callId;
	}
	public String getVinNumber()
	{
		return VinNumber;
	}
	/**
	 * Name of the test_time column, the key used by queryTestRecordAll.
	 */
	public String getTime()
	{
		return Time;
	}
	public String getTesterName()
	{
		return TesterName;
	}	
    public String getTestAccount()
    {
        return TestAccount;
    }
    public String getRippleVolt_NoLoad()
    {
        return RippleVolt_NoLoad;
    }
    public String getRippleHighLow_NoLoad()
    {
        return RippleHighLow_NoLoad;
    }
    public String getIR_Value()
    {
        return IR_Value;
    }
    /**
     * Column whose value 1 makes a record eligible for delete300Record.
     */
    public String getUpload_status()
    {
        return Upload_status;
    }
    public String getStageOne()
    {
        return StageOne;
    }
    public String getJumpStart()
    {
        return JumpStart;
    }
    public String getSafe2StartCharge()
    {
        return Safe2StartCharge;
    }
    public String getSafe2StartFault()
    {
        return Safe2StartFault;
    }

    /**
     * Column names added by the V3 step.
     */
    public String getSn(){return Sn;}
    public String getAppVer(){return AppVer;}
    public String getFwVer(){return FwVer;}
    /**
     * No getter exists for isBatteryCharge or the later columns; callers use the column text
     * directly or these names through the fields.
     */
    public String getUuid(){return uuid;}

    /**
     * Column added by the V5 step.
     */
    public String getOCV(){return ocv;}
	
//BleDeviceAddress
	public String getSaveDeviceNameTABLE()
	{
		return SaveDeviceNameTABLE;
	}
	public String getSaveDeviceNameAddress()
	{
		return SaveDeviceNameAddress;
	}
	public String getSaveDeviceNameDeviceName()
	{
		return SaveDeviceNameDeviceName;
	}
	/**
	 * Same _id string as getId, offered under the saved device group.
	 */
	public String getBleRecordID(){
		return  id;
	}
	
	//lastused ble device address
	public String getUsedBleDeviceTABLE()
	{
		return usedDeviceTABLE;
	}
	public String getUsedBleDeviceAddress()
	{
		return usedDeviceAddress;
	}
	public String getUsedBleDeviceLastUseTime()
	{
		return laseUsedTime;
	}
	/**
	 * Same _id string, under the scanned device group.
	 */
	public String getUsedBleRecordID(){
		return  id;
	}
	//end

	//lastused printed  device address
	public String getUsedPrintDeviceTABLE()
	{
		return usedPrintDeviceTABLE;
	}
	public String getUsedPrintDeviceAddress()
	{
		return usedPrintDeviceAddress;
	}
	public String getUsedPrintDeviceLastUseTime()
	{
		return lasePrintUsedTime;
	}
	/**
	 * Same _id string, under the printed device group.
	 */
	public String getUsedPrintRecordID(){
		return  id;
	}
	//end

	//user account
	public String getUserAccountTABLE()
	{
		return userAcountTABLE;
	}
	/**
	 * The club_id text here also matches the test record's club column.
	 */
	public String getClubID()
	{
		return clubID;
	}
	public String getUserEmailAddress()
	{
		return emailAddress;
	}
	public String getAccountLevel()
	{
		return accountLevel;
	}
	/**
	 * Returns the user account station field, whose text equals the test record's station_id
	 * column too.
	 */
	public String getStationId()
	{
		return stationID;
	}	
	//end

	//remember user
		public String getRememberUserTABLE()
		{
			return rememberUserTABLE;
		}
		public String getRmbUserEmailAddress()
		{
			return rmbEmailAddress;
		}
		/**
		 * Column appended by the V2 step for files created before it.
		 */
		public String getRmbUserAgree()
		{
			return rmbAgree;
		}			
		//end
		
	//Tester Parameter
		public String getSetParameterTABLE()
		{
			return TesterSetParameterTABLE;
		}
		public String getTesterAddress()
		{
			return TesterAddress;
		}
		public String getSetTestType()
		{
			return TesterSetTestType;
		}	
		public String getSetJobNumber()
		{
			return TesterSetJobNumber;
		}	
		public String getSetVinNumber()
		{
			return TesterSetVinNumber;
		}		
		public String getSetParameterBTType()
		{
			return TesterSetBatteryType;
		}
		public String getSetParameterRating()
		{
			return TesterSetRaing;
		}	
		/**
		 * Returns the set_capacity column of the tester parameter table, which holds the value
		 * saved as sSetCCA.
		 */
		public String getSetParameterCCA()
		{
			return TesterSetCapacity;
		}	
	
	/**
	 * Table name for the BT settings that queryBT_SetParameterAll reads.
	 */
	public String getBT_SetParameterTABLE()
			{
				return BT_SetParameterTABLE;
			}
	/**
	 * Same text as getTesterAddress, the field the BT query filters on.
	 */
	public String getBT_TesterAddress()
			{
				return BT_TesterAddress;
			}
	public String getBT_SetBatteryType()
			{
				return BT_BatteryType;
			}
	public String getBT_SetRating()
			{
				return BT_Rating;
			}
	public String getBT_SetCapacity()
			{
				return BT_SetCapacity;
			}	
	public String getBT_JobNumber()
			{
				return BT_JobNumber;
			}	
	public String getBT_VinNumber()
			{
				return BT_VinNumber;
			}	
	public String getBT_ClubId()
			{
				return BT_ClubId;
			}	
	public String getBT_StationID()
			{
				return BT_StationId;
			}	
	//SST
	public String getSST_SetParameterTABLE()
	{
		return SST_SetParameterTABLE;
	}
/**
 * Same text as getTesterAddress, which querySST_SetParameterAll uses for its filter.
 */
public String getSST_TesterAddress()
		{
			return SST_TesterAddress;
		}
public String getSST_SetBatteryType()
		{
			return SST_BatteryType;
		}
public String getSST_SetRating()
		{
			return SST_Rating;
		}
public String getSST_SetCapacity()
		{
			return SST_SetCapacity;
		}	
public String getSST_JobNumber()
		{
			return SST_JobNumber;
		}	
public String getSST_VinNumber()
		{
			return SST_VinNumber;
		}	
public String getSST_ClubId()
		{
			return SST_ClubId;
		}	
public String getSST_Station()
		{
			return SST_StationId;
		}	
	//EV
	public String getEV_SetParameterTABLE()
	{
		return EV_SetParameterTABLE;
	}	
	/**
	 * Same text as getTesterAddress, which queryEV_SetParameterAll uses for its filter.
	 */
	public String getEV_TesterAddress()
	{
			return EV_TesterAddress;
	}
	public String getEV_SetBatteryType()
	{
			return EV_BatteryType;
	}
	public String getEV_SetRating()
	{
			return EV_Rating;
	}
	public String getEV_SetCapacity()
	{
			return EV_SetCapacity;
	}
	/**
	 * Returns the file name passed to SQLiteOpenHelper in the constructor.
	 */
	public String getDB_Name(){return BatteryDB;}
		
//end
}
