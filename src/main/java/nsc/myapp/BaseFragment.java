/*
 * Lets a fragment show a full-screen waiting overlay on its host activity. setUp(View) inflates
 * the overlay, adds it to the activity content and hides it. setUp(View, ViewGroup) only inflates
 * it and does not attach it. startLoading and stopLoading need one of the setUp methods first.
 */
package nsc.myapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
	private LinearLayout waitingView;
	private ViewGroup group;

	public BaseFragment() {
		super();
	}

	public void startLoading() {
		waitingView.setVisibility(View.VISIBLE);
	}


	public void setUp(View view) {
		waitingView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.waiting_view_layout,null);
		getActivity().addContentView(waitingView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// Hidden straight after attaching, so the overlay appears only on startLoading.
		stopLoading();

	}

	public void setUp(View view, ViewGroup container) {
		waitingView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.waiting_view_layout,null);
	}

	public void stopLoading() {
		waitingView.setVisibility(View.GONE);
	}


}
