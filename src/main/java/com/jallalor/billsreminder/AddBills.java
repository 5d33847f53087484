package com.jallalor.billsreminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Form for one bill. It collects type, category, payee, amount, due date, notes and a receipt,
 * then stores the bill unpaid through DBAdapt.addBill and closes.
 */
public class AddBills extends Activity {
	/**
	 * Request codes for startActivityForResult. Each child screen answers with its own result code
	 * (2, 4, 6 or 10; the camera with RESULT_OK), which is checked in onActivityResult.
	 * SelectItemDialogList answers 6 like the calculator, so the receipt requests keep codes of
	 * their own.
	 */
	public static final int PAYEE_SELECT = 4;
	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7;
	public static final int SELECTRECEIPT = 10;
	public static final int RECEIPTOPTIONS = 11;
	public static final int TAKEPHOTO = 12;
	private final int DUEDATE_DIALOG = 1;

	Context cxt;
	String billtype;
	String mainamount,mainduedate,categoryimage;
	/**
	 * "NILL" is the stored placeholder until a CATEGORY result replaces both values. "stub" marks
	 * a bill without receipt, as in the bills RecurrentUpdating generates.
	 */
	String category="NILL";
	String subcategory="NILL";
	String receipt="stub";
	TextView addbills_Expense,addbills_Income;
	TextView addbills_editcat,addbills_editaddpayee,addbills_editamount,addbills_editdate,addbill_editreceipt;
	EditText addbills_editnotes;

