/*
 * Holds app-wide constants: file names for the saved objects, the API base URL, app and package
 * identifiers, intent keys and size limits.
 */
package nsc.myapp;

public class Config {
    public static final boolean IS_MYAPP = true;

    public static final String SYSTEM_FILE_CONFIG = "system.obj";

    public static final String MENU_PROGRAM = "program.obj";

   public static final String FIRST_TIME_INTRO = "first_time.obj";

    /**
     * Prefix for every API path, which callers build with String.format, e.g.
     * "%s/chat2/list/%s/%d".
     */
    public static final String BASE_API_URL ="https://appserver.example/api";

    public static final String APIPROGRAM_KEY = "apiprogram";

    public static final String MYAPP_NAME = "Acme";

    public static final String MYAPP_ID = "1";

    public static final int PLAN_ID = 1;

    public static final String CUSTOMER_APP_NAME = "Custom";
    public static final String CUSTOMER_APP_ID = "1";
    public static final String PACKAGE_NAME = "nsc.myapp";
    public static final int PACKAGE_ID = 1;

    /**
     * Intent extra key under which a TakeImagePasser is sent to the picture-taking activity.
     */
    public static final String IMAGE_PASSER_KEY = "image_passer_key";


    /**
     * File names under which user and process state are saved, following the same ".obj" naming as
     * the system and menu files above.
     */
    public static final String SELL_USER_INFO = "sell_user_info.obj";


    public static final String SELL_PROCESS = "sell.obj";

    public static final String MEMBER_MAPPING = "member.obj";



    public static final int SCREEN_ONE_COLUMN = 500;



    public static final int DASH_BOARD_ITEM_SIZE = 50;

    //for dashboard compression
    public static final int IMAGE_DASH_BOARD_WIDTH = 600;
    public static final int IMAGE_DASH_BOARD_HEIGHT = 400;


    //for normal compressed
    public static final int DEFAULT_MIN_WIDTH_QUALITY = 100;



    public static final int ADMIN_USER_ROLE = 2;

}
