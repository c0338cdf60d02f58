/*
 * Turns a menu position from 1 to 9 into its title from the app's string resources, so the text
 * follows the active locale.
 */
package nsc.myapp.ui;

import android.content.Context;

import nsc.myapp.R;

public class LocaleStringMapping {
	
	public static String getMenu(Context context,int position){
		switch(position){
		case 1:
			return context.getResources().getString(R.string.menu_dashboard);
		case 2:
			return context.getResources().getString(R.string.menu_product_and_service);
		case 3:
			return context.getResources().getString(R.string.menu_cart);
		case 4:
			return context.getResources().getString(R.string.menu_member);
		case 5:
			return context.getResources().getString(R.string.menu_promotion);
		case 6:
			return context.getResources().getString(R.string.menu_contact);
		case 7:
			return context.getResources().getString(R.string.menu_chat);
		case 8:
			return context.getResources().getString(R.string.menu_logout);
		case 9:
			return context.getResources().getString(R.string.menu_cartadmin);
		}
		// Positions outside 1 to 9 give an empty string rather than null, so the result can be
		// shown directly.
		return "";
	}

}