	ReturnSettings rs=new ReturnSettings();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbills);

		// Enter animation, paired with the exit animation in onPause.
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);

		this.cxt=this;

		categoryimage="stub";
		TextView addbills_save=(TextView)findViewById(R.id.addbills_save);
		TextView addbill_back=(TextView)findViewById(R.id.addbill_back);

		addbills_Expense=(TextView)findViewById(R.id.addbiills_Expense);
		addbills_Income=(TextView)findViewById(R.id.addbiills_Income);
		// A new bill starts as an expense.
		setTabs(getResources().getString(R.string.expense));

		addbills_editnotes=(EditText)findViewById(R.id.addbills_editnotes);
		addbills_editcat=(TextView)findViewById(R.id.addbills_editcat);
		addbills_editdate=(TextView)findViewById(R.id.addbills_editdate);
		addbills_editamount=(TextView)findViewById(R.id.addbills_editamount);
		addbills_editaddpayee=(TextView)findViewById(R.id.addbills_editaddpayee);
		addbill_editreceipt=(TextView)findViewById(R.id.addbill_editreceipt);
		// mainamount stays a plain dot-decimal string for Double.parseDouble and addBill; only the
		// view shows the formatted value.
		mainamount="0.00";
		addbills_editamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(mainamount)));

		// The due date is kept as yyyy-MM-dd: the day chosen in the calendar when given, else today.
		mainduedate=getIntent().getStringExtra("selecteddate");
		if(mainduedate==null)
		{mainduedate=rs.getCurrentDate();}
		addbills_editdate.setText(rs.getDateInFormat(cxt, mainduedate));

		/*-----------------------back button click-----------------------------*/
		addbill_back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}});

		/*-----------------------Expense button click-----------------------------*/
		addbills_Expense.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setTabs(getResources().getString(R.string.expense));
			}});

		/*-----------------------Income button click-----------------------------*/
		addbills_Income.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setTabs(getResources().getString(R.string.income));
			}});

		addbills_editdate.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showDialog(DUEDATE_DIALOG);
			}});

		addbills_editcat.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent catintent=new Intent(AddBills.this,CategoryList.class);
				startActivityForResult(catintent,CATEGORY);
			}});

		addbills_editamount.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Intent calIntent=new Intent(AddBills.this,Calculator.class);
				startActivityForResult(calIntent, CALCULATOR);
			}});

		addbills_editaddpayee.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Expense opens the list in payee mode, income in payer mode.
				Intent payfromIntent=new Intent(AddBills.this,PayeesList.class);
				if(billtype.equals("Income")||billtype.equals(getResources().getString(R.string.income)))
				{payfromIntent.putExtra("payeetype","payer");}
				else
				{payfromIntent.putExtra("payeetype","payee");}
				startActivityForResult(payfromIntent,PAYEE_SELECT);
			}});

		addbill_editreceipt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent options=new Intent(AddBills.this,SelectItemDialogList.class);
				options.putExtra("itemtitle",getResources().getString(R.string.select_action));
				options.putExtra("itemsarray",getResources().getStringArray(R.array.photooptions_array));
				startActivityForResult(options,RECEIPTOPTIONS);
			}});

		addbills_save.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				saveBill();
			}});
	}

	/**
	 * Highlights the tab of the given type and makes it the bill's type.
	 */
	private void setTabs(String type) {
		boolean income=type.equals(getResources().getString(R.string.income));
		addbills_Expense.setBackgroundResource(income ? R.drawable.tab_normalbackground : R.drawable.tab_selectedbackground);
		addbills_Income.setBackgroundResource(income ? R.drawable.tab_selectedbackground : R.drawable.tab_normalbackground);
		addbills_Expense.setTextColor(Color.parseColor(income ? "#ed6f70" : "#ffffff"));
		addbills_Income.setTextColor(Color.parseColor(income ? "#ffffff" : "#ed6f70"));
		billtype=type;
	}

	/**
	 * Category, payee and amount views must all show text. Empty notes are written back as "NILL"
	 * into the view itself, because addingBill reads the text from there.
	 */
	protected void saveBill() {
		if(addbills_editcat.getText().toString().equals("")||
				addbills_editaddpayee.getText().toString().equals("")||
				addbills_editamount.getText().toString().equals(""))
		{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(addbills_editnotes.getText().toString().equals(""))
			{addbills_editnotes.setText("NILL");}

			addingBill();
		}
	}

	/**
	 * A new bill is unpaid, so its paid date is "NILL", and it belongs to no recurrent, so its
	 * recid is "NILL" too (recurrent ids are row ids, which never match it).
	 */
	protected void addingBill() {
		DBAdapt db=new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.addBill(billtype, addbills_editaddpayee.getText().toString(), category, subcategory, categoryimage,
				mainamount, mainduedate, getResources().getString(R.string.unpaid), "NILL", receipt,
				addbills_editnotes.getText().toString(), "NILL");
		db.close();
		finish();
	}

	/**
	 * Writes the camera's bitmap as a JPEG into BillsReminder/Receipts on external storage and
	 * records its name for ReceiptsList. Returns that name, which the bill keeps as its receipt.
	 */
	static String saveReceipt(Context cxt, Bitmap photo) {
		String name=System.currentTimeMillis()+".jpg";
		File dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/BillsReminder/Receipts/");
		dir.mkdirs();
		try {
			FileOutputStream out=new FileOutputStream(new File(dir,name));
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DBAdapt db=new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.addReceiptName(name);
		db.close();
		return name;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// yyyy-MM-dd; DatePickerDialog counts months from 0.
		String[] due=mainduedate.split("[-]");
		return new DatePickerDialog(this, dueDateSetListener,
				Integer.parseInt(due[0]), Integer.parseInt(due[1])-1, Integer.parseInt(due[2]));
	}

	private DatePickerDialog.OnDateSetListener dueDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int pYear, int pMonth, int pDay) {
			mainduedate=pYear+"-"+rs.checkNumber(pMonth+1)+"-"+rs.checkNumber(pDay);
			addbills_editdate.setText(rs.getDateInFormat(cxt, mainduedate));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a case whose result code does not match falls through to the next one
		switch (requestCode) {

		case PAYEE_SELECT:
			if (resultCode == 4) {
				addbills_editaddpayee.setText(data.getStringExtra("Selectedpayee"));
				break;
			}

		case CALCULATOR:
			if (resultCode == 6) {
				// Turns a decimal comma into a dot so Double.parseDouble accepts it.
				mainamount=data.getStringExtra("Selectedamount").replace(",", ".");
				addbills_editamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(mainamount)));
				break;
			}

		case CATEGORY:
			if (resultCode == 2) {
				category=data.getStringExtra("SelectedmainCat");
				subcategory=data.getStringExtra("SelectedsubCat");
				categoryimage=data.getStringExtra("Selectedimg");
				// The "category/subcategory" text is what saveBill checks for non-empty.
				addbills_editcat.setText(category+"/"+subcategory);
			}
			break;

		case RECEIPTOPTIONS:
			// Position 0 of photooptions_array takes a photo, position 1 picks a saved receipt.
			if (resultCode == 6) {
				if(data.getIntExtra("pos", 0)==0)
				{startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKEPHOTO);}
				else
				{startActivityForResult(new Intent(AddBills.this,ReceiptsList.class), SELECTRECEIPT);}
			}
			break;

		case TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				receipt=saveReceipt(cxt, (Bitmap)data.getExtras().get("data"));
				addbill_editreceipt.setText(receipt);
			}
			break;

		case SELECTRECEIPT:
			if (resultCode == 10) {
				receipt=data.getStringExtra("Selectedreceipt");
				addbill_editreceipt.setText(receipt);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Exit animation, paired with the one in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
		super.onPause();
	}
}
