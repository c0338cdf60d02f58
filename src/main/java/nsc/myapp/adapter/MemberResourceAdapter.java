/*
 * Shows member resource images from a plain list, with the BaseAdapter callbacks reading size and
 * items straight from it. Each getView call inflates a row and loads an image through Picasso. The
 * URL comes from UrlUtil, built from "member_resource", the item's id and 0.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nsc.commonbean.myapp.IdAndNameMapping;
import nsc.myapp.R;
import nsc.myapp.util.UrlUtil;

public class MemberResourceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only the reference is kept, so changes to the caller's list show once the adapter is
     * refreshed.
     */
    private List<IdAndNameMapping>  data;

    public MemberResourceAdapter(Context context, List<IdAndNameMapping>  data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so a click callback's id argument cannot tell items apart;
        // only the position identifies the item.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IdAndNameMapping imageData = (IdAndNameMapping)getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated with a null parent on every call, replacing whatever view was
        // passed in.
        convertView = inflater.inflate(R.layout.member_resource_row_layout,  null);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view_resource);
        // The image is loaded with the adapter's stored context rather than the parent's.
        Picasso.with(context).load(UrlUtil.createImageURL("member_resource", imageData.getId(), 0, context)).into(imageView);

        return convertView;
    }
}
