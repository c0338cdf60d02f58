/*
 * Shared base for the app's screens: it wraps resources in ColorResource, applies the theme, sets
 * up the toolbar titled with the company name, and shows or hides a loading spinner. It also draws
 * the cart menu icon with a badge that sums item counts from the sell process. Subclasses call
 * setUp before setContentView and createHeader after it. startLoading and stopLoading work only
 * after createHeader, which looks up loadingView. Menu clicks open CartActivity for the cart item;
 * any other item goes through createBackPage with backPage, which subclasses may override.
 */
package nsc.myapp;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.Set;

import nsc.commonbean.myapp.CartMapping;
import nsc.myapp.helper.ThemeHelper;
import nsc.myapp.sys.ColorResource;
import nsc.myapp.sys.SystemInstance;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * A single static bitmap shared by every activity instance.
	 */
	public static Bitmap mImage;
    private String backPage;
    private MenuItem cartMenu;
    private ProgressBarCircularIndeterminate loadingView;
	private ColorResource res;
	private LinearLayout waitingView;

    @Override
    public Resources getResources() {
        // Wrapped lazily on first call; every later call returns the same wrapper, so the badge
        // drawable below is built with it too.
        if(res == null)
            res = new ColorResource(super.getResources());
        return  res;
    }

	/**
	 * Both branches start MainActivity with page as the main_page extra. Home returns true; any
	 * other item also starts MainActivity and then returns the AppCompat handler's result.
	 */
	public boolean createBackPage(MenuItem item, String page) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);

			intent.putExtra("main_page", page);
			startActivity(intent);
			return true;
		default:
			Intent mainIntent = new Intent(getApplicationContext(),
					MainActivity.class);

			mainIntent.putExtra("main_page", page);
			startActivity(mainIntent);
			return super.onOptionsItemSelected(item);
		}
	}

    public void backButton(String page) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // A null page leaves the main_page extra off the intent.
        if(page != null) {
            intent.putExtra("main_page", page);
        }
        startActivity(intent);
    }

    /**
     * Starts a new instance of the given class with no intent flags.
     */
    public void backButtonToActivity(Class cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
    }

    public boolean createBackToActivity(MenuItem item, Class cls) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button returns to the given activity
                Intent intent = new Intent(getApplicationContext(), cls);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setBackPage(String page) {
        // Read by onOptionsItemSelected; while unset it is null, and createBackPage then puts a
        // null main_page extra.
        this.backPage = page;
    }

	public void createHeader() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because a toolbar was just installed; the
        // layout must contain main_toolbar, loading_view and header_text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(SystemInstance.getInstance().getCompanyName(this));

        loadingView = (ProgressBarCircularIndeterminate) findViewById(R.id.loading_view);
		// The spinner starts hidden until startLoading is called.
		loadingView.setVisibility(View.GONE);

        TextView text = (TextView) findViewById(R.id.header_text);
        text.setText(SystemInstance.getInstance().getCompanyName(this));
        text.setTextColor(Color.WHITE);
	}

	public void setUp() {
        setTheme(ThemeHelper.getTheme(getApplicationContext()));
	}

	public void startLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void stopLoading() {
		loadingView.setVisibility(View.GONE);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Sums the item count of every cart entry; for example, entries with 2 and 3 items give a
        // badge of 5.
        int countCart = 0;
        Set<CartMapping> carts = SystemInstance.getInstance().getSellProcess(getApplicationContext());
        for(CartMapping mapping : carts)
            countCart += mapping.getItemCount();

        // Kept so cleanCartMenu can reset the icon; calling cleanCartMenu before the menu exists
        // would find this null.
        cartMenu = menu.findItem(R.id.cart);
        Drawable icon = buildCounterDrawable(countCart, R.drawable.icon_header_cart);
        cartMenu.setIcon(icon);
        return true;
    }

    public void cleanCartMenu() {
        Drawable icon = buildCounterDrawable(0, R.drawable.icon_header_cart);
        cartMenu.setIcon(icon);
    }

    /**
     * Renders the counter layout off-screen into a bitmap, with the badge hidden at zero.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.counter_menu_item_layout, null);
        view.setBackgroundResource(backgroundImageId);

        // A zero count hides the whole badge panel, so "0" is never drawn.
        if (count == 0) {
            View counterTextPanel = view.findViewById(R.id.BadgeRelativeLayout);
            counterTextPanel.setVisibility(View.GONE);
        }
        else {
            TextView textView = (TextView) view.findViewById(R.id.BadgeCount);
            textView.setText("" + count);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // The view is measured with no constraints and laid out at that measured size, since the
        // drawing cache needs a laid-out view.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is copied before the cache is disabled, because disabling the drawing cache
        // releases its bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the cart item is handled here; every other item goes to createBackPage, which
		// BuyHistoryActivity overrides.
		if (item.getItemId() == R.id.cart) {
            startActivity(new Intent(this, CartActivity.class));

            return true;
		} else {
			return createBackPage(item, backPage);
		}
	}
}
