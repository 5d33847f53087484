/*
 * Wraps the SQLite file bills.db that ships in the app's assets, and gives one method per insert,
 * update, delete or query on its tables: categories, subcategories, payees, bills, recurrents,
 * receipts, currencies and a settings table read and written by fixed row ids. createDataBase()
 * copies the file into the app's databases folder when it is absent. openDataBase() then opens
 * that file read-write into myDataBase, the single handle every table method goes through, so it
 * has to run first and close() releases it. onCreate and onUpgrade do nothing, so every table and
 * settings row must already exist in the shipped file. Bills, recurrents and subcategories point
 * at payees, categories and subcategories by name rather than by id, which is why renames are
 * copied into the other tables by separate update methods.
 */
package com.jallalor.billsreminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*Provides helper methods for creating, modifying, opening and closing the sqlite db.
 * 
 * 
 * When the application is first run, there is no database. 
 * createDataBase() first checks if the database exists and otherwise copies it from the assets folder
 * */

public class DBAdapt extends SQLiteOpenHelper {
	/**
	 * Handed to SQLiteOpenHelper; a higher value would call onUpgrade, which is empty here, so no
	 * schema change would happen through the helper.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Kept for two jobs: opening the bundled asset in copyDataBase and reading the localized
	 * status strings that several bill and recurrent queries compare against.
	 */
	private final Context myContext;

	// Instance of Login, used only to find the package name
	static Login login = new Login();
	// Find the package name
	static String packageName = login.getClass().getPackage().getName();
	// Location of the app's databases folder
	private static String DB_PATH = "/data/data/" + packageName + "/databases/";
	/**
	 * One name serves three roles: the helper's database name, the asset file that is copied, and
	 * the file name under DB_PATH. All three must match, or the copied file and the opened file
	 * will differ.
	 */
	private static String DB_NAME = "bills.db";
	/**
	 * Null until openDataBase() runs; every insert, update, delete and query below dereferences
	 * it, so calling any of them earlier throws NullPointerException.
	 */
	private SQLiteDatabase myDataBase;

	/**
	 * Holds the same column text as KEY_CATNAME, so either constant addresses the same column.
	 */
	public static final String KEY_CAT = "catName";// catName
	/**
	 * Every table here uses the same "rowId" text for its id column, so the per-table id constants
	 * are interchangeable strings.
	 */
	public static final String KEY_CATID = "rowId";// rowId
	public static final String KEY_CATNAME = "catName";// catName
	public static final String KEY_CATIMAGE = "catImage";// catImage
	public static final String CATEGORIES_TABLE = "categories";

	// DB Rows for SubCategories
	public static final String KEY_SUBCATID = "rowId";
	/**
	 * Subcategory rows name their parent through the KEY_CATNAME column, holding the parent's
	 * name, not its id.
	 */
	public static final String KEY_SUBCATNAME = "subcatName";
	public static final String KEY_SUBCATIMAGE = "subcatImage";
	public static final String SUBCATEGORIES_TABLE = "subCategories";

	// DB Rows for Payees
	public static final String KEY_PAYEEID = "rowId";
	public static final String KEY_PAYEENAME = "payeeName";
	public static final String KEY_PAYEEPHONENUMBER = "phoneNumber";
	public static final String KEY_PAYEEACCOUNTNUMBER = "accountNumber";
	public static final String KEY_PAYEEWEBSITE = "website";
	/**
	 * addPayee writes this column and getPayeeDetailsById reads it; getPayees and updatePayee
	 * leave it out.
	 */
	public static final String KEY_PAYEETYPE="payeetype";
	public static final String KEY_PAYEENOTES = "notes";
	public static final String PAYEES_TABLE = "Payees";

	// DB rows for Bills
	public static final String KEY_BILLID = "rowId";
	public static final String KEY_BILLTYPE = "billType";
	/**
	 * Holds the payee's name, so renaming a payee needs updatePayeeNameInBills to keep bills
	 * pointing at it.
	 */
	public static final String KEY_BILLPAYEE = "payee";
	public static final String KEY_BILLAMOUNT = "billAmount";
	public static final String KEY_BILLDUEDATE = "billDueOn";
	/**
	 * The column text is "PaidMethod", but the queries here compare it with the localized paid and
	 * unpaid strings, so it holds the bill's status.
	 */
	public static final String KEY_BILLSTATUS = "PaidMethod";
	public static final String KEY_BILLPAIDDATE = "paiddate";
	public static final String KEY_BILLRECEIPT = "receipt";
	public static final String KEY_BILLNOTES = "notes";
	public static final String KEY_BILLCATEGORY = "category";
	public static final String KEY_BILLSUBCATEGORY = "subCategory";
	/**
	 * Despite the key's name, updateSubCategoryInBills writes the subcategory's image here when a
	 * subcategory changes.
	 */
	public static final String KEY_BILLCATIMAGE = "catImage";
	/**
	 * Links a bill to a Recurrents row id; getFutureUnPaidRecurrentBills selects a recurrent's
	 * bills by this value.
	 */
	public static final String KEY_BILLRECID = "recid";
	/**
	 * updateBill writes this column; addBill does not set it, so new bills start with whatever
	 * default the shipped schema gives.
	 */
	public static final String KEY_BILLACCOUNTCURRENCY = "accountcurrency";
	public static final String BILLS_TABLE = "Bills";

	// DB rows for Recurrents
	public static final String KEY_RECURRENTID = "rowId";
	public static final String KEY_RECURRENTTYPE = "type";
	public static final String KEY_RECURRENTCAT = "category";
	public static final String KEY_RECURRENTSUBCAT = "subcategory";
	public static final String KEY_RECURRENTCATIMAGE = "catimage";
	public static final String KEY_RECURRENTCYCLE = "cycle";
	public static final String KEY_RECURRENTSTARTDATE = "startdate";
	public static final String KEY_RECURRENTENDDATE = "enddate";
	public static final String KEY_RECURRENTAMOUNT = "amount";
	public static final String KEY_RECURRENTTOACCOUNTAMOUNT="toaccountamount";
	/**
	 * Besides a due date, this column can hold the localized "completed" text, which
	 * getUnCompletedRecurrents uses to leave finished recurrents out.
	 */
	public static final String KEY_RECURRENTNEXTDUE = "nextdue";
	public static final String KEY_RECURRENTLASTDUE = "lastdue";
	public static final String KEY_RECURRENTPAYEE = "payee";
	public static final String KEY_RECURRENTACCOUNT = "account";
	public static final String KEY_RECURRENTCURRENCY = "currency";
	public static final String KEY_RECURRENTPAYMENTSTATUS = "paymentstatus";
	public static final String KEY_RECURRENTPAYMENTMETHOD = "paymentmethod";
	public static final String KEY_RECURRENTTAGS = "tags";
	public static final String KEY_RECURRENTNOTES = "notes";
	public static final String KEY_RECURRENTENDING = "ending";
	public static final String KEY_RECURRENTFUTUREENTRIES = "futureentries";
	public static final String KEY_RECURRENTTOCURRENCY = "tocurrency";
	public static final String RECURRENTS_TABLE = "Recurrents";

