/*
 * Converts an amount between two currencies picked from the currency codes in the local database,
 * by fetching a rate from a web calculator service and multiplying. onCreate fills both spinners
 * from one adapter, preselects the home currency and USD, and pre-fills the amount from the
 * caller's "calresult" extra. The convert button checks the input, then starts the Connection
 * task: connect runs in the background and stores the raw reply in fresult, and onPostExecute
 * hands it to displayResult on the UI thread. displayResult parses the rate, stores the product in
 * mainamount and shows both formatted amounts, and the return button sends mainamount back with
 * result code 2.
 */
package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*CURRENCY CONVERSION EXCEPTION -  1)WHEN THERE'S NO INPUT 
 							2)WHEN FROM AND TO ARE SAME
 							3)WHEN THERE'S NO INTERNET CONN.*/
 								
public class CurrencyConversion extends Activity
 { String fresult,fromcurr,tocurr;
 EditText fromvalue;
 TextView tovalue;
  /**
   * mainamount holds the last converted amount as a raw double string. It stays "0" until a
   * conversion succeeds.
   */
  String currcodearray[],mainamount="0";Context cxt;boolean internet,checkoncreate;
 Spinner fromcurrency,tocurrency;ReturnSettings rs;
 public CurrencyConversion()
 {
	 rs=new ReturnSettings();
 }
 @Override
 public void onCreate(Bundle savedInstanceState) 
 {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.currencuconversion);
     overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
     cxt=this;
     //INTERNET CONNECTION CHECK
     internet=internetCheck();
     
     checkoncreate=false;
     
     fromcurrency=(Spinner)findViewById(R.id.fromcurrency);
     tocurrency=(Spinner)findViewById(R.id.tocurrency);
     fromvalue=(EditText)findViewById(R.id.fromvalue);
     tovalue=(TextView)findViewById(R.id.tovalue);
     Button convert=(Button)findViewById(R.id.convert);
     TextView returnvalue=(TextView)findViewById(R.id.returnvalue);
     TextView currency_back=(TextView)findViewById(R.id.currency_back);
     convert.setTypeface(rs.getCustomTextTypeface(cxt));
     
     //STORING HOME CURRENCY CODE TO A STRING
    final String currcode=rs.getHomeCurrency(cxt);
     
     //RECEIVING DATA FROM CALCULATOR
     String valuefrmCal=getIntent().getStringExtra("calresult");
     fromvalue.setText(valuefrmCal);
     
    //GETTING THE CURRENCY NAME INTO AN ARRAY
    getCurrencyList();
	
    // Both spinners share this adapter so their lists match. It applies the custom typeface both
    // to the closed view and to each drop-down row.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			R.layout.spinnerlist_left,currcodearray)
    {
	public View getView(int position, View convertView,ViewGroup parent)
	{
	    View v = super.getView(position, convertView,parent);
	    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
		((TextView) v).setText(currcodearray[position]);
		return v;
	}

	public View getDropDownView(int position, View convertView,ViewGroup parent)
	{
	    View v = super.getDropDownView(position,convertView,parent);
	    ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
		((TextView) v).setText(currcodearray[position]);
		
		return v;
	}
};		 
adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

fromcurrency.setAdapter(adapter);
tocurrency.setAdapter(adapter);
fromcurrency.setSelection(adapter.getPosition(currcode));
tocurrency.setSelection(adapter.getPosition("USD"));//DEFAULTLY SELECTING USD

//REMEMBERING THE SELECTED FROM AND TO CURRENCIES
fromcurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
{

	public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
	{
		// fromcurr and tocurr are the codes that the Connection task sends in the request.
		fromcurr=currcodearray[position];
	}

	public void onNothingSelected(AdapterView<?> parent) {}
});

tocurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
{

	public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
	{
		tocurr=currcodearray[position];
	}

	public void onNothingSelected(AdapterView<?> parent) {}
});

     if(internet==false)
     {	Toast.makeText(getBaseContext(),getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();	}
     
     convert.setOnClickListener(new View.OnClickListener() 
	{	public void onClick(View v)
	{
		if(internet)
			{
				// An empty field, exactly "0" or an amount without a digit (a lone dot) is rejected;
				// "0.0" passes.
				if(fromvalue.getText().toString().equals("") || fromvalue.getText().toString().equals("0") || !fromvalue.getText().toString().matches(".*[0-9].*"))
				{		Toast.makeText(getBaseContext(),
						getResources().getString(R.string.fillallfields),Toast.LENGTH_SHORT).show();
					return;
				}
				// Both spinners use the same array, so equal positions mean the same currency
				// code.
				if(fromcurrency.getSelectedItemPosition()==tocurrency.getSelectedItemPosition())
				{
				Toast.makeText(getBaseContext(),
						"From and To Currency cannot be same",Toast.LENGTH_SHORT).show();
				}
				else{ getCurrencyValues(); }
		    }
		    else	{  Toast.makeText(getBaseContext(),
		    					getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();	}
	}});
     
     currency_back.setOnClickListener(new View.OnClickListener() 
		{	public void onClick(View v){finish();}}); 
     
     returnvalue.setOnClickListener(new View.OnClickListener() 
		{	public void onClick(View v)
		{
			
			if(tovalue.getText().toString().equals("") )
			{ Toast.makeText(getBaseContext(),"No result found",Toast.LENGTH_SHORT).show(); 	}
			else{sendResult(mainamount);}	
		}});
 }
 
 /*THIS FUNCTION CREATES AN ASYNC TASK ON CONNECTING TO INTERNET BECAUSE VALUES MUST BE RETRIEVED FROM WEB IN SEPERATE THREAD*/
 private void getCurrencyValues()
 {	new Connection().execute(); }
 
 /*THIS FUNCTION CREATES A CONNECTION TO A WEB SERVICE AND GETS THE CURRENT CURRENCY VALUES CORRESPONDING TO ACURRENCY CHOOSED*/
 private void connect(String fromValue, String fromCurrency, String toCurrency)
   {
      // The request asks for the rate of one unit of fromCurrency. The amount is multiplied in
      // later in displayResult. On an error it is only logged, and fresult stays null.
      fresult=null;
      DefaultHttpClient hc = new DefaultHttpClient();
      try 
      {
       // Only one unit is requested: for USD to EUR the query is 1USD=?EUR.
       String url = "http://www.google.com/ig/calculator?hl=en&q=1"
                            + fromCurrency + "=?" + toCurrency;
       HttpGet hg = new HttpGet(url);
       HttpResponse hr = hc.execute(hg);
       InputStream ips = hr.getEntity().getContent();
       BufferedReader buf = new BufferedReader(new InputStreamReader(ips,"UTF-8"));
       StringBuilder sb = new StringBuilder();
         String s = null;
        // Lines are joined without separators until the end of the stream or the first empty line,
        // so any text after a blank line is dropped.
        while (true) 
       {
            s = buf.readLine();
            if (s == null || s.length() == 0)
                break;
            sb.append(s);
        }
        buf.close();
       ips.close();
       fresult=sb.toString();
      } 
      catch (ClientProtocolException e) {
              Log.d("HTTPCLIENT", e.getLocalizedMessage());

            }
            catch (IOException e) {
                Log.d("HTTPCLIENT", e.getLocalizedMessage());
            }
            finally {
                // Also closes a connection left open by a failed read.
                hc.getConnectionManager().shutdown();
            }
   }

 /*
  * CONNECTING TO THE DATABASE AND GETTING THE CURRENCY LIST
  */
 private void getCurrencyList()
 {
	 // Fills currcodearray with the first column of every row from getCurrencyNames, in cursor
	 // order. An empty cursor leaves an empty array. An IOException from createDataBase is only
	 // printed, and the database is still opened.
	 DBAdapt db=new DBAdapt(this);
	 
	    try 
		  	{	db.createDataBase();	} 
		catch (IOException e) 
			{	e.printStackTrace();	}
			 
		db.openDataBase();
		Cursor cursor = db.getCurrencyNames();
		List<String> currcodelist=new ArrayList<String>();
		
	    if(cursor.getCount()>0)
	    {
	    	if(cursor.moveToFirst())
	    	{
			    do
			    {			    	
			    	String code = (cursor.getString(0)).toString();
			    	currcodelist.add(code);
			    
			    }while(cursor.moveToNext());
			         
		    }
	    }
	    currcodearray=new String[currcodelist.size()];
		currcodearray=currcodelist.toArray(currcodearray);
		cursor.close();
		db.close();		
 }		
 
 /**
  * Builds the same kind of request as connect but puts the amount itself in the query. It returns
  * the raw reply body and passes IOException to the caller.
  */
 private String getCurrency(String fromValue, String fromCurrency, String toCurrency) throws IOException {
        String url = "http://www.google.com/ig/calculator?hl=en&q="
          + fromValue + fromCurrency + "=?" + toCurrency;
        HttpClient hc = new DefaultHttpClient();
        HttpGet hg = new HttpGet();
        try {
               hg.setURI(new URI(url));
           } catch (URISyntaxException e) {
               e.printStackTrace();
           }
        HttpResponse hr = hc.execute(hg);
        InputStream ips = hr.getEntity().getContent();
        BufferedReader buf = new BufferedReader(new InputStreamReader(ips,"UTF-8"));
        StringBuilder sb = new StringBuilder();
        String s = null;
        while (true) 
         {
                s = buf.readLine();
                if (s == null || s.length() == 0)
                    break;
                sb.append(s);
         }
         buf.close();
         ips.close();
         return sb.toString();
      }
 
 /**
  * Returns the raw converted amount in the "conversionamount" extra with result code 2 and closes
  * the screen.
  */
 public void sendResult(String amount)
 {
		Intent r = new Intent();                   
		r.putExtra("conversionamount", amount);
		setResult (2,r);
		finish();
 }
   
 /*PARSES THE RATE OUT OF THE SECOND COMMA SEPARATED FIELD OF THE RESPONSE AND SHOWS THE CONVERTED AMOUNT*/
 private void displayResult(String fresult2)
   {
         final double intputtemp;
         // The rate is taken from the second comma-separated field. For a field such as rhs: "0.75
         // Euros", removing colons, quotes, spaces and letters leaves 0.75.
         String temp[]=fresult2.toString().split("[,]");
         // An empty body, an error page or the service's error form (rhs: "") holds no rate.
         if(temp.length<2 || !temp[1].matches(".*[0-9].*"))
         {	Toast.makeText(getBaseContext(),"No result found",Toast.LENGTH_SHORT).show(); return;	}
         String res=temp[1].replaceAll(":", "").replaceAll("\"","").replaceAll(" ", "").replaceAll("[a-zA-Z]", "").replace(",", ".");
         
         // When several dots remain after letters are stripped, only the first two parts are kept.
         // For example, "1.2.3" becomes "1.2".
         if(res.contains("."))
         {
        	 final String temp1[]=res.split("[.]");        	 
        	 res=temp1[0]+"."+temp1[1];        	
         }
        // A comma in the typed amount is read as a decimal point. For example, 12,5 with a rate of
        // 0.75 gives 12.5 × 0.75 = 9.375, stored as "9.375".
        intputtemp = Double.parseDouble(fromvalue.getText().toString().replace(",", "."));
        double result=intputtemp * Double.parseDouble(res);
        mainamount=result+"";
        // Each side is formatted for its own currency, using the currency items currently selected
        // in the spinners.
        String requestresult=rs.getAmountInFormatByCurrency(cxt,intputtemp,fromcurrency.getSelectedItem().toString());
        String finalresult=rs.getAmountInFormatByCurrency(cxt,result,tocurrency.getSelectedItem().toString());
        tovalue.setText(requestresult+" = "+finalresult);
   }

 /**
  * Returns true whenever the system reports an active network. Its connected state is not
  * consulted.
  */
 public boolean internetCheck()
 {
	 boolean connected;
	 ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	 NetworkInfo networkInfo= connectivityManager.getActiveNetworkInfo();
	 if(networkInfo !=null)
	 {
		 connected= true;
	 }
	 else{connected=false;}
	 
	 return connected;
 }
 /**
  * The background step only sets fresult. The toast or the result display happens in
  * onPostExecute, which runs on the main thread.
  */
 private class Connection extends AsyncTask
 {
      protected Object doInBackground(Object... params)
      {
           connect(fromvalue.getText().toString(),fromcurr,tocurr);
           return null;
      }

      protected void onPostExecute(Object result)
     {
           super.onPostExecute(result);
           // fresult is null when the request failed, e.g. the server could not be reached.
           if(fresult==null)
           {	Toast.makeText(getBaseContext(),getResources().getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();	}
           else
           displayResult(fresult);
      }
 }
 /**
  * Plays the exit animation that matches the slide-in set in onCreate.
  */
 @Override protected void onPause() {
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}
}
