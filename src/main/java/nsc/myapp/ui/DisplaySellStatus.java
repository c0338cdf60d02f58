/*
 * Maps sell status codes 2 to 7 to fixed English labels; any other code, including 1, returns
 * null.
 */
package nsc.myapp.ui;

public class DisplaySellStatus {
	
	public static String getSellStatus(int status){
		if(status == 2){
			return "Fill user";
		}else if(status == 3){
			return "Waiting admin";
		}else if(status == 4){
			return "Fill bank address";
		}else if(status == 5){
			return "Upload payment";
		}else if(status == 6){
			return "Finish";
		}else if(status == 7){
			return "Deliverly";
		}
		return null;
	}

}