	// Currency
	// //////////////////////////////////////////////////////////////////
	public static final String KEY_CURRENCYROWID = "currencyrowId";
	public static final String KEY_CURRENCYCODE = "CurrencyCode";
	public static final String KEY_CURRENCYNAME = "CurrencyName";
	public static final String KEY_CURRENCYSYMBOL = "CurrencySymbol";
	public static final String CURRENCY_TABLE = "Currency";

	/**
	 * The SavedCurrency table doubles as a settings store: rows 1, 2, 3, 4, 6 and 8 are each read
	 * and written by a matching get/update pair below.
	 */
	public static final String KEY_SAVEDCURRENCYROWID = "rowid";
	public static final String KEY_SAVEDCURRENCYNAME = "SavedcurrencyName";
	public static final String KEY_SAVEDCURRENCYPOSITION = "Position";
	/**
	 * This single column holds the value of every settings row, such as the password, the formats
	 * and the day counts, not only the currency code.
	 */
	public static final String KEY_SAVEDCURRENCYCODE = "savedcurrency";
	public static final String SAVEDCURRENCY_TABLE = "SavedCurrency";

	/**
	 * Receipts rows are matched by image name; addReceiptName and deleteReceipt both work on this
	 * column alone.
	 */
	public static final String KEY_RECEIPTIMAGENAME = "imageName";
	public static final String KEY_RECEIPTTEMP1 = "temp1";
	public static final String KEY_RECEIPTTEMP2 = "temp2";
	public static final String KEY_RECEIPTROWID = "rowId";
	public static final String RECEIPTS_TABLE = "Receipts";

	// Creates a default SQLiteOpenHelper object.
	public DBAdapt(Context context) {
		// The null factory gives default cursors. The helper's own connection is touched only by
		// getReadableDatabase in createDataBase; all data access uses the connection that
		// openDataBase opens.
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	/**
	 * Only copies when checkDataBase reports no file, so an existing database, with the user's
	 * data, is never overwritten by the asset.
	 */
	public void createDataBase() throws IOException {
		// If database not exists copy it from the assets

		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
			// Opening through the helper makes the databases directory and an empty file at the
			// target path, so the FileOutputStream in copyDataBase has a folder to write into; the
			// copy then replaces that empty file's contents.
			this.getReadableDatabase();

			try {
				// Copy the database from assests
				copyDataBase();
			} catch (IOException mIOException) {
				// The checked IOException is rethrown as an unchecked Error, so a failed copy
				// surfaces as an Error rather than through the declared IOException.
				throw new Error("Error copying database");
			}
		}
	}

	// Check that the database exists here: /data/data/your package/databases/Da
	// Name
	private boolean checkDataBase() {
		// Starts false, so the method reports the file as missing unless the existence check below
		// succeeds.
		boolean checkdb = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			// Presence is tested only as a file on disk; the file is neither opened nor checked as
			// a valid database.
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {
			// database doesn't exist yet.
			System.out.println("Database doesn't exist");
		}
		return checkdb;
	}

