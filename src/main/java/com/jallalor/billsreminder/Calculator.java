package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keypad calculator for the amount of the bill forms. OK hands the worked-out amount back with
 * result code 6 under "Selectedamount"; the currency key sends it to CurrencyConversion and takes
 * the converted amount back into the input.
 */
public class Calculator extends Activity{
	GridView grdButtons;
	TextView txtInput;
	int btnwidth;
	int btnheight;
	Context cxt;
	static final int CONVERSION=1;
	/**
	 * The click handler depends on this order: position 12 clears, 16 opens the currency
	 * converter, 17 works out the input, and every other position adds its own label.
	 */
	String[] btns={"7","8","9","/","4","5","6","x","1","2","3","-","C","0",".","+","$","="};
	ReturnSettings rs=new ReturnSettings();

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		cxt=this;
		grdButtons=(GridView)findViewById(R.id.grdButtons);
		txtInput=(TextView)findViewById(R.id.txtInput);
		TextView calculator_back=(TextView)findViewById(R.id.calculator_back);
		TextView ok=(TextView)findViewById(R.id.ok);
		txtInput.setTypeface(rs.getCustomTextTypeface(cxt));
		txtInput.setText("0");

		// Four keys a row and five rows in about two thirds of the screen height.
		Display display=getWindowManager().getDefaultDisplay();
		btnwidth=(display.getWidth()/4)-8;
		btnheight=((display.getHeight()*2)/3)/5;

		calculator_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){finish();}});

		ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				String amount=getResult();
				if(amount!=null)
				{
					Intent r=new Intent();
					r.putExtra("Selectedamount", amount);
					setResult(6,r);
					finish();
				}
			}});

		grdButtons.setAdapter(new Keypad(this));
	}

	/* ADDS A KEY TO THE INPUT: AN OPERATOR REPLACES ONE JUST TYPED, A NUMBER TAKES ONE POINT AT MOST */
	private void addKey(String key)
	{
		String input=txtInput.getText().toString();
		boolean afterOperator=input.matches(".*[-+x/]");
		if(key.matches("[-+x/]"))
		{
			if(afterOperator)
			{	input=input.substring(0,input.length()-1);	}
			txtInput.setText(input+key);
		}
		else if(key.equals("."))
		{
			if(afterOperator)
			{	txtInput.setText(input+"0.");	}
			else if(!input.matches(".*\\.[0-9]*"))
			{	txtInput.setText(input+".");	}
		}
		// A lone leading zero of the number being typed is replaced by the digit.
		else if(input.matches("(.*[-+x/])?0"))
		{	txtInput.setText(input.substring(0,input.length()-1)+key);	}
		else
		{	txtInput.setText(input+key);	}
	}

	/**
	 * Works out the input, x and / before + and -: "2+3x4" gives 14. A trailing operator is left
	 * out. Returns null, after saying so, when the input divides by zero.
	 */
	private String getResult()
	{
		String input=txtInput.getText().toString().replaceAll("[-+x/]$","");
		// A minus at the start is the sign of the first number, not an operator.
		Pattern operator=Pattern.compile("(?<=[0-9.])[-+x/]");
		String numbers[]=operator.split(input);
		Matcher m=operator.matcher(input);
		double sum=0,term=Double.parseDouble(numbers[0]);
		char addop='+';
		for(int i=1;i<numbers.length;i++)
		{
			m.find();
			char op=m.group().charAt(0);
			double value=Double.parseDouble(numbers[i]);
			if(op=='x')
			{	term=term*value;	}
			else if(op=='/')
			{
				if(value==0)
				{
					Toast.makeText(getBaseContext(),"Cannot divide by zero",Toast.LENGTH_SHORT).show();
					return null;
				}
				term=term/value;
			}
			else
			{
				sum=(addop=='+')?sum+term:sum-term;
				addop=op;
				term=value;
			}
		}
		sum=(addop=='+')?sum+term:sum-term;
		return plainAmount(sum);
	}

	/* PLAIN DECIMAL TEXT, AT MOST 8 DECIMALS: 0.1+0.2 SHOWS 0.3, 12345678.0 SHOWS 12345678 */
	private String plainAmount(double amount)
	{	return BigDecimal.valueOf(amount).setScale(8,RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==CONVERSION && resultCode==2)
		{	txtInput.setText(plainAmount(Double.parseDouble(data.getStringExtra("conversionamount"))));	}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}

	public class Keypad extends BaseAdapter {
		private Context mContext;
		public Keypad(Context c) {
			mContext = c;
		}
		public int getCount() {
			return (btns.length);
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The listener is set on every call, so a recycled button always acts for its current
		 * position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button btn;
			if (convertView == null) {
				btn = new Button(mContext);
				btn.setTypeface(rs.getCustomTextTypeface(cxt));
				btn.setLayoutParams(new AbsListView.LayoutParams(btnwidth, btnheight));
				btn.setTextColor(Color.parseColor("#ffffff"));
			}else {
				btn = (Button) convertView;
			}
			btn.setBackgroundResource(position==16 ? R.drawable.keypadusd : R.drawable.keypad_backgroundl);

			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					switch(position) {
					case 12: {
						txtInput.setText("0");
						break;
					}
					case 16: {
						String amount=getResult();
						if(amount!=null)
						{
							Intent convIntent=new Intent(Calculator.this,CurrencyConversion.class);
							convIntent.putExtra("calresult", amount);
							startActivityForResult(convIntent, CONVERSION);
						}
						break;
					}
					case 17: {
						String amount=getResult();
						if(amount!=null)
						{	txtInput.setText(amount);	}
						break;
					}
					default: addKey(btns[position]);break;
					}
				}
			});
			btn.setText(btns[position]);
			return btn;
		}
	}
}
