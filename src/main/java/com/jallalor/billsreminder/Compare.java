/*
 * Sorts dates newest first: compare parses both values as yyyy-MM-dd and returns 1 when the first
 * is earlier and -1 when it is later. The static budgetdatecheck flag, shared by all instances,
 * says whether the elements are date strings or Insert objects read through getDate.
 */
package com.jallalor.billsreminder;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

 class Compare  implements Comparator//TO SORT AN ARRAY ACCORDING TO DATES  
	{

	static boolean budgetdatecheck=true;
	public int compare(Object d1,Object d2)
	{
		String date1str,date2str;
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		Date done=null;
		Date dtwo=null;
		
		
			if(budgetdatecheck){
				date1str=(String) d1;
				date2str=(String) d2;
			}else{
				date1str=((Insert)d1).getDate();
				date2str=((Insert)d2).getDate();
			}
		
		
		
		try {
				done=sdf.parse(date1str);
				dtwo=sdf.parse(date2str);
			} catch (Exception e) 
			{}

		
		
		if(done.compareTo(dtwo)<0)
		{
			return 1;
		}
		else if(done.compareTo(dtwo)>0)
		{
			return -1;
		}
		else{return 0;}
	}
}