	// Copies the database from the local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	// This is done by transferring byteststream.
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the input-file to the output-file
		byte[] buffer = new byte[1024];
		// Holds the count of bytes from the last read; read returns -1 at end of stream, which
		// ends the loop.
		int length;
		// Copies in chunks of at most 1024 bytes: a 2500-byte asset is written as 1024, 1024 and
		// 452 bytes before read returns -1.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		// Flushed before closing so the final partial chunk reaches the file before the path is
		// opened as a database.
		myOutput.close();
		myInput.close();
	}

	/**
	 * Returns this so the caller can chain calls, as in new DBAdapt(ctx).openDataBase().
	 */
	public DBAdapt openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opens the path directly rather than through the helper; if createDataBase has not put
		// the file there, opening fails with an SQLiteException.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		return this;
	}

	@Override
	public synchronized void close() {
		// Closes the handle from openDataBase, then lets the helper close the one
		// getReadableDatabase created. The field is not cleared, so table methods after this act
		// on a closed database until openDataBase runs again.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * The tables come from the copied asset, so there is nothing to create here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty: a version bump runs no migration, and schema changes reach users only through the
	 * bundled file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---add a Receipt name
	public void addReceiptName(String imagename) {
		// Duplicate names are inserted as separate rows; getReceipts collapses them with DISTINCT.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_RECEIPTIMAGENAME, imagename);
		myDataBase.insert(RECEIPTS_TABLE, null, contentValues);
	}

	// ---insert a Payee into the database---
	public void addPayee(String Name, String Accountno, String Phoneno,
			String Website,String type, String Notes) {
		// The payee type is stored from the type argument; no column check happens here, so the
		// shipped schema must have every column named below.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_PAYEENAME, Name);
		contentValues.put(KEY_PAYEEACCOUNTNUMBER, Accountno);
		contentValues.put(KEY_PAYEEPHONENUMBER, Phoneno);
		contentValues.put(KEY_PAYEEWEBSITE, Website);
		contentValues.put(KEY_PAYEETYPE, type);
		contentValues.put(KEY_PAYEENOTES, Notes);

		myDataBase.insert(PAYEES_TABLE, null, contentValues);
	}

	// ---insert a Recurrent into the database
	public long addRecurrent(String category, String subcategory, String cycle,
			String startdate, String enddate, String amount,String toacctamount, String payee,
			String account, String notes, String catimage, String type,
			String currency,String paymentstatus,String paymentmethod,String tags,String ending,String futureentries,String nextdue,String lastdue,String tocurrency) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails, so callers can store it
		// as a bill's recid.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_RECURRENTCAT, category);
		contentValues.put(KEY_RECURRENTSUBCAT, subcategory);
		contentValues.put(KEY_RECURRENTCYCLE, cycle);
		contentValues.put(KEY_RECURRENTSTARTDATE, startdate);
		contentValues.put(KEY_RECURRENTENDDATE, enddate);
		contentValues.put(KEY_RECURRENTAMOUNT, amount);
		contentValues.put(KEY_RECURRENTTOACCOUNTAMOUNT, toacctamount);
		contentValues.put(KEY_RECURRENTPAYEE, payee);
		contentValues.put(KEY_RECURRENTACCOUNT, account);
		contentValues.put(KEY_RECURRENTNOTES, notes);
		contentValues.put(KEY_RECURRENTCATIMAGE, catimage);
		contentValues.put(KEY_RECURRENTTYPE, type);
		contentValues.put(KEY_RECURRENTCURRENCY, currency);
		
		contentValues.put(KEY_RECURRENTPAYMENTSTATUS, paymentstatus);
		contentValues.put(KEY_RECURRENTPAYMENTMETHOD, paymentmethod);
		contentValues.put(KEY_RECURRENTTAGS, tags);
		contentValues.put(KEY_RECURRENTENDING, ending);
		contentValues.put(KEY_RECURRENTFUTUREENTRIES, futureentries);
		contentValues.put(KEY_RECURRENTNEXTDUE, nextdue);
		contentValues.put(KEY_RECURRENTLASTDUE, lastdue);
		contentValues.put(KEY_RECURRENTTOCURRENCY, tocurrency);
		return myDataBase.insert(RECURRENTS_TABLE, null, contentValues);
	}
	
	// update a Recurrent into the database
		public void updateRecurrent(String id,String category, String subcategory, String cycle,
			String startdate, String enddate, String amount,String toacctamount, String payee,
			String account, String notes, String catimage, String type,
			String currency, String paymentstatus, String paymentmethod, String tags, String ending, String futureentries, String nextdue,String lastdue,String tocurrency) {
			// Overwrites every recurrent column in the row: a null argument stores NULL rather
			// than leaving the old value in place.
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_RECURRENTCAT, category);
			contentValues.put(KEY_RECURRENTSUBCAT, subcategory);
			contentValues.put(KEY_RECURRENTCYCLE, cycle);
			contentValues.put(KEY_RECURRENTSTARTDATE, startdate);
			contentValues.put(KEY_RECURRENTENDDATE, enddate);
			contentValues.put(KEY_RECURRENTAMOUNT, amount);
			contentValues.put(KEY_RECURRENTTOACCOUNTAMOUNT, toacctamount);
			contentValues.put(KEY_RECURRENTPAYEE, payee);
			contentValues.put(KEY_RECURRENTACCOUNT, account);
			contentValues.put(KEY_RECURRENTNOTES, notes);
			contentValues.put(KEY_RECURRENTCATIMAGE, catimage);
			contentValues.put(KEY_RECURRENTTYPE, type);
			contentValues.put(KEY_RECURRENTCURRENCY, currency);
			
			contentValues.put(KEY_RECURRENTPAYMENTSTATUS, paymentstatus);
			contentValues.put(KEY_RECURRENTPAYMENTMETHOD, paymentmethod);
			contentValues.put(KEY_RECURRENTTAGS, tags);
			contentValues.put(KEY_RECURRENTENDING, ending);
			contentValues.put(KEY_RECURRENTFUTUREENTRIES, futureentries);
			contentValues.put(KEY_RECURRENTNEXTDUE, nextdue);
			contentValues.put(KEY_RECURRENTLASTDUE, lastdue);
			contentValues.put(KEY_RECURRENTTOCURRENCY, tocurrency);
			// Matches on rowId; an id that matches no row changes nothing, and the affected-row
			// count is dropped.
			myDataBase.update(RECURRENTS_TABLE, contentValues, KEY_RECURRENTID + " = ?", new String[] { id });
		}

	// ---insert a Bill into the database---
	public void addBill(String billtype, String payee, String category,
			String subcategory, String catimage, String billamount,
			String billduedate, String paidstatus, String paiddate,
			String receipt, String notes, String recid) {
		// Writes no account currency; that column is filled only by updateBill.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_BILLTYPE, billtype);
		contentValues.put(KEY_BILLPAYEE, payee);
		contentValues.put(KEY_BILLCATEGORY, category);
		contentValues.put(KEY_BILLSUBCATEGORY, subcategory);
		contentValues.put(KEY_BILLCATIMAGE, catimage);
		contentValues.put(KEY_BILLAMOUNT, billamount);
		contentValues.put(KEY_BILLDUEDATE, billduedate);
		contentValues.put(KEY_BILLSTATUS, paidstatus);
		contentValues.put(KEY_BILLPAIDDATE, paiddate);
		contentValues.put(KEY_BILLRECEIPT, receipt);
		contentValues.put(KEY_BILLNOTES, notes);
		contentValues.put(KEY_BILLRECID, recid);
		// The insert result is ignored, so a failed insert leaves the caller with no signal.
		myDataBase.insert(BILLS_TABLE, null, contentValues);
	}

	// ---insert a Category into the database---
	public void addCategory(String CategoryName, String ImageName) {
		// Stores the category name that subcategories, bills and recurrents later match against.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_CATNAME, CategoryName);
		contentValues.put(KEY_CATIMAGE, ImageName);
		myDataBase.insert(CATEGORIES_TABLE, null, contentValues);
	}

	// ---insert a SubCategory into the database---
	public void addSubCategory(String CategoryName, String subCategoryName,
			String imagename) {
		// The parent is recorded by name in the catName column, the same name getSubCategories
		// filters on.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_CATNAME, CategoryName);
		contentValues.put(KEY_SUBCATNAME, subCategoryName);
		contentValues.put(KEY_SUBCATIMAGE, imagename);
		myDataBase.insert(SUBCATEGORIES_TABLE, null, contentValues);
	}

	// ---deletes a Payee---
	public void deletePayee(String payeeId) {
		// Deletes by id only; bills and recurrents that hold this payee's name keep it.
		myDataBase.delete(PAYEES_TABLE, KEY_PAYEEID + " = ?",new String[] { payeeId });
	}

	// ---deletes a Bill---
	public void deleteBill(String billId) {
		myDataBase.delete(BILLS_TABLE, KEY_BILLID + " = ?",
				new String[] { billId });
	}

	// ---deletes a Recurrent---
	public void deleteRecurrent(String rowid) {
		myDataBase.delete(RECURRENTS_TABLE,KEY_RECURRENTID + " = ?",
				new String[] { rowid });
	}

	// ---deletes a Receipt---
	public void deleteReceipt(String imgname) {
		// Removes every row with this image name, not just one, since duplicate names are allowed.
		myDataBase.delete(RECEIPTS_TABLE, KEY_RECEIPTIMAGENAME
				+ " = ?", new String[] { imgname });
	}

	// ---deletes a Category---
	public void deleteCategory(String categoryId) {
		// Deletes the category row only; subcategories, bills and recurrents that refer to its
		// name stay.
		myDataBase.delete(CATEGORIES_TABLE, KEY_CATID + " = ?",
				new String[] { categoryId });
	}

	// ---deletes a SubCategory---
	public void deleteSubCategory(String subcategoryId) {
		// Removes the subcategory by id; bills still holding its name are untouched.
		myDataBase.delete(SUBCATEGORIES_TABLE, KEY_SUBCATID
				+ " = ?", new String[] { subcategoryId });
	}

	// ---updates a Bill---
	public void updateBill(String id, String billtype, String payee,
			String category, String subcategory, String catimage,
			String billamount, String billduedate, String receipt,
			String paidstatus, String refId, String acctCurrency, String notes,
			String recid) {
		// Parameter order differs from addBill, with receipt before paidstatus. The paid date is
		// not written, so it keeps its stored value, and the account currency is set here.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_BILLTYPE, billtype);
		contentValues.put(KEY_BILLPAYEE, payee);
		contentValues.put(KEY_BILLCATEGORY, category);
		contentValues.put(KEY_BILLSUBCATEGORY, subcategory);
		contentValues.put(KEY_BILLCATIMAGE, catimage);
		contentValues.put(KEY_BILLAMOUNT, billamount);
		contentValues.put(KEY_BILLDUEDATE, billduedate);
		contentValues.put(KEY_BILLSTATUS, paidstatus);
		contentValues.put(KEY_BILLRECEIPT, receipt);
		contentValues.put(KEY_BILLACCOUNTCURRENCY, acctCurrency);
		contentValues.put(KEY_BILLNOTES, notes);
		contentValues.put(KEY_BILLRECID, recid);

		// Matches the bill by rowId; every listed column is overwritten, nulls included.
		myDataBase.update(BILLS_TABLE, contentValues, KEY_BILLID
				+ " = ?", new String[] { id });

	}

	// ---updates a Bill's status and paid date---
	public void updateBillStatus(String billid,String status,String paiddate) {
		// Marks a bill paid or unpaid together with its paid date, leaving every other column as
		// stored.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_BILLSTATUS, status);
		contentValues.put(KEY_BILLPAIDDATE, paiddate);
		myDataBase.update(BILLS_TABLE, contentValues, KEY_BILLID
				+ " = ?", new String[] { billid });
	}

	// ---updates a Payee---
	public void updatePayee(String id, String Name, String Accountno,
			String Phoneno, String Website, String Notes) {
		// Updates the listed columns; the payee type column is left as stored.
		ContentValues contentValues = new ContentValues();
		// rowId is set to the value it is matched on, so the key stays the same.
		contentValues.put(KEY_PAYEEID, id);
		contentValues.put(KEY_PAYEENAME, Name);
		contentValues.put(KEY_PAYEEACCOUNTNUMBER, Accountno);
		contentValues.put(KEY_PAYEEPHONENUMBER, Phoneno);
		contentValues.put(KEY_PAYEEWEBSITE, Website);
		contentValues.put(KEY_PAYEENOTES, Notes);
		myDataBase.update(PAYEES_TABLE, contentValues, KEY_PAYEEID
				+ " = ?", new String[] { id });
	}

	// ---updates Payee names in Recurrents---
	public void updatePayeeNameInRecurrents(String oldpayeeName,String newpayeeName) {
		// Renames the payee in every recurrent holding the old name; two payees sharing a name are
		// both changed.
		ContentValues values = new ContentValues();
		values.put(KEY_RECURRENTPAYEE, newpayeeName);
		myDataBase.update(RECURRENTS_TABLE, values, KEY_RECURRENTPAYEE+ " = ?",new String[] { oldpayeeName });
	}
	
	// ---updates Payee names in Bills---
		public void updatePayeeNameInBills(String oldpayeeName,String newpayeeName) {
			// Same cascade for bills, matching the old name exactly.
			ContentValues values = new ContentValues();
			values.put(KEY_BILLPAYEE, newpayeeName);
			myDataBase.update(BILLS_TABLE, values, KEY_BILLPAYEE+ " = ?",new String[] { oldpayeeName });
		}

	// ---updates a Category---
	public void updateCategory(String id, String CategoryName, String Imagename) {
		// Changes the category row itself; references to the old name elsewhere change only
		// through the three updateCategoryNameIn methods, which take the old name.
		ContentValues values = new ContentValues();
		values.put(KEY_CATID, id);
		values.put(KEY_CATNAME, CategoryName);
		values.put(KEY_CATIMAGE, Imagename);
		myDataBase.update(CATEGORIES_TABLE, values, KEY_CATID
				+ " = ?", new String[] { id });
	}

	// ---updates a Subcategory---
	public void updateSubCategory(String id, String SubCategoryName,
			String imageName) {
		// Renames a subcategory by id; bills and recurrents change only through
		// updateSubCategoryInBills and updateSubCategoryInRecurrent.
		ContentValues values = new ContentValues();
		values.put(KEY_SUBCATID, id);
		values.put(KEY_SUBCATNAME, SubCategoryName);
		values.put(KEY_SUBCATIMAGE, imageName);
		myDataBase.update(SUBCATEGORIES_TABLE, values, KEY_SUBCATID
				+ " = ?", new String[] { id });
	}

	// ---updates Category names in sub cat---
	public void updateCategoryNameInSub(String oldCategoryName,
			String newCategoryName) {
		// Moves every subcategory under the old parent name to the new one, keeping the
		// subcategory list linked after a rename.
		ContentValues values = new ContentValues();
		values.put(KEY_CATNAME, newCategoryName);
		myDataBase.update(SUBCATEGORIES_TABLE, values, KEY_CATNAME
				+ " = ?", new String[] { oldCategoryName });
	}

	// ---updates Category names in Bills---
	public void updateCategoryNameInBills(String oldCategoryName,
			String newCategoryName) {
		// Rewrites the category on every bill carrying the old name.
		ContentValues values = new ContentValues();
		values.put(KEY_BILLCATEGORY, newCategoryName);
		myDataBase.update(BILLS_TABLE, values, KEY_BILLCATEGORY
				+ " = ?", new String[] { oldCategoryName });
	}

	// ---updates Category names in Recurrent---
	public void updateCategoryNameInRecurrent(String oldCategoryName,
			String newCategoryName) {
		// Same cascade for recurrents' category column.
		ContentValues values = new ContentValues();
		values.put(KEY_RECURRENTCAT, newCategoryName);
		myDataBase.update(RECURRENTS_TABLE, values,
				KEY_RECURRENTCAT + " = ?", new String[] { oldCategoryName });
	}

	// ---retrieves all the Categories---
	public Cursor getCategories() {
		// No filter and no order, so rows come back in whatever order SQLite returns them.
		return myDataBase.query(CATEGORIES_TABLE, new String[] {
				KEY_CATID, KEY_CATNAME, KEY_CATIMAGE }, null, null, null, null,
				null);
	}

	// ---retrieves all the SubCategories---
	public Cursor getSubCategories(String MainCat) {
		// Exact, case-sensitive match on the parent name; a renamed category shows its
		// subcategories only after updateCategoryNameInSub has run.
		return myDataBase.query(SUBCATEGORIES_TABLE, new String[] {
				KEY_SUBCATID, KEY_SUBCATNAME, KEY_SUBCATIMAGE, KEY_CATNAME },
				KEY_CATNAME + "=?", new String[] { MainCat }, null, null, null);
	}

	// ---retrieves all the payees---
	public Cursor getPayees() {
		// The payee type column is not included; getPayeeDetailsById returns it for one payee.
		return myDataBase.query(PAYEES_TABLE, new String[] { KEY_PAYEEID,
				KEY_PAYEENAME, KEY_PAYEEACCOUNTNUMBER, KEY_PAYEEPHONENUMBER,
				KEY_PAYEEWEBSITE, KEY_PAYEENOTES }, null, null, null, null,
				null);
	}

	// ---retrieves the bills using a SubCategory---
	public Cursor getSubCatInBIlls(String subCategory) {
		// The number of rows in the cursor is the count of bills holding this subcategory name.
		return myDataBase.query(BILLS_TABLE, new String[] {
				KEY_BILLID, KEY_BILLSUBCATEGORY }, " " + KEY_BILLSUBCATEGORY
				+ " = ?", new String[] { subCategory }, null, null, null);
	}

	// ---retrieves the saved password---
	public Cursor getPassword() {
		// One-column cursor over settings row 2, the row updatePassword writes; it is empty if
		// that row is missing from the shipped file.
		return myDataBase.query(SAVEDCURRENCY_TABLE,
				new String[] { KEY_SAVEDCURRENCYCODE }, KEY_SAVEDCURRENCYROWID
						+ " = ?", new String[] { "2" }, null, null, null);
	}

	// ---retrieves the Reminder Days---
	public Cursor getReminderDays() {
		// Reads settings row 6, the row updateReminderDays writes.
		return myDataBase.query(SAVEDCURRENCY_TABLE,
				new String[] { KEY_SAVEDCURRENCYCODE }, KEY_SAVEDCURRENCYROWID
						+ " = ?", new String[] { "6" }, null, null, null);
	}

	/**
	 * Reads settings row 8, the row addFuturedays writes.
	 */
	public Cursor getAddBillsDays() {
		return myDataBase.query(SAVEDCURRENCY_TABLE,
				new String[] { KEY_SAVEDCURRENCYCODE }, KEY_SAVEDCURRENCYROWID
						+ " = ?", new String[] { "8" }, null, null, null);
	}

	// ---retrieves the saved Amount Format---
	public Cursor getAmountFormat() {
		// Reads settings row 3, written by updateAmountFormat.
		return myDataBase.query(SAVEDCURRENCY_TABLE,
				new String[] { KEY_SAVEDCURRENCYCODE }, KEY_SAVEDCURRENCYROWID
						+ " = ?", new String[] { "3" }, null, null, null);
	}

	// ---retrieves the saved Date Format---
	public Cursor getDateFormat() {
		// Reads settings row 4, written by updateDateFormat.
		return myDataBase.query(SAVEDCURRENCY_TABLE,
				new String[] { KEY_SAVEDCURRENCYCODE }, KEY_SAVEDCURRENCYROWID
						+ " = ?", new String[] { "4" }, null, null, null);
	}

	// ---updates the amount format---
	public void updateAmountFormat(String amountformat) {
		// An update, not an insert: if row 3 is absent nothing is stored and no error is raised;
		// the other settings setters behave the same.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVEDCURRENCYCODE, amountformat);
		myDataBase.update(SAVEDCURRENCY_TABLE, contentValues,
				KEY_SAVEDCURRENCYROWID + " = ?", new String[] { "3" });
	}

	// ---updates the Date format---
	public void updateDateFormat(String dateformat) {
		// Writes row 4, read back by getDateFormat.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVEDCURRENCYCODE, dateformat);
		myDataBase.update(SAVEDCURRENCY_TABLE, contentValues,
				KEY_SAVEDCURRENCYROWID + " = ?", new String[] { "4" });
	}

	// ---updates the current Password---
	public void updatePassword(String psswd) {
		// Writes row 2, read back by getPassword.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVEDCURRENCYCODE, psswd);
		myDataBase.update(SAVEDCURRENCY_TABLE, contentValues,
				KEY_SAVEDCURRENCYROWID + " = ?", new String[] { "2" });
	}

	// ---updates the current Reminder Days---
	public void updateReminderDays(String pos) {
		// Writes row 6, read back by getReminderDays.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVEDCURRENCYCODE, pos);
		myDataBase.update(SAVEDCURRENCY_TABLE, contentValues,
				KEY_SAVEDCURRENCYROWID + " = ?", new String[] { "6" });
	}

	// ---retrieves the Currency names---
	public Cursor getCurrencyNames() {
		// Despite the name, returns currency codes only, sorted A to Z.
		return myDataBase.query(CURRENCY_TABLE,
				new String[] { KEY_CURRENCYCODE }, null, null, null, null,
				KEY_CURRENCYCODE + " ASC");
	}

	// ---saves the chosen currency---
	public void addSavedCurrency(String name, String Code, String pos) {
		// Row 1 is the only settings row with name and position filled in; the position text is
		// stored as given.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVEDCURRENCYNAME, name);
		contentValues.put(KEY_SAVEDCURRENCYCODE, Code);
		contentValues.put(KEY_SAVEDCURRENCYPOSITION, pos);
		myDataBase.update(SAVEDCURRENCY_TABLE, contentValues,
				KEY_SAVEDCURRENCYROWID + " = ?", new String[] { "1" });
	}

	// ---adding optional future days---
	public void addFuturedays(String pos) {
		// Writes row 8, which getAddBillsDays reads back.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVEDCURRENCYCODE, pos);
		myDataBase.update(SAVEDCURRENCY_TABLE, contentValues,
				KEY_SAVEDCURRENCYROWID + " = ?", new String[] { "8" });
	}

	// ---retrieves the saved currency---
	public Cursor getSavedCurrency() {
		// Returns code and position of settings row 1; the leading space in the selection has no
		// effect on the SQL.
		return myDataBase.query(SAVEDCURRENCY_TABLE, new String[] {
				KEY_SAVEDCURRENCYCODE, KEY_SAVEDCURRENCYPOSITION },
				" " + KEY_SAVEDCURRENCYROWID + " = ?",
				new String[] { "1" }, null, null, null);
	}

	// ---updates Sub Category names in Bills---
	public void updateSubCategoryInBills(String CategoryName, String oldsubCat,
			String newsubCat, String newsubCatimage) {
		// Sets the subcategory image into the bills' catImage column along with the new name.
		ContentValues values = new ContentValues();
		values.put(KEY_BILLSUBCATEGORY, newsubCat);
		values.put(KEY_BILLCATIMAGE, newsubCatimage);
		// Matches category and old subcategory together, so a subcategory with the same name under
		// another category is left alone.
		myDataBase
				.update(BILLS_TABLE, values, KEY_BILLCATEGORY + " = ? and "
						+ KEY_BILLSUBCATEGORY + " = ?", new String[] {
						CategoryName, oldsubCat });
	}

	// ---updates Sub Category names in Recurrent---
	public void updateSubCategoryInRecurrent(String CategoryName,
			String oldsubCat, String newsubCat, String newsubCatimage) {
		// Same rule for recurrents: both category and old subcategory must match.
		ContentValues values = new ContentValues();
		values.put(KEY_RECURRENTSUBCAT, newsubCat);
		values.put(KEY_RECURRENTCATIMAGE, newsubCatimage);
		myDataBase.update(RECURRENTS_TABLE, values,
				KEY_RECURRENTCAT + " = ? and " + KEY_RECURRENTSUBCAT + " = ?",
				new String[] { CategoryName, oldsubCat });
	}

	// ---Get bill details from bill id---
	public Cursor getBillDetailsById(String rowId) {
		// Returns at most one row, with no account currency column; columns come in the order
		// listed.
		return myDataBase
				.query(BILLS_TABLE, new String[] { KEY_BILLID, KEY_BILLTYPE,
						KEY_BILLPAYEE, KEY_BILLAMOUNT, KEY_BILLDUEDATE,
						KEY_BILLSTATUS, KEY_BILLRECEIPT, KEY_BILLPAIDDATE,
						KEY_BILLCATEGORY, KEY_BILLSUBCATEGORY, KEY_BILLCATIMAGE,
						KEY_BILLNOTES, KEY_BILLRECID }, KEY_BILLID + " = ?",
						new String[] { rowId }, null, null, null);
	}

	// ---retrieves the due dates of bills with a status between two dates---
	public Cursor getBillsDatesByStatusBetweenDates(String status, String from,
			String to) {
		// BETWEEN is inclusive at both ends and compares stored values in SQLite order, so text
		// dates are compared character by character.
		return myDataBase.query(BILLS_TABLE, new String[] { KEY_BILLDUEDATE },
				KEY_BILLSTATUS + " = ? and " + KEY_BILLDUEDATE
						+ " between ? and ? ", new String[] { status, from, to },
				null, null, null);
	}

	// ---retrieves the bills by its due dates between two dates---
	public Cursor getBillsBetweenDates(String from, String to) {
		// Same inclusive range as above, sorted by due date ascending.
		return myDataBase.query(BILLS_TABLE, new String[] { KEY_BILLID,
				KEY_BILLPAYEE, KEY_BILLAMOUNT, KEY_BILLTYPE, KEY_BILLSTATUS,
				KEY_BILLDUEDATE, KEY_BILLCATIMAGE, KEY_BILLSUBCATEGORY },
				KEY_BILLDUEDATE + " between ? and ? ", new String[] { from, to },
				null, null, KEY_BILLDUEDATE + " asc");
	}

	// ---Get images of Receipts from DB--
	public Cursor getReceipts() {
		// DISTINCT hides the duplicate rows that repeated addReceiptName calls create.
		return myDataBase.rawQuery("select DISTINCT " + KEY_RECEIPTIMAGENAME
				+ " from " + RECEIPTS_TABLE + " ", null);
	}

	// ---Get payee details for a given rowid--
	public Cursor getPayeeDetailsById(String rowid) {
		// Unlike getPayees, includes the payee type; a missing id yields an empty cursor.
		return myDataBase.query(PAYEES_TABLE, new String[] { KEY_PAYEEID,
				KEY_PAYEENAME,KEY_PAYEETYPE, KEY_PAYEEACCOUNTNUMBER, KEY_PAYEEPHONENUMBER,
				KEY_PAYEEWEBSITE, KEY_PAYEENOTES }, KEY_PAYEEID + " = ?",
				new String[] { rowid }, null, null, null);
	}
	
	// ---Get total bills amount by type between dates---
		public Cursor getTotalBillAmountByTypeBetweenDates(String fromDate,String toDate,String type) {
			// The cursor always has one row; SUM gives NULL when no bill matches, and SQLite
			// converts text amounts to numbers as it adds them.
			return myDataBase.query(BILLS_TABLE,
					new String[] { "sum(" + KEY_BILLAMOUNT + ")" },
					KEY_BILLTYPE + " = ? and " + KEY_BILLDUEDATE
							+ " between ? and ?", new String[] { type, fromDate, toDate },
					null, null, null);
		}

	// ---Get total bills amount of one payee by type between dates---
		public Cursor getPayeeTotalBillAmountByTypeBetweenDates(String payee,String fromDate,String toDate,String type) {
			// Same sum, restricted to one payee's name; NULL again when nothing matches.
			return myDataBase.query(BILLS_TABLE,
					new String[] { "sum(" + KEY_BILLAMOUNT + ")" },
					KEY_BILLPAYEE + " = ? and " + KEY_BILLTYPE + " = ? and " + KEY_BILLDUEDATE
							+ " between ? and ?", new String[] { payee, type, fromDate, toDate },
					null, null, null);
		}

	// ---retrieves the bills by due date and status---
	public Cursor getBillsbyDate(String Date, String Status) {
		// Every returned row has the given due date, so the ASC sort does not order rows among
		// themselves.
		return myDataBase.query(
				BILLS_TABLE,
				new String[] { KEY_BILLID, KEY_BILLPAYEE, KEY_BILLAMOUNT,
						KEY_BILLTYPE, KEY_BILLSTATUS, KEY_BILLDUEDATE,
						KEY_BILLCATIMAGE, KEY_BILLSUBCATEGORY },
				KEY_BILLDUEDATE + " = ? and " + KEY_BILLSTATUS + " =?",
				new String[] { Date, Status }, null, null, KEY_BILLDUEDATE + " ASC");
	}

	// ---retrieves all the bills---
	public Cursor getAllBills() {
		// Only id, status and type, for every bill.
		return myDataBase.query(BILLS_TABLE, new String[] { KEY_BILLID,
				KEY_BILLSTATUS, KEY_BILLTYPE }, null, null, null, null, null);
	}

	// ---retrieves all the recurrent bills---
	public Cursor getAllRecurrentBills() {
		// Every recurrent, limited to the columns that updateRecurrentBillLang rewrites plus the
		// id.
		return myDataBase.query(RECURRENTS_TABLE, new String[] { KEY_RECURRENTID,
				KEY_RECURRENTENDING, KEY_RECURRENTFUTUREENTRIES,
				KEY_RECURRENTTAGS, KEY_RECURRENTNEXTDUE, KEY_RECURRENTCYCLE }, null, null,
				null, null, null);
	}

	// update bill's status and type.
	public void updateBillLang(String id, String status, String type) {
		// Overwrites only type and status, the two bill columns that hold localized words.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_BILLTYPE, type);
		contentValues.put(KEY_BILLSTATUS, status);
		myDataBase.update(BILLS_TABLE, contentValues, KEY_BILLID
				+ " = ?", new String[] { id });
	}

	// update recurrent's ending, future entries, tags, next due and cycle.
	public void updateRecurrentBillLang(String id, String newending,
			String newfuturedate, String newtype, String newnextdue,  String cycle) {
		// The newtype argument is stored in the tags column, not in the type column.
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_RECURRENTENDING, newending);
		contentValues.put(KEY_RECURRENTFUTUREENTRIES, newfuturedate);
		contentValues.put(KEY_RECURRENTTAGS, newtype);
		contentValues.put(KEY_RECURRENTNEXTDUE, newnextdue);
		contentValues.put(KEY_RECURRENTCYCLE, cycle);
		myDataBase.update(RECURRENTS_TABLE, contentValues,
				KEY_RECURRENTID + " = ?", new String[] { id });
	}

	// Get bills by status only.
	public Cursor getsBillsByStatus(String status) {
		// Ids only, earliest due date first, for an exact status match.
		return myDataBase.query(BILLS_TABLE, new String[] { KEY_BILLID},
				KEY_BILLSTATUS + "=?", new String[] { status }, null, null,
				KEY_BILLDUEDATE + " ASC");
	}

	// Get Unpaid, Missed bills by a specific date.
	public Cursor getUnPaidBillsBeforeDate(String date) {
		// The paid text comes from the current locale's resources, so a bill whose status was
		// saved in another language counts as not paid.
		String paid = myContext.getResources().getString(R.string.paid);
		// Due date <= date keeps bills due on that day; bills with a NULL status are left out,
		// since NULL != x is never true in SQL.
		return myDataBase.query(BILLS_TABLE, new String[] { KEY_BILLID,
				KEY_BILLTYPE, KEY_BILLAMOUNT, KEY_BILLPAYEE, KEY_BILLSUBCATEGORY,
				KEY_BILLDUEDATE, KEY_BILLSTATUS }, KEY_BILLDUEDATE + " <= ? and "
				+ KEY_BILLSTATUS + " != ?", new String[] { date, paid }, null,
				null, KEY_BILLDUEDATE + " ASC");
	}

	// ---retrieves recurrent bills by their type---
	public Cursor getRecurrentsByType(String recurrentType) {
		// Exact match on the type column; the result has no explicit order.
		return myDataBase.query(RECURRENTS_TABLE, new String[] { KEY_RECURRENTID,KEY_RECURRENTSUBCAT,
				KEY_RECURRENTCAT, KEY_RECURRENTSTARTDATE, KEY_RECURRENTENDDATE,
				KEY_RECURRENTCYCLE, KEY_RECURRENTAMOUNT,KEY_RECURRENTLASTDUE,KEY_RECURRENTNEXTDUE,
				KEY_RECURRENTPAYEE,KEY_RECURRENTACCOUNT,KEY_RECURRENTCATIMAGE,KEY_RECURRENTCURRENCY,KEY_RECURRENTTAGS,KEY_RECURRENTTOCURRENCY},
				KEY_RECURRENTTYPE + " = ?", new String[] { recurrentType }, null, null,
				null);
	}

	// ---Get recurrent details from recurrent id---
	public Cursor getRecurrentDetailsById(String rowid) {
		// The row id is not among the returned columns, since the caller already passes it in.
		return myDataBase
				.query(RECURRENTS_TABLE, new String[] {
						KEY_RECURRENTCAT, KEY_RECURRENTSUBCAT, KEY_RECURRENTCYCLE,
						KEY_RECURRENTSTARTDATE, KEY_RECURRENTENDDATE,
						KEY_RECURRENTAMOUNT,KEY_RECURRENTTOACCOUNTAMOUNT, KEY_RECURRENTPAYEE,
						KEY_RECURRENTACCOUNT, KEY_RECURRENTNOTES,
						KEY_RECURRENTCATIMAGE, KEY_RECURRENTTYPE,
						KEY_RECURRENTCURRENCY, KEY_RECURRENTPAYMENTSTATUS,KEY_RECURRENTPAYMENTMETHOD,
						KEY_RECURRENTTAGS,KEY_RECURRENTENDING,KEY_RECURRENTFUTUREENTRIES,KEY_RECURRENTNEXTDUE,KEY_RECURRENTLASTDUE,KEY_RECURRENTTOCURRENCY},
						KEY_RECURRENTID + " = ?", new String[] { rowid }, null,
						null, null);
	}

	// Get list of incomplete recurrents.
	public Cursor getUnCompletedRecurrents() {
		// Leaves out recurrents whose next due holds the localized completed text; rows with NULL
		// next due are also left out by the != test.
		String completed = myContext.getResources().getString(R.string.completed);
		return myDataBase.query(RECURRENTS_TABLE,
				new String[] { KEY_RECURRENTID }, KEY_RECURRENTNEXTDUE + " != ?",
				new String[] { completed }, null, null, null);
	}

	// Get unpaid bills of a recurrent due on or after a specific date
	public Cursor getFutureUnPaidRecurrentBills(String recid, String date) {
		// The status must equal the unpaid text of the current locale.
		String unpaid = myContext.getResources().getString(R.string.unpaid);
		return myDataBase.query(BILLS_TABLE,
				new String[] { KEY_BILLID }, KEY_BILLRECID + " = ? and "
						+ KEY_BILLDUEDATE + " >= ? and " + KEY_BILLSTATUS + " = ?",
				new String[] { recid, date, unpaid }, null, null, null);
	}

	// Get up to 45 unpaid bills, earliest due first
	public Cursor getBillsBeforeCurrentDate() {
		// There is no date condition; every unpaid bill qualifies.
		String unpaid = myContext.getResources().getString(R.string.unpaid);
		// The limit rides inside the orderBy argument, so the built statement ends "ORDER BY
		// billDueOn ASC limit 45".
		return myDataBase.query(BILLS_TABLE, new String[] { KEY_BILLID,
				KEY_BILLPAYEE, KEY_BILLAMOUNT, KEY_BILLDUEDATE, KEY_BILLTYPE,
				KEY_BILLCATIMAGE, KEY_BILLSUBCATEGORY }, KEY_BILLSTATUS + " =?",
				new String[] { unpaid }, null, null, KEY_BILLDUEDATE + " ASC limit 45");
	}

	// Get Dues by payee between dates.
	public Cursor getBillsByPayeeBetweendates(String payee, String from, String to) {
		// Sorted newest due date first, the reverse of the other date-range queries.
		return myDataBase
				.query(BILLS_TABLE, new String[] { KEY_BILLID, KEY_BILLSUBCATEGORY,
						KEY_BILLAMOUNT, KEY_BILLDUEDATE, KEY_BILLTYPE,
						KEY_BILLCATIMAGE, KEY_BILLSTATUS }, KEY_BILLPAYEE
						+ " =? and " + KEY_BILLDUEDATE + " between ? and ?",
						new String[] { payee, from, to }, null, null, KEY_BILLDUEDATE
								+ " desc");
	}

	// Builds "column LIKE ? OR column LIKE ? ..." for each comma separated term
	private static String buildLikeSelection(String column, String[] terms, String[] args) {
		// args must be at least terms.length long; the method fills it in place so the caller can
		// pass it to rawQuery with the returned text.
		StringBuilder where = new StringBuilder();
		// The first term gets no leading OR; for terms {"gas","water"} the result is "subCategory
		// LIKE ? OR subCategory LIKE ?".
		for (int i = 0; i < terms.length; i++) {
			if (i > 0)
				where.append(" OR ");
			where.append(column).append(" LIKE ?");
			// Each term is wrapped to match anywhere: "gas" becomes "%gas%". Spaces are kept, and
			// % or _ inside a term act as LIKE wildcards.
			args[i] = "%" + terms[i] + "%";
		}
		// Never empty for the callers here, since split always yields at least one term.
		return where.toString();
	}

	// ---Get Dues by sub category---
	public Cursor searchBillBySubCategory(String subcat) {
		// The -1 limit keeps empty pieces: "gas," gives {"gas", ""}, and "" becomes "%%", which
		// matches every non-null subcategory. A null argument throws at split.
		String[] terms = subcat.split(",", -1);
		// Sized to the term count so buildLikeSelection has one slot per placeholder.
		String[] args = new String[terms.length];
		String selectQuery = "SELECT  "
				+ KEY_BILLID
				+ ", "
				+ KEY_BILLPAYEE
				+ ", "
				+ KEY_BILLAMOUNT
				+ ", "
				+ KEY_BILLDUEDATE
				+ ", "
				+ KEY_BILLTYPE
				+ ", "
				+ KEY_BILLCATIMAGE
				+ ", "
				+ KEY_BILLSTATUS
				+ ", "
				+ KEY_BILLSUBCATEGORY
				+ " FROM "
				+ BILLS_TABLE
				+ " WHERE "
				+ buildLikeSelection(KEY_BILLSUBCATEGORY, terms, args);

		// Terms are bound as arguments, not pasted into the SQL; LIKE in SQLite ignores ASCII
		// case, so "Gas" also matches "gas".
		return myDataBase.rawQuery(selectQuery, args);
	}

	// ---Get Dues by payee---
	public Cursor searchBillByPayee(String payee) {
		// Same splitting as the subcategory search: "water, gas" yields the terms "water" and "
		// gas", the second with its leading space.
		String[] terms = payee.split(",", -1);
		// One bound argument per term, filled by buildLikeSelection.
		String[] args = new String[terms.length];
		String selectQuery = "SELECT "
				+ KEY_BILLID
				+ ", "
				+ KEY_BILLPAYEE
				+ ", "
				+ KEY_BILLAMOUNT
				+ ", "
				+ KEY_BILLDUEDATE
				+ ", "
				+ KEY_BILLTYPE
				+ ", "
				+ KEY_BILLCATIMAGE
				+ ", "
				+ KEY_BILLSTATUS
				+ ", "
				+ KEY_BILLSUBCATEGORY
				+ " FROM "
				+ BILLS_TABLE
				+ " WHERE "
				+ buildLikeSelection(KEY_BILLPAYEE, terms, args);

		// A bill matching several terms still appears once, since OR tests each row a single time.
		return myDataBase.rawQuery(selectQuery, args);
	}

}
