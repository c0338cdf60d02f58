package nsc.myapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;

import java.util.List;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.myapp.slider.GlideViewSliderClick;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.UserUtil;

/**
 * The dashboard banner: the shop's slider images, one slide per slot. A tap on a slide goes to
 * GlideViewSliderClick, which lets admins and super users replace the image of that slot.
 */
public class ImageSliderFragment extends Fragment {
    private static final String ARG_COMPANY = "company_mapping";

    public static ImageSliderFragment newInstance(CompanyMapping companyMapping) {
        ImageSliderFragment fragment = new ImageSliderFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPANY, companyMapping);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        SliderLayout slider = (SliderLayout) view.findViewById(R.id.image_slider);
        CompanyMapping companyMapping = (CompanyMapping) getArguments().getSerializable(ARG_COMPANY);
        List<String> resourceIds = companyMapping.getSliderResourceIds();
        if (resourceIds == null) return view;

        // An empty slot is shown only to those who can fill it.
        boolean canEdit = UserUtil.isAdmin(getContext()) || UserUtil.isSuperUser(getContext());
        for (int i = 0; i < resourceIds.size(); i++) {
            if (resourceIds.get(i) == null && !canEdit) continue;
            String url = resourceIds.get(i) == null ? null : ResourceURLUtil.getResource(getContext(), resourceIds.get(i));
            TextSliderView slide = new TextSliderView(getContext());
            slide.image(url);
            slide.setOnSliderClickListener(new GlideViewSliderClick(getContext(), i, url));
            slider.addSlider(slide);
        }
        return view;
    }
}
