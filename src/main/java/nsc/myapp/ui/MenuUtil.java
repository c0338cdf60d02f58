/*
 * Returns, for a menu position, a two-element array: the localized title string at index 0 and an
 * Integer drawable or mipmap id for its icon at index 1. Positions 1 to 14 are mapped, several
 * sharing titles and icons. Any other position yields null, so callers must check before indexing.
 */
package nsc.myapp.ui;

import android.content.Context;

import nsc.myapp.R;

public class MenuUtil {
	
	
	public static Object[] getMenu(Context context,int position){
		// Each array's second slot holds one of these boxed ids, which callers cast back to
		// Integer; settingIcon is used only by position 10.
		Integer dashboardIcon = R.mipmap.ic_menu_dashboard_new;
		Integer productIcon = R.drawable.ic_product_service_new;
		Integer cartIcon = R.drawable.icon_header_cart;
		Integer buylistIcon = R.drawable.ic_buy_list;
		Integer memberIcon = R.drawable.ic_member_menu_new;
		Integer promotionIcon = R.drawable.ic_promotion_menu_new;
		Integer contactIcon = R.drawable.ic_contact_menu_new;
		Integer chatIcon = R.drawable.ic_chat_menu_new;
		Integer logoutIcon = R.drawable.ic_logout_menu_new;
		Integer settingIcon = R.drawable.ic_setting_menu_new;
		
		switch(position){
		case 1:
			return new Object[] {context.getResources().getString(R.string.menu_dashboard),dashboardIcon};
		case 2:
			return new Object[] {context.getResources().getString(R.string.menu_product_and_service),productIcon};
		case 3:
			return new Object[] {context.getResources().getString(R.string.menu_cart),cartIcon};
		case 4:
			return new Object[] {context.getResources().getString(R.string.menu_member),memberIcon};
		case 5:
			return new Object[] {context.getResources().getString(R.string.menu_promotion),promotionIcon};
		case 6:
			return new Object[] {context.getResources().getString(R.string.menu_contact),contactIcon};
		case 7:
			// Positions 7, 12 and 14 all give the chat dashboard title with the chat icon;
			// LocaleStringMapping's position 7 uses a different string.
			return new Object[] {context.getResources().getString(R.string.menu_chat_dashboard),chatIcon};
		case 8:
			return new Object[] {context.getResources().getString(R.string.menu_logout),logoutIcon};
		case 9:
			// Positions 9 and 11 give identical entries, as do 3 and 13.
			return new Object[] {context.getResources().getString(R.string.menu_user_buylist),buylistIcon};
		case 10:
			return new Object[] {context.getResources().getString(R.string.menu_setting),settingIcon};
		case 11:
			return new Object[] {context.getResources().getString(R.string.menu_user_buylist),buylistIcon};
		case 12:
			return new Object[] {context.getResources().getString(R.string.menu_chat_dashboard),chatIcon};
		case 13:
			return new Object[] {context.getResources().getString(R.string.menu_cart),cartIcon};
		case 14:
			return new Object[] {context.getResources().getString(R.string.menu_chat_dashboard),chatIcon};
		
		}
		return null;
	}

}
